/*
 * Advances a step-by-step approval. It first checks that the current user is not the first
 * participant of a completed work item on the same activity instance. It then asks the BPMS
 * workflow manager for the next "step" participant and, if there is one, creates a work item for
 * that participant on the same activity instance and finishes the current item. Returns true when
 * the next participant's id is empty and false after handing the approval on. Workflow service
 * failures are wrapped in BPMSException.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.WFParticipant;
import com.eos.workflow.omservice.WIParticipantInfo;
import com.primeton.workflow.api.WFReasonableException;
import com.primeton.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组装逐个审批参与者
 * 
 * @filename StepApproveService.java
 * 
 */
public class StepApproveService {
	/**
	 * 构造log对象
	 */
	protected Log logger = LogFactory.getLog(StepApproveService.class);

	/**
	 * 组装逐个审批参与者
	 * 
	 * @param currUserid
	 *            当前用户ID
	 * @param currentActivitydefid
	 *            当前活动定义ID
	 * @param item
	 *            工作项实际对象
	 * @param processdefname
	 *            流程定义名称
	 * @param processinstId
	 *            流程实例ID
	 * @param branch
	 *            路由规则中的分支规则实际对象
	 * @param participantManager
	 *            自定义参与者规则，它封装了一系列收集各种类型参与者的服务
	 * @return boolean boolean值
	 */
	public boolean approveByStep(String currUserid, String currentActivitydefid, WFWorkItem item, String processdefname, long processinstId,
			BranchRule[] branch, IParticipantRuleManager participantManager) {
		long workItemId = item.getWorkItemID();
		long activityInstID = item.getActivityInstID();
		List<WFWorkItem> list = new ArrayList<WFWorkItem>();
		try {
			// All work items of the current activity instance are fetched, so the loop below also
			// sees items that earlier steps of this approval created on the same activity.
			list = BPSClientManagerFactory.newInstance().getWorkItemManager().queryWorkItemsByActivityInstID(activityInstID, null);
		} catch (WFServiceException e1) {
			throw new BPMSException(BPMSExceptionType.WFServiceException, "根据活动实例ID查询工作项列表出错", e1);
		}
		if (!list.isEmpty()) {
			// 遍历工作项
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				WFWorkItem workItem = (WFWorkItem) iterator.next();
				List<WIParticipantInfo> participants = new ArrayList<WIParticipantInfo>();
				try {
					// Participants are looked up only for completed items; for any other state the
					// list stays empty and the check below is skipped.
					if (workItem.getCurrentState() == BPMSConstant.WORKITEM_CURRENT_STATUE_COMPLETED) {
						participants = BPSClientManagerFactory.newInstance().getWorkItemManager().queryWorkItemParticipantInfo(workItem.getWorkItemID());
					}
				} catch (WFServiceException e) {
					throw new BPMSException(BPMSExceptionType.WFServiceException, "根据工作项ID查询工作项参与者出错", e);
				}
				// Only the first participant of each completed item is compared. A match means the
				// chain has come back to a user who already completed an item here, so the method
				// stops with an organisation-data error instead of creating another step.
				if (!participants.isEmpty() && currUserid.equals(participants.get(0).getId())) {
					throw new BPMSException(BPMSExceptionType.Error4OrgDataException, "组织机构数据有误，可能原因小部门负责人是大部门负责人，联系IT服务中心");
				}
			}
		}
		// From here currUserid holds the value BPSHelper.getAngent returns for the work item, and
		// that value, not the caller's id, is passed to the step participant lookup.
		currUserid = BPSHelper.getAngent(item);
		String stepFlag = "step";
		BpmsParticipant[] bpmsParticipants = BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.getStepActivityParticipant(processinstId, currentActivitydefid, currUserid, stepFlag);
		// 未配置步骤审批人则抛出异常
		if (null == bpmsParticipants || bpmsParticipants.length == 0) {
			throw new BPMSException(BPMSExceptionType.NullParticipantException,
					"流程:" + processdefname + "所属的活动:" + currentActivitydefid + "未配置参与者");
		}

		String userid = bpmsParticipants[0].getId();
		// An empty first id returns true at once, so no work item is created and the current item
		// is not finished. A null id does not match here and goes on to the transfer below.
		if ("".equals(userid)) {
			return true;
		}
		try {
			// All returned participants are converted, not just the first, and the new work item
			// is created for the whole set on the current activity instance.
			WFParticipant[] participants = BPSHelper.transferBpmsParticipantToWFParticipant(bpmsParticipants);
			// 为下一步审批人创建工作项并结束当前工作项
			BPSClientManagerFactory.newInstance().getWorkItemManager().createWorkitem(item.getActivityInstID(), participants);
			// The current item is finished only after the next one has been created; if creation
			// throws, this call is never reached.
			BPSClientManagerFactory.newInstance().getWorkItemManager().finishWorkItem(workItemId, false);
		} catch (WFServiceException e) {
			logger.error(e.getMessage());
			throw new BPMSException(BPMSExceptionType.ErrorFinishWorkItemException, "结束工作项出错", e);
		} catch (WFReasonableException e) {
			logger.error(e.getMessage());
			throw new BPMSException(BPMSExceptionType.ErrorFinishWorkItemException, "结束工作项出错", e);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new BPMSException(BPMSExceptionType.ErrorFinishWorkItemException, "结束工作项出错", e);
		}
		// False tells the caller that the approval was handed on to the next step participant.
		return false;
	}
}
