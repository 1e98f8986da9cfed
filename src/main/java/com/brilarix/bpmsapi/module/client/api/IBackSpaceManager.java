package com.brilarix.bpmsapi.module.client.api;

import com.brilarix.bpms.module.shared.domain.BackSpaceInfo;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

import java.util.List;

/**
 * 退回暂存信息管理接口
 */
public interface IBackSpaceManager {

	/** 插入退回暂存信息 */
	int insertBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;

	/** 查询退回暂存信息 */
	List<BackSpaceInfo> queryBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;

	/** 查询退回暂存信息的总条数 */
	Long queryBackSpaceInfoCount(BackSpaceInfo backSpaceInfo) throws BPMSException;

	/** 根据工作项id删除退回暂存信息 */
	int removeBackSpaceInfo(long workItemId) throws BPMSException;

	/** 逻辑删除退回暂存信息 */
	int logicalDeleteBackSpaceInfo(BackSpaceInfo backSpaceInfo) throws BPMSException;
}
