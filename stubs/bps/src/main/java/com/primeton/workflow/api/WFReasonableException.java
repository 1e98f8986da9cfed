/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.primeton.workflow.api;

/**
 * 流程业务异常，与 WFServiceException 并列
 */
public class WFReasonableException extends Exception {

	private static final long serialVersionUID = 1L;

	public WFReasonableException(String message) {
		super(message);
	}
}
