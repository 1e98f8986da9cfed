package com.brilarix.bpms.module.participant.server.service;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.shared.hessian.HessianService;

import java.util.Map;

/**
 * 工作流参与者计算接口
 */
public interface IWorkParticipantService extends HessianService {

	/**
	 * 参与者计算方法，有流程平台统一提供计算接口实现，可根据工作项参数自行决定
	 * 不同的业务对应的计算方式，此结果用于流程处理时活动工作项分配人
	 * @param type 人员计算类型
	 * @param properties 处理参数
	 * @return 工作项数组
	 */
	public BpmsParticipant[] obtainBpmsParticipant(String type,
			Map<String, String> properties);

	/**
	 * 岗位
	 */
	public static final String PART_POST = "post";
	
	/**
	 *  活动人员
	 */
	public static final String PART_PERSON = "person";
	
	/**
	 *  活动经理
	 */
	public static final String PART_MANAGER = "manager";
	
	/**
	 *  部门
	 */
	public static final String PART_ORG = "org";
	/**
	 *  部门和岗位
	 */
	public static final String PART_ORG_POST = "orgAndpost";
	
	/**
	 *  部门下的岗位下面所有人员
	 */
	public static final String PART_ORG_STAFF = "staff";
	
	/**
	 * 上级部门经理
	 */
	public static final String PART_SUPER_ORG_MANAGER = "super_org_manager";
	
	/**
	 * 取代配置，通过取代配置   参与者定义为： mapping###<mapping name="createOrgCode" replace="orgCode" id="210780122" /> 
	 */
	public static final String PART_BY_MAPPING = "mapping";
	
	/**
	 * 岗位编码
	 */
	public static final String JOB_CODE = "jobCode";

	/**
	 * 部门编码
	 */
	public static final String ORG_CODE = "orgCode";
	
	/**
	 * 部门类型
	 */
	public static final String ORG_TYPTE = "orgType";

	/**
	 * 接口名称，服务生成类型使用，规则为全路径名.java类名
	 */
	public static final String SERVICENAME = "com.brilarix.bpms.module.participant.server.service.IWorkParticipantService";
	

}
