/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFProcessDefine;
import com.primeton.workflow.api.PageCond;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;

/**
 * 流程定义查询
 */
public interface IWFDefinitionQueryManager {

	WFActivityDefine getActivity(long processDefID, String activityDefID) throws WFServiceException;

	/** 活动的所有后继活动，每次返回新对象 */
	List<WFActivityDefine> queryNextActivities(long processDefID, String activityDefID) throws WFServiceException;

	List<WFActivityDefine> queryActivitiesOfProcess(long processDefID) throws WFServiceException;

	List<WFProcessDefine> queryProcessesByName(String processDefName, String state, PageCond pageCond) throws WFServiceException;
}
