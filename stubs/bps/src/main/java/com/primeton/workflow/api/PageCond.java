/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.primeton.workflow.api;

import java.io.Serializable;

/**
 * 分页条件
 */
public class PageCond implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The length is ignored in this stub, unlike the real PageCond, which keeps it as the page
	 * size.
	 */
	public PageCond(int length) {
	}
}
