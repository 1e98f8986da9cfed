/*
 * Static helpers over the workflow client: they look up work items, process instances, activity
 * instances and activity definitions through BPSClientManagerFactory.newInstance(), convert
 * participant arrays, derive an activity's type or an end-of-flow condition, and format log lines.
 * Three of the lookups log a message built by logRecord and rethrow failures as BPMSException;
 * queryActivityInstById lets WFServiceException through instead. queryActivityType and
 * getConditionByToolApp chain the simpler lookups.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.api.IBPSClientManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFActivityInst;
import com.eos.workflow.data.WFProcessInst;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.WFParticipant;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;

/**
 * @功能说明 流程通用帮助类
 */
public class BPSHelper {

	/**
	 * Obtained once when the class loads; if this call throws, class initialization fails.
	 */
	private static IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();

	/**
	 * @param workItemID
	 * @return WFWorkItem 根据id查询工作项
	 */
	public static WFWorkItem queryWorkItemById(long workItemID) {

		IBPSClientManager bpmsClientManager;
		WFWorkItem wi = null;
		try {
			bpmsClientManager = BPSClientManagerFactory.newInstance();
			wi = bpmsClientManager.getWorkItemManager().queryWorkItemDetail(
					workItemID);
		} catch (Exception e) {
			String msg = BPSHelper.logRecord(null, null, null,
					String.valueOf(workItemID),
					" 调用普元提供的根据工作项ID查询工作项详细信息时出错，原因可能是传入的当前工作项ID有误",
					"请确认该工作项是否存在");

			log.error(msg);

			throw new BPMSException(
					BPMSExceptionType.ErrorWorkItemException, msg, e);
		}

		return wi;
	}

	/**
	 * @param processInstID
	 * @return WFProcessInst 根据ID查询流程实例
	 */
	public static WFProcessInst queryProcessInstById(long processInstID)
			throws BPMSException {

		IBPSClientManager bpmsClientManager;
		WFProcessInst pi = null;
		try {
			bpmsClientManager = BPSClientManagerFactory.newInstance();
			pi = bpmsClientManager.getProcessInstManager()
					.queryProcessInstDetail(processInstID);
		} catch (Exception e) {
			// Only the process instance ID is filled in, so the log line names the instance that
			// failed.
			String msg = BPSHelper.logRecord(null,
					String.valueOf(processInstID), null, null,
					" 调用普元提供的根据流程实例ID查询流程实例时出错，原因可能是传入的当前流程实例ID有误",
					"请确认该流程实例是否存在");

			log.error(msg);
			throw new BPMSException(
					BPMSExceptionType.ErrorGetProcessInstException, msg, e);
		}

		return pi;
	}

	/**
	 * 获取当前环节的活动实例
	 * 
	 * @param activityInstID
	 * @return WFActivityInst
	 */
	public static WFActivityInst queryActivityInstById(long activityInstID)
			throws WFServiceException {

		// No wrapping here: WFServiceException reaches the caller unchanged, and no log line is
		// written.
		IBPSClientManager bpmsClientManager = BPSClientManagerFactory.newInstance();
		WFActivityInst ai = bpmsClientManager.getActivityInstManager()
				.findActivityInstByActivityInstID(activityInstID);

		return ai;
	}

	/**
	 * 根据流程定义ID和活动定义ID获取活动定义
	 * 
	 * @param processDefID
	 * @param activityDefID
	 * @return WFActivityDefine
	 */
	public static WFActivityDefine queryActivityDefById(long processDefID,
			String activityDefID) {

		IBPSClientManager bpmsClientManager;
		WFActivityDefine ad = null;
		try {
			bpmsClientManager = BPSClientManagerFactory.newInstance();
			ad = bpmsClientManager.getDefinitionQueryManager().getActivity(
					processDefID, activityDefID);
		} catch (Exception e) {
			// Both IDs are left out of the log text, so the message alone does not say which
			// definition failed.
			String msg = BPSHelper.logRecord(
					null,
					null,
					null,
					null,
					" 调用普元提供的根据流程定义ID和活动定义ID查询活动实例时出错，原因可能是传入的参数有误，请检查！",
					"请确认该活动定义是否存在");
			log.error(msg);
			throw new BPMSException(BPMSExceptionType.ErrorActivityDefException,
					msg, e);
		}

		return ad;
	}

	/**
	 * 转换成框架接口对应参与者信息
	 * 
	 * @param bp
	 * @return
	 */
	public static WFParticipant[] transferBpmsParticipantToWFParticipant(
			BpmsParticipant[] bp) {

		// Null or empty input yields an empty array, never null; each element must be non-null
		// because its getters are called directly.
		if (bp == null || bp.length == 0)
			return new WFParticipant[0];

		WFParticipant[] partis = new WFParticipant[bp.length];

		for (int i = 0; i < bp.length; i++) {
			WFParticipant wfp = new WFParticipant();
			wfp.setId(bp[i].getId());
			wfp.setName(bp[i].getName());
			wfp.setTypeCode(bp[i].getTypeCode());
			partis[i] = wfp;
		}
		return partis;
	}

