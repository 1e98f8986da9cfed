/*
 * Mutable bean pairing an attribute name and value with an optional array of participants.
 */
package com.brilarix.bpms.module.shared.domain;

import java.io.Serializable;

/**
 * 扩展属性
 */
public class ExtendedAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attriName;
	private String attriValue;
	/**
	 * The setter stores and the getter returns the same array reference, so edits to its elements
	 * show through to every holder.
	 */
	private BpmsParticipant[] participants;

	public String getAttriName() {
		return attriName;
	}

	public void setAttriName(String attriName) {
		this.attriName = attriName;
	}

	public String getAttriValue() {
		return attriValue;
	}

	public void setAttriValue(String attriValue) {
		this.attriValue = attriValue;
	}

	public BpmsParticipant[] getParticipants() {
		return participants;
	}

	public void setParticipants(BpmsParticipant[] participants) {
		this.participants = participants;
	}
}
