package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;

/**
 * Extends HessianService but declares no SERVICENAME constant. The save methods return a String
 * rather than a Message, and deleteApplyInfo returns nothing to the caller.
 */
public interface IAppInfoManagerSerivice extends HessianService {
	/**
	 * 查询流程实例
	 * @param processInstId
	 * @return
	 */
	public WorkFlowInfo selectAppInfo(long processInstId);
	/*
	 * 根据流程实例号，修改申请信息表中的申请人字段
	 */
	public boolean updateAppInfo(long processInstId,String userName);
	/**
	 * 根据申请信息的ID修改申请信息	
	 */
	public String saveApplyInfo(long isntId,String applyUserName,
			String applyUser,String applyTitle,String content);
	/**
	 * 根据申请信息的ID，删除申请信息	
	 */
	public void deleteApplyInfo(long applyInfoId);
	/**
	 * 根据流程状态分别存入相应的表中,同时增加流程ID属性
	 * @param processInstId
	 * @param processStatusName 用于是在后台添加的关于流程状态的属性
	 * @param processStatus 用于存入后台表中做为后台的流程状态
	 * @param approvalInfo
	 * @param comment
	 * @param processId
	 * @return
	 */
	public String saveFlowInfo(long processInstId, String processStatusName,
			String processStatus, ApprovalInfo approvalInfo,
			String comment, String processId);
	/**
	 * 根据流程实例ID修改流程信息
	 * @param processInstId
	 * @param processStatus
	 * @param approvalInfo
	 * @param outRelateId
	 * @param comment
	 * @param processStatusName
	 * @param operator
	 * @return
	 */
	public String saveOrUpdateFlowInfo(long processInstId,String processStatus,
			ApprovalInfo approvalInfo, long outRelateId,String comment,
			String processStatusName,String operator);
}
