/*
 * Resolves the participants of a workflow activity for a process instance. Each public entry point
 * checks the user ID and reads the participant rule text for the target activity. The text comes
 * from the activity's extended attributes, from a branch rule's next activity, or, with flag "1",
 * is skipped in favour of the remote approval service. The rule text is split into a prefix and a
 * rule, and getParticipantRules wraps the rule into ParticipantRule objects. getParticipants then
 * routes them by prefix: "BPMS" goes to the platform OA rule manager, anything else to the
 * caller's IParticipantRuleManager, whose non-person results are expanded through the remote
 * IWorkParticipantService. An empty result throws a BPMSException, while toolapp and finish
 * activities without an applicable rule return null.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.participant.server.service.IWorkParticipantService;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.domain.ParticipantRule;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.ExtendedAttributesUtil;
import com.brilarix.bpmsapi.module.client.util.ProcessContextUtil;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFProcessInst;
import com.eos.workflow.data.WFWorkItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取流程活动参与者
 */
public class ActivityParticipantService {
	/**
	 * Private so that outside code obtains objects only through getInstance.
	 */
	private ActivityParticipantService() {

	}

	/**
	 * Static slot read by getInstance.
	 */
	private static ActivityParticipantService activityParticipantService = null;

	/**
	 * 获取实例
	 * 
	 * @return
	 * 
	 */
	public static synchronized ActivityParticipantService getInstance() {
		// While the static field is null, each call constructs and returns a new instance. The
		// synchronized modifier runs these checks one caller at a time.
		if (activityParticipantService == null) {
			return new ActivityParticipantService();
		}
		return activityParticipantService;

	}

	/**
	 * Log manager taken from the platform manager set when an instance is built. Every method
	 * writes its trace and error lines here.
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();

	/**
	 * Holds the most recently formatted log line. Each method overwrites it through
	 * BPSHelper.logRecord before logging, and several exceptions embed it in their message.
	 */
	private String msg = "";

