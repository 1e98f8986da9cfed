/*
 * Declares remote operations on process instances: setting a business state, removing extension
 * and info records, a removal check that also takes a user id, and reading apply info.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;

public interface IWorkFlowService extends HessianService{
	/**
	 * processInstId is a String here, while the other methods take a long.
	 */
	public boolean setProcessInstBusinessState(String processInstId, String state) throws BPMSException;
	public boolean removeMyProcessInstExt(long processInstId) throws BPMSException;
	public boolean isRemoveProcessInstExt(long processInstId, String userId) throws BPMSException;
	public List<WorkFlowInfo> getApplyInfoByProcessInstId(long processInstId) throws BPMSException;
	public boolean removeMyProcessInfo(long processInstId) throws BPMSException;
}
