/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.das.entity;

/**
 * 条件表达式工具
 */
public class ExpressionHelper {

	/**
	 * 属性等于值
	 */
	public static Object[] eq(String property, Object value) {
		return new Object[] { property, value };
	}
}