	/**
	 * 查询该活动实例对应定义的信息
	 * 
	 * @param processInstId
	 * @param activityDefId
	 * @return String 活动类型，如 manual、toolapp、route、subflow
	 */
	public static String queryActivityType(long processInstId,
			String activityDefId) {

		// 根据流程实例的定义查询流程定义
		WFProcessInst processInst = queryProcessInstById(processInstId);

		// The definition ID comes from the instance, so the activity is looked up in the
		// definition that this instance runs.
		long processDefID = processInst.getProcessDefID();

		// 根据流程定义信息，获取该流程当前定义的节点信息
		WFActivityDefine activityDefine = queryActivityDefById(processDefID, activityDefId);

		String type = activityDefine.getType();
		return type;
	}

	/**
	 * 流程平台日志记录方法
	 * 
	 * @param userId
	 *            当前用户工号
	 * @param processInstId
	 *            流程实例ID
	 * @param activityInstId
	 *            活动实例ID
	 * @param workItemId
	 *            工作项ID
	 * @param content
	 *            本次操作主题内容
	 * @param otherInfo
	 *            其他信息
	 * @return
	 */
	public static String logRecord(String userId, String processInstId,
			String activityInstId, String workItemId, String content,
			String otherInfo) {

		// Each argument is added with its label only when it is non-null and not blank after trim.
		// For example, logRecord(null, "42", null, null, "X", "Y") gives "---流程平台日志记录  X ,流程实例ID：
		// 42 Y --- ". The method only builds the string; callers pass it to the log.
		StringBuffer sb = new StringBuffer();
		sb.append("---流程平台日志记录 ");
		if (null != content && !"".equals(content.trim())) {
			sb.append(" " + content);
		}
		if (null != userId && !"".equals(userId.trim())) {
			sb.append(" ,当前用户工号： ");
			sb.append(userId);
		}
		if (null != processInstId && !"".equals(processInstId.trim())) {
			sb.append(" ,流程实例ID： ");
			sb.append(processInstId);
		}
		if (null != activityInstId && !"".equals(activityInstId.trim())) {
			sb.append(" ,活动实例ID： ");
			sb.append(activityInstId);
		}
		if (null != workItemId && !"".equals(workItemId.trim())) {
			sb.append(" ,工作项ID： ");
			sb.append(workItemId);
		}

		if (null != otherInfo && !"".equals(otherInfo.trim())) {
			sb.append(" " + otherInfo);
		}
		sb.append(" --- ");

		return sb.toString();

	}

	/**
	 * @Purpose 当前环节为工具节点且其唯一后继为结束节点时，返回对应条件
	 * @param processDefID
	 *            流程ID
	 * @param activityDefID
	 *            环节定义
	 * @return 满足条件时为"4"，否则为空串
	 */
	public static String getConditionByToolApp(long processDefID,
			String activityDefID) {
		// 获取当前节点定义，判断是否为工具节点。
		WFActivityDefine activityDefine = BPSHelper.queryActivityDefById(
				processDefID, activityDefID);

		// A null definition or any type other than toolapp skips the successor query and falls
		// through to the empty string.
		if (activityDefine != null
				&& BPMSConstant.ACTIVITYTYPE_TOOLAPP.equals(activityDefine
						.getType())) {
			// 当前节点为工具节点，获取后继节点
			List<WFActivityDefine> acts;
			try {
				acts = BPSClientManagerFactory.newInstance()
						.getDefinitionQueryManager()
						.queryNextActivities(processDefID, activityDefID);
			} catch (WFServiceException e) {
				// Query failures are rethrown with both IDs in the message.
				throw new BPMSException(
						BPMSExceptionType.WFServiceException,
						"--获取节点后继节点出错，请检查流程图及传入参数，流程定义ID" + processDefID
								+ "环节定义ID" + activityDefID, e);
			}
			// 当工具节点后继节点为结束节点时，获取条件
			if (acts != null && acts.size() == 1
					&& BPMSConstant.ACTIVITYTYPE_FINISH.equals(acts.get(0).getType())) {
				//toolapp节点对应的表达式
				return BPMSConstant.APPLYINFO_CONDITION_AGREED;
			}

		}
		// Returned for every non-matching case, including a toolapp node with two or more
		// successors or a single successor not of type finish.
		return "";
	}
	/**
	 * getParticipant()可能包含一个或两个以"|"分隔的值，
	 * 例如参与者为admin|10000001，那么真正的参与者是admin<br/>
	 * 方法功能说明：获取人员编码<br/>
	 * 功能描述： 根据传入的工作项对象，返回参与者<br/>
	 * 
	 * @param workItem
	 *            工作项对象
	 * @return String 参与者
	 */
	public static String getAngent(WFWorkItem workItem) {
		// A null participant is returned as null, and a value without "|" is returned unchanged.
		String participantUserid = workItem.getParticipant();

		String userId;
		// 这里说明已经设置了代办人
		if ((null != participantUserid) && !"".equals(participantUserid)
				&& participantUserid.contains("|")) {

			// split takes a regular expression, so the bar is bracketed to match it literally;
			// "admin|10000001" gives "admin", and a value starting with "|" gives an empty string.
			String[] array = workItem.getParticipant().split("[|]");
			userId = array[0];
		} else {
			userId = participantUserid;
		}

		return userId;
	}
}
