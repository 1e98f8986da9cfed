/*
 * 普元 BPS 客户端 API 的替身（stand-in）：真正的 BPS 客户端包在本机不可得，
 * 此处只保留本库调用到的成员，供编译与测试使用。
 */
package com.eos.workflow.data;

import java.io.Serializable;

/**
 * 代理信息（本库只在接口签名中用到）
 */
public class WFAgent implements Serializable {

	private static final long serialVersionUID = 1L;

}
