package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;
import java.util.Map;

/**
 * 审批意见Manager接口
 */
public interface IApprovalService {
	
	/**
	 * 
	 * @param approvalInfo
	 * @throws BPMSException
	 * @description：保存审批意见信息
	 */
	public String insertApprovalInfo(ApprovalInfo approvalInfo)
			throws BPMSException;

	/**
	 * 
	 * @param processInstId
	 * @return
	 * @throws BPMSException
	 * List<ApprovalInfo> 列表
	 * @description ：根据流程实例ID查询审批意见实体
	 */
	public List<ApprovalInfo> getApprovalInfo(long processInstId)
			throws BPMSException;
	
	/**
	 * 查询用户信息
	 * @param processInstId
	 * @param activityId
	 * @return List<BpmsParticipant>
	 */
	public List<BpmsParticipant> isApproved(long processInstId,
			String activityId);

	/**
	 * 根据参数processInstId查询stepstautes字段
	 * @param paraMap
	 * @return List<String>
	 */
	public List<String> obtainStepStatus(Map<String, String> paraMap);

	/**
	 * 根据参数processInstId更新stepstautes字段
	 * @param paraMap
	 * @return int
	 */
	public int updateStepStauts(Map<String, String> paraMap);
	
	/**
	 * Takes the approval info as a String, unlike removeApprovalInfoByProcessinstId, which takes
	 * an ApprovalInfo object and declares BPMSException. This interface does not extend
	 * HessianService, so implementations carry no getServiceName requirement.
	 */
	public int deleteApprovalInfo(String approvalInfo);

	/**
	 * 根据流程实例删除审批意见
	 * @param processInstId
	 * @return
	 */
	public int deleteApprovalInfoByProcessinstId(long processInstId);
	/**
	 * 
	 * @param approvalInfo
	 * @return
	 * @throws BPMSException
	 * @description ：根据流程实例删除审批意见信息
	 */
	public int removeApprovalInfoByProcessinstId(ApprovalInfo approvalInfo)
	            throws BPMSException;
}
