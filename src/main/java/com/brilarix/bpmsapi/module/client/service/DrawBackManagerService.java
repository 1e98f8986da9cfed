/*
 * Withdraws a workflow work item and keeps its bookkeeping in step. A drawback approval record is
 * written over Hessian, the application status is switched to uncommitted, and then the workflow
 * engine's drawback call runs. When a step fails, the earlier steps are undone in reverse order,
 * with changeStatus and deleteApproveInfo acting as the compensation steps. The process-instance
 * entry point takes the first approval record's work item and reuses the work-item path, and both
 * paths first run the read-only check in isDrawBackByProcessInstID. Most methods write their log
 * text into the shared msg field, so a nested call replaces its caller's text.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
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
import com.eos.workflow.data.WFActivityInst;
import com.eos.workflow.data.WFWorkItem;
import com.primeton.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 此类主用是做回收工作流的服务
 */
public class DrawBackManagerService {
	/**
	 * Logger taken from the BpmsManagerSetImpl singleton when each instance is created.
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();
	
	/**
	 * Instance-level scratch text for the latest log line; every method that assigns it overwrites
	 * whatever an enclosing call left there.
	 */
	private String msg = ""; // 日志

	/**
	 * 回收工作项的API，判断能否收回，可收回时保存收回审批记录、更改流程状态，然后收回当前工作项
	 * 
	 * @param workItemId
	 *            工作项ID
	 * @return 收回成功返回true，反之则异常或false
	 * @throws BPMSException
	 */
	public boolean drawBackByWorkItemId(long workItemId, String userId,
			String userName) throws BPMSException {

		msg = BPSHelper.logRecord(userId, null, null,
				String.valueOf(workItemId), "进入drawBackByWorkItemId方法，当前用户工号：",
				null);
		log.debug(msg);
		// 判断是否可以收回
		if (isDrawBackByWorkItemId(workItemId)) {
			// 获取工作项的流程实例ID
			long processInstId = getprocessInstIdbyWorkItemId(workItemId);
			// 保存审批记录,并返回主键
			String approvNo = saveApproveInfo(processInstId, workItemId,
					userId, userName);
			// 修改流程状态
			WorkFlowInfo wfi = null;
			// The original WorkFlowInfo is fetched before the status change so the failure paths
			// can tell whether the lookup succeeded and which condition to restore.
			try {
				IAppInfoManagerSerivice appService = (IAppInfoManagerSerivice) HessianClientUtil
						.createService(IAppInfoManagerSerivice.class.getName());
				wfi = appService.selectAppInfo(processInstId);
				changeStatus(processInstId, approvNo, BPMSConstant.APPLYINFO_CONDITION_UNCOMMITTED); // 参数1为收回
			} catch (Exception e) {
				// A null wfi is taken to mean the lookup failed before changeStatus ran, so the
				// record inserted above is removed here. When changeStatus throws, it has already
				// attempted that delete, and deleting a removed key again would throw from the
				// zero-row check in deleteApproveInfo.
				if (null == wfi) { // 查询流程原状态失败时回滚收回留痕，修改状态失败时changeStatus已回滚
					deleteApproveInfo(approvNo);
				}
				msg = BPSHelper.logRecord(userId,
						String.valueOf(processInstId), null,
						String.valueOf(workItemId), "收回操作时查询流程原状态或修改流程状态异常",
						"可能原因为获取Hessian服务异常或流程实例ID有误");
				log.error(msg, e);
				// Every failure in this block, whatever its type, is reported as a network
				// connection error, with the cause's message placed before the log text.
				throw new BPMSException(
						BPMSExceptionType.ErrorNetworkConnectException,
						e.getMessage() + msg, e);
			}

			// 收回为当前工作项
			try {
				// Only the engine's WFServiceException is handled here; by this point the approval
				// record and the new status have already been written, so the catch undoes both.
				BPSClientManagerFactory.newInstance()
						.getWorkItemDrawbackManager()
						.drawbackWorkItem(workItemId, false, false);
			} catch (WFServiceException e) {
				// 回收失败，恢复流程状态和删除审批记录（恢复失败时changeStatus已删除审批记录）
				changeStatus(processInstId, approvNo, wfi.getCondition()); // 参数设置为原来的状态
				deleteApproveInfo(approvNo);
				msg = BPSHelper.logRecord(userId, null, null,
						String.valueOf(workItemId), "调用API收回流程出错",
						"可能原因为起草工作项处于运行状态或登陆用户无权限收回");
				log.error(msg, e);
				throw new BPMSException(BPMSExceptionType.WFServiceException,
						e.getMessage() + msg, e);
			}
			msg = BPSHelper
					.logRecord(null, String.valueOf(processInstId), null, null,
							"完成drawBackByWorkItemId方法调用", "");
			log.debug(msg);
			// Reached only after the record, the status change and the engine drawback have all
			// succeeded.
			return true;
		}

		// Returned when the eligibility check refuses; nothing has been written at that point.
		return false;
	}

