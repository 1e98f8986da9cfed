/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.data;

import java.io.Serializable;

/**
 * 流程定义
 */
public class WFProcessDefine implements Serializable {

	private static final long serialVersionUID = 1L;

	private long processDefID;
	private String processDefName;
	private String processChName;
	private int currentState;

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

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
}
