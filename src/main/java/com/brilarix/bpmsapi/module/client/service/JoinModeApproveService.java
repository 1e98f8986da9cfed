package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.domain.BranchRule;

/**
 * 处理会签或多人公用工作项的模板类，注意这里的多人公用工作项和原普元的多人公用工作项不一样,这里的多人公用工作项
 * 指的是多个人进行普通的审批操作,指派的只有下一个节点的参与者
 */
public interface JoinModeApproveService {
	
	/**
	 * 此为处理会签或多人公用工作项的模板方法
	 * @param br 分支规则
	 * @param workItemID 当前工作项
	 * @param processInstId 流程实例ID
	 * @param index 当前流程通路
	 * @throws Exception
	 */
	void approve(BranchRule br,long workItemID, long processInstId,int index
			) throws Exception;

}
