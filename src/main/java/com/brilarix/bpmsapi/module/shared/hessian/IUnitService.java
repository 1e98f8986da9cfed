package com.brilarix.bpmsapi.module.shared.hessian;

/**
 * Unlike RegisterService, this does not extend HessianService and declares no BPMSException.
 */
public interface IUnitService {
	/*注册服务提供名称*/
	public static final String serviceId="";
	/**
	 * 根据服务提供者的名称返回当前服务提供者的地址
	 * @param serviceName
	 * @return
	 */
	public String queryServiceByName(String serviceName);

}
