/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.das.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问入口
 */
public class DASManager {

	/**
	 * 为实体创建查询条件
	 */
	public static IDASCriteria createCriteria(String entityName) {
		// entityName is ignored; the criteria only collect {property, value} pairs.
		final List<Object[]> expressions = new ArrayList<Object[]>();
		return new IDASCriteria() {
			@Override
			public IDASCriteria add(Object[] expression) {
				expressions.add(expression);
				return this;
			}

			@Override
			public List<Object[]> getExpressions() {
				return expressions;
			}
		};
	}
}
