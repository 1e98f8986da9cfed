package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;
import java.util.Map;

/**
 * 流程基础信息接口，对应 BPMS 平台的基础信息服务
 */
public interface IBpmsBaseDataManager {

	/** 判断当前用户能否删除该流程 */
	boolean isRemoveProcessInstExt(long processInstId, String userId) throws BPMSException;

	/** 删除我创建的流程（逻辑删除） */
	boolean removeMyProcessInstExt(long processInstId, String userId, String userName) throws BPMSException;

	/** 设置业务编号对应流程的业务状态 */
	boolean setProcessInstBusinessState(String bizCode, String state) throws BPMSException;

	/** 根据流程实例标识查询审批意见 */
	List<ApprovalInfo> queryApprovalInfoByProcessInstID(long processInstID) throws BPMSException;

	/** 查询已办事项的数量 */
	long queryFinishedCounts(Map<String, Object> map);

	/** 查询已办事项列表 */
	List<WorkFlowInfo> queryFinishedItems(Map<String, Object> map);

	/** 查询待办事项的数量 */
	long queryTodoCounts(Map<String, Object> map);

	/** 查询待办事项列表 */
	List<WorkFlowInfo> queryTodoItems(Map<String, Object> map);

	/** 查询与我有关的流程 */
	List<WorkFlowInfo> queryMyWorkFlow(Map<String, Object> map);

	/** 查询与我有关的流程的总条数 */
	long queryMyProcessCount(Map<String, Object> map);
}
