package com.brilarix.bpmsapi.module.client.api;

/**
 * 用户登录管理接口
 */
public interface IBpmsUserManager {

	/**
	 * 设置流程引擎的当前登录用户
	 */
	void setCurrentUser(String userID, String userName);
}
