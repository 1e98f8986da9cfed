/*
 * Implements the workflow client interface mostly by delegation: each method builds or fetches a
 * service object, hands it the branch-rule or participant-rule manager from the BpmsManagerSetImpl
 * singleton where needed, and returns its result unchanged. A few methods call the workflow engine
 * or remote Hessian services directly, to look up participants and duties for work items, write
 * process-relative data, read a process description and remove process info. Those direct paths
 * log any failure through the shared log manager and rethrow it as a BPMSException carrying a type
 * code. The log manager field is the only state the methods share.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.participant.server.processdesc.domain.ProcessDesc;
import com.brilarix.bpms.module.participant.server.processdesc.service.IProcessDescService;
import com.brilarix.bpms.module.participant.server.wfActext.domain.WfactivityExt;
import com.brilarix.bpms.module.participant.server.wfActext.service.IWfactivityExtService;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.domain.WorkItemInfo;
import com.brilarix.bpmsapi.module.client.service.ActivityParticipantService;
import com.brilarix.bpmsapi.module.client.service.CreateProcessInstService;
import com.brilarix.bpmsapi.module.client.service.DefineQueryService;
import com.brilarix.bpmsapi.module.client.service.NextActivitiesService;
import com.brilarix.bpmsapi.module.client.service.RemoveMyProcessInstService;
import com.brilarix.bpmsapi.module.client.service.SendService;
import com.brilarix.bpmsapi.module.client.service.TerminateProcessInstanceService;
import com.brilarix.bpmsapi.module.client.service.TransferTaskService;
import com.brilarix.bpmsapi.module.client.service.WorkItemService;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkFlowService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkItemId;
import com.eos.workflow.api.IWFWorkItemManager;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.WIParticipantInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: BPMS客户端接口实现类
 */
public class BpmsWorkFlowManagerImpl implements IBpmsWorkFlowManager {
   
