/*
 * Empty serializable type that holds only a fixed serialization version.
 */
package com.brilarix.bpmsapi.module.shared.domain;

import java.io.Serializable;

/**
 * 服务返回消息（本库只在接口签名中用到）
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

}
