/*
 * Implements the platform log interface by writing error, fatal and warn messages to standard
 * output with a fixed prefix, while debug and info calls are discarded. The overloads that take a
 * Throwable append only the exception's message after a separator, not its stack trace.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;

public class BpmsLogManagerImpl
implements IBpmsLogManager {

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#debug(java.lang.String)
	 */
	@Override
	public void debug(String info) {
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#debug(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void debug(String info, Throwable e) {
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#error(java.lang.String)
	 */
	@Override
	public void error(String info) {
		
		// Output goes to System.out, not to an error stream or a logging framework, so it ends up
		// wherever the process's standard output is directed.
		System.out.println("流程平台日志记录："+info);

	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#error(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void error(String info, Throwable e) {
		
		// For info "x" and an exception whose message is "y", this prints the prefix followed by
		// x---y. A null message prints as the text null, and a null Throwable throws
		// NullPointerException.
		System.out.println("流程平台日志记录："+info+"---"+e.getMessage());
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#fatal(java.lang.String)
	 */
	@Override
	public void fatal(String info) {
		
		// Fatal messages produce the same output as error messages; no severity marker tells them
		// apart.
		System.out.println("流程平台日志记录："+info);
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#fatal(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void fatal(String info, Throwable e) {
		
		System.out.println("流程平台日志记录："+info+"---"+e.getMessage());
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#info(java.lang.String)
	 */
	@Override
	public void info(String info) {
		
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#info(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void info(String info, Throwable e) {
		
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#warn(java.lang.String)
	 */
	@Override
	public void warn(String info) {
		
		// Warnings use the same prefix and format as errors, so severity cannot be told from the
		// output.
		System.out.println("流程平台日志记录："+info);
		
	}

	/** 
	 * @see com.brilarix.bpmsapi.module.client.api.IBpmsLogManager#warn(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void warn(String info, Throwable e) {
		
		System.out.println("流程平台日志记录："+info+"---"+e.getMessage());
	}

}
