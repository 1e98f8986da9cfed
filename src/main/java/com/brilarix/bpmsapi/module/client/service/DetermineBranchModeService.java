/*
 * Decides which outgoing branches of an activity are taken, for three split modes. In and mode
 * every branch is marked "true". In xor mode the first branch whose rule evaluates to "true" is
 * taken; if there is none, the first branch with an empty rule that does not lead to "End" is
 * taken. In or mode every branch whose rule is "true" or empty is taken. xor and or modes first
 * run calculateRules, which assembles rule strings through the branch rule manager and replaces
 * each non-blank one with its evaluated value as a string. Each chosen branch whose next activity
 * has no participants gets them from ActivityParticipantService, and the BranchRule objects passed
 * in are changed in place.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.BoolCalculationUtil;
import com.brilarix.bpmsapi.module.client.util.CalculateRulesUtil;
import com.eos.workflow.data.WFWorkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetermineBranchModeService{
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();
	/**
	 * 分支规则管理器
	 */
	private IBranchRuleManager branchRuleManager;

	/**
	 * 构造函数，初始化
	 * @param branchRuleManager
	 */
	public DetermineBranchModeService(IBranchRuleManager branchRuleManager) {
		this.branchRuleManager = branchRuleManager;
	}
	
	
	/**
	 * 全部分支，那么下一个路由的参与者就是下一步的所有参与者
	 * @param processInstId
	 *流程实例id
	 * @param rules
	 *当前活动的所有后继分支规则
	 * @param userId
	 *用户id
	 * @return
	 */
	public BranchRule[] andBranchMode(long processInstId,
			BranchRule[] rules,String userId,Map context,WFWorkItem workItem) {
		log.debug(BPSHelper.logRecord(userId,
				Long.toString(processInstId), null, null, "进入andBranchMode方法处理全部分支逻辑", null));
		
		// A null or empty array is returned as given. Every other branch is set to "true" without
		// any evaluation, so and mode ignores branch conditions.
		if(null!=rules && rules.length>0){
			int rulesLength = rules.length;
			for(int i=0;i<rulesLength;i++){
				BranchRule branchRule=rules[i];
				rules[i].setRule("true");
				BpmsParticipant[] parts = branchRule.getNextActivity().getParticipants();
				if(parts == null || parts.length == 0){
					// Participants are resolved only when the next activity has none, so
					// participants already set are kept.
					rules[i].getNextActivity().setParticipants(ActivityParticipantService.getInstance().getActivityParticipant(workItem, userId, context, BpmsManagerSetImpl.getInstance().getParticipantRuleManager(), rules[i]));
				}
			}
		}
		log.debug(BPSHelper.logRecord(userId,
				Long.toString(processInstId), null, null, "调用andBranchMode方法完成", null));
		return rules;
	}
	
	/**
	 * xor 单一分支 
	 * @param processInstId
	 * @param rules
	 * @param userId
	 * @return
	 */
	public BranchRule[] xorBranchMode(long processInstId,
			BranchRule[] rules,String userId,Map context,WFWorkItem workItem) {
		log.debug(BPSHelper.logRecord(userId,
				Long.toString(processInstId), null, null, "进入xorBranchMode方法处理单一分支模式逻辑", null));
		
		List<BranchRule> ruleList = new ArrayList<BranchRule>();
		// 计算所有分支的规则
		this.calculateRules(rules,context);
		boolean isFindNextActivity = false;
		// 设置分支的规则
		if(rules!=null && rules.length>0){
			BranchRule[] br = null;
			int rulesLength = rules.length;
			for(int i=0;i<rulesLength;i++){
				BranchRule branchRule=rules[i];
				String rule = branchRule.getRule();
				BpmsParticipant[] parts = branchRule.getNextActivity().getParticipants();
				// Only the first true branch wins. For example, results "false", "true", "true"
				// return just the second branch.
				if("true".equals(rule)){
					if(parts == null || parts.length == 0){
						branchRule.getNextActivity().setParticipants(ActivityParticipantService.getInstance().getActivityParticipant(workItem, userId, context, BpmsManagerSetImpl.getInstance().getParticipantRuleManager(), branchRule));
					}
					ruleList.add(branchRule);
					isFindNextActivity = true;
					break;
				}
			}
			// This fallback treats a blank rule as a default branch. Branches to the activity
			// named "End" are skipped, so with rules "" to End and "" to Approve, the Approve
			// branch is chosen and set to "true".
			if(!isFindNextActivity){
				// 没有规则为true的分支时，选取规则为空且不通向End的分支
				for(int i=0;i<rulesLength;i++){
					BranchRule branchRule=rules[i];
					String rule = branchRule.getRule();
					if(rule == null || "".equals(rule.trim())){
						if("End".equals(branchRule.getNextActivity().getActivityName())){
							continue;
						}
						branchRule.setRule("true");
						BpmsParticipant[] parts = branchRule.getNextActivity()
								.getParticipants();
						if (parts == null || parts.length == 0) {
							branchRule.getNextActivity()
									.setParticipants(
											ActivityParticipantService
													.getInstance()
													.getActivityParticipant(
															workItem,
															userId,
															context,
															BpmsManagerSetImpl
																	.getInstance()
																	.getParticipantRuleManager(),
															branchRule));
						}
						ruleList.add(branchRule);
						break;
					}
				}
			}
			// The result holds zero or one branch. When nothing qualifies, the result is an empty
			// array, not null. A null input is still returned as null.
			br = new BranchRule[ruleList.size()];
			rules = ruleList.toArray(br);
		}
		log.debug(BPSHelper.logRecord(userId,
				Long.toString(processInstId), null, null, "xorBranchMode方法处理单一分支模式逻辑完成", null));
		return rules;
	}
	
	/**
	 * or 多路分支
	 * @param processInstId
	 * @param rules
	 * @param userId
	 * @return
	 */
	public BranchRule[] orBranchMode(long processInstId,
			BranchRule[] rules,String userId,Map context,WFWorkItem workItem) {
		log.debug(BPSHelper.logRecord(userId,
				Long.toString(processInstId), null, null, "进入orBranchMode方法处理多路分支模式逻辑", null));
		
		List<BranchRule> ruleList = new ArrayList<BranchRule>();
		// 计算所有分支的规则
		this.calculateRules(rules,context);
		if(rules!=null && rules.length>0){
			BranchRule[] br = null;
			int rulesLength = rules.length;
			for(int i=0;i<rulesLength;i++){
				BranchRule branchRule=rules[i];
				String rule = branchRule.getRule();
				// Unlike xor mode, a blank rule counts here as true from the start. Rules "true",
				// "false", "" return the first and third branches, and both are marked "true".
				if("true".equals(rule) ||(rule == null||"".equals(rule.trim()))){
					branchRule.setRule("true");
					BpmsParticipant[] parts = branchRule.getNextActivity().getParticipants();
					if(parts == null || parts.length == 0){
						branchRule.getNextActivity().setParticipants(ActivityParticipantService.getInstance().getActivityParticipant(workItem, userId, context, BpmsManagerSetImpl.getInstance().getParticipantRuleManager(), branchRule));
					}
					ruleList.add(branchRule);
				}
			}
			br = new BranchRule[ruleList.size()];
			rules = ruleList.toArray(br);
		}
		log.debug(BPSHelper.logRecord(userId,
				Long.toString(processInstId), null, null, "orBranchMode方法处理多路分支模式逻辑完成", null));
		return rules;
	}
	
	/**
	 * 逻辑运算
	 * @param rules
	 * @param context
	 * @return
	 */
	private BranchRule[] calculateRules(BranchRule[] rules,Map context) {
		// Callers ignore the returned array, because the results are written into the same
		// BranchRule objects.
		if(rules == null){
			return rules;
		}
		CalculateRulesUtil calculateRules = new CalculateRulesUtil(branchRuleManager);
		// 组装规则以备计算
		calculateRules.combinationBranchRule(rules, context);
		BoolCalculationUtil calculation = new BoolCalculationUtil();
		int rulesLenth = rules.length;
		for(int i=0;i<rulesLenth;i++){
			BranchRule rule = rules[i];
			String strRule = rule.getRule();
			// Blank rules are not evaluated and stay blank, which lets xor and or modes recognise
			// them as default branches.
			if(strRule != null && !"".equals(strRule.trim())){
		    	this.log.debug("---流程平台日志:本次计算的规则是"+rule.getCurrentActivity().getActivityName()+"#"+rule.getNextActivity().getActivityName()+":"+strRule+"---");
				rule.setRule(calculation.calculateExp(strRule) + "");
			}
		}
		return rules;
	}
	
}
