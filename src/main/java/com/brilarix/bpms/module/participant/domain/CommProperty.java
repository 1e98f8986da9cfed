/*
 * Abstract serializable base requiring subclasses to provide a readable and writable duty string.
 */
package com.brilarix.bpms.module.participant.domain;

import java.io.Serializable;

/**
 * 公共属性：权责
 */
public abstract class CommProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getDuty();

	public abstract void setDuty(String duty);
}
