/*
 * Six methods wrap calls to the approval platform's remote Hessian services. They read and update
 * an application record by process instance ID, and read, update, insert and delete approval step
 * data. Every method builds a fresh proxy through HessianClientUtil.createService, using the
 * remote interface's fully qualified name, then calls one or two remote methods and returns the
 * result directly. The only shared state is the log manager taken from the BpmsManagerSetImpl
 * singleton when an instance is created. Every failure, from proxy creation or from the remote
 * call, is logged and then rethrown as a BPMSException of type ErrorNetworkConnectException that
 * carries the original exception, so callers see one exception type for every transport and
 * service error.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IAppInfoManagerSerivice;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HessianServicesUtil {
	
	/**
	 * 日志
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance(
			).getBpmsLogManager();
	
	
	/**
	 * 根据流程实例ID查询申请单的信息
	 * @param processInstId
	 * 流程实例ID
	 * @return
	 * WorkFlowInfo
	 */
	public WorkFlowInfo selectApplyInfo(long processInstId){
		WorkFlowInfo info = new WorkFlowInfo();
		// 挂钩服务
		IAppInfoManagerSerivice service;
		try {
			// The proxy is created inside the try on every call and is never cached, so a failure
			// to build it is reported the same way as a failed remote call.
			service = (IAppInfoManagerSerivice) 
			HessianClientUtil.createService(
					IAppInfoManagerSerivice.class.getName());
			// Whatever the remote service returns, including null, replaces the empty WorkFlowInfo
			// built above and is returned unchanged.
			info = service.selectAppInfo(processInstId);
			return info;
		} catch (Exception e) {
			// The same message is built twice, once for the log entry with its stack trace and
			// once for the thrown exception, so the failure is recorded here even if a caller
			// later swallows the exception.
			log.error(BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u6839\u636e\u6d41\u7a0b\u5b9e\u4f8bID\u67e5\u8be2\u76f8\u5173\u7684\u7533\u8bf7\u4fe1\u606f\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null), e);
			throw new BPMSException(BPMSExceptionType.ErrorNetworkConnectException,
					BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u6839\u636e\u6d41\u7a0b\u5b9e\u4f8bID\u67e5\u8be2\u76f8\u5173\u7684\u7533\u8bf7\u4fe1\u606f\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e);
		}
	}
	
	/**
	 * 根据流程实例ID查询当前审批步骤的状态
	 * @param processInstId
	 * 流程实例ID
	 * @return
	 */
	public String selectStepStatus(long processInstId){
		//返回审批状态
		String status = "";
		IApprovalService uservice;
		try {
			uservice = (IApprovalService) HessianClientUtil.
			createService(IApprovalService.class.getName());
			// The instance ID goes into a raw map, boxed as a Long under the key processInstID,
			// which is the same key updateStepStauts uses for its lookup.
			Map map = new HashMap();
			map.put("processInstID", processInstId);
			List<String>  list = uservice.obtainStepStatus(map);
			// Only the first entry is used, so a list of ["A", "B"] yields "A". A null or empty
			// list leaves the empty string, so callers cannot tell a missing step from an empty
			// status.
			if(null != list && list.size() >0){
				status = list.get(0);
			}
		} catch (Exception e) {
			log.error(BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u83b7\u53d6\u9010\u7ea7\u5ba1\u6279\u72b6\u6001\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null), e);
			throw new BPMSException(BPMSExceptionType.ErrorNetworkConnectException,
					BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u83b7\u53d6\u9010\u7ea7\u5ba1\u6279\u72b6\u6001\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e);
		}
		return status;
	}
	
	/**
	 * 插入审批信息
	 * @param approvalInfo
	 * @return
	 */
	public String insertApproveInfo(ApprovalInfo approvalInfo){
		//返回审批记录的主键
		String key = "";
		// 挂钩服务
		IApprovalService uservice;
		try {
			uservice = (IApprovalService) HessianClientUtil.
			createService(IApprovalService.class.getName());
			// The key the service returns is the value deleteApproveInfo takes to remove this
			// record again. On failure the method throws instead of returning the empty default.
			key = uservice.insertApprovalInfo(approvalInfo);
		} catch (Exception e) {
			log.error(BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u8bb0\u5f55\u5ba1\u6279\u610f\u89c1\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null), e);
			throw new BPMSException(BPMSExceptionType.ErrorNetworkConnectException,
					BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u8bb0\u5f55\u5ba1\u6279\u610f\u89c1\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e);
		}
		return key;
	}
	/**
	 * 修改申请信息状态
	 * @param processInstId
	 * @param condition
	 */
	public void updateAppCondition(long processInstId, String condition) {
		IAppInfoManagerSerivice service;
		try {
			service = (IAppInfoManagerSerivice) HessianClientUtil.
			createService(IAppInfoManagerSerivice.class.getName());
			// The condition string is passed through unchanged, with no null or empty check on
			// this side.
			service.updateAppInfo(processInstId, condition);
		} catch (Exception e) {
			log.error(BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u4fee\u6539\u7533\u8bf7\u4fe1\u606f\u72b6\u6001\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null), e);
			throw new BPMSException(
					BPMSExceptionType.ErrorNetworkConnectException,
					BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u4fee\u6539\u7533\u8bf7\u4fe1\u606f\u72b6\u6001\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e);
		}
	}
	
	
	/**
	 * 修改审批状态
	 * @param processInstId
	 * @param status
	 */
	public void updateStepStauts(long processInstId ,String status){
		IApprovalService uservice;
		try {
			uservice = (IApprovalService) HessianClientUtil.
			createService(IApprovalService.class.getName());
			// One map serves both remote calls: first it carries only processInstID for the
			// lookup, then status is added and the same map is sent to the update.
			Map map = new HashMap();
			map.put("processInstID", processInstId);
			// The current status is read first only as an existence check. When the list is null
			// or empty, no update is sent and the method returns without any error.
			List<String> list = uservice.obtainStepStatus(map);
			if(null != list && list.size() >0){
				map.put("status", status);
				uservice.updateStepStauts(map);
			}
		} catch (Exception e) {
			log.error(BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u4fee\u6539\u9010\u7ea7\u5ba1\u6279\u72b6\u6001\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null), e);
			throw new BPMSException(
					BPMSExceptionType.ErrorNetworkConnectException,
					BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u4fee\u6539\u9010\u7ea7\u5ba1\u6279\u72b6\u6001\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e);
		}
	}
	
	
	/**
	 * 删除已经插入的审批记录信息
	 * @param key
	 */
	public void deleteApproveInfo(String key) {
		IApprovalService uservice;
		try {
			uservice = (IApprovalService) HessianClientUtil.
			createService(IApprovalService.class.getName());
			// Any exception from the delete, including one the service raises for an unknown key,
			// becomes the same network-connection exception type.
			uservice.deleteApprovalInfo(key);
		} catch (Exception e1) {
			log.error(BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u5220\u9664\u5df2\u7ecf\u63d2\u5165\u7684\u5ba1\u6279\u8bb0\u5f55\u4fe1\u606f\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e1);
			throw new BPMSException(
					BPMSExceptionType.ErrorNetworkConnectException,
					BPSHelper.logRecord(null,null,null,null,
					"\u901a\u8fc7\u8c03\u7528hessian\u670d\u52a1\u5220\u9664\u5df2\u7ecf\u63d2\u5165\u7684\u5ba1\u6279\u8bb0\u5f55\u4fe1\u606f\u65f6\uff0c\u51fa\u73b0\u9519\u8bef\uff01\u539f\u56e0\u53ef\u80fd\u662f\u7f51\u7edc\u8fde\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",null),e1);
		}
	}
	
}
