/*
 * Reads work-item and process-instance details from the workflow engine. getRuningWorkItems asks a
 * remote Hessian service for the work-item IDs of one activity in a process instance. It then
 * loads each work item and its participants through the local engine API into WorkItemInfo
 * objects. getProcessInstStatusById returns a process instance's current state. Engine failures in
 * both are rethrown as WFServiceException-typed BPMSExceptions that carry the offending ID.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkItemId;
import com.eos.workflow.data.WFProcessInst;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.WIParticipantInfo;
import com.primeton.workflow.api.WFServiceException;

import java.util.Iterator;
import java.util.List;

/**
 * 工作项相关业务服务类
 */

public class WorkItemService {
	
	/**
	 * 描述  : 获取流程实例中指定活动的工作项信息
	 * 参数值：@param processInstId
	 * 参数值：@param activityDefId
	 * 参数值：@return 工作项信息数组
	 */
	public WorkItemInfo[] getRuningWorkItems(long processInstId,String activityDefId){		
		WorkItemInfo[]  workItemInfos = null;
		// An instance ID of 0 returns an empty array without any remote call.
		if(processInstId == 0){
			return new WorkItemInfo[0];
		}
		IWorkItemId workItemService = (IWorkItemId) HessianClientUtil
				.createService(IWorkItemId.class.getName());
		Long[] workItemIds = workItemService.getWorkItemId(processInstId,
				activityDefId);
		// A null or empty ID list also gives an empty array, so this method does not return null.
		if(workItemIds == null || workItemIds.length == 0){
			workItemInfos = new WorkItemInfo[0];
		}else{
			int workItemIdsLength = workItemIds.length;
			WFWorkItem workItem = null;
			WorkItemInfo childItem = null;
			workItemInfos = new WorkItemInfo[workItemIdsLength];
			// The result array is parallel to workItemIds. One failing item throws and aborts the
			// whole call, so callers never receive a partly filled array.
			for (int i = 0; i < workItemIdsLength; i++) {
				try {
					workItem = BPSHelper.queryWorkItemById(workItemIds[i]);
					childItem = new WorkItemInfo();
					childItem.setActivityDefID(workItem.getActivityDefID());
					childItem.setActivityInstID(workItem.getActivityInstID());
					childItem.setActivityInstName(workItem.getActivityInstName());
					childItem.setCurrentState(workItem.getCurrentState());
					childItem.setProcessChName(workItem.getProcessChName());
					childItem.setProcessDefName(workItem.getProcessDefName());
					childItem.setProcessInstId(workItem.getProcessInstID());
					childItem.setWorkItemID(workItem.getWorkItemID());
					StringBuffer participants = new StringBuffer();
					StringBuffer participantsName = new StringBuffer();
					List<WIParticipantInfo> partis = BPSClientManagerFactory
							.newInstance().getWorkItemManager()
							.queryWorkItemParticipantInfo(workItemIds[i]);
					// IDs and names are joined in the same order with "|" between entries and no
					// trailing separator. For example, participants u1 and u2 give "u1|u2", and an
					// empty participant list gives "".
					for(Iterator iterator =partis.iterator();iterator.hasNext();){
						WIParticipantInfo participant = (WIParticipantInfo) iterator.next();
						participants.append(participant.getId());
						participantsName.append(participant.getName());
						if(iterator.hasNext()){
							  participants.append("|");
							  participantsName.append("|");
						}		
					}
					childItem.setParticipant(participants.toString());
					childItem.setPartiName(participantsName.toString());
					workItemInfos[i] = childItem;
				} catch (Exception e) {
					throw new BPMSException(BPMSExceptionType.WFServiceException,
							"获取工作项详细信息异常，请检查工作项ID是否有误，工作项ID："
							 + workItemIds[i], e);
				}				
			}
		}		
		
		return workItemInfos;
	}
	
	/**
	 * 描述  : 根据流程实例id获取流程实例状态
	 * 参数值：@param processInstId
	 * 参数值：@return 流程实例状态
	 */
	public int getProcessInstStatusById(long processInstId){
		// The initial -1 is never returned: success returns the queried state, and a
		// WFServiceException is rethrown with the instance ID.
		int currentState = -1;
		try {
			WFProcessInst processInst = BPSClientManagerFactory.newInstance().getProcessInstManager().queryProcessInstDetail(processInstId);
			currentState = processInst.getCurrentState();
			return currentState;
		} catch (WFServiceException e) {
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					"获取流程实例详细信息异常，请检查流程实例ID是否有误，流程实例ID："
					 + processInstId, e);
		}			
	}
}
