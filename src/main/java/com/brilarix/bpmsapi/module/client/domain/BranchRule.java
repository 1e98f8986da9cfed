/*
 * Mutable description of one possible transition: the process definition, a rule string, and the
 * current and next activities. getNextActivities returns an array of these, and send takes such an
 * array back.
 */
package com.brilarix.bpmsapi.module.client.domain;

import java.io.Serializable;

/**
 * 分支规则：当前活动、下一活动及其规则（计算后为 true/false）
 */
public class BranchRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private long processDefId;
	private String processDefName;
	/**
	 * Rule text. IBranchRuleManager.isTrue evaluates arrays of rule names and returns one boolean
	 * per name, in the same order.
	 */
	private String rule;
	private BpmsActivity currentActivity;
	private BpmsActivity nextActivity;

	public long getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(long processDefId) {
		this.processDefId = processDefId;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public BpmsActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(BpmsActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public BpmsActivity getNextActivity() {
		return nextActivity;
	}

	public void setNextActivity(BpmsActivity nextActivity) {
		this.nextActivity = nextActivity;
	}
}
