package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpms.module.participant.server.processdesc.domain.ProcessDesc;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.client.api.IBackSpaceManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsUserManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IDpBpmsClientFacade;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;
import java.util.Map;

/**
 * @description 门面模式
 */
public class DpBpmsClientFacadeImpl implements IDpBpmsClientFacade {
	// 当前登录用户编号
	private String userId;
	// 当前登录用户名称
	private String userName;
	/**
	 * Created on first use by getBpmsUserManager; because both constructors call that getter, it
	 * is already set once construction finishes.
	 */
	private IBpmsUserManager bpmsUserManager;
	/**
	 * Stays null until a back-space method or getBackSpaceManager first runs, unless
	 * setBackSpaceManager supplied one earlier.
	 */
	private IBackSpaceManager backSpaceManager;
	/**
	 * 日志类
	 */
	private  IBpmsLogManager log=BpmsManagerSetImpl.getInstance().getBpmsLogManager();
	/**
	 * 
	 * @param userId 当前登录用户编号
	 * @param userName 当前登录用户名称
	 */
	public DpBpmsClientFacadeImpl(String userId, String userName) {
		// Field initializers such as log run before this body, so log is usable in the debug call
		// below.
		this.userId = userId;
		this.userName = userName;
		// The current user is pushed into a freshly created BpmsUserManagerImpl here; a manager
		// injected later through setBpmsUserManager does not receive this call.
		this.getBpmsUserManager().setCurrentUser(userId, userName);
		log.debug("DpBpmsClientFacadeImpl构造方法当前操作用户："+userId+"-"+userName);
	}

	/**
	 * Same as the two-argument constructor, but it first installs the given branch-rule and
	 * participant-rule managers.
	 */
	public DpBpmsClientFacadeImpl(IBranchRuleManager branchRule,
			IParticipantRuleManager participantRule, String userId,
			String userName) {
		// The rule managers are stored on the object returned by BpmsManagerSetImpl.getInstance(),
		// not on this facade, so they replace whatever was set there before for every caller that
		// reads them from it.
		BpmsManagerSetImpl.getInstance().setBranchRuleManager(branchRule);
		BpmsManagerSetImpl.getInstance().setParticipantRuleManager(
				participantRule);
		this.userId = userId;
		this.userName = userName;
		this.getBpmsUserManager().setCurrentUser(userId, userName);
		log.debug("DpBpmsClientFacadeImpl构造方法当前操作用户："+userId+"-"+userName);
	}

	/**
	 * 撤回接口，通过流程实例标识撤回流程至最后一个节点
	 */
	@Override
	public boolean drawBackByProcessInstID(long processInstId)
			throws BPMSException {
		// The operator's id and name are passed so the drawback manager can act for this user;
		// isDrawBackByProcessInstID is the query counterpart and passes no user.
		return BpmsManagerSetImpl.getInstance().getBpmsDrawBackManager()
				.drawBackByProcessInstID(processInstId, userId, userName);
	}

	/**
	 * 撤回接口，通过流程节点或活动标识（单个流程流转到某一节点）。
	 */
	@Override
	public boolean drawBackByWorkItemId(long workItemId) throws BPMSException {
		// Same as drawBackByProcessInstID but targets one work item instead of the whole instance.
		return BpmsManagerSetImpl.getInstance().getBpmsDrawBackManager()
				.drawBackByWorkItemId(workItemId, userId, userName);
	}

