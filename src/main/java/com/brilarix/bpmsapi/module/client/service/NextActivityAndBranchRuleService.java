/*
 * Builds one BranchRule for each next activity or Noop node that follows a work item's current
 * activity, pairing that current activity with each target. It gathers the next activity
 * definitions and briefly adds the current one to the list, so that one call fetches extended
 * attributes for all of them. It then removes the current one again and builds the rules. The
 * returned map is read three ways: by the current activity id, by each next activity id, and by
 * the key "currentId#nextId" for the branch condition. Two private overloads turn a definition and
 * its attributes into a BpmsActivity, and one of them also sets the work item's activity instance
 * id.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.ExtendedAttributesUtil;
import com.brilarix.bpmsapi.module.client.util.NextActivityHelper;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFWorkItem;

import java.util.List;
import java.util.Map;

public class NextActivityAndBranchRuleService {
	/**
	 * 日志
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();
	
	/**
	 * 根据WorkItem对象计算当前活动及其所有输出的下一节点或Noop节点
	 * @param wfItem WorkItem对象
	 * @param context 决策计算上下文信息
	 * @return BranchRule的数组
	 */
	public BranchRule[] getActivityAndBranchRule(WFWorkItem wfItem,
			Map context) {
		log.debug(BPSHelper.logRecord(null, null, null, wfItem.getWorkItemID()+"", "进入NextActivityAndBranchRuleService类getActivityAndBranchRule方法", null));
		
		BranchRule[] rules = null;
		// 找下一活动和Noop节点
		List<WFActivityDefine> list = NextActivityHelper.getNextActs(wfItem);

		// 当前节点 activityDefine
		WFActivityDefine actDef = BPSHelper.queryActivityDefById(wfItem.getProcessDefID(), wfItem.getActivityDefID());
		// The current definition is added only so that the attribute lookup covers it too, and it
		// is taken out again before the rules are built.
		list.add(actDef);

		// 设置决策计算上下文
		context.put("processDefName", wfItem.getProcessDefName());
		// The caller's context map is changed in place, so these two entries stay in it after the
		// method returns.
		context.put("userid",BPSHelper.getAngent(wfItem));

		Map map = ExtendedAttributesUtil.getExtendAttributeValue(wfItem
				.getProcessDefID(), wfItem.getActivityDefID(), list, context);

		// 移除当前节点
		list.remove(actDef);

		// The array has exactly one slot for each next node, since the current definition has
		// already been removed.
		rules = new BranchRule[list.size()];
		int i = 0;
		BranchRule rule = null;
		// This list may be null, and then the current activity gets every flag false, no
		// participants and no participant rule.
		List<ExtendedAttributes> currentExtAttributes = (List<ExtendedAttributes>) map
				.get(wfItem.getActivityDefID());
		List<ExtendedAttributes> nextExtAttributes = null;
		for (WFActivityDefine tmp : list) {
			rule = new BranchRule();
			// A fresh BpmsActivity for the current activity is built on each pass, so rules do not
			// share that object.
			rule.setCurrentActivity(expandBpmsActivity(wfItem, actDef,
					currentExtAttributes));
			nextExtAttributes = (List<ExtendedAttributes>) map.get(tmp.getId());
			rule.setNextActivity(expandBpmsActivity(tmp, nextExtAttributes));
			rule.setProcessDefId(tmp.getProcessDefId());
			rule.setProcessDefName(wfItem.getProcessDefName());
			// Example: current "act1" and next "act2" give the key "act1#act2"; only the first
			// attribute's value becomes the rule, and the rule stays unset when the list is
			// missing or empty.
			String key = wfItem.getActivityDefID() + "#" + tmp.getId();
			List<ExtendedAttributes> attrs = (List<ExtendedAttributes>) map
					.get(key);
			if (attrs != null && attrs.size() > 0)
				rule.setRule(attrs.get(0).getAttriValue());

			rules[i++] = rule;
		}
		log.debug(BPSHelper.logRecord(null, null, null, wfItem.getWorkItemID()+"", "完成NextActivityAndBranchRuleService类getActivityAndBranchRule方法", null));
		return rules;
	}
	
	/**
	 * 扩展BPMS个性化活动信息
	 * @param workItem 工作项
	 * @param activityDef 活动定义
	 * @param extendedAttributes 扩展属性
	 * @return BpmsActivity
	 */
	private BpmsActivity expandBpmsActivity(WFWorkItem workItem,
			WFActivityDefine activityDef,
			List<ExtendedAttributes> extendedAttributes) {
		log.debug(BPSHelper.logRecord(null, null, null, null, "进入NextActivityAndBranchRuleService类expandBpmsActivity方法", null));
		
		// The overload below does the attribute mapping, and this one then adds the activity
		// instance id, which only the work item supplies.
		BpmsActivity bpmsAc = expandBpmsActivity(activityDef, extendedAttributes);
		bpmsAc.setActivityInstId(workItem.getActivityInstID());
		
		log.debug(BPSHelper.logRecord(null, null, null, null, "进入NextActivityAndBranchRuleService类expandBpmsActivity方法", null));
		return bpmsAc;
	}
	
	/**
	 * 扩展BPMS个性化活动信息
	 * @param tmp 活动定义
	 * @param extendedAttributes 扩展属性
	 * @return BpmsActivity
	 */
	private BpmsActivity expandBpmsActivity(WFActivityDefine tmp,
			List<ExtendedAttributes> extendedAttributes) {
		log.debug(BPSHelper.logRecord(null, null, null, null, "进入NextActivityAndBranchRuleService类expandBpmsActivity方法", null));
		// A null definition gives a null activity rather than an empty one.
		if (tmp == null)
			return null;
		BpmsActivity bpmsAc = new BpmsActivity();
		bpmsAc.setActivityDefId(tmp.getId());
		bpmsAc.setActivityName(tmp.getName());

		boolean isLevelByLevel = false;
		boolean isBack = false;
		boolean isSysApprove = false;
		BpmsParticipant[] participants = null;
		String participantRule = null;
		// Each flag is set just because an attribute with that exact name is present, and its
		// value is never read. For participants and ParticipantRule, the last matching attribute
		// in the list wins.
		if (extendedAttributes != null) {
			for (ExtendedAttributes attribute : extendedAttributes) {
				if ("isLevelByLevel".equals(attribute.getAttriName())) {
					isLevelByLevel = true;
				}
				if ("isBack".equals(attribute.getAttriName())) {
					isBack = true;
				}
				if ("isSysApprove".equals(attribute.getAttriName())) {
					isSysApprove = true;
				}
				BpmsParticipant[] parts = attribute.getParticipants();
				// Empty participant arrays are ignored, so they cannot wipe out a non-empty array
				// found earlier.
				if (parts != null && parts.length != 0) {
					participants = parts;
				}
				if ("ParticipantRule".equals(attribute.getAttriName())) {
					participantRule = attribute.getAttriValue();
				}
			}
		}
		bpmsAc.setBack(isBack);
		// Join and split modes come from the definition itself, not from the extended attributes.
		bpmsAc.setJoinMode(tmp.getJoinMode());
		bpmsAc.setSplitMode(tmp.getSplitMode());
		bpmsAc.setLevelByLevel(isLevelByLevel);
		bpmsAc.setSysApprove(isSysApprove);
		bpmsAc.setParticipants(participants);
		bpmsAc.setPaticipantRule(participantRule);

		return bpmsAc;
	}

}
