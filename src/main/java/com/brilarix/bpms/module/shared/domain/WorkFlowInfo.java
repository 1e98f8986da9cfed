package com.brilarix.bpms.module.shared.domain;

import java.io.Serializable;

/**
 * 流程申请信息（待办、已办、我的流程共用）；condition：1 未提交，2 未审批，3 审批中，4 已同意，5 未同意，6 已终止
 */
public class WorkFlowInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long ids default to 0 when never set, so 0 rather than null means absent, both
	 * here and for workItemID.
	 */
	private long processInstID;
	private String processDefName;
	private String bizCode;
	private String applyerCode;
	/**
	 * Status code stored as a string such as "3"; compare with equals, not numerically.
	 */
	private String condition;
	private String businessState;
	private long workItemID;
	private String activityDefID;
	private String activityInstName;

	public long getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getBizCode() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getApplyerCode() {
		return applyerCode;
	}

	public void setApplyerCode(String applyerCode) {
		this.applyerCode = applyerCode;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getBusinessState() {
		return businessState;
	}

	public void setBusinessState(String businessState) {
		this.businessState = businessState;
	}

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public String getActivityDefID() {
		return activityDefID;
	}

	public void setActivityDefID(String activityDefID) {
		this.activityDefID = activityDefID;
	}

	public String getActivityInstName() {
		return activityInstName;
	}

	public void setActivityInstName(String activityInstName) {
		this.activityInstName = activityInstName;
	}
}
