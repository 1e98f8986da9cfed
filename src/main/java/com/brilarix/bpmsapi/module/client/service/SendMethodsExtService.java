/*
 * Static helpers that finish work items through the BPS engine's work item manager. finishWorkItem
 * wraps the engine call and turns each of its two checked exception types into a BPMSException of
 * the matching type. The message is the engine's text followed by the logged record.
 * finishedProcessWhendisAgree calls finishWorkItem only when the operation type equals the
 * disagree constant.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.primeton.workflow.api.WFReasonableException;
import com.primeton.workflow.api.WFServiceException;

public class SendMethodsExtService {
	/** 日志接口*/
	static IBpmsLogManager log =BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();
	/**
	 * 结束当前工作项
	 * @param workItemid 工作项id
	 * @return true false
	 * @throws BPMSException
	 */
	public static boolean finishWorkItem(long workItemid)
			throws BPMSException {
		String msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemid), "进入finishWorkItem方法", "");
		log.debug(msg);

		try {
			//调用BPS提供的WorkItemManager的finishWorkItem
			BPSClientManagerFactory.newInstance().getWorkItemManager()
					.finishWorkItem(workItemid, false);
		} catch (WFServiceException e) {
			msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemid), "调用普元API结束工作项时出错", "可能原因为工作项参数有误");
			log.error(msg, e);
			// The engine message comes first and the logged record follows it, as in "<engine
			// text><record>".
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					e.getMessage() + msg, e);
		} catch (WFReasonableException e) {
			msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemid), "调用BPSAPI结束工作项时出错", "可能原因为参数工作项ID错误");
			log.error(msg, e);
			throw new BPMSException(BPMSExceptionType.WFReasonableException,
					e.getMessage() + msg, e);
		}
		msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemid), "完成finishWorkItem方法调用", "");
		log.debug(msg);
		// Every path that does not throw returns true, so failure shows up only as an exception.
		return true;
	}

	/**
	 * 不同意结束当前工作项 
	 * @param workItemid 工作项id
	 * @param operateInfo 操作信息
	 * @return true false
	 * @throws BPMSException
	 */
	public static boolean finishedProcessWhendisAgree(long workItemid,
			BpmsOperateInfo operateInfo) throws BPMSException {
		String msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemid), "进入finishedProcessWhendisAgree方法", "");
		log.debug(msg);
		
		// 操作类型为1时结束工作项
		if (BPMSConstant.APPROVE_OPERATETYPE_DISAGREE == operateInfo.getOperateType()) {
			
			// Exceptions from finishWorkItem pass through to the caller unchanged.
			finishWorkItem(  workItemid );
		}
		msg = BPSHelper.logRecord(null, null, null, String.valueOf(workItemid), "完成finishedProcessWhendisAgree方法调用", "");
		log.debug(msg);
		return true;
	}

}
