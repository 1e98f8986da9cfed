/*
 * Implements the base-data interface by forwarding each call to a Hessian service. Workflow state
 * checks and updates go to IWorkFlowService, approval history goes to IApprovalService, and to-do,
 * finished and my-process listings and counts go to ITodoManagerService. Each proxy is created
 * through HessianClientUtil at the start of every call rather than cached. Removing one's own
 * process instance is the exception: it goes through a new RemoveMyProcessInstService. No method
 * adds validation or exception handling, so failures reach the caller as thrown.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.client.api.IBpmsBaseDataManager;
import com.brilarix.bpmsapi.module.client.service.RemoveMyProcessInstService;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkFlowService;

import java.util.List;
import java.util.Map;

/**
 * 流程基础信息接口实现
 * a)	对应BPMS平台的基础信息服务接口层，规范整个平台的基础信息相关的接口。
 */
public class BpmsBaseDateManagerImpl 
implements IBpmsBaseDataManager {


	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsBaseDataManager#isRemoveProcessInstExt(long, java.lang.String)
	 */
	@Override
	public boolean isRemoveProcessInstExt(long processInstId, String userId)
			throws BPMSException {
		// A fresh proxy is requested on every call, looked up by the interface's fully qualified
		// class name; nothing is kept between calls.
		IWorkFlowService workFlowService = (IWorkFlowService) HessianClientUtil.createService(IWorkFlowService.class.getName());
		return workFlowService.isRemoveProcessInstExt(processInstId, userId);
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsBaseDataManager#removeMyProcessInstExt(long, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean removeMyProcessInstExt(long processInstId, String userId, String userName)
			throws BPMSException {
		// Built per call; this is the only method here that does not go through a Hessian proxy,
		// and it also passes the user name.
		RemoveMyProcessInstService removeMyProcessInstService =  new RemoveMyProcessInstService();
		return removeMyProcessInstService.removeMyProcessInst(processInstId, userId, userName);
	}


	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsBaseDataManager#setProcessInstBusinessState(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean setProcessInstBusinessState(String bizCode, String state)
			throws BPMSException {
		IWorkFlowService workFlowService = (IWorkFlowService) HessianClientUtil.createService(IWorkFlowService.class.getName());
		// The process instance is identified by its business code here, not by a numeric id.
		return workFlowService.setProcessInstBusinessState(bizCode, state);
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsBaseDataManager#queryApprovalInfoByProcessInstID(long)
	 */
	@Override
	public List<ApprovalInfo> queryApprovalInfoByProcessInstID(long processInstID)
			throws BPMSException {
		IApprovalService approvalService = (IApprovalService) HessianClientUtil.createService(IApprovalService.class.getName());
		// The list is returned exactly as the service gives it, so an empty or null result is
		// passed on as it is.
		List<ApprovalInfo> list = approvalService.getApprovalInfo(processInstID);
		return list;
	}


	/** 
	 * @see com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService#queryFinishedCounts(java.util.Map)
	 */
	@Override
	public long queryFinishedCounts(Map<String, Object> map) {
		// The filter map is forwarded unchanged, and the service's count comes back as a primitive
		// long.
		ITodoManagerService todoManagerService = (ITodoManagerService) HessianClientUtil.createService(ITodoManagerService.class.getName());
		long count = todoManagerService.queryFinishedCounts(map);
		return count;
	}
	
	
	/** 
	 * @see com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService#queryFinishedItems(java.util.Map)
	 */
	@Override
	public List<WorkFlowInfo> queryFinishedItems(Map<String, Object> map) {
		ITodoManagerService todoManagerService = (ITodoManagerService) HessianClientUtil
				.createService(ITodoManagerService.class.getName());
		// The same kind of map is accepted here as in queryFinishedCounts, and the result list is
		// returned as the service gives it.
		List<WorkFlowInfo> info = todoManagerService.queryFinishedItems(map);
		return info;
	}


	/** 
	 * @see com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService#queryTodoCounts(java.util.Map)
	 */
	@Override
	public long queryTodoCounts(Map<String, Object> map) {
		ITodoManagerService todoManagerService = (ITodoManagerService) HessianClientUtil.createService(ITodoManagerService.class.getName());
		long count = todoManagerService.queryTodoCounts(map);
		return count;
	}


	/** 
	 * @see com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService#queryTodoItems(java.util.Map)
	 */
	@Override
	public List<WorkFlowInfo> queryTodoItems(Map<String, Object> map) {
		// Forwards the map unchanged, like the other to-do queries, and returns the service's list
		// directly.
		ITodoManagerService todoManagerService = (ITodoManagerService) HessianClientUtil.createService(ITodoManagerService.class.getName());
		List<WorkFlowInfo> info = todoManagerService.queryTodoItems(map);
		return info;
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService#queryMyProcess(java.util.Map)
	 */
	@Override
	public List<WorkFlowInfo> queryMyWorkFlow(Map<String, Object> map) {
		// The interface method queryMyWorkFlow maps to the service method queryMyProcess.
		ITodoManagerService todoManagerService = (ITodoManagerService) HessianClientUtil.createService(ITodoManagerService.class.getName());
		List<WorkFlowInfo> info = todoManagerService.queryMyProcess(map);
		return info;
	}	
	
	
	/** 
	 * @see com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService#queryMyProcessCount(java.util.Map)
	 */
	@Override
	public long queryMyProcessCount(Map<String, Object> map) {
		// This is the count that goes with queryMyWorkFlow, forwarded to queryMyProcessCount.
		ITodoManagerService todoManagerService = (ITodoManagerService) HessianClientUtil.createService(ITodoManagerService.class.getName());
		long count = todoManagerService.queryMyProcessCount(map);
		return count;
	}
	
}
