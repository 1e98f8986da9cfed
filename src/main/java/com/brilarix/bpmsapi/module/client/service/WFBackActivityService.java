/*
 * Rolls a work item back to another activity of its process, choosing between two kinds of
 * rollback. backActivity loads the work item and, for each target in turn, asks a remote Hessian
 * service whether rollback is allowed. For the first allowed target it checks whether that target
 * is one of the current activity's next activities. If it is, a forward-style "false back" builds
 * one branch rule and sends the item on through SendService. Otherwise a true rollback runs
 * through the remote service, and only for running or waiting-to-receive items.
 */
package com.brilarix.bpmsapi.module.client.service;

import static com.brilarix.bpmsapi.module.client.util.BPSHelper.logRecord;
import static com.brilarix.bpmsapi.module.client.util.BPSHelper.queryWorkItemById;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.ExtendedAttributesUtil;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IBackActivityManagerService;
import com.eos.workflow.api.IWFWorkItemManager;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFWorkItem;
import com.primeton.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WFBackActivityService {
	
	/**
	 * Fetched once per service instance from the shared manager set; every method writes entry and
	 * exit debug records through logRecord.
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();
	/**
	 * 
	 * 描述  :执行回退
	 * 参数值：@param currentWorkItemId 当前的工作项ID
	 * 参数值：@param processInstId 流程实例ID
	 * 参数值：@param operateInfo 封装的操作信息
	 * 参数值：@param destActDefIDs 目标活动定义ID
	 * 参数值：@param userid 操作人ID
	 * 参数值：@param username 操作人name
	 * 参数值：@param branchRule 规则接口
	 * 参数值：@param participantRuleManager 参与者规则接口
	 * 参数值：@return 是否回退成功
	 */
	public boolean backActivity(long currentWorkItemId,
			long processInstId, BpmsOperateInfo operateInfo, String[] destActDefIDs,
			String userid, String username, IBranchRuleManager branchRule,IParticipantRuleManager participantRuleManager){
		
		log.debug(logRecord(userid, String.valueOf(processInstId),null, String.valueOf(currentWorkItemId),
				"进入WFBackActivityService类执行回退的backActivity方法", null));		
		boolean result = false;
		// Any exception in this block is logged and rewrapped as a WFServiceException-typed
		// BPMSException, including the state-check BPMSException thrown below, so callers see one
		// exception type.
		try {
			WFWorkItem wi = queryWorkItemById(currentWorkItemId);
			WFActivityDefine activityDef = null;
			// Targets are tried in array order, and only the first one the remote check accepts is
			// acted on, because of the break below. If none is accepted, or the array is empty,
			// result stays false.
			for (String destActDefID : destActDefIDs) {
				boolean canBack = canBackAcitivity(wi, destActDefID);
				if (canBack) {
					// These are the activities reachable forward from the current activity. A
					// target found among them cannot be reached by moving backwards, so it is
					// handled as a false back instead of a true rollback.
					List<WFActivityDefine> activityDefineList=BPSClientManagerFactory.newInstance()
							.getDefinitionQueryManager().queryNextActivities(wi.getProcessDefID(),wi.getActivityDefID());
					boolean bool=false;
					
					for (WFActivityDefine activityDefine : activityDefineList) {
						if (destActDefID.equals(activityDefine.getId())) {
							bool=true;
							// Kept so falseBack can fill in the target activity's name, join mode
							// and split mode without another lookup.
							activityDef =activityDefine;
							break;
						}
					}
					if(!bool){
						//状态是运行的，才允许真回退
						int currentState = wi.getCurrentState();			
						// Any other state fails here, for example an item that has already
						// finished. The outer catch then wraps the exception a second time.
						if(BPMSConstant.WORKITEM_CURRENT_STATUE_RUNNING != currentState  && BPMSConstant.WORKITEM_CURRENT_STATUE_WAITING_RECEIVE != currentState  ){
							throw new BPMSException(BPMSExceptionType.IllegalAccessException,
									"流程实例ID为：" + processInstId+ ",要回退的工作项ID为： " + currentWorkItemId+ 
									"的状态不是为运行状态，不能执行回退！请联系流程相关的负责人！");
						}
						
						 result = trueBack(
								 processInstId,wi, destActDefID, username, userid,
								operateInfo);
					}else{
						// This changes the caller's operateInfo object, so it still carries the
						// false-back operate type after this method returns.
						operateInfo.setOperateType(BPMSConstant.APPROVE_OPERATETYPE_FALSEGOBACK);
						result = falseBack(
								 processInstId,currentWorkItemId,
								wi, destActDefID, username, userid, operateInfo,
								branchRule,participantRuleManager,activityDef);
					}
					// Stops after the first accepted target whatever the outcome, so later targets
					// are never tried even when result is false.
					break;
				}
			}
		} catch (Exception e) {
			log.error(logRecord(userid, String.valueOf(processInstId),null, String.valueOf(currentWorkItemId),
							"执行回退出错，请检查相关配置和流程状态！", null), e);
			throw new BPMSException(BPMSExceptionType.WFServiceException,
							 logRecord(userid, String.valueOf(processInstId),null, String.valueOf(currentWorkItemId),
									"执行回退出错，请检查相关配置和流程状态！", null), e);
		}
		log.debug(logRecord(userid, String.valueOf(processInstId),null, String.valueOf(currentWorkItemId),
				"完成WFBackActivityService类backActivity方法调用",null));	
		
		return result;
	}

	/**
	 * 业务回退 调用
	 * 参数值：@param wi
	 * 参数值：@param destActDefIDs
	 * 参数值：@param username
	 * 参数值：@param userid
	 * 参数值：@param operateInfo
	 * 参数值：@return 远程回退结果
	 * 参数值：@throws Exception
	 */
	private boolean trueBack(long processInstId, WFWorkItem wi,
			String destActDefIDs, String username, String userid,
			BpmsOperateInfo operateInfo)
			throws Exception {
		log.debug(logRecord(userid, String.valueOf(processInstId),String.valueOf(wi.getActivityInstID()), String.valueOf(wi.getWorkItemID()),
				"进入WFBackActivityService类执行真正回退的trueBack方法调用", null));	
		// The target definition is looked up only for its name, which goes into the approval
		// record. A lookup that returns null fails at getName and is wrapped by backActivity.
		WFActivityDefine activityDefine =BPSHelper.queryActivityDefById(wi.getProcessDefID(), destActDefIDs);
		//回退结果
		boolean flag = false;
		//用于插入回退审批信息
		ApprovalInfo approvalInfo = new ApprovalInfo(username, new Date(),
				operateInfo.getApproveOpinion(),
				BPMSConstant.APPROVE_OPER_GOBACK, userid, wi,
				destActDefIDs, activityDefine.getName(), "1");
		//远程调用
		IBackActivityManagerService service = (IBackActivityManagerService) HessianClientUtil
				.createService(IBackActivityManagerService.class.getName());
				
		// A new Hessian proxy is created on every call. The remote side performs the rollback
		// itself and receives the approval record built above with the go-back operation type, and
		// its boolean answer is returned unchanged.
		flag = service.backActivity(processInstId, wi, destActDefIDs, username, userid, approvalInfo);
		log.debug(logRecord(userid, String.valueOf(processInstId),String.valueOf(wi.getActivityInstID()), String.valueOf(wi.getWorkItemID()),
				"完成trueBack方法调用", null));	
		return flag;
	}

	/**
	 * 业务假回退调用
	 * 参数值：@param processInstId 流程实例id
	 * 参数值：@param currentWorkItemId 当前的工作项ID
	 * 参数值：@param wi 工作项
	 * 参数值：@param destActDefID 目标活动定义ID
	 * 参数值：@param username 操作人name
	 * 参数值：@param userid 操作人ID
	 * 参数值：@param operateInfo 封装的操作信息
	 * 参数值：@param branchRuleMana 规则接口
	 * 参数值：@param participantRuleManager 参与者规则接口
	 * 参数值：@param nextActDef 下一个活动节点信息
	 * 参数值：@return 是否发送成功
	 */
	private boolean falseBack(long processInstId,long currentWorkItemId, WFWorkItem wi,
			String destActDefID, String username, String userid,
		BpmsOperateInfo operateInfo, IBranchRuleManager branchRuleMana,
		IParticipantRuleManager participantRuleManager,WFActivityDefine nextActDef){
		log.debug(logRecord(userid, String.valueOf(processInstId),String.valueOf(wi.getActivityInstID()), String.valueOf(currentWorkItemId),
				"进入执行前进式回退的falseBack方法", null));
		boolean result = false;
		// A new SendService is created for each false back; nothing is shared between calls.
		SendService send = new SendService();
		try {
			//设置分支规则
			BranchRule[] branchRules = this.setBranchRule(processInstId,
					wi,userid, destActDefID,participantRuleManager,nextActDef);
			//发送任务
			result = send.send(currentWorkItemId,processInstId, 
					operateInfo, branchRules,
					userid, username, branchRuleMana, participantRuleManager);
		}catch (BPMSException e) {
			// Only BPMSException is caught and rewrapped with the instance, work item and target
			// IDs. Other runtime exceptions pass straight up to backActivity, which wraps them
			// anyway.
			log.error(e.getMessage(), e);			
			throw new BPMSException("流程实例ID为： " + processInstId + ",工作项ID为： " + currentWorkItemId + ",回退目标活动定义ID为： "
					+ destActDefID + "，执行回退出错！",e);
		}
		log.debug(logRecord(userid, String.valueOf(processInstId),String.valueOf(wi.getActivityInstID()), String.valueOf(currentWorkItemId),
				"完成falseBack方法调用", null));
		return result;
	}


	/**
	 * 描述  :设置规则
	 * 参数值：@param processInstId 流程实例id
	 * 参数值：@param wi 工作项
	 * 参数值：@param userid 操作人ID
	 * 参数值：@param destActDefID 目标活动定义ID
	 * 参数值：@param participantRuleManager 参与者接口
	 * 参数值：@param nextActDef 下一个活动节点信息
	 * 参数值：@return 分支规则数组
	 */
	private BranchRule[] setBranchRule(long processInstId,
			WFWorkItem wi, String userid, String destActDefID, IParticipantRuleManager participantRuleManager,WFActivityDefine nextActDef) {
		log.debug(logRecord(userid, String.valueOf(processInstId),String.valueOf(wi.getActivityInstID()), String.valueOf(wi.getWorkItemID()),
				"进入设置分支规则的setBranchRule方法", null));
		// Exactly one rule is built, linking the current activity to the target, and it is
		// returned as a one-element array.
		BranchRule branchRule = new BranchRule();
		BranchRule[] branchRules =  new BranchRule[1];
		branchRule.setProcessDefId(wi.getProcessDefID());
		branchRule.setProcessDefName(wi.getProcessDefName());
		// The rule expression is the literal "true", so the branch is taken unconditionally when
		// SendService evaluates it.
		branchRule.setRule("true");
		//当前活动环节信息
		BpmsActivity currentAct = new BpmsActivity();
		//获取当前活动环节定义信息
		WFActivityDefine currentActDef = BPSHelper.queryActivityDefById(wi.getProcessDefID(),wi.getActivityDefID());
		currentAct.setActivityDefId(wi.getActivityDefID());
		currentAct.setActivityName(currentActDef.getName());
		currentAct.setActivityInstId(wi.getActivityInstID());
		currentAct.setJoinMode(currentActDef.getJoinMode());
		currentAct.setSplitMode(currentActDef.getSplitMode());
		//设置回退标志位
		boolean canBack = canBackAcitivity(wi, destActDefID);
		if(canBack){
			currentAct.setBack(true);
		}else{
			currentAct.setBack(false);
			
		}
		boolean isLevelByLevel = false;
		boolean isSysApprove = false;
		// The flags depend only on whether an attribute with that name exists; attribute values
		// are never read. For example, an isSysApprove attribute with any value sets isSysApprove
		// to true.
		List<ExtendedAttributes> extendedAttributes = ExtendedAttributesUtil.getExtendAttr(wi.getProcessDefID(),wi.getActivityDefID());
		Iterator iterator = extendedAttributes.iterator();
		while (iterator.hasNext()) {
			ExtendedAttributes attribute = (ExtendedAttributes) iterator.next();
			if("isLevelByLevel".equals(attribute.getAttriName())){
				isLevelByLevel = true;
			}
			if("isSysApprove".equals(attribute.getAttriName())){
				isSysApprove = true;
			}
		}
		currentAct.setSysApprove(isSysApprove);
		currentAct.setLevelByLevel(isLevelByLevel);
		branchRule.setCurrentActivity(currentAct);
		//目标活动环节信息
		BpmsActivity nextAct = new BpmsActivity();
		// The target activity always gets these three flags set to false, whatever extended
		// attributes it has.
		nextAct.setBack(false);
		nextAct.setSysApprove(false);
		nextAct.setLevelByLevel(false);
		nextAct.setActivityDefId(destActDefID);
		nextAct.setActivityName(nextActDef.getName());
		nextAct.setJoinMode(nextActDef.getJoinMode());
		nextAct.setSplitMode(nextActDef.getSplitMode());	
		try {
			// Participants are resolved for the target activity within this process instance on
			// behalf of userid. Any failure is logged and rethrown as a WFServiceException-typed
			// BPMSException.
			BpmsParticipant[] participant=BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager().getActivityParticipant(
					processInstId, destActDefID, userid);
			nextAct.setParticipants(participant);
		} catch (Exception e) {
			log.error(logRecord(null, null,String.valueOf(wi.getActivityInstID()), null,
					"业务回退（假回退）时，获取要下一个活动环节的参与者出错！", null), e);
			throw new BPMSException(BPMSExceptionType.WFServiceException, logRecord(null, null,String.valueOf(wi.getActivityInstID()), null,
					"业务回退（假回退）时，获取要下一个活动环节的参与者出错！", null), e);

		}
		
		
		branchRule.setNextActivity(nextAct);
		branchRules[0] = branchRule;
		log.debug(logRecord(userid, String.valueOf(processInstId),String.valueOf(wi.getActivityInstID()), String.valueOf(wi.getWorkItemID()),
				"完成setBranchRulek方法调用", null));
		return branchRules;
	}
	
	/**
	 * 判断当前环节是否能回退
	 * 参数值：@param currentActivityInstId
	 * 参数值：@param activityDefId
	 * 参数值：@return 是否能回退
	 * 参数值：@throws BPMSException
	 */
	public boolean canBackAcitivity(long currentActivityInstId,
			String activityDefId) throws BPMSException {
		log.debug(logRecord(null, null,String.valueOf(currentActivityInstId), null,
				"进入canBackAcitivity方法调用", null));
		IWFWorkItemManager workItemMananger = BPSClientManagerFactory
				.newInstance().getWorkItemManager();
		List<WFWorkItem> wis = new ArrayList<WFWorkItem>();
		try {
			// Only the first work item of the activity instance is passed to the remote check.
			// With no work items the method falls through and returns false.
			wis = workItemMananger.queryWorkItemsByActivityInstID(
					currentActivityInstId, null);
			if (wis.size() > 0) {
				return canBackAcitivity(wis.get(0), activityDefId);
			}
		} catch (WFServiceException e) {
			log.error(logRecord(null, null,String.valueOf(currentActivityInstId), null,
					"根据当前活动实例ID调用普元的API获取相应的工作项信息时出错，有可能是当前活动实例ID有误，请检查！", null), e);
			throw new BPMSException(
					BPMSExceptionType.WFServiceException,
					logRecord(null, null,String.valueOf(currentActivityInstId),null,"根据当前活动实例ID调用普元的API获取相应的工作项信息时出错，有可能是当前活动实例ID有误，请检查！", null), e);
		}
		log.debug(logRecord(null, null,String.valueOf(currentActivityInstId),null,"完成WFBackActivityService类canBackAcitivity方法调用", null));
		return false;
	}

	/**
	 * Creates a fresh Hessian proxy each time and leaves the decision entirely to the remote
	 * service. The exit debug record is written before the remote call actually runs.
	 */
	private boolean canBackAcitivity(WFWorkItem wi, String activityDefId) {
		log.debug(logRecord(null, null,String.valueOf(wi.getActivityInstID()),null,
				"进入canBackAcitivity方法调用", null));
		IBackActivityManagerService backService = (IBackActivityManagerService) HessianClientUtil
				.createService(IBackActivityManagerService.class.getName());
		log.debug(logRecord(null, null,String.valueOf(wi.getActivityInstID()),null,
				"完成WFBackActivityService类canBackAcitivity方法调用", null));
		return backService.canBackAcitivity(wi, activityDefId);
	}

}
