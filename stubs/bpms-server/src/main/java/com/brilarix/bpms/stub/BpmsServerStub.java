/*
 * BPMS 平台服务端的替身（stand-in）：真正的平台服务器本机没有。这里在本机 127.0.0.1、
 * hessian.properties 配置的端口上，用 JDK 的 HttpServer 以 Hessian 协议提供本库调用的各项服务。
 */
package com.brilarix.bpms.stub;

import com.brilarix.bpms.module.participant.server.processdesc.service.IProcessDescService;
import com.brilarix.bpms.module.participant.server.service.IBpmsParticipantService;
import com.brilarix.bpms.module.participant.server.service.IWorkParticipantService;
import com.brilarix.bpms.module.participant.server.wfActext.service.IWfactivityExtService;
import com.brilarix.bpmsapi.module.shared.hessian.IAppInfoManagerSerivice;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.brilarix.bpmsapi.module.shared.hessian.IBackActivityManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IBackSpaceInfoService;
import com.brilarix.bpmsapi.module.shared.hessian.IDegreeService;
import com.brilarix.bpmsapi.module.shared.hessian.IExtAttriManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IOaBranchRuleService;
import com.brilarix.bpmsapi.module.shared.hessian.ITodoManagerService;
import com.brilarix.bpmsapi.module.shared.hessian.IUnitService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkFlowService;
import com.brilarix.bpmsapi.module.shared.hessian.IWorkItemId;
import com.brilarix.bpmsapi.module.shared.hessian.RegisterService;
import com.caucho.hessian.server.HessianSkeleton;
import com.eos.workflow.api.BPSServiceClientFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * BPMS 平台服务端替身的启动入口
 */
public class BpmsServerStub {

	private static HttpServer server;

	/** 服务路径 → Hessian 骨架 */
	private static final Map<String, HessianSkeleton> skeletons = new HashMap<String, HessianSkeleton>();

	/** 接口名 → 服务路径（注册中心） */
	private static final Map<String, String> registry = new LinkedHashMap<String, String>();

	/**
	 * 部署给定的流程定义，并启动服务（一个 JVM 内可重复调用，服务只启动一次）
	 * @param processResources 类路径上的 XML 流程定义
	 */
	public static synchronized void start(String... processResources) throws Exception {
		for (String resource : processResources) {
			BPSServiceClientFactory.deploy(resource);
		}
		if (server != null) {
			return;
		}
		Properties p = new Properties();
		p.load(BpmsServerStub.class.getResourceAsStream("/hessian.properties"));
		final String base = "/" + p.getProperty("webroot") + "/hessian";
		final String address = "http://" + p.getProperty("ip") + ":" + p.getProperty("port") + base;

		FlowRecords records = new FlowRecords();
		Organisation organisation = new Organisation();
		DefinitionServices definitions = new DefinitionServices(records);
		serve(IAppInfoManagerSerivice.class, records);
		serve(IApprovalService.class, records);
		serve(IWorkFlowService.class, records);
		serve(ITodoManagerService.class, records);
		serve(IBackSpaceInfoService.class, records);
		serve(IWorkParticipantService.class, organisation);
		serve(IDegreeService.class, organisation);
		serve(IExtAttriManagerService.class, definitions);
		serve(IBpmsParticipantService.class, definitions);
		serve(IOaBranchRuleService.class, definitions);
		serve(IBackActivityManagerService.class, definitions);
		serve(IWfactivityExtService.class, definitions);
		serve(IProcessDescService.class, definitions);
		serve(IWorkItemId.class, definitions);
		skeletons.put("/registerQuery", new HessianSkeleton(new RegisterService() {
			@Override
			public String queryServiceByName(String serviceName) {
				String path = registry.get(serviceName);
				return path == null ? "" : path;
			}

			@Override
			public Map<String, String> queryAll() {
				return new HashMap<String, String>(registry);
			}

			@Override
			public String getServiceName() {
				return "RegisterService";
			}
		}, RegisterService.class));
		skeletons.put("/unitService", new HessianSkeleton(new IUnitService() {
			@Override
			public String queryServiceByName(String serviceName) {
				String path = registry.get(serviceName);
				return path == null ? "" : address + path;
			}
		}, IUnitService.class));

		final HttpServer http = HttpServer.create(new InetSocketAddress(p.getProperty("ip"), Integer.parseInt(p.getProperty("port"))), 0);
		http.createContext(base + "/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				HessianSkeleton skeleton = skeletons.get(exchange.getRequestURI().getPath().substring(base.length()));
				if (skeleton == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					skeleton.invoke(exchange.getRequestBody(), out);
				} catch (Exception e) {
					throw new IOException(e);
				}
				exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
				exchange.sendResponseHeaders(200, out.size());
				exchange.getResponseBody().write(out.toByteArray());
				exchange.close();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "bpms-server-stub");
				t.setDaemon(true);
				return t;
			}
		}));
		// 服务线程随启动线程为守护线程，不阻止 JVM 退出
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				http.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		server = http;
	}

	private static void serve(Class<?> api, Object service) {
		String path = "/" + api.getSimpleName();
		registry.put(api.getName(), path);
		skeletons.put(path, new HessianSkeleton(service, api));
	}
}
