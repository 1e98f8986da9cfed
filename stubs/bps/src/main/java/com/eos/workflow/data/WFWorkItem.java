/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.data;

import java.io.Serializable;

/**
 * 工作项
 */
public class WFWorkItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long workItemID;
	private long processInstID;
	private long processDefID;
	private String processDefName;
	private String processChName;
	private String activityDefID;
	private long activityInstID;
	private String activityInstName;
	private int currentState;
	private String participant;

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public long getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(long processDefID) {
		this.processDefID = processDefID;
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
}
