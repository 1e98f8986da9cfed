/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.api;

import com.eos.das.entity.IDASCriteria;
import com.eos.workflow.data.WFProcessDefine;
import com.primeton.workflow.api.PageCond;
import com.primeton.workflow.api.WFServiceException;

import java.util.List;

/**
 * 通用查询
 */
public interface IWFQueryManager {

	List<WFProcessDefine> queryProcessesCriteria(IDASCriteria criteria, PageCond pageCond) throws WFServiceException;
}
