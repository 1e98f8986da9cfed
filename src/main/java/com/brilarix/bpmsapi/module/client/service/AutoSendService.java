/*
 * Advances a process by two steps on behalf of a user. autoApprove appoints next-step participants
 * through joinModeApprove and finishes the current work item. It then takes the first work item
 * queued after that activity instance, resolves its branches for the "agree" operation, appoints
 * participants, finishes that item too, and reports whether any branch reaches the activity "End".
 * joinModeApprove picks a JoinModeApproveService for each branch from its next activity's join
 * mode.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.FactoryForJoinModeApprove;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.eos.workflow.data.WFWorkItem;

import java.util.List;

public class AutoSendService {
	//判断处理人是否为同一个人
	public static String isTheSamePeople(String currentUserId, String nextUserId) {
		if (currentUserId.equals(nextUserId)) {
			return "true";
		}
		return "false";
	}

	public static String autoApprove(long processInstID, WFWorkItem wfi,String userid,String username,IBranchRuleManager branchRule,
			IParticipantRuleManager participantRuleManager,BranchRule br[]) throws Exception {
		String autoCondition = null;
		long currentWorkItemID = wfi.getWorkItemID();
		long acID = wfi.getActivityInstID();
		//为下一步设置参与者
		joinModeApprove(br,currentWorkItemID,processInstID);
		//完成工作项
		BPSClientManagerFactory.newInstance().getWorkItemManager().finishWorkItem(currentWorkItemID, false);
		//找下一步待办箱
		List<WFWorkItem> wiList = BPSClientManagerFactory.newInstance().getWorkItemManager().queryNextWorkItemsByActivityInstID(acID, false);
		// Only the first queued work item is advanced; a null or empty list raises
		// ErrorApprovalException after the current work item has already been finished.
		if (null != wiList && wiList.size() != 0) {
			//拿到下一步待办工作项
			long workItemId = wiList.get(0).getWorkItemID();
			//找到下一步几个办理人
			BranchRule[] brNext = BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager().getNextActivities(workItemId, processInstID, BPMSConstant.APPROVE_OPERATETYPE_AGREE, userid, username);
			if (null != brNext && brNext.length != 0) {
				LoginUserService.setCurrentUser(userid, username);
				joinModeApprove(brNext,workItemId,processInstID);
				BPSClientManagerFactory.newInstance().getWorkItemManager().finishWorkItem(workItemId, false);
				for (int i=0;i < brNext.length;i++) {
					if (null!=brNext[i].getNextActivity() && "End".equals(brNext[i].getNextActivity().getActivityDefId())) {
						//下一步为结束时标记为4
						autoCondition = BPMSConstant.APPLYINFO_CONDITION_AGREED;
						break;
					}
				}
			} else {
				//没有下一步可走，是流程异常
				throw new BPMSException(BPMSExceptionType.NullBranchRuleException,"流程异常：没有分支可走");
			}
		} else {
			//获取工作项出错
			throw new BPMSException(BPMSExceptionType.ErrorApprovalException,"获取工作项出错");
		}
		// Null unless some second-step branch leads to "End", in which case it is
		// APPLYINFO_CONDITION_AGREED.
		return autoCondition;
	}
	/**
	 * 复合模式、异或模式、与模式审核通过通用方法。
	 * @param	br					下步分支。
	 * @param	workItemId			当前工作项id
	 * @param	processInstId		流程实例id
	 */
	public static void joinModeApprove(BranchRule br[],long workItemId,long processInstId)
			throws Exception {
				int len = br.length;
				for (int i = 0; i < len; i++) {
					// Each branch is dispatched separately by its own join mode; a branch without
					// a next activity makes this line throw NullPointerException.
					String joinMode = br[i].getNextActivity().getJoinMode();
					JoinModeApproveService jma = FactoryForJoinModeApprove
							.createJoinModeApprove(joinMode);
					jma.approve(br[i], workItemId, processInstId, i);
				}
			}
	
}
