/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.data.WFProcessInst;
import com.primeton.workflow.api.WFServiceException;

/**
 * 流程实例管理
 */
public interface IWFProcessInstManager {

	long createProcessInstance(String processDefName, String processInstName, String processInstDesc) throws WFServiceException;

	void startProcessInstance(long processInstID) throws WFServiceException;

	long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc) throws WFServiceException;

	void terminateProcessInstance(long processInstID) throws WFServiceException;

	void deleteProcessInstance(long processInstID) throws WFServiceException;

	WFProcessInst queryProcessInstDetail(long processInstID) throws WFServiceException;
}
