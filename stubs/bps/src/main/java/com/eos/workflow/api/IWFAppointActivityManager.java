/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.omservice.WFParticipant;
import com.primeton.workflow.api.WFServiceException;

/**
 * 为后继活动指派参与者
 */
public interface IWFAppointActivityManager {

	void appointActivityParticipant(long workItemID, String activityDefID, WFParticipant[] participants) throws WFServiceException;
}
