/*
 * Appoints participants and the next activity on a work item for one branch rule. The drafter is
 * filtered from the rule's participants, which are then converted to engine participants and
 * assigned to the next activity. That activity is then set or appended as the work item's
 * successor, depending on index.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.FilterDrafterUtil;
import com.eos.workflow.omservice.WFParticipant;

/**
 * 为单个分支规则指派下一环节参与者及后继环节
 * @className SingletonJoinModeService
 */
public class SingletonJoinModeService implements JoinModeApproveService {

	/**
	 * index 0 replaces the work item's appointed successors with "set"; any other index adds to
	 * them with "append". A loop over several rules therefore keeps all of them.
	 */
	@Override
	public void approve(BranchRule br,long workItemID,long processInstId, int index)
			throws Exception 
	{
		/**
		 * 获得下一环节ID
		 */
		String activityDefId = br.getNextActivity().getActivityDefId();

		/**
		 * 定义一个环节ID的数组
		 */
		String[] activityStrs = new String[1];

		/**
		 * 把下一环节ID付到数组中
		 */
		activityStrs[0] = activityDefId;

		/**
		 * 获得下一环节参与者
		 */
		BpmsParticipant[] bp = br.getNextActivity().getParticipants();
		
		/**
		 * 过滤申请人
		 */
		bp = FilterDrafterUtil.filterDrafter(processInstId, bp);
		
		/**
		 * 对参与者进行转化（BpmsParticipant -> WFParticipant）
		 */
		WFParticipant[] partis = BPSHelper.transferBpmsParticipantToWFParticipant(bp);
		
		/**
		 * 具体执行指派下一环节参与者
		 */
		BPSClientManagerFactory.newInstance().getAppointActivityManager()
				.appointActivityParticipant(workItemID, activityDefId, partis);

		
		/**
		 * 指派下一环节的后继环节
		 */
		if (index == 0) {
			BPSClientManagerFactory.newInstance().getFreeFlowManager()
					.appointNextActivities(workItemID, "set", activityStrs);
		} else {
			BPSClientManagerFactory.newInstance().getFreeFlowManager()
					.appointNextActivities(workItemID, "append", activityStrs);
		}
	}
}
