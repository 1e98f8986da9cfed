package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.Map;

/**
 * OA的分支规则接口
 * 
 */
public interface IOaBranchRuleService extends HessianService {

	/**
	 * Fully qualified interface name as a string; it needs a manual edit if the interface moves.
	 */
	public static final String SERVICENAME="com.brilarix.bpmsapi.module.shared.hessian.IOaBranchRuleService";
	/**
	 * 
	Discription: 分支规则是否为真 
	param: ruleName 规则名称
	param: params 参数
	Return: boolean类型<br>
	 */
	public boolean[] isTrue(String[] ruleName,Map params) throws BPMSException;
}
