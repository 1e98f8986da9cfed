package com.brilarix.bpms.module.participant.server.wfActext.service;

import com.brilarix.bpms.module.participant.server.wfActext.domain.WfactivityExt;

import java.util.List;
import java.util.Map;

/**
 * 流程活动扩展服务接口
 */
public interface IWfactivityExtService {   

	/**
	 * 记录总数
	 * @param wfactivityExt
	 * @return 
	 */
	int countTotal(WfactivityExt wfactivityExt);

	/**
	 * 业务逻辑:后台查询方法
	 * @param wfactivityExt
	 * @return 
	 */
	List<WfactivityExt> query(WfactivityExt wfactivityExt);
	
    /**
     * 业务逻辑:分页查询
     * @param wfactivityExt
     * @param pageNO
     * @param pageSize
     * @return 
     */
    List<WfactivityExt> queryByPage(
    		WfactivityExt wfactivityExt, int pageNO,
                    int pageSize);
    
    /**
     * 保存流程活动 扩展表   
     * @param wfactivityExt
     * @return 
     */
    Map<Object,Object> saveWfactivityExt(WfactivityExt wfactivityExt);
    
    /**
     * 修改回退方案
     * @param wfactivityExt
     * @return 
     */
    int updateWfactivityExt(WfactivityExt wfactivityExt);
    
    /**
     * 删除回退方案
     * @param wfactivityExt
     * @return 
     */
	int delateWfactivityExt(WfactivityExt wfactivityExt);
    
    List<WfactivityExt> queryExt(WfactivityExt wfactivityExt);
    
    /**
     * The process definition id is a long and the activity definition id a String, matching the
     * types of processdefid and currentActivitydefid in WfactivityExt.
     */
    List<String> queryPrevActs(long processDefId,String actDefId);
    
    /**
     * Takes several work item ids in one call and returns raw Map values keyed by Object.
     */
    Map<Object,Map> queryExtByWorkItemId(long[] workItemId);
}
