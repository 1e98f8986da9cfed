/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityDefine;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;

/**
 * 自由流：为工作项指定后继活动
 */
public interface IWFFreeFlowManager {

	/** mode 为 "set"（替换）或 "append"（追加） */
	void appointNextActivities(long workItemID, String mode, String[] activityDefIDs) throws WFServiceException;

	List<WFActivityDefine> queryAppointedNextActivities(long workItemID) throws WFServiceException;

	void removeAppointedNextActivities(long workItemID, String[] activityDefIDs) throws WFServiceException;
}
