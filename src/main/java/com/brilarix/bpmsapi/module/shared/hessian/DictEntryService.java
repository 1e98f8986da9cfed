/*
 * Declares the remote contract for dictionary entries. It covers saving, fetching by type and
 * name, listing by an example entry, paged listing with a matching count, deleting and updating.
 * Writes report their outcome as a Message.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpmsapi.module.shared.domain.DictEntry;
import com.brilarix.bpmsapi.module.shared.domain.Message;

import java.util.List;

public interface DictEntryService extends HessianService{
		
	public static final String SERVICENAME="com.brilarix.bpmsapi.module.shared.hessian.DictEntryService";
	
	public Message saveDictEntry(DictEntry dict);
	
	public DictEntry getDictById(String dictType,String dictName);
	
	public List<DictEntry> queryDicts(DictEntry dict);

	/**
	 * page and rows are passed on as given, and countDicts takes the same condition type to size
	 * the pages.
	 */
	public List<DictEntry> queryDictsWithPage(
			DictEntry condition, int page, int rows);

	public int countDicts(DictEntry condition);
	
	public Message deleteDictEntry(DictEntry dict);
	
	public Message updateDictEntry(DictEntry dict);
	
}
