/*
 * Shared constant values for the workflow client: the operator symbols and precedence table used
 * by BoolCalculationUtil, keys for process variables and parameters, activity and participant type
 * codes, approval operation codes, and numeric state codes for work items, activity instances and
 * process instances.
 */
package com.brilarix.bpmsapi.module.client.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 〈功能简述〉流程静态定义项
 * </p>
 */
public class BPMSConstant {

	/**
	 * 权限校验表达式 常量
	 */
	public static final String BOOL_NOT = "!";
	/**
	 * Symbol for logical AND in permission expressions; BoolCalculationUtil.doWith applies AND for
	 * this symbol and OR for any other binary operator.
	 */
	public static final String BOOL_AND = "@";
	public static final String BOOL_OR = "|";

	public static final String BOOL_LEFT_BRACKET = "(";
	public static final String BOOL_RIGHT_BRACKET = ")";
	/**
	 * Every token boundary used by BoolCalculationUtil.findTop; each entry is one character, so a
	 * token is either one of these or the text between two of them.
	 */
	public static final String[] SPLIT_CH = { BPMSConstant.BOOL_NOT, BPMSConstant.BOOL_AND, BPMSConstant.BOOL_OR, BPMSConstant.BOOL_LEFT_BRACKET,
			BPMSConstant.BOOL_RIGHT_BRACKET };
	/**
	 * Operator precedence: NOT 3, AND 2, OR 1, brackets 0. Higher binds tighter, so in
	 * "true|false@false" the AND is evaluated first and the result is true. The map is public,
	 * static and not final, so changing an entry changes every later evaluation.
	 */
	public static Map<String, Integer> PRIORITY = new HashMap<String, Integer>();
	static {
		PRIORITY.put(BOOL_AND, 2); // 与
		PRIORITY.put(BOOL_OR, 1); // 或 2、1、0为优先级 待计算时，弹出优先级高的先进行计算。更换数值则可改变优先级
		// Brackets rank below every operator, so an open bracket on the operator stack stops the
		// popping loop in calculateExp, and only a closing bracket removes it.
		PRIORITY.put(BPMSConstant.BOOL_LEFT_BRACKET, 0);
		PRIORITY.put(BPMSConstant.BOOL_RIGHT_BRACKET, 0);
		PRIORITY.put(BOOL_NOT, 3);

	}

	public static final String BPMS_ID = "BPMS";
	public static final String BIZ_ID = "BIZ";
	
	public static final String IS_LEVEL_BY_LEVEL = "isLevelByLevel";
	public static final String IS_BACK_ACTIVITY = "isBack";
	public static final String IS_SYS_APPROVE = "isSysApprove";
	public static final String PARTICIPANT_RULE = "ParticipantRule";
	public static final String BACK_SPLIT = ";";

	public static final String XOR = "XOR";
	public static final String OR = "OR";
	public static final String AND = "AND";

	public static final String PROCESS_DEF_NAME = "processDefName";
	public static final String PROCESS_INST_ID = "processInstID";
	public static final String CURRENT_ACTIVITY_DEF_ID = "currentActivityDefID";
	public static final String NEXT_ACTIVITY_DEF_ID = "nextActivityDefID";
	public static final String IS_REMOTE = "isRemote";

	/* 活动类型 */
	public static final String ACTIVITYTYPE_MANUAL = "manual";
	public static final String ACTIVITYTYPE_ROUTE = "route";
	public static final String ACTIVITYTYPE_TOOLAPP = "toolapp";
	public static final String ACTIVITYTYPE_SUBFLOW = "subflow";
	public static final String ACTIVITYTYPE_START = "start";
	public static final String ACTIVITYTYPE_FINISH = "finish";
	
	public static final String START_ACTIVITY = "startActivity";
	/**
	 * Differs from ACTIVITYTYPE_FINISH: this is "End", while the activity type code is "finish";
	 * getConditionByToolApp compares types against ACTIVITYTYPE_FINISH.
	 */
	public static final String FINISH_ACTIVITY = "End";


	//自动
	public static final String AUTO_ACTIVITY = "auto";

	public static final String BIZCODE = "bizCode";
    /**
	 * 英文逗号
	 */
	public static final String EN_COMMA = ",";
	/**
	 * 中文逗号
	 */
	public static final String CH_COMMA = "，";
	/*
	 * 订单类型(标准类型:默认的类型标准订单)
	 * */
	public static final String DEFAULT = "default";
	
	/* 审批操作类型 */
	public static final String APPROVE_OPERATETYPE = "APPROVE_OPERATETYPE";
	/**
	 * Approval operation codes come in int and String pairs with the same value, such as 0 and
	 * "0", for callers that hold either form.
	 */
	public static final int APPROVE_OPERATETYPE_AGREE = 0;
	public static final String APPROVE_OPER_AGREE = "0";
	
