/*
 * Computes participants by calling a remote IWorkParticipantService, created through
 * HessianClientUtil, once for each rule. The context map is first copied into a string-to-string
 * map. Each rule's result is then stored under its next activity definition id.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.participant.server.service.IWorkParticipantService;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.domain.ParticipantRule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：OA 的选人规则使用服务器自己的，默认实现
 * 
 */
public class BpmsOAParticipantRuleImpl implements IParticipantRuleManager {

	@Override
	public Map getParticipants(ParticipantRule[] rules, Map context) {

		//OA BPMS平台客户端没有实现该接口，则请求远程的参与者计算服务
		IWorkParticipantService service = (IWorkParticipantService) HessianClientUtil.createService(IWorkParticipantService.class.getName());

		//上下文参数转为字符串
		Map<String, String> properties = new HashMap<String, String>();
		// String.valueOf would turn a null value into the text "null", so null values are kept as
		// null explicitly.
		for (Iterator it = context.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			properties.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}

		Map result = new HashMap();
		// rules and context must not be null. A repeated next activity id overwrites the earlier
		// entry.
		for (ParticipantRule rule : rules) {
			result.put(rule.getNextActivityDefId(), service.obtainBpmsParticipant(rule.getRule(), properties));
		}
		return result;
	}
}
