package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.domain.BranchRule;

/**
 * 系统审批
 * 
 * @filename SysSendService.java
 * 
 */
public class SysSendService {

	/**
	 * 系统审批
	 * 
	 * @param br
	 *            路由规则中分支规则实际对象
	 * @param processInstID
	 *            流程实例ID
	 * @param currentWorkItemID
	 *            当前工作项ID
	 * @throws Exception
	 *             异常
	 */
	public static void sysApprove(BranchRule[] br, long processInstID, long currentWorkItemID) throws Exception {
		// The work item id is passed before the process instance id, the reverse of this method's
		// own order.
		AutoSendService.joinModeApprove(br, currentWorkItemID, processInstID);
	}
}
