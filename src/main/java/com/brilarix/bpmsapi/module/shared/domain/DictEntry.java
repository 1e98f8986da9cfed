/*
 * Serializable value holder for one dictionary entry, filled and read through plain getters and
 * setters. equals and hashCode use the same eight fields: type id, entry id, name, sort number,
 * rank, parent id and both filters. Because they agree, entries can serve as keys in hash-based
 * collections. status and seqNo take part in neither method, and toString prints a subset of the
 * fields.
 */
package com.brilarix.bpmsapi.module.shared.domain;

import java.io.Serializable;

public class DictEntry implements Serializable {
    
    /**
     * Fixed version id for Java serialization of this holder.
     */
    private static final long serialVersionUID = 1L;
    
    //字典类型
    private String dictTypeId;
     
    //字典项ID
    private String dictId;
    
    //字典项名称
    private String dictName;
    
    //字典状态
    private long status;
    
    //字典排序
    private long sortno;
    
    //字典级别
    private long rank;
    
    //父字典编号
    private String parentId;
    
    //字典清单编号
    private String seqNo;
    
    /** 过滤条件1 */
    private String filter1;
    /** 过滤条件2 */
    private String filter2;
    
    public String getDictTypeId() {
        return dictTypeId;
    }

    public void setDictTypeId(String dictTypeId) {
        this.dictTypeId = dictTypeId;
    }
    
    public String getDictId() {
        return dictId;
    }

    public void setDictId(String dictId) {
        this.dictId = dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getSortno() {
        return sortno;
    }

    public void setSortno(long sortno) {
        this.sortno = sortno;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getFilter1() {
        return filter1;
    }

    public void setFilter1(String filter1) {
        this.filter1 = filter1;
    }

    public String getFilter2() {
        return filter2;
    }

    public void setFilter2(String filter2) {
        this.filter2 = filter2;
    }
    
	/**
	 * 输出字典对
	 */
	public String toString(){
		// Omits filter1 and seqNo, so two entries that differ only in those fields print
		// identically.
		return "dictId="+dictId+",dictTypeId="+dictTypeId+",filter2="+filter2
			+",dictName="+dictName+",status="+status+",sortno="+sortno+",rank="+rank+",parentId="+parentId;
	}
	
	/**
	 * 将Equals的判定因子作为HashCode的参与因子
	 */
	public int hashCode()
	{
		// Seed 17 and multiplier 37 fold each field in turn into the result; a null string field
		// adds 0.
		int result	= 17;
		result	= 37 * result + (dictTypeId == null ? 0 : dictTypeId.hashCode()); 
		result	= 37 * result + (dictId == null ? 0 : dictId.hashCode());
		result	= 37 * result + (dictName == null ? 0 : dictName.hashCode());
		// Each long is folded into an int by XOR of its high and low halves. For example, sortno 5
		// gives 5 ^ 0 = 5. sortno 2^32 gives 1 after the int cast, the same as sortno 1, so such
		// values collide.
		result	= 37 * result + (int)(sortno ^(sortno >>> 32));
		result	= 37 * result + (int)(rank ^(rank >>> 32));
		result	= 37 * result + (parentId == null ? 0 : parentId.hashCode());
		result	= 37 * result + (filter1 == null ? 0 : filter1.hashCode());
		result	= 37 * result + (filter2 == null ? 0 : filter2.hashCode());
		return result;
	}
	
	/**
	 * 将字典类型、字典ID、字典名称、排序号、级别、父字典、过滤条件作为Equals的判定因子
	 */
	public boolean equals(Object anObject)
	{
		// Returns true at once for the same reference; a null argument fails the instanceof test
		// below and returns false.
		if(this == anObject )
			return true;
		// instanceof lets a subclass instance compare equal to a DictEntry whose compared fields
		// match.
		if(anObject instanceof DictEntry)
		{
			DictEntry e	= (DictEntry)anObject;
			// Each string check treats two nulls as equal and a null against a non-null as
			// unequal, and otherwise uses String.equals; the first differing field returns false.
			if(dictId == null && e.getDictId() != null 
				|| (dictId != null && !dictId.equals(e.getDictId())) )
				return false;
			if(dictTypeId == null && e.getDictTypeId() != null 
				|| (dictTypeId != null && !dictTypeId.equals(e.getDictTypeId())) )
				return false;
			if(dictName == null && e.getDictName() != null 
				|| (dictName != null && !dictName.equals(e.getDictName())) )
				return false;
			// Longs are compared by value. status is not compared, so entries that differ only in
			// status are equal, matching hashCode, which also leaves it out.
			if (sortno!=e.getSortno())				
				return false;
			if (rank!=e.getRank())   			
				return false;
			if(parentId == null && e.getParentId() != null 
				|| (parentId != null && !parentId.equals(e.getParentId())) )
				return false;
			if(filter2 == null && e.getFilter2() != null 
				|| (filter2 != null && !filter2.equals(e.getFilter2())) )
				return false;
			if(filter1 == null && e.getFilter1() != null 
				|| (filter1 != null && !filter1.equals(e.getFilter1())) )
				return false;
			return true;
		}
		else
			return false;
	}
}
