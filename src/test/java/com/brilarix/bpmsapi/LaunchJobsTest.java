package com.brilarix.bpmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpmsapi.module.client.api.impl.DpBpmsClientFacadeImpl;
import com.brilarix.bpmsapi.module.client.util.HessianServicesUtil;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.primeton.workflow.api.WFServiceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 登录、发起、先创建再启动
 */
public class LaunchJobsTest extends StandInTestSupport {

	@Test
	public void signInSetsTheEngineUserAndRefusesAnEmptyId() throws Exception {
		// Building a facade is what signs the user in: the next call made directly through bps()
		// records u2 as creator, so the signed-in user is engine-wide state and not held by the
		// facade object.
		new DpBpmsClientFacadeImpl("u2", "刘员工");
		long id = bps().getProcessInstManager().createProcessInstance("leave", "登录", "");
		assertEquals("u2", bps().getProcessInstManager().queryProcessInstDetail(id).getCreator());
		try {
			// A whitespace-only id is refused with error code 1001.
			new DpBpmsClientFacadeImpl(" ", "nobody");
			fail("空用户应被拒绝");
		} catch (BPMSException e) {
			assertEquals("1001", e.getErrorCode());
		}
	}

	@Test
	public void launchCompletesTheDraftAndHandsTheNextActivityOn() throws Exception {
		String bizCode = bizCode(1);
		Map<String, Object> relation = new HashMap<String, Object>();
		relation.put("days", 1);
		// The relation map carries extra relevant data, which is stored next to the bizCode and
		// applyerCode the facade adds itself.
		long id = as("u1").createAndStartProcess("leave", "请假", "事假", bizCode, relation);

		// Launch leaves no draft step open: deptApprove already has m1 as its holder, and the
		// draft item's state is checked as 12.
		assertEquals(2, as("u1").getProcessInstStatusById(id));
		assertEquals(Arrays.asList("m1"), holders(id, "deptApprove"));
		// Launch writes exactly one approval record, and its work item id points back to the
		// completed draft item.
		List<ApprovalInfo> records = as("u1").queryApprovalInfoByProcessInstID(id);
		assertEquals(1, records.size());
		assertEquals("2", records.get(0).getIsAgree());
		assertEquals("deptApprove", records.get(0).getNextActivityDefId());
		assertEquals(12, bps().getWorkItemManager().queryWorkItemDetail(records.get(0).getWorkitemid()).getCurrentState());
		assertEquals("2", new HessianServicesUtil().selectApplyInfo(id).getCondition());
		// Reading the path "/" returns the whole relevant-data map, so one read checks all three
		// entries.
		Map data = (Map) bps().getRelativeDataManager().getRelativeData(id, "/");
		assertEquals(bizCode, data.get("bizCode"));
		assertEquals("u1", data.get("applyerCode"));
		assertEquals(1, data.get("days"));
	}

	@Test
	public void createThenStartLaunchesLater() throws Exception {
		String bizCode = bizCode(1);
		// createProcessInst only creates: the instance waits at Drafter held by u1 with condition
		// "1", and no record is written until start.
		long id = as("u1").createProcessInst("leave", "请假", "事假", bizCode);
		assertEquals("1", new HessianServicesUtil().selectApplyInfo(id).getCondition());
		assertEquals(Arrays.asList("u1"), holders(id, "Drafter"));

		// Start takes the same bizCode that creation used and moves the instance on as
		// createAndStartProcess does, leaving a single record.
		assertTrue(as("u1").startProceesInst(id, bizCode));
		assertEquals(Arrays.asList("m1"), holders(id, "deptApprove"));
		assertEquals("2", new HessianServicesUtil().selectApplyInfo(id).getCondition());
		assertEquals(Arrays.asList("2"), recordTypes(id));

		// 启动失败时删除刚创建的流程实例（实例ID依次递增）
		long before = bps().getProcessInstManager().createProcessInstance("leave", "序号", "");
		try {
			as("u1").createProcessInst("nostart", "无开始", "", bizCode(1));
			fail("无法启动的流程应报错");
		} catch (BPMSException e) {
		}
		try {
			// The engine throws WFServiceException for the removed id, which is the passing path
			// of this check.
			bps().getProcessInstManager().queryProcessInstDetail(before + 1);
			fail("启动失败的流程实例应被删除");
		} catch (WFServiceException e) {
		}
	}
}
