/*
 * Works out which workflow activities a work item may move to when it is submitted or sent back.
 * The ID-based entry point loads the work item and hands it to the work-item overload. That
 * overload reads the activity's "isLevelByLevel" and "isBack" extended attributes to pick a path.
 * Sending back returns rules for configured back targets that the engine also reports as a
 * previous or next activity. Submitting uses either step-by-step approval, which repeats the
 * current activity, or engine prediction plus split-mode handling, then removes back targets and,
 * when several remain, one "End" rule.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.ExtendedAttributesUtil;
import com.brilarix.bpmsapi.module.client.util.NextActivityHelper;
import com.brilarix.bpmsapi.module.client.util.ProcessContextUtil;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFWorkItem;
import com.primeton.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 流程平台获取下一个节点逻辑处理
 */
@SuppressWarnings({"unchecked"})
public class NextActivitiesService {

	// The logger is taken from the shared manager set when the instance is created, and every
	// method writes entry and exit debug lines through it.
	IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

    /**
     * 矩阵manager类
     */
    private IBranchRuleManager branchRuleManager;

    /**
     * @param branchRuleManager 矩阵manager
     */
    public NextActivitiesService(IBranchRuleManager branchRuleManager) {
        // Only getNextByNormal uses this manager, handing it to DetermineBranchModeService for the
        // AND, XOR and OR split modes.
        this.branchRuleManager = branchRuleManager;
    }

	/**
     * 根据流程平台的流程实例ID和工作项获取下一个节点
     *
     * @param workItemId       工作项ID	
     * @param processInstId   流程实例ID
     * @param operateType     操作类型（0：提交，4：回退）
     * @param userID          当前用户工号
     * @param userName        当前用户名称
     * @throws BPMSException 
     */
    
    public BranchRule[] getNextActivities(long workItemId, long processInstId,
            int operateType, String userID,String userName) throws BPMSException {
    	log.debug("---流程平台日志记录："
                + "进入NextActivitiesService类getNextActivities方法，当前用户工号："
                + userID
                + "，" 
                + "流程实例ID："
                + processInstId
                + ",工作项ID："
                + workItemId
                +"---");
		// A null or empty user ID is rejected before the work item is queried, so no engine lookup
		// happens for an anonymous call.
		if(userID == null || "".equals(userID)){
			log.error("---流程平台日志记录："
		            + "NextActivitiesService类getNextActivities方法参数userId为空，流程实例ID："
		            + processInstId
		            + ",工作项ID："
		            + workItemId
		            +"---");
			throw new BPMSException(BPMSExceptionType.NullUserIDException, "NextActivitiesService类getNextActivities方法参数userId为空，流程实例ID："+processInstId+",工作项ID："+workItemId+"。请检查是否设置当前操作用户");
		}
    	 WFWorkItem workItem = null;
         // Any exception from the lookup, checked or unchecked, is logged and rethrown as
         // ErrorWorkItemException with the original as cause.
         try {
             workItem = BPSHelper.queryWorkItemById(workItemId);
         } catch (Exception e) {
        	 log.error("---流程平台日志记录："
         	        + "NextActivitiesService类getNextActivities方法中获取工作项实例出错，当前用户工号："
         	        + userID
         	        + "，" 
         	        + "流程实例ID："
         	        + processInstId
         	        + ",工作项ID："
         	        + workItemId
         	        +"---",e);
             throw new BPMSException(
            		 BPMSExceptionType.ErrorWorkItemException,
                     "NextActivitiesService类getNextActivities方法中获取工作项实例对象出错，当前用户工号："+userID+"流程实例ID："+processInstId+",工作项ID："+workItemId+"，请检查是否存在该工作项ID",
                     e);
         }
     	//获得下一节点信息
 		BranchRule[] branchRules = getNextActivities(workItem,
 				processInstId, operateType, userID, userName);
 		log.debug("---流程平台日志记录："
                + "进入NextActivitiesService类getNextActivities方法，当前用户工号："
                + userID
                + "，" 
                + "流程实例ID："
                + processInstId
                + ",工作项ID："
                + workItemId
                +"---");
 		return branchRules;
    }

  
    /**
     * 获取下一节点实现逻辑具体处理方法
     *
     * @param workItem 工作项对象
     * @param processInstId 流程实例Id
     * @param operateType 操作类型（0：提交，4：回退）
     * @param userID 当前用户工号
     * @param userName 当前用户名称
     */
    public BranchRule[] getNextActivities(WFWorkItem workItem,long processInstId, int operateType,String userID,String userName) throws BPMSException {
    	
    	// Stays null when operateType is neither go-back nor agree, so callers can receive null as
    	// well as an empty array.
    	BranchRule[] branchRules = null;
		boolean isLevelByLevel = false;
		String backActivities = "";
		List<ExtendedAttributes> extendedAttributes =ExtendedAttributesUtil.getExtendAttr(workItem.getProcessDefID(), workItem.getActivityDefID());
		for (ExtendedAttributes attribute : extendedAttributes) {
			// Only the attribute name is tested, so the mere presence of "isLevelByLevel" turns on
			// step-by-step approval whatever its value.
			if("isLevelByLevel".equals(attribute.getAttriName())){
				isLevelByLevel = true;//逐级审批
			} 
			if("isBack".equals(attribute.getAttriName())){
				// If "isBack" appears more than once, the last value read wins; without it the
				// list stays empty and nothing is excluded later.
				backActivities = attribute.getAttriValue();//可回退节点;分隔
			}
		}
		// Sending back ignores the step-by-step flag; only the "isBack" list and the engine's
		// reachable activities decide the result.
		if (BPMSConstant.APPROVE_OPERATETYPE_GOBACK == operateType) {//回退
			//获取可回退的节点，根据扩展属性的可回退节点;
			branchRules = canBackActivities(workItem, backActivities);
		} else if (BPMSConstant.APPROVE_OPERATETYPE_AGREE == operateType) { // 提交
			if(isLevelByLevel){//判断逐级审批
				branchRules = getNextByStep(workItem, userID);
			}else{
				//获取下一节点信息
				branchRules = getNextByNormal(processInstId, workItem, userID);
			}
			//排除可回退的节点，获取下一个节点；
			if(branchRules!=null && branchRules.length>0){
				List<BranchRule> listRule = new ArrayList<BranchRule>();
				for (BranchRule rule : branchRules) {
					String activityName = rule.getNextActivity().getActivityDefId();
					// The ";" prefix plus the ";id;" search matches whole IDs only, so an entry
					// counts only when a semicolon follows it. For example "a1;a2;" becomes
					// ";a1;a2;", which matches a2 but not a; with "a1;a2" the last entry a2 would
					// not match.
					if(!(";" + backActivities).contains(";" + activityName+";")){
						listRule.add(rule);
					}
				}
				//存在多个下一节点时，排除End节点
				if(!listRule.isEmpty() && listRule.size()>1){ 
					// The size is cached and the loop breaks right after removing, which avoids
					// index shifts; only the first End rule goes, e.g. [A, End, B] becomes [A, B].
					for (int i = 0,s=listRule.size(); i < s; i++) {
						if("End".equals(listRule.get(i).getNextActivity().getActivityDefId())){
							listRule.remove(i);
							break;
						}
					}
				}
				// The array is rebuilt from the filtered list and may now be empty if every
				// predicted target was a back target.
				branchRules = new BranchRule[listRule.size()];
				branchRules = listRule.toArray(branchRules);
			}
		}
		return branchRules;
    }

