package com.brilarix.bpmsapi.module.shared.hessian;

/**
 * Degree codes are two-digit strings from "01" (PRESIDENT) to "06" (MANAGER). Compare them as
 * strings so the leading zero is kept. The name constant here is serviceID, not SERVICENAME as in
 * other interfaces.
 */
public interface IDegreeService extends HessianService{
	/*注册服务提供名称*/
	public static final String serviceID="com.brilarix.bpmsapi.module.shared.hessian.IDegreeService";
	/*管家*/
	public static final String MANAGER="06";
	/*高级管家*/
	public static final String HIGH_MANAGER="05";
	/*总管*/
	public static final String MAJORDOMO="04";
	/*高级总管*/
	public static final String HIGH_MAJORDOMO="03";
	/*副总裁*/
	public static final String VICEPRESIDENT="02";
	/*总裁*/
	public static final String PRESIDENT="01";
	
	/**
	 * 查询用户职等信息
	 * @param userId
	 * @return
	 */
	public String queryDegree(String userId);
	
	/**
	 * 判断用户职等是否为管家
	 * @param userId
	 * @return true/false
	 */
	public boolean isManager(String userId);
	
	/**
	 * 判断用户职等是否为高级管家
	 * @param userId
	 * @return true/false
	 */
	public boolean isHighManager(String userId);

	/**
	 * 判断用户职等是否为总管
	 * @param userId
	 * @return true/false
	 */
	public boolean isMajordomo(String userId);

	/**
	 * 判断用户职等是否为高级总管
	 * @param userId
	 * @return true/false
	 */
	public boolean isHighMajordomo(String userId);
	
	/**
	 * 判断用户职等是否为副总裁
	 * @param userId
	 * @return true/false
	 */
	public boolean isVicepresident(String userId);
	
	/**
	 * 判断用户职等是否为总裁
	 * @param userId
	 * @return true/false
	 */
	public boolean isPresident(String userId);
	
	/**
	 * 查询上级用户职等
	 * @param userId
	 * @return
	 */
	public String querySuperDegree(String userId);	
	
	/**
	 * 查询上级用户名
	 * @param userId
	 * @return
	 */
	public String querySuper(String userId);
}
