/*
 * Wraps a BPS service client and keeps the workflow managers it provides, so callers reach them
 * through plain getters instead of asking the client each time. Instances come only from the
 * static getInstance methods. The no-argument form keeps one shared instance backed by the
 * factory's default client. The clientId form keeps one instance per clientId in a synchronized
 * map. Each constructor gets the client first, then asks it for every manager, then takes the
 * login manager from the factory; if any step throws, all fields are cleared, the shared instance
 * is reset to null and a BPMSException is raised.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpmsapi.module.client.api.IBPSClientManager;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.eos.workflow.api.BPSLoginManager;
import com.eos.workflow.api.BPSServiceClientFactory;
import com.eos.workflow.api.IBPSServiceClient;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * BPS接口封装类.
 *
 */
public class BPSClientManagerImpl implements IBPSClientManager {

    /**
     * Built as soon as the class initializes. The constructor declares no checked exception, so
     * BPMSException is unchecked; if the default client cannot be built at that moment, it
     * surfaces as a class-initialization error.
     */
    private static BPSClientManagerImpl instance = new BPSClientManagerImpl();
    
    /**
     * bps客户端接口
     */
    private IBPSServiceClient bpsServiceClient;
    /**
     * This and each manager field below are filled once by the constructor from the same client
     * and never reassigned afterwards.
     */
    private IWFDefinitionQueryManager definitionQueryManager;
    private IWFProcessInstManager processInstManager;
    private IWFActivityInstManager activityInstManager;
    private IWFWorkItemManager workItemManager;
    private IWFBackActivityManager backActivityManager;
    private IWFQueryManager queryManager;
    private IWFFreeFlowManager freeFlowManager;
    private IWFAppointActivityManager appointActivityManager;
    private IWFRelativeDataManager relativeDataManager;
    private IWFWorkItemDrawbackManager workItemDrawbackManager;
    private BPSLoginManager loginManager;
    /**
     * 按clientId缓存的BPS客户端
     */
    private static Map<String, BPSClientManagerImpl> map = Collections.synchronizedMap(new HashMap<String, BPSClientManagerImpl>());

    /**
     * @Description 获取单例对象.
     * @return BPS客户端
     */
    public static BPSClientManagerImpl getInstance() {
        // Covers the case where a failed construction reset the shared field to null. The next
        // call tries a fresh build, and if that fails too, the BPMSException reaches the caller.
        if (instance == null) {
            instance = new BPSClientManagerImpl();
        }
        return instance;
    }
    
    /**
     * 
     * @Description 根据clientId获取单例对象.
     * @param clientId
     * @return BPMS客户端
     */
	public static BPSClientManagerImpl getInstance(String clientId) {
		// Double-checked lookup: the unlocked containsKey lets clientIds that are already cached
		// skip the lock. The second check inside synchronized(map) stops two threads from each
		// building a manager for the same new clientId; for example, two first calls with "a"
		// produce one stored manager.
		if (!map.containsKey(clientId)) {
			synchronized (map) {
				if (!map.containsKey(clientId)) {
					// If this constructor throws, nothing is put into the map and the exception
					// leaves the method, so a later call with the same clientId tries again.
					BPSClientManagerImpl manager = new BPSClientManagerImpl(
							clientId);
					if(manager==null){
						return null; 
					}
					map.put(clientId, manager);
				}
			}
		}
		// Entries are only ever added, so every later call with a clientId returns the first
		// manager successfully built for it.
		return map.get(clientId);
	}

