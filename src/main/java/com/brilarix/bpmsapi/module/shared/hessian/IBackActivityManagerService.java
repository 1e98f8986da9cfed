/*
 * Declares remote calls to return a work item's process to a target activity, with operator and
 * approval info, and to check whether that is allowed.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.eos.workflow.data.WFWorkItem;

public interface IBackActivityManagerService extends HessianService{
	public boolean backActivity(long processInstId,WFWorkItem workItem , String targetActivityId, String targetActivityName , String operator, ApprovalInfo approvalInfo);
	public boolean canBackAcitivity(WFWorkItem workItem, String activityDefId);
}
