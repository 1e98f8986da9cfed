/*
 * Works out which activities a user may choose as the next step after a work item by walking the
 * workflow engine's process definition graph. getNextActs asks for the activities directly after
 * the work item's activity. For each route node it follows the route's outgoing activities
 * recursively until it reaches ordinary ones, and it expands subflow nodes into the first
 * activities of the published subprocess. The private helpers all append into a list passed in by
 * the caller and return that same list, so the recursion builds one flat result. Each definition
 * is stamped with the process definition ID it was found in before it is collected, and the final
 * list is deduplicated by activity ID.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFActivityInst;
import com.eos.workflow.data.WFProcessDefine;
import com.eos.workflow.data.WFProcessInst;
import com.eos.workflow.data.WFWorkItem;
import com.primeton.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NextActivityHelper {

	@SuppressWarnings("unchecked")
	public static List<WFActivityDefine> getNextActs(WFWorkItem workItem) {

		List<WFActivityDefine> nextActivityDefines = new ArrayList<WFActivityDefine>();

		long processDefId = workItem.getProcessDefID();
		try {

			// A new client manager is obtained from the factory for each query, and every helper
			// below repeats this pattern.
			List<WFActivityDefine> list = BPSClientManagerFactory.newInstance()
					.getDefinitionQueryManager().queryNextActivities(processDefId,
							workItem.getActivityDefID());

			List<WFActivityDefine> list2 = null;

			for (WFActivityDefine activityDefine : list) {
				// Setting the process ID here lets the route expansion below query the graph of
				// the same process.
				activityDefine.setProcessDefId(processDefId);
				// A fresh list for each route keeps that route's expansion separate until it is
				// appended, in order, to the overall result.
				list2 = new ArrayList<WFActivityDefine>();
				if ("route".equals(activityDefine.getType())) {
					// Routes are expanded against the work item's own activity instance ID, which
					// passes down unchanged through any nested routes and subflows.
					getFilterRouteActivityDefines(workItem.getActivityInstID(),
							activityDefine.getProcessDefId(), activityDefine
									.getId(), list2);
					nextActivityDefines.addAll(list2);
				} else if ("finish".equals(activityDefine.getType())) {					
					nextActivityDefines.add(activityDefine);
				}else
					nextActivityDefines.add(activityDefine);
			}

		} catch (WFServiceException e) {
			// Only WFServiceException is wrapped. Runtime exceptions from the helpers, such as an
			// empty subprocess lookup, pass through unchanged.
			throw new BPMSException(
					BPMSExceptionType.WFServiceException, "获取下一步活动定义错误",e);
		}

		List<WFActivityDefine> resultActivityDefines = new ArrayList<WFActivityDefine>();

		Map<String, WFActivityDefine> tempMap = new HashMap<String, WFActivityDefine>();

		WFActivityDefine temp = null;

		// Keeps the first definition seen for each ID, in the original order, and drops nulls and
		// later repeats; for example A, B, A, C becomes A, B, C.
		for (Iterator<WFActivityDefine> it = nextActivityDefines.iterator(); it
				.hasNext();) {
			temp = it.next();
			if (temp == null) {
				continue;
			}
			if (tempMap.containsKey(temp.getId())) {
				continue;
			}
			tempMap.put(temp.getId(), temp);
			resultActivityDefines.add(temp);
			
		}

		return resultActivityDefines;
	}

	/**
	 * 如果从主流程结束开始流转, 则需要先找到父流程当前的活动定义
	 * 根据父流程当前的活动定义, 找到下一步活动定义, 作为用户操作的选择数据;
	 * 
	 * @param activityInstId
	 *            父流程当前的活动ID
	 * @param activityDefines
	 */
	@SuppressWarnings("unchecked")
	private static List<WFActivityDefine> getParentFlowActivityDefines(
			long activityInstId, List<WFActivityDefine> activityDefines)
			throws WFServiceException {

		WFActivityInst activityInst = BPSClientManagerFactory.newInstance()
				.getActivityInstManager().findActivityInstByActivityInstID(
						activityInstId);

		String activityDefineId = activityInst.getActivityDefID();

		long processInstId = activityInst.getProcessInstID();

		WFProcessInst processInst = BPSClientManagerFactory.newInstance()
				.getProcessInstManager().queryProcessInstDetail(processInstId);

		long processDefineId = processInst.getProcessDefID();

		List<WFActivityDefine> wList = BPSClientManagerFactory.newInstance()
				.getDefinitionQueryManager().queryNextActivities(processDefineId,
						activityDefineId);

		// A parent activity ID of zero marks a top-level process instance, and this decides
		// whether a finish node climbs into the parent flow or is offered as a choice itself.
		long parentActivityInstId = processInst.getParentActID();
		for (WFActivityDefine activityDefine : wList) {
			activityDefine.setProcessDefId(processDefineId);
			if ("finish"
					.equals(activityDefine.getType())) {
				if (parentActivityInstId != 0L) {
					// Each recursive call moves one level up: a subprocess's finish is replaced by
					// the activities after the parent's calling activity instance, and at a
					// top-level instance the finish itself is added.
					getParentFlowActivityDefines(parentActivityInstId,
							activityDefines);
				} else {
					activityDefines.add(activityDefine);
				}
			} else if ("subflow"
					.equals(activityDefine.getType())) {
				getSubFlowFirstActivityDefines(activityInstId, activityDefine
						.getSubProcessDefName(), activityDefines);
			} else if ("route"
					.equals(activityDefine.getType())) {
				getFilterRouteActivityDefines(parentActivityInstId,
						activityDefine.getProcessDefId(),
						activityDefine.getId(),
						activityDefines);
			} else {
				activityDefines.add(activityDefine);
			}
		}

		return activityDefines;
	}

	/**
	 * 父流程如果当前活动的下一步活动是条件路由, 且路由结果是子流程时, 需要找到子流程的第一步活动定义; 用户选择的是下一步的活动定义ID;
	 * 
	 * @param activityInstId
	 *            流程实例活动ID
	 * @param processDefineName
	 *            子流程定义名称
	 * @param activityDefines
	 */
	@SuppressWarnings("unchecked")
	private static List<WFActivityDefine> getSubFlowFirstActivityDefines(
			long activityInstId, String processDefineName,
			List<WFActivityDefine> activityDefines) throws WFServiceException {
		// The subprocess is looked up by name among published definitions and the first match is
		// used. An empty result makes get(0) throw IndexOutOfBoundsException.
		List<WFProcessDefine> processDefines = BPSClientManagerFactory
				.newInstance().getDefinitionQueryManager().queryProcessesByName(
						processDefineName, "published",
						null);

		// The subprocess's first activities are the ones after its start node, which is queried
		// under the fixed ID startActivity.
		List<WFActivityDefine> wList = BPSClientManagerFactory.newInstance()
				.getDefinitionQueryManager().queryNextActivities(
						processDefines.get(0).getProcessDefID(), 
						"startActivity");

		for (WFActivityDefine activityDefine : wList) {
			activityDefine.setProcessDefId(processDefines.get(0).getProcessDefID());
			if ("subflow"
					.equals(activityDefine.getType())) {
				// Reassigning wList does not change this loop, because the for-each already holds
				// the original list's iterator. The nested subflow's activities land in
				// activityDefines either way.
				wList = getSubFlowFirstActivityDefines(activityInstId,
						activityDefine.getSubProcessDefName(), activityDefines);
			} else if("route"
					.equals(activityDefine.getType())) {
				getFilterRouteActivityDefines(activityInstId,
						activityDefine.getProcessDefId(),
						activityDefine.getId(),
						activityDefines);
			}else{
				activityDefine.setProcessDefId(processDefines.get(0).getProcessDefID());
				activityDefines.add(activityDefine);
			}
		}

		return activityDefines;
	}

	/**
	 * 对用户选择的路由进行条件确认;
	 * 
	 * @param activityInstId
	 *            流程实例活动ID;
	 * @param processDefId
	 *            路由所在的流程定义ID
	 * @param activityDefID
	 *            路由对应的活动定义ID
	 * @param activityDefines
	 */
	@SuppressWarnings("unchecked")
	private static List<WFActivityDefine> getFilterRouteActivityDefines(
			long activityInstId, long processDefId, String activityDefID, List<WFActivityDefine> activityDefines)
			throws WFServiceException {
		List<WFActivityDefine> wList = BPSClientManagerFactory.newInstance()
				.getDefinitionQueryManager().queryNextActivities(processDefId, activityDefID);

		// Route nodes recurse into their own outgoing activities and subflows expand to their
		// first activities. Every other type, finish included, is collected as a selectable
		// target.
		for (WFActivityDefine activityDefine : wList) {
			activityDefine.setProcessDefId(processDefId);
			if ("route".equals(activityDefine
					.getType())) {
				getFilterRouteActivityDefines(activityInstId,activityDefine.getProcessDefId(),activityDefine.getId(), activityDefines);
			} else if ("subflow"
					.equals(activityDefine.getType())) {
				getSubFlowFirstActivityDefines(activityInstId, activityDefine
						.getSubProcessDefName(), activityDefines);
			} else  if("finish".equals(activityDefine
					.getType())){
				activityDefines.add(activityDefine);
			
			}else{
				activityDefines.add(activityDefine);
			}
		}

		return activityDefines;
	}
}
