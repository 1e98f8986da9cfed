package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpmsapi.module.client.api.IBpmsDrawBackManager;
import com.brilarix.bpmsapi.module.client.service.DrawBackManagerService;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

/**
 * 工作项取回管理
 */
public class BpmsDrawBackManagerImpl implements IBpmsDrawBackManager {
	

	/**
	 * 根据流程实例标识，取回正在执行的工作项.
	 *
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsDrawBackManager#drawBackByProcessInstID(long, java.lang.String, java.lang.String)
	 * @param processInstId 流程实例id
	 * @param userId 当前执行人员id
	 * @param userName 当前执行人员员工姓名
	 * @throws BPMSException
	 * @return true 成功 false 失败
	 */
	@Override
	public boolean drawBackByProcessInstID(long processInstId,
			String userId, String userName) throws BPMSException {
		// A new DrawBackManagerService is built for each call. This class holds no state, so calls
		// do not affect each other.
		DrawBackManagerService dbs = new DrawBackManagerService();
		// Result and exceptions come from the service unchanged.
		return dbs.drawBackByProcessInstID(processInstId, userId, userName);
	}
	
	
	/**
	 * 取回工作项.
	 *
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsDrawBackManager#drawBackByWorkItemId(long, java.lang.String, java.lang.String)
	 * @param workItemId 工作项id
	 * @param userId 当前执行人员id
	 * @param userName 当前执行人员员工姓名
	 * @throws BPMSException
	 * @return true 成功 false 失败
	 */
	@Override
	public boolean drawBackByWorkItemId(long workItemId,
			String userId, String userName) throws BPMSException {
		
		// This method does not call isDrawBackByWorkItemId before drawing back. Callers that need
		// that check call it first.
		DrawBackManagerService dbs = new DrawBackManagerService();
		return dbs.drawBackByWorkItemId(workItemId, userId, userName);
	}

	
	/**
	 * 根据流程实例标识，判断该流程是否可以执行取回.
	 *
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsDrawBackManager#isDrawBackByProcessInstID(long)
	 * @param processInstId 流程实例ID
	 * @throws BPMSException
	 * @return true 可以取回 false 不可以取回
	 */
	@Override
	public boolean isDrawBackByProcessInstID(long processInstId)
			throws BPMSException {
		// Only checks whether a draw-back is possible and changes nothing. The drawBack methods
		// here do not call it.
		DrawBackManagerService dbs = new DrawBackManagerService();
		return dbs.isDrawBackByProcessInstID(processInstId);

	}

	
	/**
	 * 判断该工作项是否可以取回.
	 *
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsDrawBackManager#isDrawBackByWorkItemId(long)
	 * @param workItemId 工作项id
	 * @throws BPMSException
	 * @return true 可以取回 false 不可以取回
	 */
	@Override
	public boolean isDrawBackByWorkItemId(long workItemId)
			throws BPMSException {
		DrawBackManagerService dbs = new DrawBackManagerService();
		return dbs.isDrawBackByWorkItemId(workItemId);
	}
}
