/*
 * Mutable pair of a process definition name and its description text, the type returned by
 * queryProcessDescByProcessDefName lookups; both fields start null.
 */
package com.brilarix.bpms.module.participant.server.processdesc.domain;

import java.io.Serializable;

/**
 * 流程说明
 */
public class ProcessDesc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processDefName;
	private String description;

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