    /**
     * Taken from the singleton once, when this object is constructed; it is used for the debug
     * trace in getNextActivities and for every error record below.
     */
    IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#createAndStartProcess
     * (java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.util.Map, java.lang.String, java.lang.String)
     */
    @Override
    public long createAndStartProcess(String processDefName, String processInstName, String processDesc,
            String bizCode, Map<String, Object> relationMap, String userId, String userName) throws BPMSException {
        // A new CreateProcessInstService is built on each call, so no state carries over between
        // calls; this overload also passes the business relation map through.
        CreateProcessInstService cp = new CreateProcessInstService();
        long processInstID = cp.createAndStartProcess(processDefName, processInstName, processDesc, bizCode, relationMap, userId, userName);
        return processInstID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#createAndStartProcess
     * (java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public long createAndStartProcess(String processDefName, String processInstName, String processDesc,
            String bizCode, String userId, String userName) throws BPMSException {
        // Same path as the overload above, but without a relation map.
        CreateProcessInstService cp = new CreateProcessInstService();
        long processInstID = cp.createAndStartProcess(processDefName, processInstName, processDesc, bizCode, userId, userName);
        return processInstID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#createProcessInst
     * (java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public long createProcessInst(String processDefName, String processInstName, String processDesc, String bizCode, String userId) throws BPMSException {
        // Only creates the instance; startProceesInst takes a process instance id to start one.
        CreateProcessInstService cp = new CreateProcessInstService();
        return cp.createProcessInst(processDefName, processInstName, processDesc, bizCode, userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#getActivityParticipant
     * (long, java.lang.String, java.lang.String)
     */
    @Override
    public BpmsParticipant[] getActivityParticipant(long processInstId, String activityDefId, String userId) throws BPMSException {
        // The rule manager is looked up on every call rather than cached, so the singleton's
        // current manager is always the one used.
        IParticipantRuleManager participantRule = BpmsManagerSetImpl.getInstance().getParticipantRuleManager();
        return ActivityParticipantService.getInstance().getActivityParticipant(processInstId, activityDefId, userId, participantRule);
    }

    /*
     * @Description: 根据流程实例ID和活动节点检索参与者
     * 
     * @param processInstId
     * 
     * @param activityDefId
     * 
     * @return
     * 
     * @throws BPMSException
     */
    @Override
    public BpmsParticipant[] getActivityParticipant(long processInstId, String activityDefId, String userId, String flag) throws BPMSException {
        IParticipantRuleManager participantRule = BpmsManagerSetImpl.getInstance().getParticipantRuleManager();
        // The flag is passed unchanged to the matching service overload, which decides how it
        // affects the lookup.
        return ActivityParticipantService.getInstance().getActivityParticipant(processInstId, activityDefId, userId, participantRule, flag);
    }

    /**
     * The two debug lines bracket the service call; if the service throws, only the first line is
     * written.
     */
    @Override
    public BranchRule[] getNextActivities(long workItemId, long processInstId, int operateType, String userId, String userName) throws BPMSException {
        log.debug("进入getNextActivities方法，当前用户工号为：" + userId);
        IBranchRuleManager branchRule = BpmsManagerSetImpl.getInstance().getBranchRuleManager();
        // The service is bound to the current branch-rule manager before it evaluates the outgoing
        // branches.
        NextActivitiesService nextService = new NextActivitiesService(branchRule);
        BranchRule[] rules = nextService.getNextActivities(workItemId, processInstId, operateType, userId, userName);
        log.debug("完成getNextActivities方法调用，当前用户工号为：" + userId);
        return rules;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#getWorkItemId(
     * long, java.lang.String)
     */
    @Override
    public Long[] getWorkItemId(long processInstId, String activityDefId) throws BPMSException {
        // A Hessian proxy is created per call from the interface name, and the remote array is
        // returned as is.
        IWorkItemId sysApproveWorkItemId = (IWorkItemId) HessianClientUtil.createService(IWorkItemId.class.getName());
        return sysApproveWorkItemId.getWorkItemId(processInstId, activityDefId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#send(long,
     * long, com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo,
     * com.brilarix.bpmsapi.module.client.domain.BranchRule[], java.lang.String,
     * java.lang.String)
     */
    @Override
    public boolean send(long currentWorkItemId, long processInstId, BpmsOperateInfo operateInfo, BranchRule[] rules, String userId, String userName) throws BPMSException {
        SendService ss = new SendService();
        IBranchRuleManager branchRule = BpmsManagerSetImpl.getInstance().getBranchRuleManager();
        // Sending needs both managers: branch rules pick the next activities and participant rules
        // pick who receives them.
        IParticipantRuleManager participantRule = BpmsManagerSetImpl.getInstance().getParticipantRuleManager();
        return ss.send(currentWorkItemId, processInstId, operateInfo, rules, userId, userName, branchRule, participantRule);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#startProceesInst
     * (long, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public boolean startProceesInst(long processInstID, String bizCode, String userid, String userName) throws BPMSException {
        CreateProcessInstService cp = new CreateProcessInstService();
        return cp.startProcessInst(processInstID, bizCode, userid, userName);
    }

    /**
     * Delegates to a fresh service; the boolean comes from that service.
     */
    @Override
    public boolean terminateProcessInstance(long processInstId) throws BPMSException {
        TerminateProcessInstanceService terminateProcessInstance = new TerminateProcessInstanceService();
        return terminateProcessInstance.terminateProcessInstance(processInstId);
    }

    @Override
    public long transfer(String userId, String userName, long workItemID, BpmsParticipant[] participants) throws BPMSException {
        // The long returned is whatever the transfer service reports for the reassigned work item.
        TransferTaskService tt = new TransferTaskService();
        return tt.transfer(userId, userName, workItemID, participants);
    }

    /**
     * Declares no checked exception; the query service decides what an unknown definition name
     * yields.
     */
    @Override
    public List<BpmsActivity> queryActivityByProcessDefName(String processDefName) {
        DefineQueryService aqs = new DefineQueryService();
        return aqs.queryActivityByProcessDefName(processDefName);
    }

    @Override
    public BpmsParticipant[] getStepActivityParticipant(long processInstId, String activityDefId, String userId, String stepFlag) throws BPMSException {
        // Same pattern as getActivityParticipant, with stepFlag forwarded as the last argument.
        IParticipantRuleManager participantRule = BpmsManagerSetImpl.getInstance().getParticipantRuleManager();
        return ActivityParticipantService.getInstance().getStepActivityParticipant(processInstId, activityDefId, userId, participantRule, stepFlag);
    }

    /**
     * Builds one single-entry map per work item that has participants, keyed by that work item's
     * activity instance name. Example: ids {101, 102}, where 101 in activity "Approve" has
     * participants A and B and 102 has none, yields [{"Approve": [A, B]}].
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public List<Map<String, List<BpmsParticipant>>> queryActivityParticipantsByWorkItemId(long[] workItemIdArray) throws BPMSException {

        try {
            IWFWorkItemManager wfim = BPSClientManagerFactory.newInstance().getWorkItemManager();
            // A null or empty array returns null before any remote call; the engine manager on the
            // line above has already been created.
            if (null == workItemIdArray || workItemIdArray.length <= 0) {
                return null;
            }
            List<Map<String, List<BpmsParticipant>>> listMap = new ArrayList<Map<String, List<BpmsParticipant>>>();
            Map<String, List<BpmsParticipant>> map = null;
            List<WIParticipantInfo> list = null;
            List<BpmsParticipant> listResult = null;
            BpmsParticipant bp = null;

            // Extension data is fetched once for all ids up front; it is keyed by work item id,
            // and each value is a map holding a "duty" entry.
            Map<Object, Map> acExtList = null;
            try {
                IWfactivityExtService wxt = (IWfactivityExtService) HessianClientUtil.createService(IWfactivityExtService.class.getName());
                acExtList = wxt.queryExtByWorkItemId(workItemIdArray);
            } catch (Exception e) {
                // BPMSException is thrown here from a method that declares none, so it is
                // unchecked; the outer catch then logs it and rethrows it, wrapped, as
                // ErrorActivityDefException.
                throw new BPMSException(BPMSExceptionType.ErrorGetExtendedPropertyException, "调用hessain服务IWfactivityExtService.queryExtByWorkItemId查询权责异常!", e);
            }
            // 查询BPMS工作项参与者
            for (long id : workItemIdArray) {
                // Participants come from the engine, one query per id; the work item itself is
                // read next only for its activity instance name.
                list = wfim.queryWorkItemParticipantInfo(id);

                WFWorkItem wi = BPSHelper.queryWorkItemById(id);

                // A fresh map is made for each id, so every list element describes exactly one
                // work item.
                map = new HashMap<String, List<BpmsParticipant>>();
                String activityInstName = wi.getActivityInstName();
                if (list != null && list.size() > 0) {
                    listResult = new ArrayList<BpmsParticipant>();
                    // 转换参与者
                    for (WIParticipantInfo wif : list) {
                        bp = new BpmsParticipant();
                        bp.setId(wif.getId());
                        bp.setName(wif.getName());
                        bp.setTypeCode(wif.getTypeCode());

                        // The duty is looked up with the long id autoboxed as the key; a null duty
                        // becomes "", and if no extension data came back at all the duty is left
                        // unset.
                        if (acExtList != null && !acExtList.isEmpty()) {
                            Object duty = acExtList.get(id).get("duty");
                            bp.setDuty(duty == null ? "" : duty.toString());
                        }
                        listResult.add(bp);
                    }
                    // Only the converted participants go in, under the activity instance name, so
                    // two work items with the same activity name still land in separate maps.
                    map.put(activityInstName, listResult);
                }
                // A work item with no participants leaves its map empty, so it adds nothing to the
                // result.
                if (map != null && map.size() > 0) {
                    listMap.add(map);
                }
            }
            bp = null;
            listResult = null;
            map = null;
            // An empty result is returned as null, not as an empty list, so callers must check for
            // null.
            if (listMap != null && listMap.size() > 0) {
                return listMap;
            } else {
                return null;
            }

        } catch (Exception e) {
        	 // Every failure in the block, including the extension-data error above, is logged and
        	 // rethrown as ErrorActivityDefException with the original as its cause.
        	 log.error(BPSHelper.logRecord(null,
                     null, null, null,
                     " 调用普元提供的根据工作项Id查询参与者时出错，原因可能是传入的参数有误，请检查！",
                     "请确认该工作项Id是否存在"), e);
            throw new BPMSException(BPMSExceptionType.ErrorActivityDefException, "调用普元提供的根据工作项Id查询参与者时出错，原因可能是传入的参数有误，请确认该工作项Id是否存在.", e);
        }
    }

    @Override
    public boolean deleteProcessById(long processInstID, String userId) throws BPMSException {
        // Deletion and any ownership check by userId are left to the removal service.
        RemoveMyProcessInstService rmService = new RemoveMyProcessInstService();
        return rmService.deleteProcessById(processInstID, userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#getRuningWorkItems
     * (long, java.lang.String)
     */
    @Override
    public WorkItemInfo[] getRuningWorkItems(long processInstId, String activityDefId) throws BPMSException {
        // Returns whatever running work items the service finds for that activity in the instance.
        WorkItemService workItemService = new WorkItemService();
        return workItemService.getRuningWorkItems(processInstId, activityDefId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#setBusiRelationData
     * (long, java.util.Map)
     */
    @Override
    public boolean setBusiRelationData(long processInstID, Map<String, Object> busRelationMap) throws BPMSException {
        // Returns true on success only; a failure throws rather than returning false.
        boolean isTrue = false;
        try {
        	// Writes every entry of the map as relative data of the process instance in a single
        	// batch call.
        	BPSClientManagerFactory.newInstance().getRelativeDataManager().setRelativeDataBatch(processInstID, busRelationMap);
        	isTrue = true;
        } catch (Exception e) {
        	 log.error(BPSHelper.logRecord(null,
                     null, null, null,
                     "设置相关变量错误","请确认该流程实例ID"+processInstID+"是否存在"), e);
            // The instance id goes into both the log record and the exception message to help
            // trace which process failed.
            throw new BPMSException(BPMSExceptionType.ErrorActivityDefException, "设置相关变量错误，请确认该流程实例ID"+processInstID+"是否存在",e);
        } 
        return isTrue;
    }

    /**
     * Finds the duty by matching the work item's process definition id and activity definition id
     * against the extension records; more than one match is an error, and none returns "".
     */
    @Override
    public String queryDutyByWorkItemId(long workItemId) {
        List<WfactivityExt> list = null;
        WFWorkItem wi = null;
        try {
            wi = BPSHelper.queryWorkItemById(workItemId);

            IWfactivityExtService wxt = (IWfactivityExtService) HessianClientUtil.createService(IWfactivityExtService.class.getName());

            WfactivityExt ext = new WfactivityExt();
            ext.setProcessdefid(wi.getProcessDefID());
            ext.setCurrentActivitydefid(wi.getActivityDefID());
            list = wxt.query(ext);
            // This exception is caught by the catch below, which logs again and throws a new
            // exception without a cause, so this case writes two log records.
            if (list.size()>1){
            	 log.error(BPSHelper.logRecord(null,
                         wi.getProcessInstID()+"", wi.getActivityInstID()+"", workItemId+"",
                         "查询权责错误", "请确认一个活动节点只有一个权责信息"));
            	throw new BPMSException(BPMSExceptionType.ErrorActivityDefException, "查询权责错误，请确认一个活动节点只有一个权责信息");
            }
        } catch (Exception e) {
        	 // wi is still null when the work item lookup itself failed
        	 log.error(BPSHelper.logRecord(null,
                     wi == null ? "" : wi.getProcessInstID()+"", wi == null ? "" : wi.getActivityInstID()+"", workItemId+"",
                     "查询权责错误", "请确认一个活动节点只有一个权责信息"), e);
            // The caught exception is only logged; the rethrown one carries the message alone.
            throw new BPMSException(BPMSExceptionType.ErrorActivityDefException, "查询权责错误，请确认一个活动节点只有一个权责信息");
        } 
        // With exactly one match, its duty is returned as stored.
        return list.isEmpty() ? "" : list.get(0).getDuty();
    }

    /**
     * @see com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager#queryProcessDescByProcessDefName(java.lang.String)
     */
    @Override
    public ProcessDesc queryProcessDescByProcessDefName(String processDefName) {
        // The object serves as a query template with only the definition name set; the remote
        // result replaces it and is returned unchanged.
        ProcessDesc procDesc = new ProcessDesc();
        try {
            procDesc.setProcessDefName(processDefName);
            IProcessDescService procDescService = (IProcessDescService) HessianClientUtil.createService(IProcessDescService.class.getName());
            procDesc = procDescService.queryProcessDesc(procDesc);
            return procDesc;
        } catch (Exception e) {
            log.error(BPSHelper.logRecord(null, "", "", "", "查询工作流说明信息错误", "请检查流程定义名称是否正确"), e);
            // Any failure is reported as ErrorNetworkConnectException; the cause appears only in
            // the log.
            throw new BPMSException(BPMSExceptionType.ErrorNetworkConnectException, "查询工作流说明信息错误，请检查流程定义名称是否正确");
        }
    }

    /**
     * The integer status code is produced entirely by the work item service.
     */
    @Override
    public int getProcessInstStatusById(long processInstId) throws BPMSException {
        WorkItemService workItemService = new WorkItemService();
        return workItemService.getProcessInstStatusById(processInstId);
    }

    @Override
    public boolean removeMyProcessInfo(long processInstId) throws BPMSException {
        boolean result = false;
        try {
            // A logical removal done by the remote workflow service; its boolean is returned, and
            // any exception becomes ErrorProcessInstIDException carrying the instance id in its
            // message.
            IWorkFlowService iws = (IWorkFlowService) HessianClientUtil.createService(IWorkFlowService.class.getName());
            result = iws.removeMyProcessInfo(processInstId);
        }catch (Exception e) {
            log.error(BPSHelper.logRecord(null, "", "", "", "逻辑删除流程信息时出错", "请检查流程定义ID是否正确"), e);
            throw new BPMSException(BPMSExceptionType.ErrorProcessInstIDException, "逻辑删除流程信息时出错，请检查流程定义ID是否正确，流程实例ID:"+processInstId);
        }
        return result;
    }

}
