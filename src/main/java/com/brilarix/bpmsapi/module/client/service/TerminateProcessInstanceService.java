/*
 * Terminates a process instance through the BPS process instance manager and writes debug log
 * entries, built with BPSHelper.logRecord, before and after the call. Any exception from the
 * termination is logged and rethrown as a BPMSException of type FailureProcessEndException. The
 * method therefore returns true on success and never returns false.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;

/**
 * 终止流程
 * 
 * @filename TerminateProcessInstanceService.java
 * 
 */
public class TerminateProcessInstanceService {

	/**
	 * 日志管理器
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

	/**
	 * 终止流程
	 * 
	 * @param processInstId
	 *            流程实例ID
	 * @return 返回操作结果
	 * @throws BPMSException
	 */
	public boolean terminateProcessInstance(long processInstId) throws BPMSException {
		String msg = BPSHelper.logRecord(null, processInstId + "开始调用TerminateProcessInstanceService类的terminateProcessInstance方法", null, null, "", null);
		log.debug(msg);
		boolean isSuccess = false;
		try {
			BPSClientManagerFactory.newInstance().getProcessInstManager().terminateProcessInstance(processInstId);
			isSuccess = true;
		} catch (Exception e) {
			// Every exception, checked or runtime, ends up here, and the same message that is
			// logged becomes the message of the thrown BPMSException.
			msg = BPSHelper.logRecord(null, processInstId + "TerminateProcessInstanceService类的terminateProcessInstance方法结束流程失败", null, null, "", null);
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.FailureProcessEndException, msg, e);
		}
		msg = BPSHelper.logRecord(null, processInstId + "完成TerminateProcessInstanceService类的terminateProcessInstance方法", null, null, "", null);
		log.debug(msg);
		return isSuccess;
	}
}
