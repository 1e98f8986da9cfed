/*
 * BPMS 平台服务端的替身（stand-in）：真正的平台服务器本机没有，这里把申请信息、审批记录、
 * 逐级审批状态和退回暂存信息放在内存里，工作项的完成交给 BPS 引擎替身。
 */
package com.brilarix.bpms.stub;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.server.api.exception.MultiApprovalException;
import com.brilarix.bpmsapi.module.shared.hessian.IAppInfoManagerSerivice;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.brilarix.bpmsapi.module.shared.hessian.IBackSpaceInfoService;
import com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkFlowService;
import com.eos.workflow.api.MemoryEngine;
import com.eos.workflow.data.WFWorkItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 申请信息与审批记录服务
 */
public class FlowRecords implements IAppInfoManagerSerivice, IApprovalService, IWorkFlowService,
		ITodoManagerService, IBackSpaceInfoService {

	private final Map<Long, WorkFlowInfo> applyInfos = new LinkedHashMap<Long, WorkFlowInfo>();
	private final Set<Long> removed = new HashSet<Long>();
	private final List<ApprovalInfo> approvals = new ArrayList<ApprovalInfo>();
	private final Map<Long, String> stepStatus = new HashMap<Long, String>();
	private final List<BackSpaceInfo> backSpaces = new ArrayList<BackSpaceInfo>();
	private long sequence = 0;

	private final MemoryEngine engine = MemoryEngine.getInstance();

	// ---------------- 申请信息 ----------------

	@Override
	public synchronized WorkFlowInfo selectAppInfo(long processInstId) {
		return applyInfos.get(processInstId);
	}

	@Override
	public synchronized boolean updateAppInfo(long processInstId, String condition) {
		WorkFlowInfo info = applyInfos.get(processInstId);
		if (info != null) {
			info.setCondition(condition);
		}
		return info != null;
	}

	@Override
	public synchronized String saveApplyInfo(long processInstId, String applyerCode, String bizCode, String processDefName, String condition) {
		WorkFlowInfo info = new WorkFlowInfo();
		info.setProcessInstID(processInstId);
		info.setApplyerCode(applyerCode);
		info.setBizCode(bizCode);
		info.setProcessDefName(processDefName);
		info.setCondition(condition);
		applyInfos.put(processInstId, info);
		return String.valueOf(processInstId);
	}

	@Override
	public synchronized void deleteApplyInfo(long processInstId) {
		applyInfos.remove(processInstId);
	}

	@Override
	public synchronized String saveFlowInfo(long processInstId, String applyerCode, String bizCode, ApprovalInfo approvalInfo,
			String processDefName, String condition) {
		insertApprovalInfo(approvalInfo);
		return saveApplyInfo(processInstId, applyerCode, bizCode, processDefName, condition);
	}

	/**
	 * 记录审批并完成运行中的工作项；工作项已终止，或已完成而又不是逐级/自动审批时，视为重复审批
	 */
	@Override
	public synchronized String saveOrUpdateFlowInfo(long processInstId, String condition, ApprovalInfo approvalInfo,
			long workItemId, String userId, String userName, String approveExt) {
		try {
			WFWorkItem item = engine.queryWorkItemDetail(workItemId);
			if (item.getCurrentState() == 13 || (item.getCurrentState() == 12 && approveExt == null)) {
				throw new MultiApprovalException("工作项已被收回或已审批：" + workItemId);
			}
			if (item.getCurrentState() == 10) {
				engine.finishWorkItem(workItemId, false);
			}
		} catch (MultiApprovalException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		updateAppInfo(processInstId, condition);
		if (approveExt != null) {
			stepStatus.put(processInstId, approveExt);
		}
		return insertApprovalInfo(approvalInfo);
	}

	// ---------------- 审批记录 ----------------

	@Override
	public synchronized String insertApprovalInfo(ApprovalInfo approvalInfo) {
		approvalInfo.setApprovalId(String.valueOf(++sequence));
		approvals.add(approvalInfo);
		return approvalInfo.getApprovalId();
	}

	@Override
	public synchronized List<ApprovalInfo> getApprovalInfo(long processInstId) {
		List<ApprovalInfo> list = new ArrayList<ApprovalInfo>();
		for (ApprovalInfo a : approvals) {
			if (a.getProcessInstId() == processInstId) {
				list.add(a);
			}
		}
		return list;
	}

	/** 在该活动审批（同意、结束或发起）过的人 */
	@Override
	public synchronized List<BpmsParticipant> isApproved(long processInstId, String activityId) {
		List<BpmsParticipant> list = new ArrayList<BpmsParticipant>();
		Set<String> seen = new HashSet<String>();
		for (ApprovalInfo a : getApprovalInfo(processInstId)) {
			if (activityId.equals(a.getActivityDefId()) && java.util.Arrays.asList("0", "1", "2").contains(a.getIsAgree()) && seen.add(a.getUserId())) {
				BpmsParticipant bp = new BpmsParticipant();
				bp.setId(a.getUserId());
				bp.setName(a.getUserName());
				bp.setTypeCode("person");
				list.add(bp);
			}
		}
		return list;
	}

	@Override
	public synchronized List<String> obtainStepStatus(Map<String, String> paraMap) {
		List<String> list = new ArrayList<String>();
		String status = stepStatus.get(Long.valueOf(String.valueOf(paraMap.get("processInstID"))));
		if (status != null) {
			list.add(status);
		}
		return list;
	}

	@Override
	public synchronized int updateStepStauts(Map<String, String> paraMap) {
		stepStatus.put(Long.valueOf(String.valueOf(paraMap.get("processInstID"))), String.valueOf(paraMap.get("status")));
		return 1;
	}

	@Override
	public synchronized int deleteApprovalInfo(String approvalId) {
		int count = 0;
		for (Iterator<ApprovalInfo> it = approvals.iterator(); it.hasNext();) {
			if (it.next().getApprovalId().equals(approvalId)) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	@Override
	public synchronized int deleteApprovalInfoByProcessinstId(long processInstId) {
		List<ApprovalInfo> list = getApprovalInfo(processInstId);
		approvals.removeAll(list);
		return list.size();
	}

	@Override
	public int removeApprovalInfoByProcessinstId(ApprovalInfo approvalInfo) {
		throw new UnsupportedOperationException("BPMS 服务端替身未实现");
	}

	// ---------------- 流程信息 ----------------

	@Override
	public synchronized boolean setProcessInstBusinessState(String bizCode, String state) {
		boolean found = false;
		for (WorkFlowInfo info : applyInfos.values()) {
			if (bizCode.equals(info.getBizCode())) {
				info.setBusinessState(state);
				found = true;
			}
		}
		return found;
	}

	@Override
	public synchronized boolean isRemoveProcessInstExt(long processInstId, String userId) {
		WorkFlowInfo info = applyInfos.get(processInstId);
		return info != null && !removed.contains(processInstId) && userId.equals(info.getApplyerCode())
				&& "1".equals(info.getCondition());
	}

	@Override
	public synchronized boolean removeMyProcessInstExt(long processInstId) {
		return applyInfos.containsKey(processInstId) && removed.add(processInstId);
	}

	@Override
	public synchronized boolean removeMyProcessInfo(long processInstId) {
		return removeMyProcessInstExt(processInstId);
	}

	@Override
	public synchronized List<WorkFlowInfo> getApplyInfoByProcessInstId(long processInstId) {
		List<WorkFlowInfo> list = new ArrayList<WorkFlowInfo>();
		if (applyInfos.containsKey(processInstId)) {
			list.add(applyInfos.get(processInstId));
		}
		return list;
	}

	// ---------------- 待办、已办、我的流程（map 键 userCode） ----------------

	@Override
	public synchronized List<WorkFlowInfo> queryTodoItems(Map<String, Object> map) {
		List<WorkFlowInfo> list = new ArrayList<WorkFlowInfo>();
		try {
			for (WFWorkItem item : engine.queryRunningWorkItems()) {
				if (item.getParticipant().equals(map.get("userCode")) && !removed.contains(item.getProcessInstID())) {
					WorkFlowInfo info = copy(item.getProcessInstID());
					info.setWorkItemID(item.getWorkItemID());
					info.setActivityDefID(item.getActivityDefID());
					info.setActivityInstName(item.getActivityInstName());
					list.add(info);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return list;
	}

	@Override
	public long queryTodoCounts(Map<String, Object> map) {
		return queryTodoItems(map).size();
	}

	@Override
	public synchronized List<WorkFlowInfo> queryFinishedItems(Map<String, Object> map) {
		return related(map.get("userCode"), false);
	}

	@Override
	public long queryFinishedCounts(Map<String, Object> map) {
		return queryFinishedItems(map).size();
	}

	@Override
	public synchronized List<WorkFlowInfo> queryMyProcess(Map<String, Object> map) {
		return related(map.get("userCode"), true);
	}

	@Override
	public long queryMyProcessCount(Map<String, Object> map) {
		return queryMyProcess(map).size();
	}

	/** 该用户有审批记录的流程；withApplied 时加上他申请的流程 */
	private List<WorkFlowInfo> related(Object userCode, boolean withApplied) {
		Set<Long> ids = new java.util.LinkedHashSet<Long>();
		for (WorkFlowInfo info : applyInfos.values()) {
			if (withApplied && info.getApplyerCode().equals(userCode)) {
				ids.add(info.getProcessInstID());
			}
		}
		for (ApprovalInfo a : approvals) {
			if (a.getUserId().equals(userCode)) {
				ids.add(a.getProcessInstId());
			}
		}
		List<WorkFlowInfo> list = new ArrayList<WorkFlowInfo>();
		for (Long id : ids) {
			if (!removed.contains(id)) {
				list.add(copy(id));
			}
		}
		return list;
	}

	private WorkFlowInfo copy(long processInstId) {
		WorkFlowInfo info = new WorkFlowInfo();
		WorkFlowInfo apply = applyInfos.get(processInstId);
		info.setProcessInstID(processInstId);
		if (apply != null) {
			info.setProcessDefName(apply.getProcessDefName());
			info.setBizCode(apply.getBizCode());
			info.setApplyerCode(apply.getApplyerCode());
			info.setCondition(apply.getCondition());
			info.setBusinessState(apply.getBusinessState());
		}
		return info;
	}

	// ---------------- 退回暂存信息 ----------------

	private static boolean matches(BackSpaceInfo info, BackSpaceInfo filter) {
		return (filter.getWorkItemId() == 0 || filter.getWorkItemId() == info.getWorkItemId())
				&& (filter.getProcessInstId() == 0 || filter.getProcessInstId() == info.getProcessInstId())
				&& (filter.getUserId() == null || filter.getUserId().equals(info.getUserId()));
	}

	@Override
	public synchronized int insertBackSpaceInfo(BackSpaceInfo backSpaceInfo) {
		backSpaceInfo.setDeleteFlag("0");
		backSpaces.add(backSpaceInfo);
		return 1;
	}

	@Override
	public synchronized List<BackSpaceInfo> queryBackSpaceInfo(BackSpaceInfo backSpaceInfo) {
		List<BackSpaceInfo> list = new ArrayList<BackSpaceInfo>();
		for (BackSpaceInfo info : backSpaces) {
			if ("0".equals(info.getDeleteFlag()) && matches(info, backSpaceInfo)) {
				list.add(info);
			}
		}
		return list;
	}

	@Override
	public Long queryBackSpaceInfoCount(BackSpaceInfo backSpaceInfo) {
		return Long.valueOf(queryBackSpaceInfo(backSpaceInfo).size());
	}

	@Override
	public synchronized int logicalDeleteBackSpaceInfo(BackSpaceInfo backSpaceInfo) {
		List<BackSpaceInfo> list = queryBackSpaceInfo(backSpaceInfo);
		for (BackSpaceInfo info : list) {
			info.setDeleteFlag("1");
		}
		return list.size();
	}

	@Override
	public synchronized int removeBackSpaceInfo(long workItemId) {
		int count = 0;
		for (Iterator<BackSpaceInfo> it = backSpaces.iterator(); it.hasNext();) {
			if (it.next().getWorkItemId() == workItemId) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	@Override
	public String getServiceName() {
		return "FlowRecords";
	}
}
