package com.brilarix.bpms.module.participant.server.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.shared.hessian.HessianService;
import com.eos.workflow.data.WFActivityDefine;

import java.util.List;
import java.util.Map;

/**
 * 流程平台提供的参与者计算接口，所有需要调用通过流程平台计算参与者的，都应
 * 该集成该接口，具体提供计算参与者的方式由集成该接口者自行提供，参与者计算算法
 * 可对不同的业务方自行填写，以满足不同的业务应用
 */
public interface IBpmsParticipantService extends HessianService {

    /**
     * 参与者计算方法，有流程平台统一提供计算接口实现，可根据工作项参数自行决定
     * 不同的业务对应的计算方式，此结果用于流程处理时活动工作项分配人
     * @param id 北斗自动经办节点配置平台id
     * @param advice 人员建议
     * @param processParameters 流程参数
     * @param activityParameter 流程活动参数
     * @return 工作项数组
     */
    BpmsParticipant[] obtainBpmsParticipant(long id, String advice,
    		String processParameters, Map activityParameter);
    
    /**
     * 流程平台提供的获取流程拓展段节点值的方法
     * @param id 自动经办节点配置平台ID
     * @param processParameters 流程参数
     * @param circleLevel 活动定义列表
     * @param activityParameter 活动节点基本数据
     * @return 流程拓展节点数组
     */
   public Map<String, List<ExtendedAttributes>> getExtendAttributeValue(long id, 
    		String processParameters, List<WFActivityDefine> circleLevel,Map activityParameter) throws BPMSException;

	/**
	 * 接口名称，服务生成类型使用，规则为全路径名.java类名
	 */
	public static final String SERVICENAME = "com.brilarix.bpms.module.participant.server.service.IBpmsParticipantService";
    
}
