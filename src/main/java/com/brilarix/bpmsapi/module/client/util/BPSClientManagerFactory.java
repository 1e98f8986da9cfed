/*
 * Static entry points returning an IBPSClientManager from BPSClientManagerImpl, either the default
 * one or the one for a given client ID; whether calls share one object is decided by getInstance.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpmsapi.module.client.api.IBPSClientManager;
import com.brilarix.bpmsapi.module.client.api.impl.BPSClientManagerImpl;

/***
 * <p>
 * 〈功能简述〉IBPSClientManager 工厂
 * </p>
 * @类描述 获取IBPSClientManager实例，用于操作BPMS(流程定义、流程实例、活动实例、工作项的管理等)
 * 
 */
public class BPSClientManagerFactory {

	/**
	 * 获取默认的IBPSClientManager
	 * @return
	 */
	public static IBPSClientManager newInstance(){
		
		return BPSClientManagerImpl.getInstance();
	}
	
	/**
	 * 获取客户端ID对应的IBPSClientManager
	 * 
	 * @param clientId
	 *            客户ID
	 * @return
	 */
	public static IBPSClientManager newInstance(String clientId) {
		
		return BPSClientManagerImpl.getInstance(clientId);
	}



}
