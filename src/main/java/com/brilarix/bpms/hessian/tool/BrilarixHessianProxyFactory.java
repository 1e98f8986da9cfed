package com.brilarix.bpms.hessian.tool;

import com.caucho.hessian.client.HessianProxyFactory;

/**
 * 平台使用的 Hessian 代理工厂
 */
public class BrilarixHessianProxyFactory extends HessianProxyFactory {
}
