/*
 * Mutable pairing of a participant rule with the next activity it selects people for, within one
 * process definition. BpmsOAParticipantRuleImpl reads only nextActivityDefId and rule from it.
 */
package com.brilarix.bpmsapi.module.client.domain;

import java.io.Serializable;

/**
 * 参与者规则
 */
public class ParticipantRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private long processDefId;
	private String processDefName;
	/**
	 * Used as the result map key in BpmsOAParticipantRuleImpl.getParticipants, so when two rules
	 * share an id only the last result is kept.
	 */
	private String nextActivityDefId;
	private String nextActivityDefName;
	/**
	 * Passed unchanged as the rule name to the remote participant service.
	 */
	private String rule;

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

	public String getNextActivityDefId() {
		return nextActivityDefId;
	}

	public void setNextActivityDefId(String nextActivityDefId) {
		this.nextActivityDefId = nextActivityDefId;
	}

	public String getNextActivityDefName() {
		return nextActivityDefName;
	}

	public void setNextActivityDefName(String nextActivityDefName) {
		this.nextActivityDefName = nextActivityDefName;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
}
