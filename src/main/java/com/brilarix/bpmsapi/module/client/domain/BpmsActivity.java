/*
 * Mutable description of one workflow activity: definition id and name, instance id, join and
 * split modes, three boolean flags, a participant rule string and a participant array. BranchRule
 * holds two of these as its current and next activity, and queryActivityByProcessDefName returns
 * lists of them.
 */
package com.brilarix.bpmsapi.module.client.domain;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;

import java.io.Serializable;

/**
 * BPMS 活动信息
 */
public class BpmsActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityDefId;
	private String activityName;
	/**
	 * Defaults to 0 until set, since it is a primitive long.
	 */
	private long activityInstId;
	private String joinMode;
	private String splitMode;
	/**
	 * The three flags default to false. Their getters use the is prefix, so bean-style tools see
	 * them as levelByLevel, sysApprove and back.
	 */
	private boolean levelByLevel;
	private boolean sysApprove;
	private boolean back;
	private String paticipantRule;
	/**
	 * Stored and returned as the same array reference, with no copy.
	 */
	private BpmsParticipant[] participants;

	public String getActivityDefId() {
		return activityDefId;
	}

	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public long getActivityInstId() {
		return activityInstId;
	}

	public void setActivityInstId(long activityInstId) {
		this.activityInstId = activityInstId;
	}

	public String getJoinMode() {
		return joinMode;
	}

	public void setJoinMode(String joinMode) {
		this.joinMode = joinMode;
	}

	public String getSplitMode() {
		return splitMode;
	}

	public void setSplitMode(String splitMode) {
		this.splitMode = splitMode;
	}

	public boolean isLevelByLevel() {
		return levelByLevel;
	}

	public void setLevelByLevel(boolean levelByLevel) {
		this.levelByLevel = levelByLevel;
	}

	public boolean isSysApprove() {
		return sysApprove;
	}

	public void setSysApprove(boolean sysApprove) {
		this.sysApprove = sysApprove;
	}

	public boolean isBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public String getPaticipantRule() {
		return paticipantRule;
	}

	public void setPaticipantRule(String paticipantRule) {
		this.paticipantRule = paticipantRule;
	}

	public BpmsParticipant[] getParticipants() {
		return participants;
	}

	public void setParticipants(BpmsParticipant[] participants) {
		this.participants = participants;
	}
}