    /**
     * 非逐级审批类流程，获取下一节点处理
     *
     * @param processInstId 流程实例Id
     * @param workItem 工作项对象
     * @param userId 当前用户工号
     * @throws BPMSException
     */
    private BranchRule[] getNextByNormal(long processInstId,WFWorkItem workItem, String userId) throws BPMSException {
    	 log.debug("---流程平台日志记录："
    	                + "进入NextActivitiesService类getNextByNormal方法处理非逐级审批和逐级审批出口逻辑，当前用户工号："
    	                + userId
    	                + "，" 
    	                + "流程实例ID："
    	                + processInstId
    	                + ",工作项ID："
    	                + workItem.getWorkItemID()
    	                +"---");
    	
    	//调用预测next接口获取下一节点信息;
    	NextActivityAndBranchRuleService nextActivity = new NextActivityAndBranchRuleService();
		// The same context map feeds both the engine prediction and the split-mode service, so
		// branch conditions are evaluated against identical data.
		Map context = ProcessContextUtil.setProcessContext(processInstId,userId);
		BranchRule[] branchRules = nextActivity.getActivityAndBranchRule(workItem,context);

		//按第一条规则中当前节点的分支模式处理
		if(branchRules!=null && branchRules.length>0){
			// The split mode of the first rule's current activity governs all rules; any mode
			// other than AND, XOR or OR, including null, leaves the predicted rules unchanged.
			BranchRule branchRule = branchRules[0];
			String splitMode = branchRule.getCurrentActivity().getSplitMode();
			DetermineBranchModeService splitModeService = new DetermineBranchModeService(branchRuleManager);
			if("AND".equals(splitMode)){//AND类型分支模式
				branchRules = splitModeService.andBranchMode(processInstId,branchRules, userId, context, workItem);
			} else if ("XOR".equals(splitMode)){//XOR类型分支模式
				branchRules = splitModeService.xorBranchMode(processInstId,branchRules, userId, context, workItem);
			} else if ("OR".equals(splitMode)){//OR类型分支模式
				branchRules = splitModeService.orBranchMode(processInstId,branchRules, userId, context, workItem);
			}
		}
		log.debug("---流程平台日志记录："
                + "NextActivitiesService类完成getNextByNormal方法调用，当前用户工号："
                + userId
                + "，" 
                + "流程实例ID："
                + processInstId
                + ",工作项ID："
                + workItem.getWorkItemID()
                +"---");
		    return branchRules;
    }
    /**
     * 逐级审批处理逻辑
     *
     * @param workItem 工作项对象
     * @param userID 当前用户工号
     */
    private BranchRule[] getNextByStep(WFWorkItem workItem, String userID) throws BPMSException {
    	BranchRule[] branchRules;
        log.debug("---流程平台日志记录："
                + "NextActivitiesService类进入getNextByStep方法逐级审批处理逻辑，当前用户工号："
                + userID
                + "，" 
                + "流程实例ID："
                + workItem.getProcessInstID()
                + ",工作项ID："
                + workItem.getWorkItemID()
                +"---");
		long processDefId = workItem.getProcessDefID();
		String processDefName = workItem.getProcessDefName();
		// userID is reassigned from BPSHelper.getAngent, and from here on this value, not the
		// caller's, is used for the participant lookup, the fallback call and the logs.
		userID = BPSHelper.getAngent(workItem); // 如果有代理人，推到下一层的为当前登陆人
		//验证当前节点审批人和下一节点审批人是否一致
		BpmsParticipant[] bpmsParticipants = BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager().getActivityParticipant(workItem.getProcessInstID(), workItem.getActivityDefID(), userID);
		// The fallback fires only when the first participant has an empty-string ID; a null or
		// empty participant array continues down the step-by-step path with those participants.
		if((bpmsParticipants!=null && bpmsParticipants.length>0) && "".equals(bpmsParticipants[0].getId())){//说明逐级审批无法向下审批，按照正常流转审批;
			return getNextByNormal(workItem.getProcessInstID(), workItem, userID);
		}
		WFActivityDefine activityDefine;
		try {
			// The definition is fetched only to copy its join and split modes; a lookup failure
			// becomes ErrorActivityDefException.
			activityDefine = BPSHelper.queryActivityDefById(
					processDefId, workItem.getActivityDefID());
		} catch (Exception e) {
			log.error("---流程平台日志记录："
    	                + "NextActivitiesService类获取活动定义实例出错，当前用户工号："
    	                + userID
    	                + "，" 
    	                + "流程实例ID："
    	                + workItem.getProcessInstID()
    	                + ",工作项ID："
    	                + workItem.getWorkItemID()
    	                +"---",e);
			throw new BPMSException(BPMSExceptionType.ErrorActivityDefException, 
					"NextActivitiesService类获取活动定义实例出错，当前用户工号："+userID+"，流程实例ID："+workItem.getProcessInstID()+",工作项ID："+workItem.getWorkItemID()+",请检查该流程实例ID，工作项ID是否存在",e);
		}

		BranchRule branchRule = new BranchRule();
		branchRule.setProcessDefId(processDefId);
		branchRule.setProcessDefName(processDefName);
		// The rule condition is the literal "true", so this single branch is unconditional.
		branchRule.setRule("true");
		
		//当前节点同时作为下一节点
		BpmsActivity bpmsActivity = new BpmsActivity();
		bpmsActivity.setActivityDefId(workItem.getActivityDefID());
		bpmsActivity.setActivityName(workItem.getActivityInstName());
		// The step-by-step flag marks the repeated activity, and system approval is switched off
		// for it.
		bpmsActivity.setLevelByLevel(true);
		bpmsActivity.setSysApprove(false);
		bpmsActivity.setParticipants(bpmsParticipants);
		bpmsActivity.setJoinMode(activityDefine.getJoinMode());
		bpmsActivity.setSplitMode(activityDefine.getSplitMode());
		branchRule.setCurrentActivity(bpmsActivity);
		branchRule.setNextActivity(bpmsActivity);
		branchRules = new BranchRule[1];
		branchRules[0] = branchRule;
		log.debug("---流程平台日志记录："
                + "NextActivitiesService类调用getNextByStep方法完成，当前用户工号："
                + userID
                + "，" 
                + "流程实例ID："
                + workItem.getProcessInstID()
                + ",工作项ID："
                + workItem.getWorkItemID()
                +"---");
		return branchRules;
    }
    /**
	 * 获取可回退节点
	 * <p>
	 * <li>1.解析扩展属性，获取 可回退节点实例对象</li>
	 * <li>2.获取当前活动实例ID的All可驳回节点实例对象</li>
	 * <li>3.两个交集即可回退实例对象;</li>
	 * </p>
	 * 
	 * @param workItem
	 * @param activityDefIds 可回退节点，;分隔
	 */
	private BranchRule[] canBackActivities(WFWorkItem workItem, String activityDefIds) throws BPMSException {
		log.debug("---流程平台日志记录："
                + "NextActivitiesService类进入canBackActivities方法获取可回退节点信息，"
                + "流程实例ID："
                + workItem.getProcessInstID()
                + ",工作项ID："
                + workItem.getWorkItemID()
                +"---");
		List<BranchRule> branchRuleList = new ArrayList<BranchRule>();
		// Without any configured back targets the engine is not queried and an empty array, not
		// null, is returned.
		if(activityDefIds!=null && !"".equals(activityDefIds)){
		long activityInstID = workItem.getActivityInstID();
		StringBuffer strActivities = new StringBuffer(); 
		//调用驳回接口，获取可驳回节点
		List<WFActivityDefine> preActivities = null;
		try {
			preActivities = BPSClientManagerFactory
					.newInstance().getBackActivityManager()
					.getPreviousActivities(activityInstID, "Drafter");
			for (WFActivityDefine activityInst : preActivities) {
				strActivities.append(activityInst.getId());
				strActivities.append(",");
			}
		} catch (WFServiceException ex) {
			throw new BPMSException(BPMSExceptionType.WFServiceException, 
					"查询活动实例"+ activityInstID + "的所有前驱实例异常", ex);
		}
		//调用nextActivity获取下步节点信息
		List<WFActivityDefine> nextActivities = NextActivityHelper.getNextActs(workItem);
		for (WFActivityDefine activityInst : nextActivities) {
			strActivities.append(activityInst.getId());
			strActivities.append(",");
		}
		//循环可驳回和可回退节点的交集
		String[] activityDefId = activityDefIds.split(";");
		BranchRule rule = null;
		WFActivityDefine activityDefine = null;
		for (int i = 0, length = activityDefId.length; i < length; i++) {
			// Wrapping with commas matches whole IDs: "a1,a2," becomes ",a1,a2,", which contains
			// ",a2," but not ",a,". Results follow the order of the "isBack" list, and a repeated
			// entry yields a repeated rule.
			if(("," + strActivities).contains("," + activityDefId[i] + ",")){
				activityDefine = new WFActivityDefine();
				try {
					activityDefine = BPSHelper.queryActivityDefById(workItem
							.getProcessDefID(), activityDefId[i]);
				} catch (Exception e) {
					log.error("---流程平台日志记录："
			                + "NextActivitiesService类获取活动定义实例出错，"
			                + "流程实例ID："
			                + workItem.getProcessInstID()
			                + ",工作项ID："
			                + workItem.getWorkItemID()
			                +"---",e);
					// A failed definition lookup aborts the whole call, so no partial list of back
					// rules is returned.
					throw new BPMSException(BPMSExceptionType.ErrorActivityDefException, 
							"NextActivitiesService类获取活动定义实例出错，流程实例ID："+workItem.getProcessInstID()+",工作项ID："+workItem.getWorkItemID()+",请检查该流程实例ID，工作项ID是否存在",e);
				}
				rule = new BranchRule();
				rule.setProcessDefId(workItem.getProcessDefID());
				rule.setProcessDefName(workItem.getProcessDefName());
				BpmsActivity nextActivity = new BpmsActivity();
				nextActivity.setActivityDefId(activityDefId[i]);
				nextActivity.setActivityName(activityDefine.getName());
				rule.setNextActivity(nextActivity);//这里 只是为了获取下一步可以退回的节点，而不是我流转的节点
				BpmsActivity currentActivity = new BpmsActivity();
				currentActivity.setActivityDefId(workItem.getActivityDefID());
				currentActivity.setActivityName(workItem.getActivityInstName());
				// Only the current activity carries an instance ID; the next activity has just a
				// definition ID and a name taken from the queried definition.
				currentActivity.setActivityInstId(workItem.getActivityInstID());
				rule.setCurrentActivity(currentActivity);
				branchRuleList.add(rule);
			}
		}
		}
		BranchRule[] rules = new BranchRule[branchRuleList.size()];
		 log.debug("---流程平台日志记录："
	                + "NextActivitiesService类完成canBackActivities方法调用，"
	                + "流程实例ID："
	                + workItem.getProcessInstID()
	                + ",工作项ID："
	                + workItem.getWorkItemID()
	                +"---");
		// toArray fills the pre-sized array, which is empty when no back target matched.
		return branchRuleList.toArray(rules);
	}
   
}
