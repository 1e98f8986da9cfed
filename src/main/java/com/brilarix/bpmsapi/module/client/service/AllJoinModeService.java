/*
 * Assigns participants to the activity that a branch leads to, and serves every join mode. When
 * the branch's next activity lists participants, they are filtered by
 * FilterDrafterUtil.filterDrafter for the process instance. They are then converted to
 * WFParticipant objects by BPSHelper and appointed against the given work item and activity
 * definition id.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.FilterDrafterUtil;
import com.eos.workflow.omservice.WFParticipant;

public class AllJoinModeService implements JoinModeApproveService {
	/**
	 * 复合模式、异或模式、与模式审核通过通用方法。
	 * @param	br					分支对象
	 * @param	workItemID			工作项ID
	 * @param	processInstId		流程实例ID
	 * @param	index				分支序号
	 */
	@Override
	public void approve(BranchRule br, long workItemID, long processInstId, int index)
			throws Exception {
		String activityDefId = br.getNextActivity().getActivityDefId();
		String[] activityStrs = new String[1];
		activityStrs[0] = activityDefId;
		BpmsParticipant[] bp = br.getNextActivity().getParticipants();
		// A null or empty participant list appoints nothing and the method returns quietly; the
		// index argument is not read here.
		if (null != bp && bp.length > 0) {
			//给下一步活动设置参与者
			BpmsParticipant[] filterBP = FilterDrafterUtil.filterDrafter(processInstId,
					bp);
			WFParticipant[] partis = BPSHelper
					.transferBpmsParticipantToWFParticipant(filterBP);
			//根据工作项id为下一步活动指派参与者
			BPSClientManagerFactory.newInstance()
					.getAppointActivityManager().appointActivityParticipant(
							workItemID, activityDefId, partis);
		}
	}
}
