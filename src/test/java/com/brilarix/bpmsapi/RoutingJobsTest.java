package com.brilarix.bpmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.bpmsapi.module.client.api.impl.DpBpmsClientFacadeImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.HessianServicesUtil;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * 下一步、审批发送、回退
 */
public class RoutingJobsTest extends StandInTestSupport {

	/** 下一活动ID及其参与者，如 hrApprove=[hr1] */
	private static List<String> describe(BranchRule[] rules) {
		List<String> list = new ArrayList<String>();
		for (BranchRule rule : rules) {
			List<String> ids = new ArrayList<String>();
			// End has no participants and returns null here, which gives an empty list instead of
			// skipping the rule.
			if (rule.getNextActivity().getParticipants() != null) {
				for (int i = 0; i < rule.getNextActivity().getParticipants().length; i++) {
					ids.add(rule.getNextActivity().getParticipants()[i].getId());
				}
			}
			list.add(rule.getNextActivity().getActivityDefId() + "=" + ids);
		}
		return list;
	}

	@Test
	public void nextActivitiesFollowTheSplitModeAndItsRules() throws Exception {
		// Five days satisfies BIZ_longLeave, which needs more than three; one day does not.
		long longLeave = launch("leave", 5);
		long shortLeave = launch("leave", 1);
		DpBpmsClientFacadeImpl m1 = as("m1");
		// XOR：业务规则 BIZ_longLeave 选择人事审批（人事部由平台解析），否则结束
		assertEquals(Arrays.asList("hrApprove=[hr1]"), describe(m1.getNextActivities(item(longLeave, "deptApprove"), longLeave, 0)));
		// For the short leave no rule is true, so XOR falls back to End, whose participant list is
		// empty.
		assertEquals(Arrays.asList("End=[]"), describe(m1.getNextActivities(item(shortLeave, "deptApprove"), shortLeave, 0)));
		// 当前活动带的是工作项的活动实例ID
		assertEquals(bps().getWorkItemManager().queryWorkItemDetail(item(shortLeave, "deptApprove")).getActivityInstID(),
				m1.getNextActivities(item(shortLeave, "deptApprove"), shortLeave, 0)[0].getCurrentActivity().getActivityInstId());
		// 4：可回退的环节
		assertEquals(Arrays.asList("Drafter=[]"), describe(m1.getNextActivities(item(longLeave, "deptApprove"), longLeave, 4)));
		// XOR 无规则为真：只走第一条无规则的分支；回退节点按整个ID比对，不因是后继 reaudit 的后缀而可回退
		long choice = launch("choice", 1);
		// Launch has already taken the first unconditioned branch, so check is open and audit is
		// not.
		assertEquals(Arrays.asList("m1"), holders(choice, "check"));
		assertEquals(0, holders(choice, "audit").size());
		// From check, mode 4 returns nothing, because no earlier activity matches once ids are
		// compared whole.
		assertEquals(0, m1.getNextActivities(item(choice, "check"), choice, 4).length);

		// AND：全部分支
		long draft = as("u1").createProcessInst("branches", "分支", "", bizCode(1));
		// AND lists every branch, and finance resolves to two people.
		assertEquals(Arrays.asList("legal=[m1]", "finance=[fin1, fin2]"),
				describe(as("u1").getNextActivities(item(draft, "Drafter"), draft, 0)));
		// OR：规则为真的与无规则的分支（m1 的上级职级为 02，BPMS_isHigh 为真）
		long branches = launch("branches", 1);
		assertEquals(Arrays.asList("audit=[m1]", "notify=[m1]"), describe(m1.getNextActivities(item(branches, "legal"), branches, 0)));
	}

	@Test
	public void agreeMovesToTheChosenActivity() {
		long id = launch("leave", 5);
		approve("m1", id, "deptApprove");
		assertEquals(Arrays.asList("hr1"), holders(id, "hrApprove"));
		// After dept approval, a long leave reaches hrApprove and the condition becomes "3"; the
		// final approval then completes it with status 7 and condition "4".
		assertEquals("3", new HessianServicesUtil().selectApplyInfo(id).getCondition());
		approve("hr1", id, "hrApprove");
		assertEquals(7, as("u1").getProcessInstStatusById(id));
		assertEquals("4", new HessianServicesUtil().selectApplyInfo(id).getCondition());
	}

