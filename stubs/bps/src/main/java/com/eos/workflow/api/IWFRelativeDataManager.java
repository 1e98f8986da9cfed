/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.primeton.workflow.api.WFServiceException;

import java.util.Map;

/**
 * 流程相关数据
 */
public interface IWFRelativeDataManager {

	void setRelativeData(long processInstID, String xpath, Object value) throws WFServiceException;

	void setRelativeDataBatch(long processInstID, Map map) throws WFServiceException;

	/** xpath 为 "/" 时返回整个相关数据 Map */
	Object getRelativeData(long processInstID, String xpath) throws WFServiceException;
}
