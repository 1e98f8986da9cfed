/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.data;

import java.io.Serializable;

/**
 * 流程实例
 */
public class WFProcessInst implements Serializable {

	private static final long serialVersionUID = 1L;

	private long processInstID;
	private long processDefID;
	private String processDefName;
	private String creator;
	private int currentState;
	private long parentActID;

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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public long getParentActID() {
		return parentActID;
	}

	public void setParentActID(long parentActID) {
		this.parentActID = parentActID;
	}
}
