/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

/**
 * 登录管理：设置当前用户
 */
public class BPSLoginManager {

	public void setCurrentUser(String userID, String userName) {
		MemoryEngine.getInstance().setCurrentUser(userID, userName);
	}
}
