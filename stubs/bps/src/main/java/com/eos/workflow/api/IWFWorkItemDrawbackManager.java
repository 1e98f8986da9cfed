/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.primeton.workflow.api.WFServiceException;

/**
 * 工作项收回
 */
public interface IWFWorkItemDrawbackManager {

	void drawbackWorkItem(long workItemID, boolean transactionSpan, boolean isForce) throws WFServiceException;
}
