/*
 * Declares remote persistence for BackSpaceInfo records: insert, remove by id, logical delete, and
 * query by example with a matching count. Each method throws BPMSException.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;

public interface IBackSpaceInfoService extends HessianService {
	
	public abstract int removeBackSpaceInfo(long backSpaceInfoId) throws BPMSException;
	
	public abstract int insertBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;
	
	public abstract List<BackSpaceInfo> queryBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;
	
	/**
	 * The count comes back as a boxed Long, so callers that unbox it must handle a null result.
	 */
	public abstract Long queryBackSpaceInfoCount(BackSpaceInfo backSpaceInfo) throws BPMSException;

	public abstract int logicalDeleteBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;

}
