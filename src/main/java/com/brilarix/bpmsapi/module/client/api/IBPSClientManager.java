/*
 * Interface with eleven getters, each returning one BPS workflow API manager: login, relative
 * data, work item drawback, appointed activity, free flow, definition query, process instance,
 * activity instance, work item, back activity and query. How the returned managers are created,
 * and whether repeated calls give the same instance, is left to implementations.
 */
package com.brilarix.bpmsapi.module.client.api;

import com.eos.workflow.api.BPSLoginManager;
import com.eos.workflow.api.IWFActivityInstManager;
import com.eos.workflow.api.IWFAppointActivityManager;
import com.eos.workflow.api.IWFBackActivityManager;
import com.eos.workflow.api.IWFDefinitionQueryManager;
import com.eos.workflow.api.IWFFreeFlowManager;
import com.eos.workflow.api.IWFProcessInstManager;
import com.eos.workflow.api.IWFQueryManager;
import com.eos.workflow.api.IWFRelativeDataManager;
import com.eos.workflow.api.IWFWorkItemDrawbackManager;
import com.eos.workflow.api.IWFWorkItemManager;

/**
 * BPS 客户端各管理器的封装接口
 */
public interface IBPSClientManager {

	BPSLoginManager getLoginManager();

	IWFRelativeDataManager getRelativeDataManager();

	IWFWorkItemDrawbackManager getWorkItemDrawbackManager();

	IWFAppointActivityManager getAppointActivityManager();

	IWFFreeFlowManager getFreeFlowManager();

	IWFDefinitionQueryManager getDefinitionQueryManager();

	IWFProcessInstManager getProcessInstManager();

	IWFActivityInstManager getActivityInstManager();

	IWFWorkItemManager getWorkItemManager();

	IWFBackActivityManager getBackActivityManager();

	IWFQueryManager getQueryManager();
}
