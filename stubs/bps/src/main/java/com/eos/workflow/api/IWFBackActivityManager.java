/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityDefine;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;

/**
 * 回退管理
 */
public interface IWFBackActivityManager {

	/** 该流程实例中此前已完成的人工活动 */
	List<WFActivityDefine> getPreviousActivities(long activityInstID, String backStrategy) throws WFServiceException;
}
