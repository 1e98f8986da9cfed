/*
 * Holds one approval action. The public constructor copies the approver, opinion, record type,
 * next activity and status from its arguments, and takes five workflow identifiers from the given
 * WFWorkItem. Only approvalId has a setter, so every other field is fixed once the object is
 * built. The private no-argument constructor lets deserialization create an empty instance, with
 * every field at its default until it is filled.
 */
package com.brilarix.bpms.module.shared.domain;

import com.eos.workflow.data.WFWorkItem;

import java.io.Serializable;
import java.util.Date;

/**
 * 审批记录；isAgree 为记录类型：0 同意，1 不同意，2 发起，4 回退，6 收回，7 转办，8 逻辑删除，9 伪回退
 */
public class ApprovalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 审批记录主键，由服务端生成 */
	private String approvalId;
	private long processInstId;
	private String processDefName;
	private String activityDefId;
	private String activityDefName;
	private long workitemid;
	private String userName;
	private String userId;
	private Date approveDate;
	private String approveOpinion;
	/**
	 * The record type is kept as a string, so compare with equals("0") and similar rather than
	 * with int values.
	 */
	private String isAgree;
	private String nextActivityDefId;
	private String nextActivityDefName;
	private String status;

	/**
	 * 供 Hessian 反序列化使用
	 */
	private ApprovalInfo() {
	}

	/**
	 * @param userName 审批人姓名
	 * @param approveDate 审批时间
	 * @param approveOpinion 审批意见
	 * @param isAgree 记录类型
	 * @param userId 审批人工号
	 * @param workItem 当前工作项，从中取流程实例、活动、工作项和流程名称
	 * @param nextActivityDefId 下一环节定义ID
	 * @param nextActivityDefName 下一环节名称
	 * @param status 记录状态
	 */
	public ApprovalInfo(String userName, Date approveDate, String approveOpinion, String isAgree, String userId,
			WFWorkItem workItem, String nextActivityDefId, String nextActivityDefName, String status) {
		this.userName = userName;
		this.approveDate = approveDate;
		this.approveOpinion = approveOpinion;
		this.isAgree = isAgree;
		this.userId = userId;
		// workItem must not be null. These five calls each read one value once: the instance id,
		// process name, activity id, instance name and work item id. Later changes to the work
		// item are not seen here.
		this.processInstId = workItem.getProcessInstID();
		this.processDefName = workItem.getProcessDefName();
		this.activityDefId = workItem.getActivityDefID();
		// activityDefName is filled from the work item's activity instance name.
		this.activityDefName = workItem.getActivityInstName();
		this.workitemid = workItem.getWorkItemID();
		this.nextActivityDefId = nextActivityDefId;
		this.nextActivityDefName = nextActivityDefName;
		this.status = status;
	}

	public String getApprovalId() {
		return approvalId;
	}

	public void setApprovalId(String approvalId) {
		this.approvalId = approvalId;
	}

	public long getProcessInstId() {
		return processInstId;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public String getActivityDefName() {
		return activityDefName;
	}

	public long getWorkitemid() {
		return workitemid;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public Date getApproveDate() {
		return approveDate;
	}

	public String getApproveOpinion() {
		return approveOpinion;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public String getNextActivityDefId() {
		return nextActivityDefId;
	}

	public String getNextActivityDefName() {
		return nextActivityDefName;
	}

	public String getStatus() {
		return status;
	}
}
