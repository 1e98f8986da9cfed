package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

/**
 * 回退管理接口
 */
public interface IBpmsBackActivityManager {

	/**
	 * 回退到目标环节
	 */
	boolean backActivity(long currentWorkItemId, long processInstId, BpmsOperateInfo operateInfo,
			String[] destActDefIDs, String userId, String userName) throws BPMSException;

	/**
	 * 判断当前环节能否回退到目标环节
	 */
	boolean canBackAcitivity(long currentActivityInstId, String actitvityDefID) throws BPMSException;
}
