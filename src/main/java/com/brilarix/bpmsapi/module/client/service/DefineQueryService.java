/*
 * Looks up the activity definitions of a process definition found by name and state 3, and returns
 * them as BpmsActivity objects. A DAS criteria query selects the process definition, and its ID is
 * then passed to the definition query manager to list the activities. Each activity is copied with
 * only its ID and name. A WFServiceException from either query is logged and rethrown as a
 * BPMSException.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.eos.das.entity.DASManager;
import com.eos.das.entity.ExpressionHelper;
import com.eos.das.entity.IDASCriteria;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFProcessDefine;
import com.primeton.workflow.api.PageCond;
import com.primeton.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义信息查询
 */
public class DefineQueryService {

    
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();
    
	/**
     * 通过流程定义名称取所有的该流程的活动定义
     */
    public List<BpmsActivity> queryActivityByProcessDefName(String processDefName) {
    	log.debug(BPSHelper.logRecord(null,
				null, null, null, "进入DefineQueryService类queryActivityByProcessDefName方法", null));
    	List<BpmsActivity> list = new ArrayList<BpmsActivity>();
		try {
			IDASCriteria criteria = DASManager.createCriteria("com.eos.workflow.data.WFProcessDefine");
	        criteria.add(ExpressionHelper.eq("processDefName", processDefName));
	        criteria.add(ExpressionHelper.eq("currentState", 3));

	        // Only one page of at most 10 matching definitions is fetched, and only its first
	        // element is used below, so when several definitions match, the query's ordering
	        // decides which one supplies the activities.
	        List<WFProcessDefine> tmp = BPSClientManagerFactory.newInstance().getQueryManager().queryProcessesCriteria(criteria, new PageCond(10));
	        // No matching definition gives an empty list, not an exception.
	        if (tmp.isEmpty()) { // 没有已发布的流程定义
	        	return list;
	        }

	        List<WFActivityDefine> wa = BPSClientManagerFactory.newInstance().getDefinitionQueryManager().queryActivitiesOfProcess(tmp.get(0).getProcessDefID());
	        list = changeWFActivityToBpmsActivity(wa);
		} catch (WFServiceException e) {
			log.error(BPSHelper.logRecord(null,
					null, null, null, "进入DefineQueryService类queryActivityByProcessDefName方法,通过流程定义名称获取该流程所有的活动定义异常", null));
			// The WFServiceException is kept as the cause, so the workflow engine's own error
			// stays visible to callers.
			throw new BPMSException(
					BPMSExceptionType.WFServiceException,
					"通过流程定义名称获取该流程所有的活动定义异常", e);
		}
		
		log.debug(BPSHelper.logRecord(null,
				null, null, null, "完成DefineQueryService类queryActivityByProcessDefName方法", null));
        return list;
    }
    
    /**
     * Only the ID and name are carried over, one BpmsActivity per definition and in the same
     * order; the list passed in must not be null.
     */
    private List<BpmsActivity> changeWFActivityToBpmsActivity(List<WFActivityDefine> wfactivityList){
    	List<BpmsActivity> list = new ArrayList<BpmsActivity>(); 
    	for (WFActivityDefine tmp : wfactivityList) {
    		BpmsActivity ac = new BpmsActivity();
    		ac.setActivityDefId(tmp.getId());
    		ac.setActivityName(tmp.getName());
    		list.add(ac);
    	}
    	return list;
    }

}
