package com.brilarix.bpmsapi.module.shared.hessian;

import java.util.Map;

/**
 * 服务器端的分支规则
 * 
 */
public interface IServerBranchRuleService {
	/**
	 * 
	Discription: 判断规则是否为真，规则在服务端执行
	param: ruleName 规则名称
	param: params 参数
	Return: 不为null，则代表对应的规则为真，或者为假<br>
	 */
	public Boolean[] isTrue(String[] ruleName,Map params);
}