    /**
     * 初始化默认BPS客户端及各管理器.
     */
    private BPSClientManagerImpl() {
        try {
            // The client must be obtained first because every manager below is requested from it;
            // an exception at any step jumps to the catch block.
            this.bpsServiceClient = BPSServiceClientFactory.getDefaultClient();
            this.definitionQueryManager = bpsServiceClient.getDefinitionQueryManager();
            this.activityInstManager = bpsServiceClient.getActivityInstManager();
            this.processInstManager = bpsServiceClient.getProcessInstManager();
            this.workItemManager = bpsServiceClient.getWorkItemManager();
            this.freeFlowManager = bpsServiceClient.getFreeFlowManager();
            this.backActivityManager = bpsServiceClient.getBackActivityManager();
            // The client's accessor is named getCommonQueryManage; its result is what
            // getQueryManager returns.
            this.queryManager = bpsServiceClient.getCommonQueryManage();
            this.appointActivityManager = bpsServiceClient.getAppointActivityManager();
            this.relativeDataManager = bpsServiceClient.getRelativeDataManager();
            this.workItemDrawbackManager = bpsServiceClient.getWorkItemDrawbackManager();
            // Comes from the factory rather than from the client, so it does not depend on which
            // client was chosen.
            this.loginManager = BPSServiceClientFactory.getLoginManager();
        } catch (Exception e) {
            // Clears every reference, so no field keeps a result from the steps that did succeed.
            this.bpsServiceClient = null;
            this.definitionQueryManager = null;
            this.activityInstManager = null;
            this.processInstManager = null;
            this.workItemManager = null;
            this.freeFlowManager = null;
            this.backActivityManager = null;
            this.queryManager = null;
            this.appointActivityManager = null;
            this.relativeDataManager = null;
            this.workItemDrawbackManager = null;
            this.loginManager = null;
            // Resetting the static field makes the next getInstance() call attempt a fresh build
            // instead of returning a stored object.
            instance = null;
            // Wraps the cause so callers see one exception type carrying a hint to check the BPS
            // configuration.
            throw new BPMSException("初始化BPS客户端实例出错，请检查BPS配置", e);
        }
    }

	private BPSClientManagerImpl(String clientId) {
		try {
			// Same sequence as the default constructor, except that the client is looked up by
			// clientId through the factory.
			this.bpsServiceClient = BPSServiceClientFactory
					.getClient(clientId);
			this.definitionQueryManager = bpsServiceClient
					.getDefinitionQueryManager();
			this.activityInstManager = bpsServiceClient
					.getActivityInstManager();
			this.processInstManager = bpsServiceClient.getProcessInstManager();
			this.workItemManager = bpsServiceClient.getWorkItemManager();
			this.freeFlowManager = bpsServiceClient.getFreeFlowManager();
			this.backActivityManager = bpsServiceClient
					.getBackActivityManager();
			this.queryManager = bpsServiceClient.getCommonQueryManage();
			this.appointActivityManager = bpsServiceClient
					.getAppointActivityManager();
			this.relativeDataManager = bpsServiceClient
					.getRelativeDataManager();
			this.workItemDrawbackManager = bpsServiceClient
					.getWorkItemDrawbackManager();
			this.loginManager = BPSServiceClientFactory.getLoginManager();
		} catch (Exception e) {
			this.bpsServiceClient = null;
			this.definitionQueryManager = null;
			this.activityInstManager = null;
			this.processInstManager = null;
			this.workItemManager = null;
			this.freeFlowManager = null;
			this.backActivityManager = null;
			this.queryManager = null;
			this.appointActivityManager = null;
			this.relativeDataManager = null;
			this.workItemDrawbackManager = null;
			this.loginManager = null;
			instance = null;
			// The message includes the clientId so the failing configuration can be identified.
			throw new BPMSException("初始化BPS客户端实例,client id:" + clientId
					+ "出错，请检查BPS配置", e);
		}
	}
    
    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getLoginManager()
     */
    @Override
    public BPSLoginManager getLoginManager() {
        // This and the other getters return the references captured at construction and do not
        // contact the client again.
        return loginManager;
    }
    
    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getRelativeDataManager()
     */
    @Override
    public IWFRelativeDataManager getRelativeDataManager() {
        return relativeDataManager;
    }
    
    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getWorkItemDrawbackManager()
     */
    @Override
    public IWFWorkItemDrawbackManager getWorkItemDrawbackManager() {
        return workItemDrawbackManager;
    }
    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getAppointActivityManager()
     */
    @Override
    public IWFAppointActivityManager getAppointActivityManager() {
        return appointActivityManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getFreeFlowManager()
     */
    @Override
    public IWFFreeFlowManager getFreeFlowManager() {
        return freeFlowManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getDefinitionQueryManager()
     */
    @Override
    public IWFDefinitionQueryManager getDefinitionQueryManager() {
        return definitionQueryManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getProcessInstManager()
     */
    @Override
    public IWFProcessInstManager getProcessInstManager() {
        return processInstManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getActivityInstManager()
     */
    @Override
    public IWFActivityInstManager getActivityInstManager() {
        return activityInstManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getWorkItemManager()
     */
    @Override
    public IWFWorkItemManager getWorkItemManager() {
        return workItemManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getBackActivityManager()
     */
    @Override
    public IWFBackActivityManager getBackActivityManager() {
        return backActivityManager;
    }

    /** 
     * @see com.brilarix.bpmsapi.module.client.api.IBPSClientManager#getQueryManager()
     */
    @Override
    public IWFQueryManager getQueryManager() {
        return queryManager;
    }
}