	/**
	 * 获取当前流程某一活动范围内的操作执行者,默认实现只对本活动进行查询
	 */
	@Override
	public BpmsParticipant[] getActivityParticipant(long processInstId,
			String activityDefId) throws BPMSException {
		// Forwards the facade's userId but not its name; the three-argument overload adds the
		// query scope flag.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.getActivityParticipant(processInstId, activityDefId,
						this.userId);
	}

	/**
	 * 
	 * @param flag
	 *            1:只对本活动进行查询，2：只对上一次活动进行查询，3：对所有活动进行查询
	 */
	@Override
	public BpmsParticipant[] getActivityParticipant(long processInstId,
			String activityDefId, String flag) throws BPMSException {
		// The flag is passed through unchanged as a string, for example "3" to query all
		// activities; this class does not check its value.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.getActivityParticipant(processInstId, activityDefId,
						this.userId, flag);
	}

	@Override
	public boolean isDrawBackByProcessInstID(long processInstId)
			throws BPMSException {
		// Only asks whether drawback is possible; it passes no user identity, unlike
		// drawBackByProcessInstID.
		return BpmsManagerSetImpl.getInstance().getBpmsDrawBackManager()
				.isDrawBackByProcessInstID(processInstId);
	}

	@Override
	public boolean isDrawBackByWorkItemId(long workItemId)
			throws BPMSException {
		// Work-item form of the drawback check above, also without user identity.
		return BpmsManagerSetImpl.getInstance().getBpmsDrawBackManager()
				.isDrawBackByWorkItemId(workItemId);
	}

	/**
	 * 流程正常流转，完成本节点任务并进入下一节点
	 */
	@Override
	public boolean send(long currentWorkItemId, long processInstId,
			BpmsOperateInfo operateInfo, BranchRule[] rules)
			throws BPMSException {
		// Completes the current work item and moves the instance on; rules may come from
		// getNextActivities, which returns the same BranchRule array type.
		return BpmsManagerSetImpl
				.getInstance()
				.getBpmsWorkFlowManager()
				.send(currentWorkItemId, processInstId, operateInfo, rules,
						this.userId, this.userName);
	}

	@Override
	public boolean setProcessInstBusinessState(String bizCode, String state)
			throws BPMSException {
		// Keyed by business code rather than instance id, and runs without the operator's
		// identity.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.setProcessInstBusinessState(bizCode, state);
	}

	/**
	 * 流程转办
	 * 
	 * @param workItemID
	 * @param participants
	 */
	@Override
	public long transfer(long workItemID, BpmsParticipant[] participants)
			throws BPMSException {
		// Returns a long from the manager; the facade's user is passed first as the one handing
		// the item over.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.transfer(this.userId, this.userName, workItemID, participants);
	}

	@Override
	public boolean canBackAcitivity(long currentActivityInstId,
			String actitvityID) throws BPMSException {
		// Checks a return target using an activity instance id and an activity definition id; it
		// only queries and passes no user.
		return BpmsManagerSetImpl.getInstance().getBpmsBackActivityManager()
				.canBackAcitivity(currentActivityInstId, actitvityID);
	}

	/**
	 * 
	 * @param currentWorkItemId 当前节点实例ID
	 * @param processInstId 流程实例ID
	 * @param operateInfo 审批意见内容
	 * @param destActDefIDs 目标返回点集合(为一个节点定义ID的数组)
	 * @throws BPMSException
	 */
	@Override
	//流程返回
	public boolean backActivity(long currentWorkItemId, long processInstId,
			BpmsOperateInfo operateInfo, String[] destActDefIDs)
			throws BPMSException {
		// destActDefIDs holds activity definition ids, which may name more than one target; the
		// operator's id and name are added for the record.
		return BpmsManagerSetImpl
				.getInstance()
				.getBpmsBackActivityManager()
				.backActivity(currentWorkItemId, processInstId, operateInfo,
						destActDefIDs, this.userId, this.userName);
	}

	/**
	 * 流程发起接口
	 * 
	 * @param processDefName
	 *            流程定义名称
	 * @param processInstName
	 *            流程实例的名称
	 * @param processDesc
	 *            流程实例的描述
	 * @param bizCode
	 *            业务编号
	 * @param relationMap
	 *            流程实例外部数据Map
	 * @return long 实例标识
	 * @throws BPMSException
	 */
	@Override
	public long createAndStartProcess(String processDefName,
			String processInstName, String processDesc, String bizCode,
			Map<String, Object> relationMap) throws BPMSException {
		// Creates and starts in one call, attaching relationMap as external data; the returned
		// long identifies the new instance.
		return BpmsManagerSetImpl
				.getInstance()
				.getBpmsWorkFlowManager()
				.createAndStartProcess(processDefName, processInstName,
						processDesc, bizCode, relationMap, this.userId,
						this.userName);
	}

	/**
	 * 流程发起接口
	 * 
	 * @param processDefName
	 *            流程定义名称
	 * @param processInstName
	 *            流程实例的名称
	 * @param processDesc
	 *            流程实例的描述
	 * @param bizCode
	 *            业务编号
	 * @return long 实例标识
	 * @throws BPMSException
	 */
	@Override
	public long createAndStartProcess(String processDefName,
			String processInstName, String processDesc, String bizCode)
			throws BPMSException {
		// Same as the overload above without the external-data map.
		return BpmsManagerSetImpl
				.getInstance()
				.getBpmsWorkFlowManager()
				.createAndStartProcess(processDefName, processInstName,
						processDesc, bizCode, this.userId, this.userName);
	}

	/**
	 * 创建流程实例接口（需要手工start）
	 * 
	 * @param processDefName
	 *            流程定义名称
	 * @param processInstName
	 *            流程实例的名称
	 * @param processDesc
	 *            流程实例的描述
	 * @param bizCode
	 *            业务编号
	 * @return long 实例标识
	 * @throws BPMSException
	 */
	@Override
	public long createProcessInst(String processDefName,
			String processInstName, String processDesc, String bizCode)
			throws BPMSException {
		// Only the userId is forwarded here; the instance is not started, so the returned id must
		// later be passed to startProceesInst.
		return BpmsManagerSetImpl
				.getInstance()
				.getBpmsWorkFlowManager()
				.createProcessInst(processDefName, processInstName,
						processDesc, bizCode, this.userId);
	}

	@Override
	public BranchRule[] getNextActivities(long workItemId, long processInstId,
			int operateType) throws BPMSException {
		// operateType is passed through unchanged; the result lists the candidate branches for the
		// given work item.
		return BpmsManagerSetImpl
				.getInstance()
				.getBpmsWorkFlowManager()
				.getNextActivities(workItemId, processInstId, operateType,
						this.userId, this.userName);
	}

	/**
	 * 通过流程实例标识和节点定义标识，获取一个流程流转到该节点的工作项ID
	 * 
	 * @param processInstId
	 * @param activityDefId
	 */
	@Override
	public java.lang.Long[] getWorkItemId(long processInstId,
			String activityDefId) throws BPMSException {
		// Returns boxed Long values because several work items can reach the same activity in one
		// instance.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.getWorkItemId(processInstId, activityDefId);
	}

	@Override
	public boolean isRemoveProcessInstExt(long processInstId)
			throws BPMSException {
		// Query counterpart of removeMyProcessInstExt, checked for this facade's user.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.isRemoveProcessInstExt(processInstId, this.userId);
	}

	@Override
	public boolean removeMyProcessInstExt(long processInstId)
			throws BPMSException {
		// Removes this user's extension record for the instance; the name is passed along with the
		// id.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.removeMyProcessInstExt(processInstId, this.userId, this.userName);
	}

	/**
	 * 流程引擎中的流程开启接口
	 * 
	 * @param processInstID
	 * @param bizCode
	 */
	@Override
	public boolean startProceesInst(long processInstID, String bizCode)
			throws BPMSException {
		// Second step after createProcessInst; bizCode is supplied again at start time.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.startProceesInst(processInstID, bizCode, this.userId, this.userName);
	}

	/**
	 * 根据流程实例标识终止流程实例
	 * 
	 * @param processInstId
	 */
	@Override
	public boolean terminateProcessInstance(long processInstId)
			throws BPMSException {
		// Runs without the operator's identity, unlike deleteProcessById, which forwards userId.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.terminateProcessInstance(processInstId);
	}

	/**
	 * 根据流程实例标识获取流程的审批意见
	 * 
	 * @param processInstID
	 */
	@Override
	public List<ApprovalInfo> queryApprovalInfoByProcessInstID(
			long processInstID) throws BPMSException {
		// Returns all approval opinions recorded for the instance.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.queryApprovalInfoByProcessInstID(processInstID);
	}

	/**
	 * 更具流程定义的名称查询活动信息 返回活动名称，活动定义ID，节点类型
	 */
	@Override
	public List<BpmsActivity> queryActivityByProcessDefName(
			String processDefName) throws BPMSException {
		// The local variable only holds the manager's list, which is returned unchanged.
		List<BpmsActivity> list = BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.queryActivityByProcessDefName(processDefName);
		return list;
	}

	/**
	 * 查询已办事项的数量，给应用程序单独提供的接口
	 * 
	 * @throws BPMSException
	 */
	@Override
	public long queryFinishedCounts(Map<String, Object> map)
			throws BPMSException {
		// The map holds the query conditions and is passed through as is; queryFinishedItems takes
		// the same kind of map for the matching page.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.queryFinishedCounts(map);
	}

	/**
	 * 查询已办事项列表，给应用程序单独提供的接口
	 * 
	 * @throws BPMSException
	 */
	@Override
	public List<WorkFlowInfo> queryFinishedItems(Map<String, Object> map)
			throws BPMSException {
		// List counterpart of queryFinishedCounts.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.queryFinishedItems(map);
	}

	/**
	 * 查询待办事项的数量，给应用程序单独提供的接口
	 * 
	 * @throws BPMSException
	 */
	@Override
	public long queryTodoCounts(Map<String, Object> map) throws BPMSException {
		// Count counterpart of queryTodoItems.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.queryTodoCounts(map);
	}

	/**
	 * 查询待办事项列表，给应用程序单独提供的接口
	 * 
	 * @throws BPMSException
	 */
	@Override
	public List<WorkFlowInfo> queryTodoItems(Map<String, Object> map)
			throws BPMSException {
		// Result is returned as received from the base-data manager, with no filtering here.
		List<WorkFlowInfo> todoItems = BpmsManagerSetImpl.getInstance()
				.getBpmsBaseDataManager().queryTodoItems(map);
		return todoItems;
	}

	/**
	 * 查询与我有关的流程，即我发起的及我审批过的所有流程
	 * 
	 * @param map
	 *            封装的参数信息query(BpmsUtils.QUERY_RELATIVE_PROCES_FLAG)
	 *            <ul>
	 *            <li>必须传的字段：userCode</li>
	 *            <li>其它可选字段：</li>
	 *            <li><code>processInstId</code> 流程ID，处理已更改的流程</li>
	 *            <li><code>startingCondition</code>,<code>endingCondition</code>
	 *            ，用于分页</li>
	 *            </ul>
	 */
	@Override
	public List<WorkFlowInfo> queryMyWorkFlow(Map<String, Object> map) {
		// Unlike most methods here it declares no checked exception; the user comes from the map's
		// userCode, not from this facade's userId.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.queryMyWorkFlow(map);
	}

	/**
	 * 查询与我有关的流程的总条数，即我发起的及我审批过的所有流程
	 * 
	 * @param map
	 *            封装的参数信息query(BpmsUtils.QUERY_RELATIVE_PROCES_FLAG)
	 *            <ul>
	 *            <li>必须传的字段：userCode</li>
	 *            <li>其它可选字段：</li>
	 *            </ul>
	 */
	@Override
	public long queryMyProcessCount(Map<String, Object> map) {
		// Count for queryMyWorkFlow, taking the same kind of map, including userCode.
		return BpmsManagerSetImpl.getInstance().getBpmsBaseDataManager()
				.queryMyProcessCount(map);
	}

	/**
	 * 根据工作项标识取环节参与者对应关系
	 * @param workItemIdArray  工作项标识数组
	 */
	@Override
	public List<Map<String, List<BpmsParticipant>>> queryActivityParticipantsByWorkItemId(
			long[] workItemIdArray) throws BPMSException {
		// Each list element maps a string key to its participants, as built by the workflow
		// manager.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.queryActivityParticipantsByWorkItemId(workItemIdArray);
	}

	/**
	 * 根据流程id 删除流程实例以及其他相关数据
	 * 
	 * @param processInstID
	 *            流程实例id
	 */
	@Override
	public boolean deleteProcessById(long processInstID) throws BPMSException {
		// Deletes the instance and related data; only the userId is forwarded, not the name.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.deleteProcessById(processInstID,this.userId);
	}

	/**
	 * 获取当前活动下所有运行中的工作项
	 * 
	 * @param processInstId
	 * @param activityDefId
	 */
	@Override
	public WorkItemInfo[] getRuningWorkItems(long processInstId,
			String activityDefId) throws BPMSException {
		// Returns work items still running at the given activity of the instance.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager()
				.getRuningWorkItems(processInstId, activityDefId);
	}

	/**
	 * Lazy initialisation: the first call creates a BpmsUserManagerImpl and later calls return
	 * that same object.
	 */
	public IBpmsUserManager getBpmsUserManager() {
		if (bpmsUserManager == null) {
			bpmsUserManager = new BpmsUserManagerImpl();
		}
		return bpmsUserManager;
	}

	/**
	 * Replaces the manager after construction; the constructor's setCurrentUser went to the
	 * earlier one, so callers must set the user on the new one themselves.
	 */
	public void setBpmsUserManager(IBpmsUserManager bpmsUserManager) {
		this.bpmsUserManager = bpmsUserManager;
	}

	/**
	 * Returns the value set in the constructor; nothing in this class reassigns it afterwards.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Like getUserId, fixed when the facade is constructed.
	 */
	public String getUserName() {
		return userName;
	}
	//查询退回暂存信息
	@Override
	public List<BackSpaceInfo> queryBackSpaceInfo(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		// Goes through getBackSpaceManager rather than BpmsManagerSetImpl, so the first call
		// creates the manager.
		return this.getBackSpaceManager().queryBackSpaceInfo(backSpaceInfo);
	}
	//查询退回暂存信息的总条数
	@Override
	public Long queryBackSpaceInfoCount(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		// Count counterpart of queryBackSpaceInfo, using the same criteria object.
		return this.getBackSpaceManager().queryBackSpaceInfoCount(backSpaceInfo);
	}
	//根据工作项id删除退回暂存信息
	@Override
	public int removeBackSpaceInfo(long workItemId) throws BPMSException {
		// Removes by work item id and returns the int result from the manager.
		return this.getBackSpaceManager().removeBackSpaceInfo(workItemId);
	}
	//逻辑删除退回暂存信息
	@Override
	public int logicalDeleteBackSpaceInfo(BackSpaceInfo backSpaceInfo)
			throws BPMSException {
		// Returns the int result from the manager; the whole record is passed as the criteria.
		return this.getBackSpaceManager().logicalDeleteBackSpaceInfo(backSpaceInfo);
	}
	//设置发起业务信息
	@Override
	public boolean setBusiRelationData(long processInstID,Map<String, Object> busRelationMap) throws BPMSException {
		// Attaches business data to an existing instance, without the operator's identity.
		return BpmsManagerSetImpl.getInstance().getBpmsWorkFlowManager().setBusiRelationData(processInstID, busRelationMap);
	}

	/**
	 * Lazy initialisation, like getBpmsUserManager, but nothing in this class calls it during
	 * construction.
	 */
	public IBackSpaceManager getBackSpaceManager() {
		if (backSpaceManager == null) {
			backSpaceManager = new BackSpaceManagerImpl();
		}
		return backSpaceManager;
	}

	/**
	 * Replaces the lazily created manager; later back-space calls use the supplied one.
	 */
	public void setBackSpaceManager(IBackSpaceManager backSpaceManager) {
		this.backSpaceManager = backSpaceManager;
	}

	/**
	 * 更据工作项id 取右岗位
 	 */
	@Override
	public String getDutyByWorkItemId(long workItemId) throws BPMSException{
		// Delegates to the workflow manager's queryDutyByWorkItemId.
		return BpmsManagerSetImpl.getInstance().
				getBpmsWorkFlowManager().queryDutyByWorkItemId(workItemId);
	}
	
	@Override
	public ProcessDesc queryPrcessDescByProcessDefName(String processDefName)
			throws BPMSException {
		// Delegates to queryProcessDescByProcessDefName on the workflow manager.
		return BpmsManagerSetImpl.getInstance().
				getBpmsWorkFlowManager().queryProcessDescByProcessDefName(processDefName);
	}
	
	@Override
	public int getProcessInstStatusById(long processInstId) throws BPMSException{
		// The int status is returned unchanged from the workflow manager.
		return BpmsManagerSetImpl.getInstance().
				getBpmsWorkFlowManager().getProcessInstStatusById(processInstId);
	}

	@Override
	public boolean removeMyProcessInfo(long processInstId) throws BPMSException{
		// Passes only the instance id, unlike removeMyProcessInstExt, which also sends this user's
		// id and name.
		return BpmsManagerSetImpl.getInstance().
				getBpmsWorkFlowManager().removeMyProcessInfo(processInstId);
	}

}
