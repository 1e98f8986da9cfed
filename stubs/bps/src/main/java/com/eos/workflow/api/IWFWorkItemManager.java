/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.WFParticipant;
import com.eos.workflow.omservice.WIParticipantInfo;
import com.primeton.workflow.api.PageCond;
import com.primeton.workflow.api.WFReasonableException;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;
import java.util.Map;

/**
 * 工作项管理
 */
public interface IWFWorkItemManager {

	void finishWorkItem(long workItemID, boolean transactionSpan) throws WFServiceException, WFReasonableException;

	void finishWorkItemWithRelativeData(long workItemID, Map relativeData, boolean transactionSpan) throws WFServiceException;

	void createWorkitem(long activityInstID, WFParticipant[] participants) throws WFServiceException;

	void reassignWorkItem(long workItemID, String participantID) throws WFServiceException;

	WFWorkItem queryWorkItemDetail(long workItemID) throws WFServiceException;

	List<WIParticipantInfo> queryWorkItemParticipantInfo(long workItemID) throws WFServiceException;

	/** 活动实例下的所有工作项 */
	List<WFWorkItem> queryWorkItemsByActivityInstID(long activityInstID, PageCond pageCond) throws WFServiceException;

	/** 流程实例中运行中的工作项 */
	List<WFWorkItem> queryNextWorkItemsByProcessInstID(long processInstID, boolean ignoreAgent) throws WFServiceException;

	/** 该活动实例完成后启动的活动实例中运行中的工作项 */
	List<WFWorkItem> queryNextWorkItemsByActivityInstID(long activityInstID, boolean ignoreAgent) throws WFServiceException;
}
