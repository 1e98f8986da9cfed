package com.brilarix.bpmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpmsapi.module.client.util.ApplicationContext;
import com.brilarix.bpmsapi.module.client.util.HessianServicesUtil;
import com.brilarix.bpmsapi.module.shared.hessian.IDegreeService;

import java.util.Date;

import org.junit.Test;

/**
 * 服务查找与 Hessian 工具
 */
public class ServiceLookupJobTest extends StandInTestSupport {

	@Test
	public void registeredServicesAreFoundAndUnknownOnesReported() {
		IDegreeService byName = (IDegreeService) HessianClientUtil.createService(IDegreeService.class.getName());
		assertEquals("m1", byName.querySuper("u1"));
		IDegreeService byUrl = (IDegreeService) HessianClientUtil.createService("/IDegreeService", IDegreeService.class);
		assertEquals("05", byUrl.querySuperDegree("u1"));
		IDegreeService bean = (IDegreeService) ApplicationContext.newInstance().getBean(IDegreeService.class);
		assertTrue(bean.isVicepresident("vp"));
		try {
			HessianClientUtil.createService("com.brilarix.bpmsapi.module.shared.hessian.INoSuchService");
			fail("未注册的服务应报错");
		} catch (RuntimeException e) {
			assertEquals("没有找到注册为com.brilarix.bpmsapi.module.shared.hessian.INoSuchService的hessian服务！", e.getMessage());
		}
	}

	@Test
	public void hessianHelpersReadAndChangeTheServerRecords() throws Exception {
		long id = launch("steps", 1);
		approve("m1", id, "step");
		HessianServicesUtil util = new HessianServicesUtil();

		// Condition and step status are free strings, and whatever is written is read back
		// unchanged.
		util.updateAppCondition(id, "9");
		assertEquals("9", util.selectApplyInfo(id).getCondition());
		util.updateStepStauts(id, "done");
		assertEquals("done", util.selectStepStatus(id));

		ApprovalInfo note = new ApprovalInfo("u1", new Date(), "补充说明", "0", "u1",
				bps().getWorkItemManager().queryWorkItemDetail(item(id, "step")), null, null, "1");
		// insertApproveInfo returns the key that deleteApproveInfo later takes. The record count
		// goes from two (launch plus one approval) to three, then back to two.
		String key = util.insertApproveInfo(note);
		assertEquals(3, recordTypes(id).size());
		util.deleteApproveInfo(key);
		assertEquals(2, recordTypes(id).size());
	}
}
