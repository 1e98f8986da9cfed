/*
 * Settable holder for five managers, each with a getter and a setter: the business branch and
 * participant rule managers, their OA platform counterparts, and the base data manager.
 */
package com.brilarix.bpmsapi.module.client.api;

/**
 * 流程平台各管理接口的集合，可注入业务系统自己的实现
 */
public interface IBpmsManagerSet {

	/** 获取业务分支规则 */
	IBranchRuleManager getBranchRuleManager();

	void setBranchRuleManager(IBranchRuleManager branchRuleManager);

	/** 获取业务选人规则 */
	IParticipantRuleManager getParticipantRuleManager();

	void setParticipantRuleManager(IParticipantRuleManager participantRuleManager);

	/** 获取平台（OA）分支规则 */
	IBranchRuleManager getOABranchRuleManager();

	/** 获取平台（OA）选人规则 */
	IParticipantRuleManager getOAParticipantRuleManager();

	/**
	 * Takes the same parameter name as the business setter but replaces the OA branch rule
	 * manager.
	 */
	void setOABranchRuleManager(IBranchRuleManager branchRuleManager);

	void setOAParticipantRuleManager(IParticipantRuleManager participantRuleManager);

	/** 获取基础数据管理接口 */
	IBpmsBaseDataManager getBpmsBaseDataManager();

	void setBpmsBaseDataManager(IBpmsBaseDataManager bpmsBaseDataManager);
}
