/*
 * Mutable operation details passed to send and backActivity: the operate type code, the approval
 * opinion and the operation date.
 */
package com.brilarix.bpmsapi.module.client.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 审批操作信息：操作类型（-1 表示未设置，0 同意，1 不同意（结束流程），4 回退，9 伪回退）、审批意见、审批时间
 */
public class BpmsOperateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 so that an unset type differs from 0, which means agree.
	 */
	private int operateType = -1;
	private String approveOpinion;
	private Date operateDate;

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public String getApproveOpinion() {
		return approveOpinion;
	}

	public void setApproveOpinion(String approveOpinion) {
		this.approveOpinion = approveOpinion;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}
}
