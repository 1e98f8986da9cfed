package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpms.module.participant.server.processdesc.domain.ProcessDesc;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;
import java.util.Map;

/**
 * BPMS 客户端门面接口，业务系统通过它操作流程
 */
public interface IDpBpmsClientFacade {

	/** 通过流程实例标识收回流程 */
	boolean drawBackByProcessInstID(long processInstId) throws BPMSException;

	/** 通过工作项标识收回流程 */
	boolean drawBackByWorkItemId(long workItemId) throws BPMSException;

	/** 获取活动的参与者 */
	BpmsParticipant[] getActivityParticipant(long processInstId, String activityDefId) throws BPMSException;

	/** 获取活动的参与者，flag 为 1 时取已审批过的参与者 */
	BpmsParticipant[] getActivityParticipant(long processInstId, String activityDefId, String flag) throws BPMSException;

	/** 判断流程能否收回 */
	boolean isDrawBackByProcessInstID(long processInstId) throws BPMSException;

	/** 判断工作项能否收回 */
	boolean isDrawBackByWorkItemId(long workItemId) throws BPMSException;

	/** 审批发送 */
	boolean send(long currentWorkItemId, long processInstId, BpmsOperateInfo operateInfo, BranchRule[] rules) throws BPMSException;

	/** 设置业务状态 */
	boolean setProcessInstBusinessState(String bizCode, String state) throws BPMSException;

	/** 转办 */
	long transfer(long workItemID, BpmsParticipant[] participants) throws BPMSException;

	/** 判断能否回退 */
	boolean canBackAcitivity(long currentActivityInstId, String actitvityID) throws BPMSException;

	/** 回退 */
	boolean backActivity(long currentWorkItemId, long processInstId, BpmsOperateInfo operateInfo, String[] destActDefIDs) throws BPMSException;

	/** 创建并启动流程，带流程相关数据 */
	long createAndStartProcess(String processDefName, String processInstName, String processDesc, String bizCode,
			Map<String, Object> relationMap) throws BPMSException;

	/** 创建并启动流程 */
	long createAndStartProcess(String processDefName, String processInstName, String processDesc, String bizCode) throws BPMSException;

	/** 创建流程实例（需要手工启动） */
	long createProcessInst(String processDefName, String processInstName, String processDesc, String bizCode) throws BPMSException;

	/** 获取下一步分支规则 */
	BranchRule[] getNextActivities(long workItemId, long processInstId, int operateType) throws BPMSException;

	/** 获取流程流转到某活动的工作项ID */
	Long[] getWorkItemId(long processInstId, String activityDefId) throws BPMSException;

	/** 判断能否删除流程 */
	boolean isRemoveProcessInstExt(long processInstId) throws BPMSException;

	/** 删除我创建的流程 */
	boolean removeMyProcessInstExt(long processInstId) throws BPMSException;

	/** 启动已创建的流程 */
	boolean startProceesInst(long processInstID, String bizCode) throws BPMSException;

	/** 终止流程实例 */
	boolean terminateProcessInstance(long processInstId) throws BPMSException;

	/** 查询审批意见 */
	List<ApprovalInfo> queryApprovalInfoByProcessInstID(long processInstID) throws BPMSException;

	/** 根据流程定义名称查询活动 */
	List<BpmsActivity> queryActivityByProcessDefName(String processDefName) throws BPMSException;

	/** 查询已办事项的数量 */
	long queryFinishedCounts(Map<String, Object> map) throws BPMSException;

	/** 查询已办事项列表 */
	List<WorkFlowInfo> queryFinishedItems(Map<String, Object> map) throws BPMSException;

	/** 查询待办事项的数量 */
	long queryTodoCounts(Map<String, Object> map) throws BPMSException;

	/** 查询待办事项列表 */
	List<WorkFlowInfo> queryTodoItems(Map<String, Object> map) throws BPMSException;

	/** 查询与我有关的流程 */
	List<WorkFlowInfo> queryMyWorkFlow(Map<String, Object> map);

	/** 查询与我有关的流程的总条数 */
	long queryMyProcessCount(Map<String, Object> map);

	/** 根据工作项标识取环节参与者对应关系 */
	List<Map<String, List<BpmsParticipant>>> queryActivityParticipantsByWorkItemId(long[] workItemIdArray) throws BPMSException;

	/** 删除流程实例及相关数据 */
	boolean deleteProcessById(long processInstID) throws BPMSException;

	/** 获取活动下所有运行中的工作项 */
	WorkItemInfo[] getRuningWorkItems(long processInstId, String activityDefId) throws BPMSException;

	/** 查询退回暂存信息 */
	List<BackSpaceInfo> queryBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;

	/** 查询退回暂存信息的总条数 */
	Long queryBackSpaceInfoCount(BackSpaceInfo backSpaceInfo) throws BPMSException;

	/** 根据工作项id删除退回暂存信息 */
	int removeBackSpaceInfo(long workItemId) throws BPMSException;

	/** 逻辑删除退回暂存信息 */
	int logicalDeleteBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;

	/** 设置流程相关数据 */
	boolean setBusiRelationData(long processInstID, Map<String, Object> busRelationMap) throws BPMSException;

	/** 根据工作项id取权责 */
	String getDutyByWorkItemId(long workItemId) throws BPMSException;

	/** 根据流程定义名称查询流程说明 */
	ProcessDesc queryPrcessDescByProcessDefName(String processDefName) throws BPMSException;

	/** 获取流程实例状态 */
	int getProcessInstStatusById(long processInstId) throws BPMSException;

	/** 逻辑删除流程信息 */
	boolean removeMyProcessInfo(long processInstId) throws BPMSException;
}
