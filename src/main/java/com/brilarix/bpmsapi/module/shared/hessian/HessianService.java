/*
 * Base contract for the remote services here: an implementer reports its service name.
 */
package com.brilarix.bpmsapi.module.shared.hessian;

public interface HessianService {
	String getServiceName();
}
