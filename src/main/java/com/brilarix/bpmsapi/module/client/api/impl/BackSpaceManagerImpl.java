/*
 * Forwards back-space record operations to a remote IBackSpaceInfoService reached through
 * HessianClientUtil. The service proxy is created on first use and then reused. A setter lets a
 * caller supply another implementation beforehand. Every business method passes its argument and
 * the service's result straight through, with no checks of its own.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpmsapi.module.client.api.IBackSpaceManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.shared.hessian.IBackSpaceInfoService;

import java.util.List;

public class BackSpaceManagerImpl implements IBackSpaceManager {

	/**
	 * Taken from the shared BpmsManagerSetImpl when the object is created, so that singleton must
	 * be usable before this class is instantiated.
	 */
	IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

	/**
	 * Starts null; it is filled on demand by getBackSpaceInfoService or set explicitly through the
	 * setter.
	 */
	private IBackSpaceInfoService backSpaceInfoService = null;

	public IBackSpaceInfoService getBackSpaceInfoService() {
		// The proxy is created the first time it is needed, looked up by the interface's fully
		// qualified name, and kept for later calls.
		if (null == this.backSpaceInfoService) {
			this.backSpaceInfoService = (IBackSpaceInfoService) HessianClientUtil
					.createService(IBackSpaceInfoService.class.getName());
		}
		return backSpaceInfoService;
	}

	public void setBackSpaceInfoService(
			IBackSpaceInfoService backSpaceInfoService) {
		// A value set here is used as it is; setting null makes the next getter call create a
		// fresh Hessian proxy.
		this.backSpaceInfoService = backSpaceInfoService;
	}

	/**
	 * @see com.brilarix.bpmsapi.module.client.api.IBackSpaceManager#insertBackSpaceInfo(com.brilarix.bpms.module.shared.domain.BackSpaceInfo)
	 */
	@Override
	public int insertBackSpaceInfo(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		// Business methods go through the getter rather than the field, so they work even when no
		// service was injected.
		return getBackSpaceInfoService().insertBackSpaceInfo(backSpaceInfo);
	}

	/**
	 * @see com.brilarix.bpmsapi.module.client.api.IBackSpaceManager#queryBackSpaceInfo(com.brilarix.bpms.module.shared.domain.BackSpaceInfo)
	 */
	@Override
	public List<BackSpaceInfo> queryBackSpaceInfo(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		return getBackSpaceInfoService().queryBackSpaceInfo(backSpaceInfo);
	}

	/**
	 * @see com.brilarix.bpmsapi.module.client.api.IBackSpaceManager#queryBackSpaceInfoCount(com.brilarix.bpms.module.shared.domain.BackSpaceInfo)
	 */
	@Override
	public Long queryBackSpaceInfoCount(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		return getBackSpaceInfoService().queryBackSpaceInfoCount(backSpaceInfo);
	}

	/**
	 * @see com.brilarix.bpmsapi.module.client.api.IBackSpaceManager#removeBackSpaceInfo(long)
	 */
	@Override
	public int removeBackSpaceInfo(long workItemId) throws BPMSException {
		// Removal is keyed by the work item id alone, while the other operations take a
		// BackSpaceInfo.
		return getBackSpaceInfoService().removeBackSpaceInfo(workItemId);
	}

	/**
	 * @see com.brilarix.bpmsapi.module.client.api.IBackSpaceManager#logicalDeleteBackSpaceInfo(com.brilarix.bpms.module.shared.domain.BackSpaceInfo)
	 */
	@Override
	public int logicalDeleteBackSpaceInfo(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		return getBackSpaceInfoService().logicalDeleteBackSpaceInfo(
				backSpaceInfo);
	}

}