	/**
	 * 通过流程实例ID来收回流程的API，可收回时收回第一条审批记录对应的工作项 <br>
	 * 该方法涉及记录留痕，同时更改流程状态
	 * 
	 * @param processInstId
	 *            流程实例ID
	 * @param userId
	 *            当前登陆的用户id
	 * @param userName
	 *            当前登陆的用户
	 * @return 收回成功true，反之则异常或false
	 * @throws BPMSException
	 */
	public boolean drawBackByProcessInstID(long processInstId, String userId,
			String userName) throws BPMSException {
		msg = BPSHelper.logRecord(userId, String.valueOf(processInstId), null,
				null, "进入drawBackByProcessInstID方法", "");
		log.debug(msg);
		msg = BPSHelper.logRecord(userId, String.valueOf(processInstId),
				null, null, "完成drawBackByProcessInstID方法调用", "");
		// An ineligible instance yields false, but an instance missing from the application table
		// makes the check throw instead.
		if (isDrawBackByProcessInstID(processInstId)) {
			IApprovalService approvalService = (IApprovalService) HessianClientUtil
					.createService(IApprovalService.class.getName());
			List<ApprovalInfo> list = approvalService
					.getApprovalInfo(processInstId);
			if (list.isEmpty()) { // 尚未发起，无可收回的工作项
				log.debug(msg);
				return false;
			}

			// The first approval record's work item is withdrawn, and drawBackByWorkItemId repeats
			// the eligibility check through that item's process instance before writing anything.
			long workItemId = list.get(0).getWorkitemid();
			// 收回该审批记录对应的工作项
			boolean isSuccess = drawBackByWorkItemId(workItemId, userId,
					userName);
			log.debug(msg);
			return isSuccess;

		} else {
			log.debug(msg);
			return false;
		}

	}

