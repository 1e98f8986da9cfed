/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

/**
 * BPS 客户端
 */
public interface IBPSServiceClient {

	IWFDefinitionQueryManager getDefinitionQueryManager();

	IWFProcessInstManager getProcessInstManager();

	IWFActivityInstManager getActivityInstManager();

	IWFWorkItemManager getWorkItemManager();

	IWFFreeFlowManager getFreeFlowManager();

	IWFBackActivityManager getBackActivityManager();

	IWFQueryManager getCommonQueryManage();

	IWFAppointActivityManager getAppointActivityManager();

	IWFRelativeDataManager getRelativeDataManager();

	IWFWorkItemDrawbackManager getWorkItemDrawbackManager();
}
