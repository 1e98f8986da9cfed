package com.brilarix.bpmsapi;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.stub.BpmsServerStub;
import com.brilarix.bpmsapi.example.LeaveRequestExample;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.DpBpmsClientFacadeImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.ParticipantRule;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.eos.workflow.api.BPSServiceClientFactory;
import com.eos.workflow.api.IBPSServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;

/**
 * 测试公共部分：启动两个替身，注入业务系统的规则，并提供发起、取工作项、审批的简写
 */
public abstract class StandInTestSupport {

	/** 业务选人规则：BIZ_hr 为人事部，BIZ_finance 为财务部，都以机构交给平台解析 */
	static class OrgParticipants implements IParticipantRuleManager {
		@Override
		public Map getParticipants(ParticipantRule[] rules, Map context) {
			// Each rule maps its next activity to a single org participant: rule text hr gives org
			// HR, and any other text gives FIN.
			Map<String, BpmsParticipant[]> map = new HashMap<String, BpmsParticipant[]>();
			for (ParticipantRule rule : rules) {
				BpmsParticipant org = new BpmsParticipant();
				org.setId("hr".equals(rule.getRule()) ? "HR" : "FIN");
				org.setTypeCode("org");
				map.put(rule.getNextActivityDefId(), new BpmsParticipant[] { org });
			}
			return map;
		}
	}

	/**
	 * Shared by every subclass in the JVM, so each bizCode is unique and LEAVE_DAYS entries never
	 * overwrite one another.
	 */
	private static int sequence = 0;

	@BeforeClass
	public static void startStandIns() throws Exception {
		BpmsServerStub.start("processes/leave.xml", "processes/branches.xml", "processes/flow.xml",
				"processes/steps.xml", "processes/sysapprove.xml", "processes/choice.xml", "processes/nostart.xml");
		// The object is not kept; it is built to pass the rule managers in and to sign in u1.
		new DpBpmsClientFacadeImpl(new LeaveRequestExample.LeaveBranchRules(), new OrgParticipants(), "u1", "u1");
	}

	static DpBpmsClientFacadeImpl as(String userId) {
		// The id doubles as the display name, and building the facade switches the engine user, so
		// each as() call acts as that user.
		return new DpBpmsClientFacadeImpl(userId, userId);
	}

	static IBPSServiceClient bps() {
		return BPSServiceClientFactory.getDefaultClient();
	}

	/** 新的业务编号，并记下请假天数 */
	static String bizCode(int days) {
		// Pre-increment makes the first code BIZ-1.
		String bizCode = "BIZ-" + (++sequence);
		LeaveRequestExample.LEAVE_DAYS.put(bizCode, days);
		return bizCode;
	}

	/** u1 发起流程 */
	static long launch(String processDefName, int days) {
		return as("u1").createAndStartProcess(processDefName, "测试", "测试", bizCode(days));
	}

	static long item(long processInstId, String activityDefId) {
		// Takes the first running item, so the activity must have at least one.
		return as("u1").getWorkItemId(processInstId, activityDefId)[0];
	}

	/** 活动上运行中工作项的参与者 */
	static List<String> holders(long processInstId, String activityDefId) {
		List<String> list = new ArrayList<String>();
		for (WorkItemInfo info : as("u1").getRuningWorkItems(processInstId, activityDefId)) {
			list.add(info.getParticipant());
		}
		return list;
	}

	static BpmsOperateInfo operate(int operateType) {
		BpmsOperateInfo operateInfo = new BpmsOperateInfo();
		operateInfo.setOperateType(operateType);
		return operateInfo;
	}

	/** 以 userId 同意该活动上的工作项，按计算出的下一步发送 */
	static void approve(String userId, long processInstId, String activityDefId) {
		DpBpmsClientFacadeImpl facade = as(userId);
		long workItemId = facade.getWorkItemId(processInstId, activityDefId)[0];
		// Next rules are computed as the approver, so the send follows whatever the branch rules
		// choose for that instance.
		facade.send(workItemId, processInstId, operate(0), facade.getNextActivities(workItemId, processInstId, 0));
	}

	/** 审批记录的类型，按顺序 */
	static List<String> recordTypes(long processInstId) {
		List<String> list = new ArrayList<String>();
		for (ApprovalInfo info : as("u1").queryApprovalInfoByProcessInstID(processInstId)) {
			// getIsAgree holds the record type the tests compare.
			list.add(info.getIsAgree());
		}
		return list;
	}
}
