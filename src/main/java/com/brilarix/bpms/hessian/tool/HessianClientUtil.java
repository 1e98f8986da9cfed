/*
 * Creates Hessian client proxies for remote services, using a base address read from the classpath
 * file hessian.properties. Both createService overloads call init to load settings, then open a
 * TCP socket to the configured host and port to check it can be reached before creating any proxy.
 * The by-name overload asks a registry endpoint under the base address for the service's relative
 * path and caches that path per class name. The by-path overload caches the proxy itself per full
 * URL. All state is static and shared by every caller.
 */
package com.brilarix.bpms.hessian.tool;

import com.caucho.hessian.client.HessianProxyFactory;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.shared.hessian.RegisterService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class HessianClientUtil {

	/**
	 * Holds the loaded settings; it is filled only on the first init run that finds ip or
	 * hessianAddress still null.
	 */
	private static Properties prop;

	private static String hessianAddress;

	private static String ip;

	/**
	 * Kept as text; checkNetWork parses it with Integer.parseInt, so a non-numeric value fails
	 * that check and it returns false.
	 */
	private static String port;

	/**
	 * True only when the property is exactly the lowercase string true; a missing property gives
	 * false.
	 */
	private static boolean debug ;

	private static HessianProxyFactory factory = new BrilarixHessianProxyFactory();

	/**
	 * Used only by the by-path overload; keys are full URLs, that is, hessianAddress plus the
	 * caller's path.
	 */
	private static Map<String, Object> urlToService = new ConcurrentHashMap<String, Object>();

	/**
	 * Maps a class name to the relative path the registry returned; hessianAddress is prefixed to
	 * it on each use.
	 */
	private static Map<String, String> classToUrl = new ConcurrentHashMap<String, String>();

	private static IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

	private static String REQISTER_SERVICE = "/registerQuery";

	private HessianClientUtil() {
	}

	private static void init() {
		InputStream inputStream = null;
		try {
			if (ip == null || hessianAddress == null) {
				inputStream = HessianClientUtil.class
						.getResourceAsStream("/hessian.properties");
				prop = new Properties();
				prop.load(inputStream);
				ip = prop.getProperty("ip");
				debug = "true".equals(prop.getProperty("debug"));
				port = prop.getProperty("port");
				hessianAddress = "http://" + ip + ":" + port + "/"
						+ prop.getProperty("webroot") + "/hessian";
				log.debug("---流程平台日志：当前请求客户端信息：---" + hessianAddress);
			}
		} catch (IOException e) {
			throw new BPMSException("读取hessian.properties文件报错!", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					log.error("文件流关闭异常!", e);
				}
			}
		}
	}

	/**
	 * Returns true only if both the connect and the one urgent byte succeed; any exception is
	 * logged and turned into false, and the socket is closed either way.
	 */
	private static boolean checkNetWork() {
		Socket socket = null;
		try {
			socket = new Socket(ip, Integer.parseInt(port));
			socket.sendUrgentData(0xFF);
			return true;
		} catch (Exception e) {
			log.error("---流程平台日志：请检查网络是否通畅---", e);
			return false;
		} finally {
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e) {
					log.error("---流程平台日志：请检查网络是否通畅---", e);
				}
			}
		}
	}

	/**
	 * When it builds a new factory it also replaces both caches, so entries cached for an earlier
	 * factory are dropped.
	 */
	private static HessianProxyFactory getFactory() {
		if (factory == null) {
			urlToService = new ConcurrentHashMap<String, Object>();
			classToUrl = new ConcurrentHashMap<String, String>();
			factory = new BrilarixHessianProxyFactory();
			return factory;
		}

		return factory;
	}

	/*
	 * 注册的服务要创建的类名应为一致
	 */
	public static Object createService(String className) {
		// className must be a fully qualified interface name, because it is the registry lookup
		// key and is also loaded with Class.forName.
		init();
		String url = null;
		String temp = hessianAddress + REQISTER_SERVICE;
		try {
			if (!checkNetWork()) {
				throw new RuntimeException("网络连接不上,请检查网络!");
			}
			// The registry is queried only on the first request for a name; later calls reuse the
			// cached path but still create a new proxy each time.
			if (!classToUrl.containsKey(className)) {
				try {
					RegisterService unitService = (RegisterService) factory
							.create(RegisterService.class, temp);
					url = unitService.queryServiceByName(className);
					if (url == null || "".equals(url.trim())) {
						throw new RuntimeException("没有找到注册为" + className
								+ "的hessian服务！");
					}
					classToUrl.put(className, url);
					log.debug("请求的hessian服务" + url + "成功");
				} catch (Exception e) {
					log.error(BPSHelper.logRecord(null, null, null, null,
							"请求的hessian服务为" + url + "异常", "请检查请求的服务是否存在，服务名是否正确"));
					// Any failure in the lookup, including the blank-path case, is rethrown as a
					// RuntimeException that carries only the message.
					throw new RuntimeException(e.getMessage());
				}
			}
			// The cached path is concatenated directly, so the registry must return it with its
			// leading separator.
			url = hessianAddress + classToUrl.get(className);
			return factory.create(Class.forName(className), url);
		} catch (MalformedURLException e) {
			log.error("创建Hessian服务异常", e);
			throw new BPMSException("创建Hessian服务异常", e);
		} catch (IOException e) {
			log.error("创建Hessian服务异常", e);
			throw new BPMSException("创建Hessian服务异常", e);
		} catch (ClassNotFoundException e) {
			log.error("创建Hessian服务异常", e);
			throw new BPMSException("创建Hessian服务异常", e);
		}
	}

	public static Object createService(String url, Class clzz) {
		try {
			init();
			if (!checkNetWork()) {
				throw new RuntimeException("网络连接不上,请检查网络!");
			}
			if (HessianClientUtil.factory == null) {
				getFactory();
			}
			// The parameter is a path relative to hessianAddress, and the cache key is the full
			// URL built here.
			url = hessianAddress + url;
			// The first request for a URL creates and stores the proxy; later requests return that
			// same instance.
			if (urlToService.get(url) == null) {
				urlToService.put(url, HessianClientUtil.factory.create(clzz,
						url));
			}
			return urlToService.get(url);
		} catch (MalformedURLException e) {
			log.error("创建Hessian服务异常", e);
			throw new BPMSException("创建Hessian服务异常", e);
		} catch (IOException e) {
			log.error("创建Hessian服务异常", e);
			throw new BPMSException("创建Hessian服务异常", e);
		}
	}
}
