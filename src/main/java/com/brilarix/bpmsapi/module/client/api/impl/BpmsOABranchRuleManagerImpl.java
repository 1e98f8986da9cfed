/*
 * Evaluates branch rules by forwarding them to a remote OA service over Hessian.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.shared.hessian.IOaBranchRuleService;

import java.util.Map;

/**
 * 描述：OA 的分支规则使用服务器自己的，默认实现
 * 
 */
public class BpmsOABranchRuleManagerImpl implements IBranchRuleManager {

    @Override
    public boolean[] isTrue(String[] rules, Map context) {
        
        //OA BPMS平台客户端没有实现该接口，则请求远程的OA服务
        IOaBranchRuleService ruleservice =  (IOaBranchRuleService)HessianClientUtil.createService("com.brilarix.bpmsapi.module.shared.hessian.IOaBranchRuleService");
                
        // A new Hessian proxy is created on every call, and the returned array comes straight from
        // the remote service.
        return ruleservice.isTrue(rules, context);
    }
}
