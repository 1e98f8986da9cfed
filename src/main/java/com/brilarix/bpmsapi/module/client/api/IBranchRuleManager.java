package com.brilarix.bpmsapi.module.client.api;

import java.util.Map;

/**
 * 分支规则接口：业务系统实现 BIZ_ 开头的规则，平台实现 BPMS_ 开头的规则
 */
public interface IBranchRuleManager {

	/**
	 * 计算分支规则
	 * @param rules 规则名称数组
	 * @param context 决策计算上下文
	 * @return 与规则一一对应的计算结果
	 */
	boolean[] isTrue(String[] rules, Map context);
}