	/**
	 * 同意并结束
	 */
	public static final String APPROVE_OPER_AGREE_AND_FINISH = "5";
	public static final int APPROVE_OPERATETYPE_DISAGREE = 1;
	public static final String APPROVE_OPER_DISAGREE = "1";
	/**
	 * 回退
	 */
	public static final int APPROVE_OPERATETYPE_GOBACK = 4;
	public static final String APPROVE_OPER_GOBACK = "4";

	/**
	 * 伪回退
	 */
	public static final int APPROVE_OPERATETYPE_FALSEGOBACK = 9;
	public static final String APPROVE_OPER_FALSEGOBACK = "9";
	/**
	 * 拦截状态
	 */
	public static final String OPINION_RESULT_DRAWBACK = "6";
	/**
	 * 转移审批
	 */
	public static final String APPROVE_OPERATETYPE_TRANSFER = "7";
	/*
	 * 逻辑删除的审批状态
	 */
	public static final String APPROVE_LOGIC_DELETE = "8";

	public static final String APPROVE_OPER_LAUNCH = "2";

	/* 申请信息 */
	/** 申请人Code */
	public static final String USER_ID = "userid";
	/** 申请人Code */
	public static final String APPLYER_CODE = "applyerCode";
	/**
	 * 是否是重大工程项目流程
	 */
	public static final String IS_PROJECT_AND_HTKPROJECT = "isProjectAndHTK";
	/** 申请ID */
	public static final String APPLY_ID = "applyid";
	// 条件判断的常量值：申请状况
	/**
	 * 未提交
	 */
	public static final String APPLYINFO_CONDITION_UNCOMMITTED = "1";
	/**
	 * 未审批
	 */
	public static final String APPLYINFO_CONDITION_UNAPPROVED = "2";
	/**
	 * 审批中
	 */
	public static final String APPLYINFO_CONDITION_APPROVEIN = "3";
	/**
	 * 已同意
	 */
	public static final String APPLYINFO_CONDITION_AGREED = "4";
	/**
	 * 未同意
	 */
	public static final String APPLYINFO_CONDITION_UNAGREE = "5";
	/**
	 * 已终止
	 */
	public static final String APPLYINFO_CONDITION_RETURNED = "6";

	/**
	 * 已审批通过
	 */
	public static final String APPLYINFO_CONDITION_SUCCESS = "7";
	/**
	 * 审批未通过
	 */
	public static final String APPLYINFO_CONDITION_FAILURE = "8";

	/**
	 * Declared as Object, unlike the other keys, so it cannot be passed where a String is expected
	 * without a cast.
	 */
	public static final Object SUPER_DEGREE = "superDegree";
	
	/*节点参与者类型*/
	public static final String PART_POST = "post";//解析为岗位或岗位并
	public static final String PART_PERSON = "person";//解析为人员
	public static final String PART_MANAGER = "manager";//指定申请人的（直接）领导
	public static final String PART_ORG = "org";//指定一个部门
	public static final String PART_ORG_POST = "orgAndpost";//指定一个部门的一个岗位
	public static final String PART_ORG_STAFF = "staff";//指定一个部门的所有人
	public static final String PART_SUPER_ORG_MANAGER="super_org_manager";//根据安全级别的配置解析人员
	public static final String DRAFTER = "Drafter";//指定到流程发起人
	public static final String STATUS = "status";//流程变量的key，存储流程只读属性
	
	/*
	 * 工作项状态
	 */
	public static final int WORKITEM_CURRENT_STATUE_WAITING_RECEIVE = 4;
	/**
	 * Work item state codes are not consecutive (4, 8, 10, 12, 13), so compare against these
	 * constants rather than ranges.
	 */
	public static final int WORKITEM_CURRENT_STATUE_SUSPENDED = 8;
	public static final int WORKITEM_CURRENT_STATUE_RUNNING = 10;
	public static final int WORKITEM_CURRENT_STATUE_COMPLETED = 12;
	public static final int WORKITEM_CURRENT_STATUE_TERMINATED = 13;

	/*
	 * 活动实例状态 Running : 2 Activated: 10
	 */
	public static final int ACTINST_RUNNING = 2;
	/**
	 * The Activated code, 10, equals the work item Running code; the two sets of codes are
	 * separate and must not be mixed.
	 */
	public static final int ACTINST_ACTIVATED = 10;
	
	/*参与者定义方式*/
	public static final String PART_BY_MAPPING = "mapping";//根据数据模型中的属性解析为流程参与者。
	public static final String DUTY = "duty";//角色
	
	/*
	 * 流程实例的状态 
	 * NotStarted：1
	 *  Running：2 
	 *  Suspended：3
	 *	Completed：7
	 *	Terminated：8
	 */
	public static final int PROCESSINST_CURRENT_STATE_NOTSTARTED = 1;
	/**
	 * Process instance states skip 4 to 6: Completed is 7 and Terminated is 8.
	 */
	public static final int PROCESSINST_CURRENT_STATE_RUNNING = 2;
	public static final int PROCESSINST_CURRENT_STATE_SUSPENDED = 3;
	public static final int PROCESSINST_CURRENT_STATE_COMPLETED = 7;
	public static final int PROCESSINST_CURRENT_STATE_TERMINATED = 8;
}
