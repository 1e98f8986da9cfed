/*
 * Serializable class that holds no data beyond its serialization version id.
 */
package com.brilarix.bpms.module.shared.domain;

import java.io.Serializable;

/**
 * 代理项（本库只在接口签名中用到）
 */
public class BpmsAgentItem implements Serializable {

	private static final long serialVersionUID = 1L;

}
