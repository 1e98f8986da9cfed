package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

/**
 * 工作项收回管理接口
 */
public interface IBpmsDrawBackManager {

	/** 根据流程实例标识收回 */
	boolean drawBackByProcessInstID(long processInstId, String userId, String userName) throws BPMSException;

	/** 根据工作项标识收回 */
	boolean drawBackByWorkItemId(long workItemId, String userId, String userName) throws BPMSException;

	/** 根据流程实例标识判断能否收回 */
	boolean isDrawBackByProcessInstID(long processInstId) throws BPMSException;

	/** 根据工作项标识判断能否收回 */
	boolean isDrawBackByWorkItemId(long workItemId) throws BPMSException;
}
