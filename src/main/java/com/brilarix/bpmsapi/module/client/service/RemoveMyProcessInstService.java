/*
 * Removes a process instance in two ways, and both first ask the remote workflow service whether
 * removal is allowed. removeMyProcessInst asks that service to remove the instance and, on
 * success, stores an approval record of the logical deletion against the process's first work
 * item. deleteProcessById deletes the approval records, then the application records, then the
 * engine's process instance. Each stage runs only if the one before it did not throw, and every
 * failure becomes a BPMSException. The msg field is shared by all methods and is overwritten on
 * each error or logging path.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IAppInfoManagerSerivice;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkFlowService;
import com.eos.workflow.data.WFWorkItem;

import java.util.Date;

public class RemoveMyProcessInstService {
	
	/**
	 * 日志
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();
	/**
	 * Holds the most recently built log message, which each error path overwrites before it logs
	 * and throws.
	 */
	private String msg = "";
	
	/**
	 * 删除我创建的流程。
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @param operatorId
	 *            操作人ID
	 * @param operatorName
	 *            操作人姓名
	 * @return 是否成功删除
	 */
	public boolean removeMyProcessInst(long processInstID, String operatorId,
			String operatorName) {
		IWorkFlowService workFlowService = (IWorkFlowService) HessianClientUtil
				.createService(IWorkFlowService.class.getName());
		boolean isTrue = workFlowService.isRemoveProcessInstExt(processInstID,
				operatorId);
		// A false answer means the instance is missing or still under approval, and this ends in
		// an exception rather than a false return.
		if (!isTrue) {
			msg = BPSHelper.logRecord(operatorId, processInstID+"", null, null, "此条工作流不存在，或者工作流正在审批中不能删除", null);
			log.debug(msg);	
			throw new BPMSException(msg);
		}

		boolean isSuccess = workFlowService.removeMyProcessInstExt(processInstID);

		// The deletion record is written only after a successful removal, so a false result
		// returns false and stores no record.
		if (isSuccess) {
			this.saveDeleteInfo(processInstID, operatorId, operatorName);

		}
		return isSuccess;
	}
	
	/**
	 * 保存删除记录
	 * @param flowInstId 流程实例ID
	 * @param operatorId 操作人ID
	 * @param operatorName 操作人名称
	 */
	private void saveDeleteInfo(long flowInstId, String operatorId,
			String operatorName) {
		log.debug(BPSHelper.logRecord(operatorId, flowInstId+"", null, null, "进入saveDeleteInfo方法", null));
		DrawBackManagerService drawBackManagerService = new DrawBackManagerService();
		// Zero counts as no work item found and aborts with ErrorWorkItemIDException.
		long workItemId = drawBackManagerService.queryFirstWorkItemIdByProcessId( flowInstId);
		if (workItemId == 0) {
			msg = BPSHelper.logRecord(operatorId, flowInstId+"", workItemId+"", null, "插入删除记录时工作项Id错误", null);
			log.error(msg);
			throw new BPMSException(BPMSExceptionType.ErrorWorkItemIDException,msg);
		}
		
		WFWorkItem wfi = null;
		try{
			// The work item is fetched so that the approval record can carry it, and any engine
			// failure is wrapped as WFServiceException.
			wfi = BPSHelper.queryWorkItemById(workItemId);
		}catch(Exception e){
			msg = BPSHelper.logRecord(operatorId, flowInstId+"", workItemId+"", null, "通过BPS引擎构获取当前活动定义ID或者获取当前活动定义名称出现异常", null);
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.WFServiceException,msg, e);
		}

		// The record is stamped with the current time and uses the logical-delete approval
		// constant, with the operator as both name and id holder.
		ApprovalInfo approvalInfo = new ApprovalInfo(operatorName, new Date(),
				"逻辑删除工作流", BPMSConstant.APPROVE_LOGIC_DELETE, operatorId, wfi, null, null, "1");

		IApprovalService approvService = (IApprovalService) HessianClientUtil
				.createService(IApprovalService.class.getName());
		approvService.insertApprovalInfo(approvalInfo);
		
		log.debug(BPSHelper.logRecord(operatorId, flowInstId+"", workItemId+"", null, "完成saveDeleteInfo方法调用", null));
	}
	
	/**
	 * 根据流程实例ID删除工作流及其审批、申请信息
	 * 
	 * @param processInstID
	 *            流程实例id
	 * @param operatorId
	 *            操作人
	 * @return 是否删除成功
	 */
	public boolean deleteProcessById(long processInstID, String operatorId) {
		boolean isTrue = false;
		try {
			IWorkFlowService workFlowService = (IWorkFlowService) HessianClientUtil
					.createService(IWorkFlowService.class.getName());
			isTrue = workFlowService.isRemoveProcessInstExt(processInstID,
					operatorId);
		} catch (Exception e1) {
			throw new BPMSException(BPMSExceptionType.FailureDeleteException,
					"调用判断是否可以删除流程hessain服务异常！", e1);
		}

		if (!isTrue) {
			msg = BPSHelper.logRecord(operatorId, processInstID+"", null, null, "此条工作流不存在，或者工作流正在审批中不能删除", null);
			log.error(msg);	
			throw new BPMSException(BPMSExceptionType.FailureDeleteException,msg);
		}

		// Approval records are deleted before application records, and the engine instance is
		// deleted last; if either deletion here throws, the engine deletion is never attempted.
		try {
			// 根据流程id删除审批信息.
			IApprovalService approvalService = (IApprovalService) HessianClientUtil
					.createService(IApprovalService.class.getName());
			approvalService.deleteApprovalInfoByProcessinstId(processInstID);
			// 根据流程id删除申请信息.
			IAppInfoManagerSerivice appService = (IAppInfoManagerSerivice) HessianClientUtil
					.createService(IAppInfoManagerSerivice.class.getName());
			appService.deleteApplyInfo(processInstID);
		} catch (Exception e) {
			throw new BPMSException(
					BPMSExceptionType.WFServiceException,
					"执行删除工作流审批信息或申请信息异常，请查看流程实例ID："
							+ processInstID + "的相关申请审批信息", e);

		}

		try {
			// 调用BPS删除流程.
			BPSClientManagerFactory.newInstance().getProcessInstManager()
					.deleteProcessInstance(processInstID);

		} catch (Exception e) {
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					"执行删除工作流异常，请查看流程实例ID："+ processInstID +"的流程状态", e);

		}

		// Every failure path above throws, so this method returns only true.
		return true;
	}
	
}
