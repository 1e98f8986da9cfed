/*
 * Logging interface with five levels from debug to fatal, each taking a message alone or together
 * with a Throwable.
 */
package com.brilarix.bpmsapi.module.client.api;

/**
 * 流程平台日志管理接口，业务系统可注入自己的实现
 */
public interface IBpmsLogManager {

	void debug(String info);

	void debug(String info, Throwable e);

	void info(String info);

	void info(String info, Throwable e);

	void warn(String info);

	void warn(String info, Throwable e);

	void error(String info);

	void error(String info, Throwable e);

	void fatal(String info);

	void fatal(String info, Throwable e);
}
