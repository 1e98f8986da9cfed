/*
 * Maps a join-mode string to a new join-mode service instance on each call.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpmsapi.module.client.service.AllJoinModeService;
import com.brilarix.bpmsapi.module.client.service.JoinModeApproveService;
import com.brilarix.bpmsapi.module.client.service.MultiJoinModeService;
import com.brilarix.bpmsapi.module.client.service.SingletonJoinModeService;

/** 
 * @describ 根据会签规则建立相应的汇聚模式
 */
public class FactoryForJoinModeApprove {
	/*
	 * 根据汇聚规则创建相应的汇聚模式
	 */
	public static JoinModeApproveService createJoinModeApprove(String joinMode) {
		JoinModeApproveService jmp  = null;
		// Matching is exact and case-sensitive: XOR gives SingletonJoinModeService, OR gives
		// MultiJoinModeService and AND gives AllJoinModeService; any other value, including null,
		// returns null.
		if("XOR".equals(joinMode)){
			jmp = new SingletonJoinModeService();
		}else if("OR".equals(joinMode)){
			jmp = new MultiJoinModeService();
		}else if("AND".equals(joinMode)){
			jmp = new AllJoinModeService();
		}
		return jmp;
	}

}
