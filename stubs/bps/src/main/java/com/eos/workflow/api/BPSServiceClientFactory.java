/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

/**
 * BPS 客户端工厂；deploy 是替身自己的入口，用于部署 XML 流程定义
 */
public class BPSServiceClientFactory {

	private static final BPSLoginManager LOGIN_MANAGER = new BPSLoginManager();

	public static IBPSServiceClient getDefaultClient() {
		return MemoryEngine.getInstance();
	}

	public static IBPSServiceClient getClient(String clientId) {
		return MemoryEngine.getInstance();
	}

	public static BPSLoginManager getLoginManager() {
		return LOGIN_MANAGER;
	}

	/**
	 * 部署一个流程定义资源（类路径上的 XML），同名流程只部署一次
	 * @return 流程定义ID
	 */
	public static long deploy(String resource) {
		return MemoryEngine.getInstance().deploy(resource);
	}
}
