/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityInst;
import com.primeton.workflow.api.PageCond;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;

/**
 * 活动实例管理
 */
public interface IWFActivityInstManager {

	WFActivityInst findActivityInstByActivityInstID(long activityInstID) throws WFServiceException;

	List<WFActivityInst> queryActivityInstsByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException;
}
