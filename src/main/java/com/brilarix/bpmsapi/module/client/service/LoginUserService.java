/*
 * Registers a user, given by ID and name, as the current login user of the workflow engine through
 * the client factory's login manager. Each failure is logged and then thrown as a BPMSException.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;

/**
 * 根据用户id设置普元工作流当前登陆者的工具类。
 */
public class LoginUserService {
	/**
	 * Static, because the class's only method is static.
	 */
	private static IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();
	
	
	/**
	 * 根据用户id设置当前登陆用户
	 * @param userId 用户id
	 * @param userName 用户名
	 * @return 设置成功返回true
	 * @throws BPMSException
	 */
	public static boolean setCurrentUser(String userId, String userName) throws BPMSException{
		boolean result = false;
		//通过工号来设置当前登陆者
		if (null != userId && !"".equals(userId.trim())) {
			try {
				BPSClientManagerFactory.newInstance().getLoginManager().setCurrentUser(userId, userName);
				// The method can only return true, since each failure path throws.
				result = true;
			} catch (Exception e) {
				log.error(
						BPSHelper.logRecord(userId, null, null, null, "传入uerid、username调用普元的设置当前登录用户API出错，原因可能是传入的userid不正确",
								"解决方案：请重新登录！"), e);
				throw new BPMSException(BPMSExceptionType.BPSClientRuntimeException, BPSHelper.logRecord(userId, null, null, null, "传入uerid、username调用普元的设置当前登录用户API出错，原因可能是传入的userid不正确",
										"解决方案：请重新登录！"), e);
			}
		
		}else{
			// The logged cause is a freshly built NullUserIDException-type exception whose message
			// differs from the one thrown next.
			log.error(BPSHelper.logRecord(userId, null, null, null, "传入uerid、username调用普元的设置当前登录用户API出错，原因可能是传入的userid不正确",
					"解决方案：请重新登录！"), new BPMSException(BPMSExceptionType.NullUserIDException, BPSHelper.logRecord(userId, null, null, null, "传递的该用户id为空，或者在oa组织架构中不存在该用户id，不能设置当前登录者；解决方案：请重新登录！", null)));
			throw new BPMSException(BPMSExceptionType.NullUserIDException, BPSHelper.logRecord(userId, null, null, null, "传递的该用户id为空，或者在oa组织架构中不存在该用户id，不能设置当前登录者；解决方案：请重新登录！", null));

		}
		return result;
	}
	
}
