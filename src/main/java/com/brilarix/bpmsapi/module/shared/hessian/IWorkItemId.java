/*
 * A single remote call that returns work item ids as an array of boxed Long and throws
 * BPMSException.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

public interface IWorkItemId extends HessianService{
	//根据流程Id和活动Id抓取处于该活动的工作项的Id
	public Long[] getWorkItemId(long process_instId,String activityRef) throws BPMSException ;
}
