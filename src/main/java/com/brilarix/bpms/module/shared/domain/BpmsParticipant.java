/*
 * Mutable participant bean with an id, name, type code and duty, all unchecked strings that may be
 * null.
 */
package com.brilarix.bpms.module.shared.domain;

import java.io.Serializable;

/**
 * 流程参与者
 */
public class BpmsParticipant implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String typeCode;
	/**
	 * Same getDuty and setDuty pair that CommProperty declares, though this class does not extend
	 * it.
	 */
	private String duty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}
}
