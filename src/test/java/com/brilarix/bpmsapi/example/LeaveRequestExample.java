package com.brilarix.bpmsapi.example;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.stub.BpmsServerStub;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.DpBpmsClientFacadeImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.domain.ParticipantRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例：业务系统通过门面发起请假流程，部门负责人与人事依次审批
 */
public class LeaveRequestExample {

	/** 业务系统记录的请假天数，按业务编号保存 */
	public static final Map<String, Integer> LEAVE_DAYS = new HashMap<String, Integer>();

	/** 业务分支规则：BIZ_longLeave 为请假超过 3 天 */
	public static class LeaveBranchRules implements IBranchRuleManager {
		@Override
		public boolean[] isTrue(String[] rules, Map context) {
			// Results keep the order of rules. Any rule other than BIZ_longLeave is false, and so
			// is a bizCode with no recorded days.
			boolean[] result = new boolean[rules.length];
			for (int i = 0; i < rules.length; i++) {
				// Read by the context's bizCode; because the test is days > 3, a stay of 3 counts
				// as short, while 5 gives true and 1 gives false.
				Integer days = LEAVE_DAYS.get(context.get("bizCode"));
				result[i] = "BIZ_longLeave".equals(rules[i]) && days != null && days > 3;
			}
			return result;
		}
	}

	/** 业务选人规则：BIZ_hr 为人事部（机构编码 HR）的人员，由平台解析机构 */
	public static class HrParticipants implements IParticipantRuleManager {
		@Override
		public Map getParticipants(ParticipantRule[] rules, Map context) {
			Map<String, BpmsParticipant[]> map = new HashMap<String, BpmsParticipant[]>();
			for (ParticipantRule rule : rules) {
				BpmsParticipant hr = new BpmsParticipant();
				// Every rule, whatever its text, maps its next activity to org HR.
				hr.setId("HR");
				hr.setTypeCode("org");
				map.put(rule.getNextActivityDefId(), new BpmsParticipant[] { hr });
			}
			return map;
		}
	}

	public static void main(String[] args) throws Exception {
		BpmsServerStub.start("processes/leave.xml");
		// Five days is over the three-day limit, so the flow goes through hrApprove.
		LEAVE_DAYS.put("LEAVE-001", 5);

		// 申请人发起
		DpBpmsClientFacadeImpl applicant = new DpBpmsClientFacadeImpl(new LeaveBranchRules(), new HrParticipants(), "u1", "陈员工");
		Map<String, Object> relation = new HashMap<String, Object>();
		relation.put("days", 5);
		long processInstId = applicant.createAndStartProcess("leave", "陈员工请假5天", "年假", "LEAVE-001", relation);
		// Indexing [0] assumes deptApprove already has a running item once launch returns.
		System.out.println("发起流程 " + processInstId + "，待部门审批：" + applicant.getRuningWorkItems(processInstId, "deptApprove")[0].getParticipant());

		// 部门负责人、人事依次审批
		approve("m1", "张经理", processInstId, "deptApprove");
		approve("hr1", "赵人事", processInstId, "hrApprove");

		System.out.println("审批记录：");
		for (ApprovalInfo info : applicant.queryApprovalInfoByProcessInstID(processInstId)) {
			System.out.println("  " + info.getActivityDefName() + " " + info.getUserName() + " 类型" + info.getIsAgree() + " -> " + info.getNextActivityDefName());
		}
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("userCode", "hr1");
		System.out.println("赵人事待办：" + applicant.queryTodoCounts(query) + "，已办：" + applicant.queryFinishedCounts(query));
		System.out.println("流程状态：" + applicant.getProcessInstStatusById(processInstId) + "（7 为已完成）");
	}

	private static void approve(String userId, String userName, long processInstId, String activityDefId) {
		DpBpmsClientFacadeImpl facade = new DpBpmsClientFacadeImpl(userId, userName);
		long workItemId = facade.getWorkItemId(processInstId, activityDefId)[0];
		// The next rules are taken before sending so the printout can name where the item went.
		BranchRule[] rules = facade.getNextActivities(workItemId, processInstId, 0);
		BpmsOperateInfo operateInfo = new BpmsOperateInfo();
		operateInfo.setOperateType(0);
		operateInfo.setApproveOpinion("同意");
		facade.send(workItemId, processInstId, operateInfo, rules);
		// Prints only the first rule's activity, which for this flow is the single chosen branch.
		System.out.println(userName + " 同意，流向：" + rules[0].getNextActivity().getActivityName());
	}
}
