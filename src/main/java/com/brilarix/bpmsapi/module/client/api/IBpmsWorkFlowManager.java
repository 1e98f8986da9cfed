package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpms.module.participant.server.processdesc.domain.ProcessDesc;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;
import java.util.Map;

/**
 * BPMS 客户端流程操作接口
 */
public interface IBpmsWorkFlowManager {

	/** 创建并启动流程，带流程相关数据 */
	long createAndStartProcess(String processDefName, String processInstName, String processDesc, String bizCode,
			Map<String, Object> relationMap, String userId, String userName) throws BPMSException;

	/** 创建并启动流程 */
	long createAndStartProcess(String processDefName, String processInstName, String processDesc, String bizCode,
			String userId, String userName) throws BPMSException;

	/** 创建流程实例（需要手工启动） */
	long createProcessInst(String processDefName, String processInstName, String processDesc, String bizCode,
			String userId) throws BPMSException;

	/** 获取活动的参与者 */
	BpmsParticipant[] getActivityParticipant(long processInstId, String activityDefId, String userId) throws BPMSException;

	/** 获取活动的参与者，flag 为 1 时取已审批过的参与者 */
	BpmsParticipant[] getActivityParticipant(long processInstId, String activityDefId, String userId, String flag) throws BPMSException;

	/** 获取下一步分支规则（operateType 0：提交，4：回退） */
	BranchRule[] getNextActivities(long workItemId, long processInstId, int operateType, String userId, String userName) throws BPMSException;

	/** 获取流程流转到某活动的运行中工作项ID */
	Long[] getWorkItemId(long processInstId, String activityDefId) throws BPMSException;

	/** 审批发送 */
	boolean send(long currentWorkItemId, long processInstId, BpmsOperateInfo operateInfo, BranchRule[] rules,
			String userId, String userName) throws BPMSException;

	/** 启动已创建的流程 */
	boolean startProceesInst(long processInstID, String bizCode, String userid, String userName) throws BPMSException;

	/** 终止流程实例 */
	boolean terminateProcessInstance(long processInstId) throws BPMSException;

	/** 转办工作项 */
	long transfer(String userId, String userName, long workItemID, BpmsParticipant[] participants) throws BPMSException;

	/** 根据流程定义名称查询活动 */
	List<BpmsActivity> queryActivityByProcessDefName(String processDefName);

	/** 逐级审批时获取活动参与者 */
	BpmsParticipant[] getStepActivityParticipant(long processInstId, String activityDefId, String userId, String stepFlag) throws BPMSException;

	/** 根据工作项标识取环节参与者对应关系 */
	List<Map<String, List<BpmsParticipant>>> queryActivityParticipantsByWorkItemId(long[] workItemIdArray) throws BPMSException;

	/** 删除流程实例及其审批、申请信息 */
	boolean deleteProcessById(long processInstID, String userId) throws BPMSException;

	/** 获取活动下所有运行中的工作项 */
	WorkItemInfo[] getRuningWorkItems(long processInstId, String activityDefId) throws BPMSException;

	/** 设置流程相关数据 */
	boolean setBusiRelationData(long processInstID, Map<String, Object> busRelationMap) throws BPMSException;

	/** 根据工作项ID查询权责 */
	String queryDutyByWorkItemId(long workItemId);

	/** 根据流程定义名称查询流程说明 */
	ProcessDesc queryProcessDescByProcessDefName(String processDefName);

	/** 获取流程实例状态 */
	int getProcessInstStatusById(long processInstId) throws BPMSException;

	/** 逻辑删除流程信息 */
	boolean removeMyProcessInfo(long processInstId) throws BPMSException;
}
