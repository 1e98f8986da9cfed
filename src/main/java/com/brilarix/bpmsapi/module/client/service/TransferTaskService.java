/*
 * Transfers a work item to another participant and records the transfer as approval information
 * through a Hessian-backed IApprovalService. The approval record is written first. If the
 * reassignment then fails, the record is deleted so that no transfer entry remains for a work item
 * that did not move. Returns the given work item id unchanged.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.eos.workflow.data.WFWorkItem;

import java.util.Date;

/**
 * 
 * @filename TransferTaskService.java
 * 
 */
public class TransferTaskService {

	/**
	 * The remote proxy is created once per instance by HessianClientUtil, keyed by the interface's
	 * class name.
	 */
	private IApprovalService approvalService = (IApprovalService) HessianClientUtil.createService(IApprovalService.class.getName());

	IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

	/**
	 * 任务转办
	 * 
	 * @param userid
	 *            当前用户ID
	 * @param workItemID
	 *            转办的工作项ID
	 * @param bps
	 *            转办的参与者
	 * @return long long值
	 */
	public long transfer(String userid, String userName, long workItemID, BpmsParticipant[] bps) {
		WFWorkItem workItem = null;
		log.debug(BPSHelper.logRecord(userid, null, null, workItemID + "", "进入TransferTaskService类queryActivityByProcessDefName方法", null));
		// A null or blank user id is rejected before any work item lookup or remote call.
		if (userid == null || "".equals(userid.trim())) {
			log.error("当前操作用户为空错误");
			throw new BPMSException(BPMSExceptionType.NullUserIDException, "当前操作用户不存在");
		}
		// 生成审批信息
		ApprovalInfo approvalInfo = null;
		String approveId = null;
		try {
			workItem = BPSHelper.queryWorkItemById(workItemID);
			// The record is stamped with the current time and the transfer operate type, and
			// carries the work item with its activity definition id and instance name.
			approvalInfo = new ApprovalInfo(userName, new Date(), null, BPMSConstant.APPROVE_OPERATETYPE_TRANSFER, userid, workItem, workItem.getActivityDefID(), workItem.getActivityInstName(), "1");
			approveId = approvalService.insertApprovalInfo(approvalInfo);
		} catch (Exception e) {
			// workItem is still null if queryWorkItemById threw, so the logged ids fall back to
			// null.
			String processInstId = workItem == null ? null : workItem.getProcessInstID() + "";
			String activityInstId = workItem == null ? null : workItem.getActivityInstID() + "";
			log.error(BPSHelper.logRecord(userid, processInstId, activityInstId, workItemID + "",
					"进入TransferTaskService类queryActivityByProcessDefName方法, 记录审批信息异常", null), e);
			throw new BPMSException(BPMSExceptionType.ErrorNetworkConnectException, "转办过程中记录审批信息异常", e);
		}
		try {
			// Only the first participant in bps is used. An empty or null array throws here, is
			// caught below and is reported as a transfer failure, which also deletes the record.
			BPSClientManagerFactory.newInstance().getWorkItemManager().reassignWorkItem(workItemID, bps[0].getId());
		} catch (Exception e) {
			// approveId is null only if insertApprovalInfo returned null, since a failed insert
			// already threw above.
			if (null != approveId) {
				// 如果流转工作项的过程中出现异常，则删除审批信息
				approvalService.deleteApprovalInfo(approveId);
			}
			// workItem cannot be null here, because a null or failed lookup would already have
			// ended the first try block.
			log.error(BPSHelper.logRecord(userid, workItem.getProcessInstID() + "", workItem.getActivityInstID() + "", workItemID + "",
					"进入TransferTaskService类queryActivityByProcessDefName方法, 工作流转办异常", null), e);
			throw new BPMSException(BPMSExceptionType.ErrorWorkItemIDException, "工作流转办异常", e);
		}
		log.debug(BPSHelper.logRecord(userid, null, null, workItemID + "", "完成TransferTaskService类queryActivityByProcessDefName方法", null));
		return workItemID;
	}
}
