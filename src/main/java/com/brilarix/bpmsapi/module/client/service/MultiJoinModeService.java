/*
 * Assigns the participants of the next activity named by a branch rule to the given work item. The
 * rule's participants go through FilterDrafterUtil.filterDrafter for the process instance, are
 * converted to the engine's participant type, and are handed to the appoint-activity manager.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.FilterDrafterUtil;
import com.eos.workflow.omservice.WFParticipant;

/**
 * 详见JoinModeApproveService
 */
public class MultiJoinModeService implements JoinModeApproveService {

	@Override
	public void approve(BranchRule br, long workItemID, long processInstId, int index)
			throws Exception {
		// Only the next activity's definition ID and participants are read from the rule.
		String activityDefId = br.getNextActivity().getActivityDefId();
		String[] activityStrs = new String[1];
		activityStrs[0] = activityDefId;
		
		// 下一流程节点的所有参与者
		BpmsParticipant[] bp = br.getNextActivity().getParticipants();
		// 过滤起草人
		BpmsParticipant[] filterBP = FilterDrafterUtil.filterDrafter(processInstId, bp);
		
		//过滤后将【数据类型】转换为【和普元一样的数据类型】，用于接下来的指派
		WFParticipant[] partis = BPSHelper.transferBpmsParticipantToWFParticipant(filterBP);
		
		//指派下一流程节点的参与者
		BPSClientManagerFactory.newInstance()
				.getAppointActivityManager()
				.appointActivityParticipant(workItemID, activityDefId, partis);

	}

}
