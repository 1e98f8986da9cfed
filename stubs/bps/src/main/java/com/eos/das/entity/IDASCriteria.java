/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.das.entity;

import java.util.List;

/**
 * 查询条件
 */
public interface IDASCriteria {

	/**
	 * 加入一个条件表达式（ExpressionHelper 生成）
	 */
	IDASCriteria add(Object[] expression);

	/**
	 * 已加入的条件表达式，每个为 {属性名, 值}
	 */
	List<Object[]> getExpressions();
}
