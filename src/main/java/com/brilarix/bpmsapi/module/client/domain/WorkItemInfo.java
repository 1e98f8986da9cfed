/*
 * Mutable snapshot of one running work item, returned as an array by getRuningWorkItems. It holds
 * the ids of the work item, process instance and activity instance, the process and activity
 * names, an int state, and the participant ids and names. Setters store values as given, with no
 * checks.
 */
package com.brilarix.bpmsapi.module.client.domain;

import java.io.Serializable;

/**
 * 运行中工作项信息，多个参与者以 | 连接
 */
public class WorkItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The primitive long and int fields read 0 until set.
	 */
	private long workItemID;
	private long processInstId;
	private String processDefName;
	private String processChName;
	private String activityDefID;
	private long activityInstID;
	private String activityInstName;
	private int currentState;
	/**
	 * Several participants share one string joined by |. String.split takes a regex, so split with
	 * split("\\|"); for example, "a|b" gives [a, b].
	 */
	private String participant;
	/**
	 * Names use the same | joining, so split this field the same way.
	 */
	private String partiName;

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public long getProcessInstId() {
		return processInstId;
	}

	public void setProcessInstId(long processInstId) {
		this.processInstId = processInstId;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getProcessChName() {
		return processChName;
	}

	public void setProcessChName(String processChName) {
		this.processChName = processChName;
	}

	public String getActivityDefID() {
		return activityDefID;
	}

	public void setActivityDefID(String activityDefID) {
		this.activityDefID = activityDefID;
	}

	public long getActivityInstID() {
		return activityInstID;
	}

	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	public String getActivityInstName() {
		return activityInstName;
	}

	public void setActivityInstName(String activityInstName) {
		this.activityInstName = activityInstName;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public String getPartiName() {
		return partiName;
	}

	public void setPartiName(String partiName) {
		this.partiName = partiName;
	}
}
