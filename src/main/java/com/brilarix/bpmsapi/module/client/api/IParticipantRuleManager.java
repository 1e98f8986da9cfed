package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpmsapi.module.client.domain.ParticipantRule;

import java.util.Map;

/**
 * 参与者规则接口：业务系统实现 BIZ_ 开头的规则，平台实现 BPMS_ 开头的规则
 */
public interface IParticipantRuleManager {

	/**
	 * 计算参与者
	 * @param rules 参与者规则
	 * @param context 上下文
	 * @return 以活动定义ID为键、BpmsParticipant[] 为值的 Map
	 */
	Map getParticipants(ParticipantRule[] rules, Map context);
}
