package com.brilarix.bpmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.client.api.impl.BackSpaceManagerImpl;
import com.brilarix.bpmsapi.module.client.api.impl.DpBpmsClientFacadeImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.brilarix.bpmsapi.module.client.util.HessianServicesUtil;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 收回、转办、终止与状态、参与者、运行中工作项、审批记录、定义、
 * 待办已办、删除、业务状态与相关数据、退回暂存
 */
public class RecordJobsTest extends StandInTestSupport {

	/**
	 * Flattens participants to their ids in order, so a whole array can be compared with
	 * Arrays.asList in one assertion.
	 */
	private static List<String> ids(BpmsParticipant[] participants) {
		List<String> list = new ArrayList<String>();
		for (BpmsParticipant participant : participants) {
			list.add(participant.getId());
		}
		return list;
	}

	/**
	 * Query condition map for the to-do, done and my-process queries, keyed by userCode only.
	 */
	private static Map<String, Object> user(String userCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userCode", userCode);
		return map;
	}

	/**
	 * Linear search by instance id, since the returned lists also hold instances from other tests.
	 */
	private static boolean contains(List<WorkFlowInfo> infos, long processInstId) {
		for (WorkFlowInfo info : infos) {
			if (info.getProcessInstID() == processInstId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void withdrawIsAllowedOnlyBeforeAnyoneApproved() throws Exception {
		long id = launch("leave", 5);
		assertTrue(as("u1").isDrawBackByProcessInstID(id));
		assertTrue(as("u1").isDrawBackByWorkItemId(item(id, "deptApprove")));
		// Withdrawal closes deptApprove, reopens Drafter for u1, resets the condition to "1" and
		// appends one record after the launch record.
		assertTrue(as("u1").drawBackByProcessInstID(id));
		assertEquals(Arrays.asList("u1"), holders(id, "Drafter"));
		assertEquals(0, holders(id, "deptApprove").size());
		assertEquals("1", new HessianServicesUtil().selectApplyInfo(id).getCondition());
		assertEquals(Arrays.asList("2", "6"), recordTypes(id));

		long other = launch("leave", 5);
		// The first approval record belongs to the completed draft item, so withdrawal by work
		// item id uses that id, not the open deptApprove item.
		long draftItem = as("u1").queryApprovalInfoByProcessInstID(other).get(0).getWorkitemid();
		assertTrue(as("u1").drawBackByWorkItemId(draftItem));
		assertEquals(Arrays.asList("u1"), holders(other, "Drafter"));

		long approved = launch("leave", 5);
		// Once m1 has approved, both the check and the withdrawal return false, and the instance
		// stays where it was with hr1 holding hrApprove.
		approve("m1", approved, "deptApprove");
		assertFalse(as("u1").isDrawBackByProcessInstID(approved));
		assertFalse(as("u1").drawBackByProcessInstID(approved));
		assertEquals(Arrays.asList("hr1"), holders(approved, "hrApprove"));

		// 只创建未发起的流程没有审批记录，无可收回的工作项
		assertFalse(as("u1").drawBackByProcessInstID(as("u1").createProcessInst("leave", "草稿", "", bizCode(1))));
	}

	@Test
	public void transferGivesTheItemToTheNewPerson() {
		long id = launch("leave", 1);
		long workItemId = item(id, "deptApprove");
		BpmsParticipant u2 = new BpmsParticipant();
		u2.setId("u2");
		// transfer returns the id of the moved work item; that same item is now held by u2, and
		// one record is added.
		assertEquals(workItemId, as("m1").transfer(workItemId, new BpmsParticipant[] { u2 }));
		assertEquals(Arrays.asList("u2"), holders(id, "deptApprove"));
		assertEquals(Arrays.asList("2", "7"), recordTypes(id));
	}

	@Test
	public void processStateFollowsTerminateAndFinish() {
		long running = launch("leave", 1);
		assertEquals(2, as("u1").getProcessInstStatusById(running));
		approve("m1", running, "deptApprove");
		// Status 7 is the completed state; one approval is enough because a one-day leave goes
		// straight to End.
		assertEquals(7, as("u1").getProcessInstStatusById(running));
		long terminated = launch("leave", 1);
		// Termination removes the running deptApprove item and the status reads 8.
		assertTrue(as("u1").terminateProcessInstance(terminated));
		assertEquals(8, as("u1").getProcessInstStatusById(terminated));
		assertEquals(0, holders(terminated, "deptApprove").size());
	}

	@Test
	public void participantsComeFromTheActivityRule() {
		long id = launch("leave", 5);
		DpBpmsClientFacadeImpl u1 = as("u1");
		// deptApprove resolves to m1, and hrApprove to hr1 through the org that the business
		// participant rule names.
		assertEquals(Arrays.asList("m1"), ids(u1.getActivityParticipant(id, "deptApprove")));
		assertEquals(Arrays.asList("hr1"), ids(u1.getActivityParticipant(id, "hrApprove")));
		// The three-argument form takes an extra string; with it Drafter resolves to the
		// applicant, and End yields null rather than an empty array.
		assertEquals(Arrays.asList("u1"), ids(u1.getActivityParticipant(id, "Drafter", "1")));
		assertNull(u1.getActivityParticipant(id, "End", "2"));
		long workItemId = item(id, "deptApprove");
		// The result has one map per work item id, keyed by activity name (部门审批) rather than
		// definition id, and each participant carries its duty.
		List<Map<String, List<BpmsParticipant>>> byItem = u1.queryActivityParticipantsByWorkItemId(new long[] { workItemId });
		BpmsParticipant m1 = byItem.get(0).get("部门审批").get(0);
		assertEquals("m1", m1.getId());
		assertEquals("部门负责人", m1.getDuty());
		assertEquals("部门负责人", u1.getDutyByWorkItemId(workItemId));
	}

	@Test
	public void runningWorkItemsOfAnActivity() {
		// The branches process fans out, so finance has two running items, one per finance person,
		// in the same order as getWorkItemId returns their ids.
		long id = launch("branches", 1);
		Long[] ids = as("u1").getWorkItemId(id, "finance");
		WorkItemInfo[] items = as("u1").getRuningWorkItems(id, "finance");
		assertEquals(2, ids.length);
		assertEquals(ids[0].longValue(), items[0].getWorkItemID());
		assertEquals("fin1", items[0].getParticipant());
		assertEquals("fin2", items[1].getParticipant());
		assertEquals("财务审核", items[1].getActivityInstName());
		assertEquals(10, items[1].getCurrentState());
	}

	@Test
	public void approvalHistoryIsInOrder() {
		long id = launch("leave", 5);
		approve("m1", id, "deptApprove");
		approve("hr1", id, "hrApprove");
		// Records keep insertion order: the second belongs to m1 and points on to hrApprove.
		assertEquals(Arrays.asList("2", "0", "0"), recordTypes(id));
		assertEquals("m1", as("u1").queryApprovalInfoByProcessInstID(id).get(1).getUserId());
		assertEquals("hrApprove", as("u1").queryApprovalInfoByProcessInstID(id).get(1).getNextActivityDefId());
	}

	@Test
	public void definitionsListActivitiesAndDescription() {
		List<String> activities = new ArrayList<String>();
		// Activities come back in definition order from start to End, and the start node is
		// included.
		for (BpmsActivity activity : as("u1").queryActivityByProcessDefName("leave")) {
			activities.add(activity.getActivityDefId() + ":" + activity.getActivityName());
		}
		assertEquals(Arrays.asList("start:开始", "Drafter:起草", "deptApprove:部门审批", "hrApprove:人事审批", "End:End"), activities);
		assertEquals("员工请假：部门负责人审批，长假再经人事审批", as("u1").queryPrcessDescByProcessDefName("leave").getDescription());
		// An unknown definition name yields an empty list, not an exception.
		assertEquals(0, as("u1").queryActivityByProcessDefName("noSuchProcess").size());
	}

	@Test
	public void todoDoneAndMyProcessesFollowItemsAndRecords() {
		DpBpmsClientFacadeImpl facade = as("u1");
		// Baselines are read first because the shared server holds items from other tests; only
		// the +1 difference is asserted.
		long todoBefore = facade.queryTodoCounts(user("hr1"));
		long doneBefore = facade.queryFinishedCounts(user("m1"));
		long mineBefore = facade.queryMyProcessCount(user("u1"));
		long id = launch("leave", 5);
		approve("m1", id, "deptApprove");

		// hr1 gains one to-do and m1 one done item; hr1 has not acted, so the instance is absent
		// from hr1's finished list.
		assertEquals(todoBefore + 1, facade.queryTodoCounts(user("hr1")));
		assertTrue(contains(facade.queryTodoItems(user("hr1")), id));
		assertEquals(doneBefore + 1, facade.queryFinishedCounts(user("m1")));
		assertTrue(contains(facade.queryFinishedItems(user("m1")), id));
		assertFalse(contains(facade.queryFinishedItems(user("hr1")), id));
		assertEquals(mineBefore + 1, facade.queryMyProcessCount(user("u1")));
		assertTrue(contains(facade.queryMyWorkFlow(user("u1")), id));
	}

	@Test
	public void onlyTheApplicantMayRemoveAnUnsubmittedProcess() throws Exception {
		// This draft is never started, so only its creator u1 may remove it.
		long draft = as("u1").createProcessInst("leave", "草稿", "", bizCode(1));
		assertFalse(as("u2").isRemoveProcessInstExt(draft));
		assertTrue(as("u1").isRemoveProcessInstExt(draft));
		// Removal leaves a single record of type "8" and hides the instance from u1's process
		// list.
		assertTrue(as("u1").removeMyProcessInstExt(draft));
		assertEquals(Arrays.asList("8"), recordTypes(draft));
		assertFalse(contains(as("u1").queryMyWorkFlow(user("u1")), draft));

		long launched = launch("leave", 1);
		assertFalse(as("u1").isRemoveProcessInstExt(launched));
		try {
			// deleteProcessById refuses a submitted instance and leaves its status at 2.
			as("u1").deleteProcessById(launched);
			fail("已提交的流程不能删除");
		} catch (BPMSException e) {
			assertEquals(2, as("u1").getProcessInstStatusById(launched));
		}
		// removeMyProcessInfo only hides the instance from the list, and it works even after
		// submission.
		assertTrue(as("u1").removeMyProcessInfo(launched));
		assertFalse(contains(as("u1").queryMyWorkFlow(user("u1")), launched));

		long other = as("u1").createProcessInst("leave", "草稿", "", bizCode(1));
		// Deleting a draft removes its apply info, its records and the engine instance; the status
		// query then fails with code 1000.
		assertTrue(as("u1").deleteProcessById(other));
		assertNull(new HessianServicesUtil().selectApplyInfo(other));
		assertEquals(0, recordTypes(other).size());
		try {
			as("u1").getProcessInstStatusById(other);
			fail("流程实例应已删除");
		} catch (BPMSException e) {
			assertEquals("1000", e.getErrorCode());
		}
	}

	@Test
	public void businessStateAndRelationData() throws Exception {
		String bizCode = bizCode(1);
		// The four-argument createAndStartProcess passes no relation data.
		long id = as("u1").createAndStartProcess("leave", "请假", "", bizCode);
		// Business state is located by bizCode, not by instance id.
		assertTrue(as("u1").setProcessInstBusinessState(bizCode, "已归档"));
		assertEquals("已归档", new HessianServicesUtil().selectApplyInfo(id).getBusinessState());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("amount", "300");
		assertTrue(as("u1").setBusiRelationData(id, data));
		// Each map entry becomes its own relevant-data path and is read back by its key.
		assertEquals("300", bps().getRelativeDataManager().getRelativeData(id, "amount"));
	}

	@Test
	public void backSpaceRecordsAreFoundCountedAndDeleted() {
		long id = launch("leave", 1);
		// Two back-space records on the same instance, told apart only by work item id.
		BackSpaceInfo first = new BackSpaceInfo();
		first.setProcessInstId(id);
		first.setWorkItemId(101);
		BackSpaceInfo second = new BackSpaceInfo();
		second.setProcessInstId(id);
		second.setWorkItemId(102);
		new BackSpaceManagerImpl().insertBackSpaceInfo(first);
		new BackSpaceManagerImpl().insertBackSpaceInfo(second);

		BackSpaceInfo byProcess = new BackSpaceInfo();
		byProcess.setProcessInstId(id);
		DpBpmsClientFacadeImpl facade = as("u1");
		// The probe sets only the instance id, and both records match it in the query and in the
		// count.
		assertEquals(2, facade.queryBackSpaceInfo(byProcess).size());
		assertEquals(Long.valueOf(2), facade.queryBackSpaceInfoCount(byProcess));
		// Logical delete returns an affected count of 1 and drops the record from queries, so only
		// 102 remains.
		assertEquals(1, facade.logicalDeleteBackSpaceInfo(first));
		assertEquals(102, facade.queryBackSpaceInfo(byProcess).get(0).getWorkItemId());
		// removeBackSpaceInfo deletes by work item id, after which the count for the instance is
		// zero.
		assertEquals(1, facade.removeBackSpaceInfo(102));
		assertEquals(Long.valueOf(0), facade.queryBackSpaceInfoCount(byProcess));
	}
}
