package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.eos.workflow.data.WFActivityDefine;

import java.util.List;
import java.util.Map;

/**
 * Every method declares BPMSException. getFlowAttributeValue and getExtendAttr both take a process
 * instance id and a name and return a list. getExtendAttributeValue groups its results in a map
 * keyed by string.
 */
public interface IExtAttriManagerService extends HessianService{
	
	/**
	 * 查询流程扩展字段
	 * @param proInstId
	 * @param fieldName
	 * @return
	 */
	public List<ExtendedAttributes> getFlowAttributeValue(long proInstId,
			String fieldName) throws BPMSException;
	/**
	 * 获取节点扩展字段
	 * @param proInstId
	 * @param actId
	 * @param fieldName
	 * @return 
	 * @throws BPMSException
	 * 方法说明：
	 *可以获取任何节点的扩展字段。
	 *注意：需注意location字段。
	 */
	public List<ExtendedAttributes> getActAttributeValue(long proInstId,
			String actId, String fieldName) throws BPMSException;
	/**
	 * 查询流程扩展字段
	 * @param processInstId
	 * @param extendedName
	 * @return
	 * @throws BPMSException
	 * 方法说明：
   	 *暂时保留，无先可不用。
	 */
	public List<ExtendedAttributes> getExtendAttr(long processInstId,
			String extendedName) throws BPMSException;
	/**
	 * 查询活动扩展字段
	 * @param processInstId
	 * @param extendedName
	 * @param workFlowActivityList
	 * @return
	 * @throws BPMSException
	 * 方法说明：
    	 *保留，无先可不用。
	 */
	public Map<String, List<ExtendedAttributes>> getExtendAttributeValue(
			long processInstId, String extendedName,
			List<WFActivityDefine> workFlowActivityList) throws BPMSException;
	/**
	 * 判断该节点是否可退回
	 * @param processInstId
	 * @param activityId
	 * @param describe
	 * @return
	 * @throws BPMSException
	 * 方法说明：
        	 *根据相关节点，判断是否可以退回。
        	 *如无此字段，默认为可退回，如果为none字段，则不可退回。
	 */
	public boolean isFallBack(long processInstId,String activityId,String describe) throws BPMSException;
}
