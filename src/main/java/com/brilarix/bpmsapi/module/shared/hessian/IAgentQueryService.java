/*
 * Declares remote operations for delegating workflow work from participants to an agent. It offers
 * WFAgent lookups by id, by delegator, by delegate or by a waiting-for string, and three ways to
 * create delegations that each return a list of ids. It also covers deleting and modifying
 * delegations, and counting and paging delegated flows. Every method declared here throws
 * BPMSException.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.AgentQueryInfo;
import com.brilarix.bpms.module.shared.domain.BpmsAgentItem;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.eos.workflow.data.WFAgent;

import java.util.Date;
import java.util.List;

public interface IAgentQueryService extends HessianService{
	public static final String SERVICENAME="com.brilarix.bpmsapi.module.shared.hessian.IAgentQueryService";
	
	
	//查询代办 WFAgent
	public WFAgent queryAgentDetail(long id)throws BPMSException;
	/**
	 * Lookups by agentFrom and agentTo both return lists, so one participant can match several
	 * delegations or none.
	 */
	public List<WFAgent> queryAgentByAgentFrom(String agentFrom)throws BPMSException;
	public List<WFAgent> queryAgentByAgentTo(String agentTo)throws BPMSException;
	/**
	 * Unlike the two lookups above, this one filters by a single waiting-for string.
	 */
	public List<WFAgent> queryAgent(String waitingFor)throws BPMSException;
   	//创建全部流程代办
    public List<Long>  createAgentAll(String agentToString,BpmsParticipant[] agentFrom, Date mandateDateFrom, Date mandateDateTill, String agentDesc)   throws BPMSException;
   	//创建代办 
    public List<Long>  createAgentPart(String agentToString,BpmsParticipant[] agentFrom, Date mandateDateFrom, Date mandateDateTill, BpmsAgentItem[] bpmsAgentItem, String agentDesc) throws BPMSException;
   	//创建仅指定流程代办 
    public List<Long> createAgentAllWithSpecial(String agentToString, BpmsParticipant[] agentFrom, Date mandateDateFrom, Date mandateDateTill,  long[] appInstIds, String agentDesc) throws BPMSException;
   	//删除代办 
    public int deleteAgent(long[] agentIds)      throws BPMSException;
   	//修改代办  
    public int modifyAgent(long agentId, String agentDesc,BpmsParticipant agentFrom, Date mandateDateFrom, Date mandateDateTill, String agentTo) throws BPMSException;
    //查询代办流程
    public int queryAgentunApprovedFlowNumberById(String id) throws BPMSException; 
    /**
     * Counts by a delegator and delegate pair, where the method above takes a single id string.
     */
    public int queryAgentunApprovedFlowNumber(String  agentFrom, String agentTo) throws BPMSException;
	/**
	 * Results come as WorkFlowInfo rather than WFAgent, and currentNumber and everyPage are passed
	 * along with the AgentQueryInfo filter.
	 */
	public List<WorkFlowInfo> queryAgentFlowInfo(AgentQueryInfo info, int currentNumber, int everyPage) throws BPMSException;
	
}
