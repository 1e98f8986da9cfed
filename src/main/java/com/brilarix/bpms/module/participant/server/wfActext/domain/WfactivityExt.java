/*
 * Serializable record of one activity's extension settings within a process definition. It holds
 * the owning process, the current activity node, single-step and system-handling flags held as
 * strings, and the rollback lists. It consists of plain accessors. The duty accessors override
 * those of CommProperty and keep the value in this class's own field.
 */
package com.brilarix.bpms.module.participant.server.wfActext.domain;

import com.brilarix.bpms.module.participant.domain.CommProperty;

import java.io.Serializable;

/**
 * 回退修改类
 */
public class WfactivityExt extends CommProperty implements Serializable {

	/**
	 * The fixed value keeps serialized instances readable after recompiling, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -6422204402343293746L;

	/**
     * 主键id
     */
    private String id;

    /**
     * 流程定义ID
     */
    private long processdefid;

    /**
     * 流程名字
     */
    private String processdefname;
    
    /**
     * 当前节点Id
     */
    private String currentActivitydefid;
    
    /**
     * 当前节点名字
     */
    private String currentActivitydefName;
    
    /**
     * 是否可单步
     */
    private String isStepapprove;
    
    /**
     * 是否可系统经办
     */
    private String isSystemapprove;
    
    /**
     * 当前节点回退列表
     */
    private String rollBackList;
    
    /**
     * 流程中文名
     */
    private String processChName;
    
    /**
     * 退回节点列表
     */
    private String rollbacklistforactdefid;
    
    /**
     * 描述
     */
    private String duty;
    
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Because processdefid is a primitive long, it reads 0 when never set, so an unset value
	 * cannot be told apart from a real 0.
	 */
	public long getProcessdefid() {
		return processdefid;
	}

	public void setProcessdefid(long processdefid) {
		this.processdefid = processdefid;
	}

	public String getProcessdefname() {
		return processdefname;
	}

	public void setProcessdefname(String processdefname) {
		this.processdefname = processdefname;
	}

	/**
	 * The activity id is a String here, while the process definition id is a long.
	 */
	public String getCurrentActivitydefid() {
		return currentActivitydefid;
	}

	public void setCurrentActivitydefid(String currentActivitydefid) {
		this.currentActivitydefid = currentActivitydefid;
	}



	/**
	 * These flags are strings, and this class does not check their values, so any text is
	 * accepted.
	 */
	public String getIsStepapprove() {
		return isStepapprove;
	}

	public void setIsStepapprove(String isStepapprove) {
		this.isStepapprove = isStepapprove;
	}

	public String getIsSystemapprove() {
		return isSystemapprove;
	}

	public void setIsSystemapprove(String isSystemapprove) {
		this.isSystemapprove = isSystemapprove;
	}

	/**
	 * The list is kept as a single string, and this class does no splitting or parsing of it.
	 */
	public String getRollBackList() {
		return rollBackList;
	}

	public void setRollBackList(String rollBackList) {
		this.rollBackList = rollBackList;
	}

	public String getProcessChName() {
		return processChName;
	}

	public void setProcessChName(String processChName) {
		this.processChName = processChName;
	}

	/**
	 * Like rollBackList, this is stored and returned unchanged as one string.
	 */
	public String getRollbacklistforactdefid() {
		return rollbacklistforactdefid;
	}

	public void setRollbacklistforactdefid(String rollbacklistforactdefid) {
		this.rollbacklistforactdefid = rollbacklistforactdefid;
	}

	public String getCurrentActivitydefName() {
		return currentActivitydefName;
	}

	public void setCurrentActivitydefName(String currentActivitydefName) {
		this.currentActivitydefName = currentActivitydefName;
	}

	/** 
	 * <p>描述</p>
	 * @param duty 
	 * @see com.brilarix.bpms.module.participant.domain.CommProperty#setDuty(java.lang.String)
	 */
	@Override
	public void setDuty(String duty) {
		// Because this overrides the inherited setter, calls through a CommProperty reference also
		// store into this class's own field.
		this.duty = duty;
	}

	/** 
	 * <p>描述</p>
	 * @return 
	 * @see com.brilarix.bpms.module.participant.domain.CommProperty#getDuty()
	 */
	@Override
	public String getDuty() {
		// Reads the same private field that setDuty writes, so both accessors agree whichever type
		// they are called through.
		return this.duty;
	}
	
	

}
