/*
 * Builds the context map handed to the workflow engine for a process instance. It holds the
 * instance ID and user ID, plus the bizCode and applyerCode values read from the instance's
 * relative data root. For any user other than sysadmin it also holds the direct superior's rank,
 * fetched from a remote Hessian degree service and stored under the BPMSConstant.SUPER_DEGREE key.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IDegreeService;
import com.primeton.workflow.api.WFServiceException;

import java.util.HashMap;
import java.util.Map;

public class ProcessContextUtil {
	
	/**
	 * 设置流程上下文变量
	 * @param processInstId
	 * 流程实例ID
	 * @param userId
	 * 当前用户工号
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map setProcessContext(long processInstId, String userId) {
		
		//将用户工号、业务编号、申请人工号、流程实例ID 传入审批流程引擎接口
		 log.debug("流程平台日志：ProcessContextUtil类setProcessContext"
		 +"传入参数当前用户工号：" + userId + "流程实例ID" + processInstId);
		 Map context = new HashMap();
		 context.put("processInstID", processInstId);
		 context.put("userid", userId);
		 
		 String bizCode = "";
		 String applyerCode = "";
		 
		 // A failed relative-data read is only logged and does not stop the method, so bizCode and
		 // applyerCode stay empty strings. A missing root map has the same effect.
		 try {
			 
			 Map map = (Map) BPSClientManagerFactory.newInstance()
			 .getRelativeDataManager().getRelativeData(processInstId, "/");
			 if(map != null){
				 bizCode = (String)map.get("bizCode");
				 applyerCode = (String)
				 map.get("applyerCode");
			 }
			 
		} catch (WFServiceException e) {
			log.error("---流程平台日志：获取业务编号或申请人工号相关数据区异常，流程实例ID："
					+ processInstId+ "---",e);
		}
		 
		context.put("bizCode", bizCode);
		context.put("applyerCode", applyerCode);
		 
		if (!"sysadmin".equals(userId)){
			
			// Proxy creation sits outside the try, so its failures propagate as they are instead
			// of becoming NullSuperiorRankException.
			IDegreeService degreeService = (IDegreeService) 
			HessianClientUtil.createService(IDegreeService.class.getName());
			
			String degree = "";
			try {
				degree = degreeService.querySuperDegree(userId);
				
				// A blank rank is logged but still put into the context. A null rank throws
				// NullPointerException at trim, and the catch below turns that into
				// NullSuperiorRankException.
				if ("".equals(degree.trim())) {
					log.error("---流程平台日志：查询的直接上级职级为空，原因："
								+ "找不到操作用户的直接上级或部门负责人，请联系服务中心，"
								+"当前操作用户" + userId + "流程ID" + processInstId + "---");	
				}
				
			} catch (Exception e) {
				throw new BPMSException(
						BPMSExceptionType.NullSuperiorRankException,"找不到操作用户的直接上级或部门负责人，请联系服务中心，"
						+"当前操作用户" + userId + "流程ID" + processInstId,e);
			}
			context.put(BPMSConstant.SUPER_DEGREE, degree);
		}
		 
		 return context;
	
	}	
	
	/**
	 * 日志
	 */
	private static IBpmsLogManager log = BpmsManagerSetImpl.getInstance(
			).getBpmsLogManager();

}