	/**
	 * 获取业务参与者
	 * 
	 * @param processInstId
	 *            流程实例ID Long
	 * @param activityDefId
	 *            流程活动定义ID String
	 * @param userId
	 *            当前登录用户ID String
	 * @param participantManager
	 *            业务系统接口实现类（参与者规则）
	 * @param stepFLag
	 *            放入上下文的stepFlag标识
	 * @return
	 */
	public BpmsParticipant[] getStepActivityParticipant(long processInstId,
			String activityDefId, String userId,
			IParticipantRuleManager participantManager, String stepFLag) {

		msg = BPSHelper.logRecord(userId, processInstId + "", null, null,
				"进入ActivityParticipantService类getStepActivityParticipant方法", null);
		log.debug(msg);

		// Stays null unless a rule is configured, so the toolapp/finish path returns null.
		BpmsParticipant[] participants = null;

		// userId为空时不往后流转
		if (null != userId && !("".equals(userId))) {
			// 1、根据 流程实例ID获取流程实例对象 WFProcessInst
			WFProcessInst processInst = BPSHelper.queryProcessInstById(processInstId);
			// 2、获取流程定义ID
			long processDefID = processInst.getProcessDefID();
			// 3、获取流程活动定义
			WFActivityDefine activityDefine = BPSHelper.queryActivityDefById(processDefID,
					activityDefId);
			// 4、获取流程活动定义名称
			String activityDefName = activityDefine.getName();
			// 5、获取流程活动节点的扩展属性--参与者规则
			List<ExtendedAttributes> extendedAttributes = ExtendedAttributesUtil
					.getFlowAttributeValue(processDefID, activityDefId);
			// A missing rule is tolerated only for toolapp and finish activities, which fall
			// through and return null. Every other activity type logs an error and throws
			// ErrorGetExtendedPropertyException.
			if (extendedAttributes.size() == 0 || null == extendedAttributes) {
				if ("toolapp".equals(activityDefine.getType())
						|| "finish".equals(activityDefine.getType())) {
					// 工具应用或结束节点无需参与者规则，返回null
				} else {
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"ActivityParticipantService类getStepActivityParticipant方法中没有获取到参与者规则",
									null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"配置的参与者规则为空,可能参与者规则未配置,流程实例ID：" + processInstId
									+ ",活动定义ID：" + activityDefId);
				}
			} else {
				// Only the first attribute's value is parsed. The attribute count only decides how
				// many rule objects getParticipantRules creates.
				String attriValue = extendedAttributes.get(0).getAttriValue();
				log.debug("---流程平台日志记录  ActivityParticipantService类getStepActivityParticipant方法中获取到配置的参与者规则值为："
						+ attriValue + " ---");
				// 6、格式：前缀_参与者规则
				String s[] = attriValue.split("_");
				// The value must be exactly prefix_rule. "BPMS_abc" splits into 2 parts and
				// passes. "BPMS_a_b" gives 3 parts and "BPMS_" gives 1, because String.split drops
				// trailing empty strings, so both throw.
				if (s.length != 2) {
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"ActivityParticipantService类getStepActivityParticipant方法中没有获取到参与者规则",
									null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"获取到的参与者规则的值不正确,其值为：" + attriValue + ",流程实例ID："
									+ processInstId + ",活动定义ID："
									+ activityDefId);
				}
				// 前缀：调用方式，用于区分平台提供方法或业务系统提供方法。BPMS代表平台方法
				String prefix = s[0];
				// 真正参与者规则
				String suffix = s[1];

				// 7、配置上下文参数,并设置stepFlag标识
				Map context = ProcessContextUtil.setProcessContext(
						processInstId, userId);
				// This is the only step that differs from getActivityParticipant: the caller's
				// stepFLag is stored under "stepFlag" in the context handed to the rule managers.
				context.put("stepFlag", stepFLag);

				// 9、构造参与者规则
				ParticipantRule[] participantRules = getParticipantRules(
						extendedAttributes, processDefID, activityDefId,
						userId, processInstId, processDefID, suffix,
						processInst.getProcessDefName(), activityDefName);
				// 10、根据前缀参与者规则、方法参数、上下文参数
				participants = getParticipants(prefix, participantRules,
						context, participantManager, activityDefId);

				String exceptionStr = "";
				// A null or empty result is an error for any rule-driven activity. The message
				// names the local platform when prefix is "BPMS" and the business system
				// otherwise.
				if (null == participants || participants.length == 0) {
					exceptionStr = "调用" + ("BPMS".equals(prefix) ? "本地" : "业务系统")
							+ "参与者规则异常";
					msg = BPSHelper.logRecord(userId, processInstId + "", null,
							null,
							"ActivityParticipantService类getStepActivityParticipant方法中"
									+ exceptionStr + " 获取的参与者为空", null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.NullReturnValueException, "获取的参与者为空,"
									+ exceptionStr + ",活动定义ID：" + activityDefId);
				} else {
					// Each resolved participant's ID, name and typeCode is logged at debug level
					// before returning.
					for (BpmsParticipant participant : participants) {
						log.debug("---流程平台日志记录  参与者编号：" + participant.getId()
								+ ",参与者姓名：" + participant.getName() + ",参与者typeCode："
								+ participant.getTypeCode() + " ---");
					}
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"完成ActivityParticipantService类getStepActivityParticipant方法",
									null);
					log.debug(msg);
					return participants;
				}
			}
			// Reached only when no rule was configured for a toolapp or finish activity, so null
			// is returned here.
			return participants;

		} else {// 工号为空
			msg = BPSHelper
					.logRecord(
							userId,
							processInstId + "",
							null,
							null,
							"ActivityParticipantService类getStepActivityParticipant方法中传入的参数userId为空",
							null);
			log.error(msg);
			// A null or empty userId stops resolution with NullUserIDException before any process
			// lookup is made.
			throw new BPMSException(BPMSExceptionType.NullUserIDException,
					"传入的用户工号为空，流程实例ID：" + processInstId + ",活动定义ID："
							+ activityDefId);
		}

	}

	/**
	 * 获取业务参与者
	 * 
	 * @param processInstId
	 *            流程实例ID Long
	 * @param activityDefId
	 *            流程活动定义ID String
	 * @param userId
	 *            当前登录用户ID String
	 * @param participantManager
	 *            业务系统接口实现类（参与者规则）
	 * @return
	 */
	public BpmsParticipant[] getActivityParticipant(long processInstId,
			String activityDefId, String userId,
			IParticipantRuleManager participantManager) throws BPMSException {

		// Follows the same steps as getStepActivityParticipant, except that no stepFlag entry is
		// added to the context.
		msg = BPSHelper.logRecord(userId, processInstId + "", null, null,
				"进入ActivityParticipantService类getActivityParticipant方法", null);
		log.debug(msg);

		BpmsParticipant[] participants = null;

		// userId为空时不往后流转
		if (null != userId && !("".equals(userId))) {
			// 1、根据 流程实例ID获取流程实例对象 WFProcessInst
			WFProcessInst processInst = BPSHelper.queryProcessInstById(processInstId);
			// 2、获取流程定义ID
			long processDefID = processInst.getProcessDefID();
			// 3、获取流程活动定义
			WFActivityDefine activityDefine = BPSHelper.queryActivityDefById(processDefID,
					activityDefId);
			// 4、获取流程活动定义名称
			String activityDefName = activityDefine.getName();
			// 5、获取流程活动节点的扩展属性--参与者规则
			List<ExtendedAttributes> extendedAttributes = ExtendedAttributesUtil
					.getFlowAttributeValue(processDefID, activityDefId);
			// As in the step variant, only toolapp and finish activities may lack a configured
			// rule.
			if (extendedAttributes.size() == 0 || null == extendedAttributes) {
				if ("toolapp".equals(activityDefine.getType())
						|| "finish".equals(activityDefine.getType())) {
					// 工具应用或结束节点无需参与者规则，返回null
				} else {
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"ActivityParticipantService类getActivityParticipant方法中没有获取到参与者规则",
									null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"配置的参与者规则为空,可能参与者规则未配置,流程实例ID：" + processInstId
									+ ",活动定义ID：" + activityDefId);
				}
			} else {
				String attriValue = extendedAttributes.get(0).getAttriValue();
				log.debug("---流程平台日志记录  ActivityParticipantService类getActivityParticipant方法中获取到配置的参与者规则值为："
						+ attriValue + " ---");
				// 6、格式：前缀_参与者规则
				String s[] = attriValue.split("_");
				// Applies the same prefix_rule check: a value that does not split into exactly two
				// underscore-separated parts is logged and rejected.
				if (s.length != 2) {
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"ActivityParticipantService类getActivityParticipant方法中没有获取到参与者规则",
									null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"获取到的参与者规则的值不正确,其值为：" + attriValue + ",流程实例ID："
									+ processInstId + ",活动定义ID："
									+ activityDefId);
				}
				// 前缀：调用方式，用于区分平台提供方法或业务系统提供方法。BPMS代表平台方法
				String prefix = s[0];
				// 真正参与者规则
				String suffix = s[1];

				// 7、配置上下文参数
				Map context = ProcessContextUtil.setProcessContext(
						processInstId, userId);

				// 9、构造参与者规则
				ParticipantRule[] participantRules = getParticipantRules(
						extendedAttributes, processDefID, activityDefId,
						userId, processInstId, processDefID, suffix,
						processInst.getProcessDefName(), activityDefName);
				// 10、根据前缀参与者规则、方法参数、上下文参数
				participants = getParticipants(prefix, participantRules,
						context, participantManager, activityDefId);

				String exceptionStr = "";
				// The exception message here starts with the prefix-based description, followed by
				// the activity definition ID.
				if (null == participants || participants.length == 0) {
					exceptionStr = "调用" + ("BPMS".equals(prefix) ? "本地" : "业务系统")
							+ "参与者规则异常";
					msg = BPSHelper.logRecord(userId, processInstId + "", null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中"
									+ exceptionStr + " 获取的参与者为空", null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.NullReturnValueException,
							exceptionStr + ",活动定义ID：" + activityDefId);
				} else {
					for (BpmsParticipant participant : participants) {
						log.debug("---流程平台日志记录  参与者编号：" + participant.getId()
								+ ",参与者姓名：" + participant.getName() + ",参与者typeCode："
								+ participant.getTypeCode() + " ---");
					}
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"完成ActivityParticipantService类getActivityParticipant方法",
									null);
					log.debug(msg);
					return participants;
				}
			}
			// Reached only for a toolapp or finish activity with no rule, returning null.
			return participants;

		} else {// 工号为空
			msg = BPSHelper
					.logRecord(
							userId,
							processInstId + "",
							null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中传入的参数userId为空",
							null);
			log.error(msg);
			throw new BPMSException(BPMSExceptionType.NullUserIDException,
					"传入的用户工号为空，流程实例ID：" + processInstId + ",活动定义ID："
							+ activityDefId);
		}

	}
	
	
	/**
	 * 获取参与者
	 * 
	 * @param processInstId
	 * @param activityDefId
	 * @param userId
	 * @param participantManager
	 * @param flag 标志 ， flag = 1 ，获取的是当前流程已经审批通过的节点
	 * 		否则，是获取流程后续节点参与者
	 * @return
	 * @throws BPMSException  
	 */
	public BpmsParticipant[] getActivityParticipant(long processInstId,
			String activityDefId, String userId,
			IParticipantRuleManager participantManager,String flag) throws BPMSException {

		// The flag parameter decides whether participants come from approval records or from rule
		// evaluation.
		msg = BPSHelper.logRecord(userId, processInstId + "", null, null,
				"进入ActivityParticipantService类getActivityParticipant方法", null);
		log.debug(msg);

		BpmsParticipant[] participants = null;

		// userId为空时不往后流转
		if (null != userId && !("".equals(userId))) {
			// Flag "1" bypasses rule evaluation: participants come from the approval service and
			// the method returns early. Any other value, including null, falls through to the
			// rule-based lookup below.
			if("1".equals(flag)){
				participants = getApprovedParticipants(processInstId, activityDefId, userId);
				
				if (participants.length == 0 || null == participants) {
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"ActivityParticipantService类getActivityParticipant方法中获取的参与者为空",
									null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.NullReturnValueException, "获取的参与者为空" + msg
									+ ",活动定义ID：" + activityDefId);
				} else {
					// Approved participants are logged at debug level and returned without
					// touching process or activity definitions.
					for (BpmsParticipant participant : participants) {
						log.debug("---流程平台日志记录  参与者编号：" + participant.getId()
								+ ",参与者姓名：" + participant.getName() + ",参与者typeCode："
								+ participant.getTypeCode() + " ---");
					}
					return participants;
				}
			}
			// 1、根据 流程实例ID获取流程实例对象 WFProcessInst
			WFProcessInst processInst = BPSHelper.queryProcessInstById(processInstId);
			// 2、获取流程定义ID
			long processDefID = processInst.getProcessDefID();
			// 3、获取流程活动定义
			WFActivityDefine activityDefine = BPSHelper.queryActivityDefById(processDefID,
					activityDefId);
			// 4、获取流程活动定义名称
			String activityDefName = activityDefine.getName();
			// 5、获取流程活动节点的扩展属性--参与者规则
			List<ExtendedAttributes> extendedAttributes = ExtendedAttributesUtil
					.getFlowAttributeValue(processDefID, activityDefId);
			// When no rule exists for a non-toolapp, non-finish activity, the thrown message
			// carries the process definition ID plus the formatted log line in msg.
			if (extendedAttributes.size() == 0 || null == extendedAttributes) {
				if ("toolapp".equals(activityDefine.getType())
						|| "finish".equals(activityDefine.getType())) {
					// 工具应用或结束节点无需参与者规则，返回null
				} else {
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"ActivityParticipantService类getActivityParticipant方法中没有获取到参与者规则",
									null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"配置的参与者规则为空,流程定义ID：" + processDefID + msg
									+ ",活动定义ID：" + activityDefId);
				}
			} else {
				String attriValue = extendedAttributes.get(0).getAttriValue();
				log.debug("---流程平台日志记录  ActivityParticipantService类getActivityParticipant方法中获取到配置的参与者规则值为："
						+ attriValue + " ---");
				// 6、格式：前缀_参与者规则
				String s[] = attriValue.split("_");
				// This entry point throws on a malformed rule value without logging first, unlike
				// the other two attribute-based entry points.
				if (s.length != 2) {
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"获取到的参与者规则的值不正确,其值为：" + attriValue + ",流程定义ID："
									+ processDefID + ",流程实例ID:"
									+ processInstId + ",活动定义ID："
									+ activityDefId);
				}
				// 前缀：调用方式，用于区分平台提供方法或业务系统提供方法。BPMS代表平台方法
				String prefix = s[0];
				// 真正参与者规则
				String suffix = s[1];

				// 7、配置上下文参数
				Map context = ProcessContextUtil.setProcessContext(
						processInstId, userId);

				// 9、构造参与者规则
				ParticipantRule[] participantRules = getParticipantRules(
						extendedAttributes, processDefID, activityDefId,
						userId, processInstId, processDefID, suffix,
						processInst.getProcessDefName(), activityDefName);
				// 10、根据前缀参与者规则、方法参数、上下文参数
				participants = getParticipants(prefix, participantRules,
						context, participantManager, activityDefId);

				// The exception message reuses the full formatted log line, which already includes
				// the process and activity definition IDs.
				if (null == participants || participants.length == 0) {
					String exceptionStr = "调用" + ("BPMS".equals(prefix) ? "本地" : "业务系统")
							+ "参与者规则异常";
					msg = BPSHelper.logRecord(userId, processInstId + "", null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中"
									+ exceptionStr + ",获取的参与者为空，流程定义ID："+processDefID+"活动定义ID："+activityDefId, null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.NullReturnValueException, "获取的参与者为空,"
									+ msg);
				} else {
					for (BpmsParticipant participant : participants) {
						log.debug("---流程平台日志记录  参与者编号：" + participant.getId()
								+ ",参与者姓名：" + participant.getName() + ",参与者typeCode："
								+ participant.getTypeCode() + " ---");
					}
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"完成ActivityParticipantService类getActivityParticipant方法",
									null);
					log.debug(msg);
					return participants;
				}
			}
			return participants;

		} else {// 工号为空
			msg = BPSHelper
					.logRecord(
							userId,
							processInstId + "",
							null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中传入的参数userId为空",
							null);
			log.error(msg);
			throw new BPMSException(BPMSExceptionType.NullUserIDException,
					"传入的用户工号为空，" + msg);
		}

	}
	
	 
	/**
	 * 获取流程当前节点已经审批过的参与者
	 * 
	 * @param processInstId
	 * @param activityDefId
	 * @param userId
	 * @return  
	 */
	private BpmsParticipant[] getApprovedParticipants(long processInstId,
			String activityDefId, String userId) {
		// Stays null until the approval list is found to be non-empty.
		BpmsParticipant[] participants = null;
		// Creates a Hessian proxy for IApprovalService on every call, looked up by the interface's
		// class name.
		IApprovalService approvalService = (IApprovalService)HessianClientUtil.createService(IApprovalService.class.getName());
		// The list returned by isApproved for this instance and activity is the only source of
		// participants on this path.
		List<BpmsParticipant> particepantList = approvalService.isApproved(processInstId, activityDefId);
		// A non-empty list is copied into an array of exactly its size. An empty list throws
		// NullParticipantException, so this method never returns null or an empty array.
		if(particepantList.size()>0){
			participants = particepantList.toArray(new BpmsParticipant[particepantList.size()]);
			return participants;
		}else {
			msg = BPSHelper
					.logRecord(
							userId,
							processInstId + "",
							null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中无法获取到已经审批的参与者",
							null);
			log.error(msg);
			throw new BPMSException(
					BPMSExceptionType.NullParticipantException, msg);
		}
		
		
	}

	/**
	 * 进行统一获取参与者的入口
	 * 
	 * @param prefix
	 *            //前缀
	 * @param participantRules
	 *            //参与者规则信息
	 * @param context
	 *            //上下文
	 * @param participantManager
	 *            //业务参与者
	 * @param activityDefId
	 *            //活动节点ID
	 * @return
	 */

	private BpmsParticipant[] getParticipants(String prefix,
			ParticipantRule[] participantRules, Map context,
			IParticipantRuleManager participantManager, String activityDefId) {
		// The result map is keyed by activity definition ID, and both branches read the entry for
		// activityDefId.
		Map map = new HashMap();
		BpmsParticipant[] participants = null;

		// With the "BPMS" prefix, the platform's OA rule manager resolves the rules. Its array is
		// returned unchanged, which is null if the map holds no entry for this activity.
		if ("BPMS".equals(prefix)) {
			// 本地OA获取参与者
			map = BpmsManagerSetImpl.getInstance()
					.getOAParticipantRuleManager().getParticipants(
							participantRules, context);
			participants = (BpmsParticipant[]) map.get(activityDefId);
		} else {// 外部系统获取参与者
			// Collects person entries directly and the expansion of every other entry, so this
			// branch returns an empty array rather than null when nothing resolves.
			List<BpmsParticipant> partiList = new ArrayList<BpmsParticipant>();
			try {
				// Any exception from the business system's implementation is logged with the
				// instance ID taken from the context. It is then rethrown as
				// Error4getParticipantsRuleException with the original exception as its cause.
				map = participantManager.getParticipants(participantRules,
						context);
			} catch (Exception e) {
				log.error(
						"---流程平台日志：ActivityParticipantService类getParticipants方法获取参与者异常，流程实例ID"
								+ context.get("processInstID") + "---", e);
				throw new BPMSException(
						BPMSExceptionType.Error4getParticipantsRuleException,
						"流程实例ID" + context.get("processInstID") + "活动定义ID"
								+ activityDefId + "获取参与者异常,请检查业务系统参与者实现",
						e);

			}

			// 非person类型的参与者通过平台服务解析
			BpmsParticipant[] parts = (BpmsParticipant[]) map
					.get(activityDefId);
			// A null or empty array from the business system skips expansion and yields an empty
			// result.
			if (parts != null && parts.length > 0) {
				for (int i = 0; i < parts.length; i++) {
					BpmsParticipant bp = parts[i];
					// 返回的参与者类型
					String typeCode = bp.getTypeCode();
					log.debug("---流程平台日志：ActivityParticipantService类getParticipants方法获取参与者异常，流程实例ID,参与者类型："
							+ typeCode);
					// Entries of type person are kept as they are. Any other typeCode is treated
					// as a code that the participant service expands into participants.
					if ("person".equals(typeCode)) {
						partiList.add(bp);
					} else {
						// A new Hessian proxy for IWorkParticipantService is created for each
						// non-person entry.
						IWorkParticipantService service = (IWorkParticipantService)HessianClientUtil.createService(IWorkParticipantService.class.getName());
						Map codeMap = new HashMap();
						//参与者编码、标杆编码
						String dpid = bp.getId();
						// An entry with a null or blank ID is logged and skipped, so the remaining
						// entries are still processed.
						if (dpid == null || "".equals(dpid.trim())) {
							log.error("---流程平台日志:获取参与者,业务系统传入的参与者编码、标杆编码为空，请检测业务系统参与者规则计算是否正确流程实例ID"+context.get("processInstID")+"---");
							continue;
						}
						// orgAndpost IDs hold two codes joined by '#'. For example, "A01#J07"
						// gives orgCode A01 and jobCode J07.
						if ("orgAndpost".equals(typeCode)) {
							String str[] = dpid.split("#");
							codeMap.put("orgCode", str[0]);
							codeMap.put("jobCode", str[1]);
							log.debug("---流程平台日志：ActivityParticipantService类getParticipants方法获取业务参与者,职位编码："
									+codeMap.get("jobCode")+"：机构标杆编码："+codeMap.get("orgCode")+"流程实例ID"+context.get("processInstID"));
						}else if("mapping".equals(typeCode)){
							// 映射关系：机构编码#机构类型
							String str[] = dpid.split("#");
							// mapping IDs follow the orgCode#orgType form. For example, "A01#2"
							// gives orgCode A01 and orgType 2.
							codeMap.put("orgCode", str[0]);
							codeMap.put("orgType", str[1]);
						}else {
							// Every other non-person type passes the whole ID as orgCode.
							codeMap.put("orgCode", dpid);
							log.debug("---流程平台日志：ActivityParticipantService类getParticipants方法获取业务参与者,机构标杆编码："
									+codeMap.get("orgCode")+"流程实例ID"+context.get("processInstID"));
						}
						
						// The typeCode and code map select the participants, and every returned
						// one is appended in order after the entries already collected.
						BpmsParticipant[] partis = service.obtainBpmsParticipant(typeCode, codeMap);
						for (BpmsParticipant bpmsParticipant : partis) {
							partiList.add(bpmsParticipant);
						}
					}
				}
			}
			// Converted to an array sized to the collected count, preserving insertion order.
			participants = new BpmsParticipant[partiList.size()];
			participants = partiList.toArray(participants);
		}
		return participants;
	}

	/**
	 * 设置参与者规则信息
	 * 
	 * @param extendedAttributes
	 *            //扩展属性中参与者规则
	 * @param processDefID
	 *            //流程id
	 * @param activityDefId
	 *            //活动节点Id
	 * @param userId
	 *            //userId
	 * @param processInstId
	 *            //流程实例Id
	 * @param processDefID2
	 * @param suffix
	 *            //参与者规则
	 * @param processDefName
	 *            //流程定义名称
	 * @param activityDefName
	 *            //流程节点名称
	 * @return
	 */
	private ParticipantRule[] getParticipantRules(
			List<ExtendedAttributes> extendedAttributes, long processDefID,
			String activityDefId, String userId, long processInstId,
			long processDefID2, String suffix, String processDefName,
			String activityDefName) {
		// Builds one rule per extended attribute, and all of them are identical because each
		// carries the same suffix. For example, three attributes yield three copies of one rule,
		// and an empty list yields an empty array.
		ParticipantRule[] participantRules = new ParticipantRule[extendedAttributes
				.size()];
		// 每个扩展属性生成一条规则
		for (int i = 0; i < participantRules.length; i++) {
			// Sets only the process definition ID and name, the target activity ID and name, and
			// the rule text on each rule.
			ParticipantRule participantRule = new ParticipantRule();
			participantRule.setProcessDefId(processDefID);
			participantRule.setRule(suffix);
			participantRule.setNextActivityDefName(activityDefName);
			participantRule.setNextActivityDefId(activityDefId);
			participantRule.setProcessDefName(processDefName);
			participantRules[i] = participantRule;
		}
		return participantRules;
	}

	/**
	 * 获取下一节点参与者
	 * 
	 * @param workItem
	 * @param userId
	 *            当前登录用户ID String
	 * @param participantManager
	 *            业务系统接口实现类（参与者规则）
	 * @return
	 */
	public BpmsParticipant[] getActivityParticipant(WFWorkItem workItem,
			String userId, Map context,
			IParticipantRuleManager participantManager, BranchRule rule)
			throws BPMSException {
		// processInstId is read before the userId check, so the entry log line carries it in every
		// case.
		long processInstId = workItem.getProcessInstID();
		msg = BPSHelper.logRecord(userId, processInstId + "", null, null,
				"进入ActivityParticipantService类getActivityParticipant方法", null);
		log.debug(msg);

		BpmsParticipant[] participants = null;

		if (null != userId && !("".equals(userId))) {
			long processDefID = workItem.getProcessDefID();
			// A null branch rule throws Error4getParticipantsRuleException before the next
			// activity is read.
			if(rule== null){
				throw new BPMSException(
						BPMSExceptionType.Error4getParticipantsRuleException,
						"获取参与者异常，没有找到对应的配置信息，流程定义ID："+processDefID+",流程实例ID:"+processInstId);
			}
			// 获取下一节点的参与者规则和活动定义
			String paticipantRule = rule.getNextActivity().getPaticipantRule();
			String activityDefId = rule.getNextActivity().getActivityDefId();
			WFActivityDefine activityDefine = BPSHelper.queryActivityDefById(processDefID, activityDefId);
			String activityDefName = activityDefine.getName();
			// toolapp and finish targets skip rule evaluation entirely on this path and return
			// null, even when the branch rule carries a rule value.
			if ("toolapp".equals(activityDefine.getType())
					|| "finish".equals(activityDefine.getType())) {
				// 工具应用或结束节点无需参与者规则，返回null
			} else {
				log.debug("---流程平台日志记录  ActivityParticipantService类getActivityParticipant方法中获取到配置的参与者规则值为："
						+ paticipantRule + " ---");
				// 6、格式：前缀_参与者规则
				String s[] = paticipantRule.split("_");
				// Applies the same prefix_rule format check as the attribute-based paths, throwing
				// without logging.
				if (s.length != 2) {
					throw new BPMSException(
							BPMSExceptionType.ErrorGetExtendedPropertyException,
							"获取到的参与者规则的值不正确,其值为：" + paticipantRule + ",流程定义ID："+processDefID+",流程实例ID:"+processInstId +"活动定义ID："+activityDefId);
				}
				// 前缀：调用方式，用于区分平台提供方法或业务系统提供方法。BPMS代表平台方法
				String prefix = s[0];
				// 真正参与者规则
				String suffix = s[1];

				// 9、构造参与者规则，只生成一条
				List<ExtendedAttributes> attributes = new ArrayList<ExtendedAttributes>();
				// A single placeholder attribute makes getParticipantRules build exactly one rule.
				// Only the list size matters, not the attribute's contents.
				ExtendedAttributes attribute = new ExtendedAttributes();
				attributes.add(attribute);

				// The context used here is the map supplied by the caller, not one built with
				// ProcessContextUtil.
				ParticipantRule[] participantRules = getParticipantRules(
						attributes, processDefID, activityDefId, userId,
						processInstId, processDefID, suffix,
						workItem.getProcessDefName(), activityDefName);
				// 10、根据前缀参与者规则、方法参数、上下文参数
				participants = getParticipants(prefix, participantRules,
						context, participantManager, activityDefId);

				// An empty or null result throws NullReturnValueException whose message names the
				// process definition, activity definition and instance IDs.
				if (null == participants || participants.length == 0) {
					String exceptionStr = "调用" + ("BPMS".equals(prefix) ? "本地" : "业务系统")
							+ "参与者规则异常";
					msg = BPSHelper.logRecord(userId, processInstId + "", null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中"
									+ exceptionStr + " 获取的参与者为空", null);
					log.error(msg);
					throw new BPMSException(
							BPMSExceptionType.NullReturnValueException, "获取的参与者为空，"
									+ exceptionStr + "流程定义ID：" + processDefID+"活动定义ID："+activityDefId+",流程实例ID:"+processInstId);
				} else {
					for (BpmsParticipant participant : participants) {
						log.debug("---流程平台日志记录  参与者编号：" + participant.getId()
								+ ",参与者姓名：" + participant.getName() + ",参与者typeCode："
								+ participant.getTypeCode() + " ---");
					}
					msg = BPSHelper
							.logRecord(
									userId,
									processInstId + "",
									null,
									null,
									"完成ActivityParticipantService类getActivityParticipant方法",
									null);
					log.debug(msg);
					return participants;
				}
			}
			return participants;

		} else {// 工号为空
			msg = BPSHelper
					.logRecord(
							userId,
							processInstId + "",
							null,
							null,
							"ActivityParticipantService类getActivityParticipant方法中传入的参数userId为空",
							null);
			log.error(msg);
			// The empty-userId exception carries the formatted log line as its message.
			throw new BPMSException(BPMSExceptionType.NullUserIDException, msg);
		}
	}

	
}