	@Test
	public void operateTypeOneEndsTheProcess() {
		long id = launch("leave", 5);
		// Operate type 1 takes no next rules (null) and ends the instance directly, leaving
		// condition "5" rather than the "4" a normal finish gives.
		as("m1").send(item(id, "deptApprove"), id, operate(1), null);
		assertEquals(7, as("u1").getProcessInstStatusById(id));
		assertEquals(Arrays.asList("2", "1"), recordTypes(id));
		assertEquals("5", new HessianServicesUtil().selectApplyInfo(id).getCondition());
	}

	@Test
	public void theSamePersonNextIsApprovedAutomatically() {
		long id = launch("flow", 1);
		// In the flow definition the next step is also m1's, so one approval carries the instance
		// through to completion.
		approve("m1", id, "first");
		assertEquals(7, as("u1").getProcessInstStatusById(id));
		assertEquals("4", new HessianServicesUtil().selectApplyInfo(id).getCondition());
	}

	@Test
	public void levelByLevelGoesUpToTheTop() {
		// steps reuses one activity: each approval reopens step for the approver's superior, m1
		// then vp then boss, until the top approval finishes the instance.
		long id = launch("steps", 1);
		assertEquals(Arrays.asList("m1"), holders(id, "step"));
		approve("m1", id, "step");
		assertEquals(Arrays.asList("vp"), holders(id, "step"));
		assertEquals("approveExt", new HessianServicesUtil().selectStepStatus(id));
		approve("vp", id, "step");
		assertEquals(Arrays.asList("boss"), holders(id, "step"));
		approve("boss", id, "step");
		assertEquals(7, as("u1").getProcessInstStatusById(id));
	}

	@Test
	public void systemApprovalActsAsTheActivityParticipant() throws Exception {
		long id = launch("sysapprove", 1);
		long checkItem = item(id, "check");
		// u1 sends check; the next activity is approved by the system acting as its participant,
		// which leaves m1 as the signed-in engine user.
		as("u1").send(checkItem, id, operate(0), null);
		// A fresh instance's creator shows which user the engine now treats as current.
		long probe = bps().getProcessInstManager().createProcessInstance("leave", "当前用户", "");
		assertEquals("m1", bps().getProcessInstManager().queryProcessInstDetail(probe).getCreator());
		assertEquals(Arrays.asList("vp"), holders(id, "final"));
	}

	@Test
	public void sendRefusesAMissingOperateTypeAndACompletedItem() {
		long id = launch("leave", 5);
		long workItemId = item(id, "deptApprove");
		try {
			// An operate info with no type is refused before anything moves, so m1 still holds
			// deptApprove.
			as("m1").send(workItemId, id, new BpmsOperateInfo(), null);
			fail("未设置操作类型应被拒绝");
		} catch (BPMSException e) {
			assertEquals(Arrays.asList("m1"), holders(id, "deptApprove"));
		}
		approve("m1", id, "deptApprove");
		try {
			// Sending an already completed item fails and adds no record.
			as("m1").send(workItemId, id, operate(0), null);
			fail("已完成的工作项不能再次发送");
		} catch (BPMSException e) {
			assertEquals(Arrays.asList("2", "0"), recordTypes(id));
		}
	}

	@Test
	public void backToAnEarlierActivityReturnsItToWhoDidIt() throws Exception {
		long id = launch("leave", 5);
		long workItemId = item(id, "deptApprove");
		// canBackAcitivity takes the activity instance id, not the work item id.
		long activityInstId = bps().getWorkItemManager().queryWorkItemDetail(workItemId).getActivityInstID();
		assertTrue(as("m1").canBackAcitivity(activityInstId, "Drafter"));
		// hrApprove comes after deptApprove, so it is not a back target.
		assertFalse(as("m1").canBackAcitivity(activityInstId, "hrApprove"));

		// Back returns the work to whoever handled Drafter, here u1, and closes deptApprove.
		assertTrue(as("m1").backActivity(workItemId, id, operate(4), new String[] { "Drafter" }));
		assertEquals(Arrays.asList("u1"), holders(id, "Drafter"));
		assertEquals(0, holders(id, "deptApprove").size());
		assertEquals(Arrays.asList("2", "4"), recordTypes(id));
	}

	@Test
	public void backToANextActivityGoesForwardThroughSend() {
		long id = launch("flow", 1);
		// When the target is a following activity, backActivity sends forward instead, and the
		// record type is "9" rather than "4".
		assertTrue(as("m1").backActivity(item(id, "first"), id, operate(4), new String[] { "audit" }));
		assertEquals(Arrays.asList("fin1", "fin2"), holders(id, "audit"));
		assertEquals(Arrays.asList("2", "9"), recordTypes(id));
	}
}