	/**
	 * 此方法是判断工作流能否收回的工具，也可以直接调用<br>
	 * 该方法只是查询，不做任何更新操作
	 * 
	 * @param processInstId
	 *            流程实例ID
	 * @return 返回true代表可以收回；返回false代表不可收回（通过hessian查询的rdbms数据）
	 * @throws BPMSException
	 */
	public boolean isDrawBackByProcessInstID(long processInstId)
			throws BPMSException {
		msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null,
				null, "进入isDrawBackByProcessInstID方法", "");
		log.debug(msg);
		// Starts as eligible and is cleared only by the single rule below.
		boolean isSuccess = true;
		// 从rdbms中查询流程留痕表
		IApprovalService approvalService = (IApprovalService) HessianClientUtil
				.createService(IApprovalService.class.getName());
		List<ApprovalInfo> list = approvalService
				.getApprovalInfo(processInstId);
		// 查询申请表
		IWorkFlowService workFlowService = (IWorkFlowService) HessianClientUtil
				.createService(IWorkFlowService.class.getName());
		List<WorkFlowInfo> li = workFlowService
				.getApplyInfoByProcessInstId(processInstId);
		// A null or empty application list means the instance is unknown, which is treated as an
		// error rather than as a false result.
		if (null != li && li.size() != 0) {
			// Only the first application row's condition is consulted.
			String condition = li.get(0).getCondition();
			// 审批记录多于一条且流程状态不为2时不可收回
			if (list.size() > 1 && !BPMSConstant.APPLYINFO_CONDITION_UNAPPROVED.equals(condition)) {
				// For example, three approval records with condition
				// APPLYINFO_CONDITION_UNAPPROVED still give true, while two records with any other
				// condition give false; zero or one record always gives true.
				isSuccess = false;
			}
			msg = BPSHelper.logRecord(null, String.valueOf(processInstId),
					null, null, "完成isDrawBackByProcessInstID方法调用", "");
			log.debug(msg);
			return isSuccess;
		} else {// 否则 抛出业务异常
			throw new BPMSException(
					BPMSExceptionType.ErrorProcessInstIDException,
					"判断是否可收回时异常，原因为申请表中没有该流程实例，流程实例ID为：" + processInstId);
		}
	}

	/**
	 * 通过工作项所在的流程实例判断能否收回 <br>
	 * 该方法只是查询，不做任何更新操作
	 * 
	 * @param workItemId
	 *            工作项ID
	 * @return 返回true代表可以收回；返回false代表不可收回
	 * @throws BPMSException
	 */
	public boolean isDrawBackByWorkItemId(long workItemId) throws BPMSException {

		msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemId),
				"进入isDrawBackByWorkItemId方法", "");
		log.debug(msg);
		// The work item is resolved only to reach its process instance, because eligibility is
		// decided at process level, so every work item of one instance gets the same answer.
		WFWorkItem workItem = BPSHelper.queryWorkItemById(workItemId);
		long processInstId = workItem.getProcessInstID();
		boolean result = isDrawBackByProcessInstID(processInstId);
		msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemId),
				"完成isDrawBackByWorkItemId方法调用", "");
		log.debug(msg);
		return result;
	}

	/**
	 * 通过一个流程实例id来查询起草工作项Id, </br>
	 * 该方法只是查询，不做任何更新操作
	 * 
	 * @param processInstId
	 * @return 返回起草工作项Id
	 * @throws BPMSException 
	 */
	public long queryFirstWorkItemIdByProcessId(long processInstId) throws BPMSException {
		msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null, null, "进入queryFirstWorkItemIdByProcessId方法", "");
		log.debug(msg);
		List<WFActivityInst> acts = new ArrayList<WFActivityInst>();
		List<WFWorkItem> wiList = new ArrayList<WFWorkItem>();
		// 此处由查询流程下所有活动实例，然后找出流程创建人的工作项Id
		try {
			acts = BPSClientManagerFactory.newInstance()
					.getActivityInstManager()
					.queryActivityInstsByProcessInstID(processInstId, null);
		} catch (WFServiceException e) {
			msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null, null, "调用API查询流程实例号下的所有活动实例", "可能原因为流程实例ID有误");
			log.error(msg,e);
			throw new BPMSException(BPMSExceptionType.WFServiceException, e.getMessage() + msg, e);
		}
		// Null and empty results are both treated as a nonexistent process instance.
		if (null == acts || acts.size() == 0) {
			msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null,
					null, "该流程下无活动实例", "可能原因为流程实例ID对应的流程不存在");
			log.error(msg);
			throw new BPMSException(
					BPMSExceptionType.ErrorProcessInstIDException, msg);
		}
		// Only the activity instance IDs are kept, so that they can be ordered numerically.
		long[] actIDs = new long[acts.size()];
		for (int i = 0; i < acts.size(); i++) {
			actIDs[i] = acts.get(i).getActivityInstID();
		}
		// 进行排序，第一个为START，第二个为流程创建人所做的活动实例
		Arrays.sort(actIDs);
		// 查询第二个活动实例号下的工作项，一般只有一个工作项
		try {
			// Index 1 relies on IDs growing in creation order, which makes the smallest the start
			// activity and the next one the drafter's activity; for example, IDs {57, 41, 43} sort
			// to {41, 43, 57}, and 43 is queried.
			wiList = BPSClientManagerFactory.newInstance()
					.getWorkItemManager()
					.queryWorkItemsByActivityInstID(actIDs[1], null);
		} catch (WFServiceException e) {
			msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null, null, "调用API查询起草活动节点下的所有工作项时出错", "可能原因为活动实例号有误");
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.WFServiceException, e.getMessage() + msg, e);
		}
		if(null == wiList || wiList.size() == 0){
			throw new BPMSException(BPMSExceptionType.ErrorProcessInstIDException, "该活动实例下无工作项,活动实例ID为：" + actIDs[1]);
		}
		// When the drafting activity has several work items, the first one returned is used.
		long workItemId = wiList.get(0).getWorkItemID();
		msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null, String.valueOf(workItemId), "完成queryFirstWorkItemIdByProcessId方法调用", "");
		log.debug(msg);
		return workItemId;

	}

	/**
	 * 保存收回审批记录的方法
	 * 
	 * @param userId
	 *            进行收回操作的用户id
	 * @param userName
	 *            进行收回操作的用户名
	 * @return 返回审批记录表主键
	 * @throws BPMSException
	 */
	public String saveApproveInfo(long processInstId, long workItemId,
			String userId, String userName) throws BPMSException {
		msg = BPSHelper.logRecord(userId, String.valueOf(processInstId), null,
				String.valueOf(workItemId), "进入saveApproveInfo方法", "");
		log.debug(msg);
		String result = "";
		// 获取工作项的部分信息
		WFWorkItem wfi = null;
		try {
			// Any exception from this lookup, not only engine errors, is rethrown as a
			// WFServiceException-type BPMSException.
			wfi = BPSHelper.queryWorkItemById(workItemId);
		} catch (Exception e) {
			msg = BPSHelper.logRecord(userId,
					String.valueOf(processInstId), null,
					String.valueOf(workItemId), "调用普元API通过工作项ID查询工作项时出错",
					"可能原因为传入的工作项ID有误");
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					e.getMessage()+msg, e);
		}

		// 封装审批记录表数据
		ApprovalInfo app = new ApprovalInfo(userName, new Date(),
				"收回工作流", BPMSConstant.OPINION_RESULT_DRAWBACK, userId, wfi, null, null, "1");
		// The record carries the operator, the current time, the drawback opinion constant and the
		// queried work item. The key returned by insertApprovalInfo is what later rollbacks pass
		// to deleteApproveInfo.
		try {
			IApprovalService approvService = (IApprovalService) HessianClientUtil
					.createService(IApprovalService.class.getName());
			result = approvService.insertApprovalInfo(app);
		} catch (Exception e) {
			msg = BPSHelper.logRecord(userId,
					String.valueOf(processInstId), null,
					String.valueOf(workItemId), "插入收回审批记录失败",
					"可能原因为传入审批纪录信息有误");
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.FailureInsertException, e
					.getMessage()+msg, e);
		}
		msg = BPSHelper.logRecord(userId, String.valueOf(processInstId), null,
				String.valueOf(workItemId), "完成saveApproveInfo方法调用", "");
		log.debug(msg);
		return result;
	}

	/**
	 * 修改流程状态的方法 同时通过返回值来确定流程状态是否修改成功
	 * 
	 * @param processInstId
	 *            流程实例ID
	 * @param appNo
	 *            审批记录主键（修改流程状态出错时删除相应的审批记录）
	 * @param status
	 *            更改成什么状态
	 * @return 修改流程状态成功返回true，反之则false或异常
	 * @throws BPMSException
	 */
	public boolean changeStatus(long processInstId, String appNo, String status)
			throws BPMSException {
		log.debug(BPSHelper.logRecord(null, String.valueOf(processInstId),
				null, null, "进入changeStatus方法", ""));
		// Holds updateAppInfo's answer; a false result is passed back without any rollback, while
		// an exception does trigger one.
		boolean isSuccess = false;
		try {
			IAppInfoManagerSerivice appService = (IAppInfoManagerSerivice) HessianClientUtil
					.createService(IAppInfoManagerSerivice.class.getName());
			isSuccess = appService.updateAppInfo(processInstId, status);
		} catch (Exception e) {
			// 更改流程状态异常，且回滚收回留痕
			deleteApproveInfo(appNo);
			msg = BPSHelper.logRecord(null, String.valueOf(processInstId),
					null, null, "收回时修改流程状态出错", "可能原因为流程实例ID有误或获取Hessian服务出现异常");
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.FailureUpdateException,
					msg + e.getMessage(), e);
		}

		log.debug(BPSHelper.logRecord(null, String.valueOf(processInstId),
				null, null, "完成changeStatus方法调用", ""));
		return isSuccess;
	}

	/**
	 * 回滚审批记录的方法 并判断是否回滚成功
	 * 
	 * @param appNo
	 *            插入审批记录时返回的关键字
	 * @return 回滚成功返回删除的数量，反之为异常信息
	 * @throws BPMSException
	 */
	public int deleteApproveInfo(String appNo) throws BPMSException {
		msg = BPSHelper.logRecord(null, null, null, null,
				"进入DrawBackManagerService类deleteApproveInfo方法调用", "");
		int delNum = 0;
		try {
			IApprovalService approvService = (IApprovalService) HessianClientUtil
					.createService(IApprovalService.class.getName());
			// Any exception, including a failure to obtain the service, becomes a
			// FailureDeleteException.
			delNum = approvService.deleteApprovalInfo(appNo);
		} catch (Exception e) {
			msg = BPSHelper.logRecord(null, null, null, null, "删除审批记录时异常",
					"可能原因为记录主键有误或获取Hessian服务出现异常。记录主键：" + appNo);
			log.error(msg, e);
			throw new BPMSException(
					BPMSExceptionType.FailureDeleteException, e.getMessage()
							+ msg, e);
		}
		if (delNum == 0) {// 即回滚不存在的记录
			msg = BPSHelper.logRecord(null, null, null, null,
					"删除了0行审批记录", "请检查审批记录主键值，当前主键为：" + appNo);
			// Deleting zero rows counts as a failure, so a second call with the same key throws;
			// this path throws without logging.
			throw new BPMSException(
					BPMSExceptionType.FailureDeleteException,
					msg);

		}
		msg = BPSHelper.logRecord(null, null, null, null,
				"完成deleteApproveInfo方法调用", "");
		log.debug(msg);
		// The returned count is therefore at least 1.
		return delNum;
	}

	/**
	 * 通过工作项ID获取流程实例ID
	 * 
	 * @param workItemId
	 *            工作项ID
	 * @return 返回流程实例ID
	 * @throws BPMSException
	 */
	public long getprocessInstIdbyWorkItemId(long workItemId)
			throws BPMSException {
		msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemId),
				"进入getprocessInstIdbyWorkItemId方法", "");
		log.debug(msg);
		long processInstId = 0;
		// Reads the instance ID straight from the engine's work item record, the same lookup that
		// isDrawBackByWorkItemId performs.
		WFWorkItem workItem = BPSHelper.queryWorkItemById(workItemId);
		processInstId = workItem.getProcessInstID();
		msg = BPSHelper.logRecord(null, String.valueOf(processInstId), null,
				String.valueOf(workItemId), "完成getprocessInstIdbyWorkItemId方法调用",
				"");
		log.debug(msg);
		return processInstId;
	}

}
