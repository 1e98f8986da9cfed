/*
 * Mutable bean used both as a stored back-space record and as the filter argument of the
 * IBackSpaceManager insert, query, count and logical-delete calls.
 */
package com.brilarix.bpms.module.shared.domain;

import java.io.Serializable;

/**
 * 退回暂存信息；deleteFlag 为 1 表示已逻辑删除
 */
public class BackSpaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the key that removeBackSpaceInfo deletes by.
	 */
	private long workItemId;
	private long processInstId;
	private String userId;
	/**
	 * Kept as a string; test with "1".equals(deleteFlag) rather than as a number.
	 */
	private String deleteFlag;

	public long getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(long workItemId) {
		this.workItemId = workItemId;
	}

	public long getProcessInstId() {
		return processInstId;
	}

	public void setProcessInstId(long processInstId) {
		this.processInstId = processInstId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
