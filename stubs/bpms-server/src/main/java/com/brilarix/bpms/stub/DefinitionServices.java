/*
 * BPMS 平台服务端的替身（stand-in）：真正的平台服务器本机没有，这里从 BPS 引擎替身的
 * 流程定义读取扩展属性、分支规则、权责与流程说明，并执行平台分支规则（stub/branch-rules.properties）。
 */
package com.brilarix.bpms.stub;

import com.brilarix.bpms.module.participant.server.processdesc.domain.ProcessDesc;
import com.brilarix.bpms.module.participant.server.processdesc.service.IProcessDescService;
import com.brilarix.bpms.module.participant.server.service.IBpmsParticipantService;
import com.brilarix.bpms.module.participant.server.wfActext.domain.WfactivityExt;
import com.brilarix.bpms.module.participant.server.wfActext.service.IWfactivityExtService;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.shared.hessian.IBackActivityManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IExtAttriManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IOaBranchRuleService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkItemId;
import com.eos.workflow.api.MemoryEngine;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFWorkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 流程定义相关的平台服务
 */
public class DefinitionServices implements IExtAttriManagerService, IBpmsParticipantService, IOaBranchRuleService,
		IBackActivityManagerService, IWfactivityExtService, IProcessDescService, IWorkItemId {

	private final MemoryEngine engine = MemoryEngine.getInstance();
	private final Properties branchRules = new Properties();
	private final FlowRecords records;

	DefinitionServices(FlowRecords records) throws Exception {
		this.records = records;
		branchRules.load(DefinitionServices.class.getResourceAsStream("/stub/branch-rules.properties"));
	}

	private MemoryEngine.Activity activity(long processDefId, String activityDefId) {
		try {
			MemoryEngine.Activity a = engine.getDefinition(processDefId).activities.get(activityDefId);
			if (a == null) {
				throw new IllegalArgumentException("活动定义不存在：" + activityDefId);
			}
			return a;
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static ExtendedAttributes attribute(String name, String value) {
		ExtendedAttributes attribute = new ExtendedAttributes();
		attribute.setAttriName(name);
		attribute.setAttriValue(value);
		return attribute;
	}

	private List<ExtendedAttributes> attributes(long processDefId, String activityDefId, String onlyName) {
		List<ExtendedAttributes> list = new ArrayList<ExtendedAttributes>();
		for (Map.Entry<String, String> e : activity(processDefId, activityDefId).attributes.entrySet()) {
			if (onlyName == null || onlyName.equals(e.getKey())) {
				list.add(attribute(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	// ---------------- 扩展属性 ----------------

	/** 活动的参与者规则（本库把活动定义ID传在第二个参数） */
	@Override
	public List<ExtendedAttributes> getFlowAttributeValue(long processDefId, String activityDefId) {
		return attributes(processDefId, activityDefId, "ParticipantRule");
	}

	@Override
	public List<ExtendedAttributes> getActAttributeValue(long processDefId, String activityDefId, String fieldName) {
		return attributes(processDefId, activityDefId, fieldName);
	}

	@Override
	public List<ExtendedAttributes> getExtendAttr(long processDefId, String activityDefId) {
		return attributes(processDefId, activityDefId, null);
	}

	@Override
	public Map<String, List<ExtendedAttributes>> getExtendAttributeValue(long processDefId, String extendedName,
			List<WFActivityDefine> workFlowActivityList) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public boolean isFallBack(long processDefId, String activityId, String describe) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	/**
	 * 每个活动的扩展属性，以及 “当前活动#后继活动” 对应连线上的分支规则
	 */
	@Override
	public Map<String, List<ExtendedAttributes>> getExtendAttributeValue(long processDefId, String activityDefId,
			List<WFActivityDefine> activities, Map context) {
		Map<String, List<ExtendedAttributes>> map = new HashMap<String, List<ExtendedAttributes>>();
		try {
			MemoryEngine.Definition def = engine.getDefinition(processDefId);
			for (WFActivityDefine a : activities) {
				map.put(a.getId(), attributes(processDefId, a.getId(), null));
				for (MemoryEngine.Transition t : def.transitions) {
					boolean fromHere = t.from.equals(activityDefId) || "route".equals(def.activities.get(t.from).type);
					if (t.rule != null && fromHere && t.to.equals(a.getId())) {
						map.put(activityDefId + "#" + a.getId(), new ArrayList<ExtendedAttributes>(Arrays.asList(attribute("rule", t.rule))));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return map;
	}

	@Override
	public BpmsParticipant[] obtainBpmsParticipant(long id, String advice, String processParameters, Map activityParameter) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	// ---------------- 平台分支规则 ----------------

	@Override
	public boolean[] isTrue(String[] ruleName, Map params) {
		boolean[] result = new boolean[ruleName.length];
		for (int i = 0; i < ruleName.length; i++) {
			String test = branchRules.getProperty(ruleName[i]);
			if (test == null) {
				throw new IllegalArgumentException("平台分支规则不存在：" + ruleName[i]);
			}
			String[] kv = test.split("==", 2);
			result[i] = kv[1].equals(String.valueOf(params.get(kv[0])));
		}
		return result;
	}

	// ---------------- 回退 ----------------

	/** 目标活动是否列在当前活动的 isBack 属性中 */
	@Override
	public boolean canBackAcitivity(WFWorkItem workItem, String activityDefId) {
		String isBack = activity(workItem.getProcessDefID(), workItem.getActivityDefID()).attributes.get("isBack");
		return isBack != null && Arrays.asList(isBack.split(";")).contains(activityDefId);
	}

	/** 记录回退审批，并在引擎中把流程退回到目标活动 */
	@Override
	public boolean backActivity(long processInstId, WFWorkItem workItem, String targetActivityId, String userName,
			String userId, ApprovalInfo approvalInfo) {
		try {
			engine.backActivity(processInstId, targetActivityId);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		records.insertApprovalInfo(approvalInfo);
		return true;
	}

	// ---------------- 权责、流程说明、工作项 ----------------

	@Override
	public List<WfactivityExt> query(WfactivityExt condition) {
		List<WfactivityExt> list = new ArrayList<WfactivityExt>();
		MemoryEngine.Activity a = activity(condition.getProcessdefid(), condition.getCurrentActivitydefid());
		WfactivityExt ext = new WfactivityExt();
		ext.setProcessdefid(condition.getProcessdefid());
		ext.setCurrentActivitydefid(a.id);
		ext.setDuty(a.duty);
		list.add(ext);
		return list;
	}

	@Override
	public Map<Object, Map> queryExtByWorkItemId(long[] workItemIds) {
		Map<Object, Map> map = new HashMap<Object, Map>();
		try {
			for (long id : workItemIds) {
				WFWorkItem item = engine.queryWorkItemDetail(id);
				Map<String, String> duty = new HashMap<String, String>();
				duty.put("duty", activity(item.getProcessDefID(), item.getActivityDefID()).duty);
				map.put(id, duty);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return map;
	}

	@Override
	public ProcessDesc queryProcessDesc(ProcessDesc processDesc) {
		try {
			processDesc.setDescription(engine.getDefinition(processDesc.getProcessDefName()).description);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return processDesc;
	}

	@Override
	public Long[] getWorkItemId(long processInstId, String activityDefId) {
		List<Long> ids = new ArrayList<Long>();
		try {
			for (WFWorkItem item : engine.queryNextWorkItemsByProcessInstID(processInstId, false)) {
				if (item.getActivityDefID().equals(activityDefId)) {
					ids.add(item.getWorkItemID());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return ids.toArray(new Long[ids.size()]);
	}

	// ---------------- 未用到的接口方法 ----------------

	@Override
	public void saveProcessDesc(ProcessDesc processDesc, List<File> files, List<String> fileName, String imgPath) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public int countTotal(WfactivityExt wfactivityExt) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public List<WfactivityExt> queryByPage(WfactivityExt wfactivityExt, int pageNO, int pageSize) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public Map<Object, Object> saveWfactivityExt(WfactivityExt wfactivityExt) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public int updateWfactivityExt(WfactivityExt wfactivityExt) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public int delateWfactivityExt(WfactivityExt wfactivityExt) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public List<WfactivityExt> queryExt(WfactivityExt wfactivityExt) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public List<String> queryPrevActs(long processDefId, String actDefId) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	@Override
	public String getServiceName() {
		return "DefinitionServices";
	}
}
