/*
 * Holds one shared instance that loads a settings map, builds a Hessian proxy to a lookup service
 * from its SERVICE_URL entry, and then hands out Hessian proxies for other interfaces. getBean
 * checks a per-class cache; on a miss, regist asks the lookup service for the address registered
 * under the interface's serviceID, builds the proxy and caches it.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.caucho.hessian.client.HessianProxyFactory;
import com.brilarix.bpmsapi.module.shared.hessian.IUnitService;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ApplicationContext 是统一应用服务IOC 容器
 * @功能说明 负责获取当前注册的相关hessian接口
 */
public class ApplicationContext {
	
	private Map<String, String> serviceContext;
	/**
	 * Declared before context, so the static initializer sets it first; the constructor uses it
	 * and would see null if the two were swapped.
	 */
	private static HessianProxyFactory factory = new HessianProxyFactory();
	private IUnitService  service = null; 
	// 单例
	private static ApplicationContext context = new ApplicationContext();	
	private ApplicationContext(){
		serviceContext = ContextLoader.load();
		try {
			// A malformed SERVICE_URL throws from the constructor during static initialization, so
			// the class cannot be initialized and every later use of it fails.
			service = (IUnitService) factory.create(IUnitService.class, serviceContext.get("SERVICE_URL") );
		} catch (MalformedURLException e) {
			throw new RuntimeException("统一服务接口地址有误", e);
		}
	}
	/** 
	 * @方法功能说明:  获取ApplicationContext实例对象
	 * @return ApplicationContext
	 */ 
	public  static ApplicationContext  newInstance(){
		return context;
	}
	private Map<Class ,Object> register = new HashMap<Class, Object>();
	/**
	 * 获取clazz注册接口服务，已获取的代理对象会被缓存
	 * @param clazz
	 * @return
	 */
	public synchronized Object getBean(Class clazz){
		// Synchronized, so two threads asking for the same uncached class cannot both build and
		// store a proxy.
		Object obj = register.get(clazz);
		return obj!=null?obj:regist(clazz);
	}
	
	/**
	 * 根据clazz的serviceID查询服务地址并创建代理对象
	 * @param clazz
	 * @return
	 */
	private  Object regist(Class clazz){
		Object obj = null;
		if(service==null) {
			throw new RuntimeException("统一服务接口未注入");
		}
		String serviceUrl=null;
		try {
			// The class must expose a public String field named serviceID; interface fields are
			// static, so the argument to get is ignored. Any reflection failure becomes a
			// RuntimeException.
			serviceUrl = service.queryServiceByName((String) clazz.getField("serviceID").get(clazz));
		} catch (IllegalArgumentException e1) {
			throw new RuntimeException("获取接口信息失败", e1);
		} catch (SecurityException e1) {
			throw new RuntimeException("获取接口信息失败", e1);
		} catch (IllegalAccessException e1) {
			throw new RuntimeException("获取接口信息失败", e1);
		} catch (NoSuchFieldException e1) {
			throw new RuntimeException("获取接口信息失败", e1);
		}
		if(serviceUrl!=null&&!"".equals(serviceUrl)){
			try {
				obj = factory.create(clazz, serviceUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} 
		}else{
			throw new RuntimeException("获取接口信息失败");
		}
		if(obj==null){
			throw new RuntimeException("获取服务端 服务Bean失败！");
		}
		register.put(clazz, obj);
		return obj;
	}
}
