/*
 * 普元 BPS 流程引擎的替身（stand-in）：真正的 BPS 是一整套流程服务器，本机没有，
 * 这里只是一个内存中的简单引擎，实现本库与 BPMS 服务端替身调用到的管理器方法。
 */
package com.eos.workflow.api;

import com.eos.das.entity.IDASCriteria;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFActivityInst;
import com.eos.workflow.data.WFProcessDefine;
import com.eos.workflow.data.WFProcessInst;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.WFParticipant;
import com.eos.workflow.omservice.WIParticipantInfo;
import com.primeton.workflow.api.PageCond;
import com.primeton.workflow.api.WFServiceException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 内存流程引擎：同时实现 BPS 客户端及其各管理器接口。
 * 状态：流程 1 未启动、2 运行、7 完成、8 终止；工作项与活动实例 10 运行、12 完成、13 终止。
 */
public class MemoryEngine implements IBPSServiceClient, IWFDefinitionQueryManager, IWFProcessInstManager,
		IWFActivityInstManager, IWFWorkItemManager, IWFFreeFlowManager, IWFBackActivityManager, IWFQueryManager,
		IWFAppointActivityManager, IWFRelativeDataManager, IWFWorkItemDrawbackManager {

	private static final MemoryEngine INSTANCE = new MemoryEngine();

	/** 流程定义 */
	public static class Definition {
		public long id;
		public String name;
		public String chName;
		public String description;
		public Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
		public List<Transition> transitions = new ArrayList<Transition>();
	}

	/** 活动定义及其扩展属性、权责 */
	public static class Activity {
		public String id, name, type, joinMode, splitMode, subProcessDefName, duty;
		public Map<String, String> attributes = new LinkedHashMap<String, String>();
	}

	/** 连线：BPS 条件（相关数据 key==value）、是否默认、BPMS/BIZ 分支规则 */
	public static class Transition {
		public String from, to, condition, rule;
		public boolean isDefault;
	}

	private static class ProcInst {
		long id, defId;
		String creator;
		int state = 1;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
	}

	private static class ActInst {
		long id, processInstId, origin;
		String activityDefId;
		int state = 10;
	}

	private static class WorkItem {
		long id, activityInstId;
		String participant;
		int state = 10;
		List<String> next = new ArrayList<String>();
		Map<String, WFParticipant[]> appointed = new LinkedHashMap<String, WFParticipant[]>();
	}

	private long sequence = 0;
	private final Map<String, Definition> definitions = new LinkedHashMap<String, Definition>();
	private final Map<Long, ProcInst> processes = new LinkedHashMap<Long, ProcInst>();
	private final Map<Long, ActInst> activityInsts = new LinkedHashMap<Long, ActInst>();
	private final Map<Long, WorkItem> workItems = new LinkedHashMap<Long, WorkItem>();
	private final Map<String, String> names = new HashMap<String, String>();
	private String currentUserId;

	public static MemoryEngine getInstance() {
		return INSTANCE;
	}

	synchronized void setCurrentUser(String userId, String userName) {
		currentUserId = userId;
		names.put(userId, userName);
	}

	// ---------------- 流程定义 ----------------

	/** 解析并部署一个 XML 流程定义，同名流程只部署一次 */
	public synchronized long deploy(String resource) {
		try {
			InputStream in = MemoryEngine.class.getResourceAsStream(resource.startsWith("/") ? resource : "/" + resource);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			Definition existing = definitions.get(root.getAttribute("name"));
			if (existing != null) {
				return existing.id;
			}
			Definition def = new Definition();
			def.id = ++sequence;
			def.name = root.getAttribute("name");
			def.chName = root.getAttribute("chName");
			def.description = root.getAttribute("description");
			NodeList acts = root.getElementsByTagName("activity");
			for (int i = 0; i < acts.getLength(); i++) {
				Element e = (Element) acts.item(i);
				Activity a = new Activity();
				a.id = e.getAttribute("id");
				a.name = e.getAttribute("name");
				a.type = e.getAttribute("type");
				a.joinMode = attr(e, "joinMode", "XOR");
				a.splitMode = attr(e, "splitMode", "XOR");
				a.subProcessDefName = attr(e, "subProcessDefName", null);
				a.duty = attr(e, "duty", null);
				NodeList attrs = e.getElementsByTagName("attribute");
				for (int j = 0; j < attrs.getLength(); j++) {
					Element x = (Element) attrs.item(j);
					a.attributes.put(x.getAttribute("name"), x.getAttribute("value"));
				}
				def.activities.put(a.id, a);
			}
			NodeList trans = root.getElementsByTagName("transition");
			for (int i = 0; i < trans.getLength(); i++) {
				Element e = (Element) trans.item(i);
				Transition t = new Transition();
				t.from = e.getAttribute("from");
				t.to = e.getAttribute("to");
				t.condition = attr(e, "condition", null);
				t.rule = attr(e, "rule", null);
				t.isDefault = "true".equals(e.getAttribute("default"));
				def.transitions.add(t);
			}
			definitions.put(def.name, def);
			return def.id;
		} catch (Exception e) {
			throw new IllegalArgumentException("流程定义部署失败：" + resource, e);
		}
	}

	private static String attr(Element e, String name, String defaultValue) {
		return e.hasAttribute(name) ? e.getAttribute(name) : defaultValue;
	}

	/** 按ID取流程定义（BPMS 服务端替身读取扩展属性、权责、规则与说明） */
	public synchronized Definition getDefinition(long processDefID) throws WFServiceException {
		for (Definition d : definitions.values()) {
			if (d.id == processDefID) {
				return d;
			}
		}
		throw new WFServiceException("流程定义不存在：" + processDefID);
	}

	/** 按名称取流程定义 */
	public synchronized Definition getDefinition(String processDefName) throws WFServiceException {
		Definition d = definitions.get(processDefName);
		if (d == null) {
			throw new WFServiceException("流程定义不存在：" + processDefName);
		}
		return d;
	}

	private Activity activity(Definition def, String activityDefID) throws WFServiceException {
		Activity a = def.activities.get(activityDefID);
		if (a == null) {
			throw new WFServiceException("活动定义不存在：" + activityDefID);
		}
		return a;
	}

	private static WFActivityDefine toBean(Definition def, Activity a) {
		WFActivityDefine bean = new WFActivityDefine();
		bean.setId(a.id);
		bean.setName(a.name);
		bean.setType(a.type);
		bean.setJoinMode(a.joinMode);
		bean.setSplitMode(a.splitMode);
		bean.setSubProcessDefName(a.subProcessDefName);
		bean.setProcessDefId(def.id);
		return bean;
	}

	private static WFProcessDefine toBean(Definition def) {
		WFProcessDefine bean = new WFProcessDefine();
		bean.setProcessDefID(def.id);
		bean.setProcessDefName(def.name);
		bean.setProcessChName(def.chName);
		bean.setCurrentState(3);
		return bean;
	}

	@Override
	public synchronized WFActivityDefine getActivity(long processDefID, String activityDefID) throws WFServiceException {
		Definition def = getDefinition(processDefID);
		return toBean(def, activity(def, activityDefID));
	}

	@Override
	public synchronized List<WFActivityDefine> queryNextActivities(long processDefID, String activityDefID) throws WFServiceException {
		Definition def = getDefinition(processDefID);
		activity(def, activityDefID);
		List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
		for (Transition t : def.transitions) {
			if (t.from.equals(activityDefID)) {
				list.add(toBean(def, activity(def, t.to)));
			}
		}
		return list;
	}

	@Override
	public synchronized List<WFActivityDefine> queryActivitiesOfProcess(long processDefID) throws WFServiceException {
		Definition def = getDefinition(processDefID);
		List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
		for (Activity a : def.activities.values()) {
			list.add(toBean(def, a));
		}
		return list;
	}

	@Override
	public synchronized List<WFProcessDefine> queryProcessesByName(String processDefName, String state, PageCond pageCond) throws WFServiceException {
		List<WFProcessDefine> list = new ArrayList<WFProcessDefine>();
		list.add(toBean(getDefinition(processDefName)));
		return list;
	}

	@Override
	public synchronized List<WFProcessDefine> queryProcessesCriteria(IDASCriteria criteria, PageCond pageCond) throws WFServiceException {
		List<WFProcessDefine> list = new ArrayList<WFProcessDefine>();
		for (Definition d : definitions.values()) {
			WFProcessDefine bean = toBean(d);
			boolean match = true;
			for (Object[] eq : criteria.getExpressions()) {
				String property = (String) eq[0];
				try {
					Object value = WFProcessDefine.class.getMethod("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1)).invoke(bean);
					match &= String.valueOf(value).equals(String.valueOf(eq[1]));
				} catch (Exception e) {
					throw new WFServiceException("无法按属性查询流程定义：" + property);
				}
			}
			if (match) {
				list.add(bean);
			}
		}
		return list;
	}

	// ---------------- 流程实例 ----------------

	/** 按ID查找，未知ID抛出 WFServiceException */
	private static <T> T find(Map<Long, T> map, long id, String what) throws WFServiceException {
		T found = map.get(id);
		if (found == null) {
			throw new WFServiceException(what + "不存在：" + id);
		}
		return found;
	}

	private ProcInst process(long id) throws WFServiceException {
		return find(processes, id, "流程实例");
	}

	@Override
	public synchronized long createProcessInstance(String processDefName, String processInstName, String processInstDesc) throws WFServiceException {
		ProcInst p = new ProcInst();
		p.id = ++sequence;
		p.defId = getDefinition(processDefName).id;
		p.creator = currentUserId;
		processes.put(p.id, p);
		return p.id;
	}

	@Override
	public synchronized void startProcessInstance(long processInstID) throws WFServiceException {
		ProcInst p = process(processInstID);
		if (p.state != 1) {
			throw new WFServiceException("流程实例已启动：" + processInstID);
		}
		p.state = 2;
		for (Activity a : getDefinition(p.defId).activities.values()) {
			if ("start".equals(a.type)) {
				ActInst start = newActInst(p, a.id, 0);
				start.state = 12;
				moveOn(p, start);
				return;
			}
		}
		throw new WFServiceException("流程没有开始活动：" + processInstID);
	}

	@Override
	public synchronized long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc) throws WFServiceException {
		long id = createProcessInstance(processDefName, processInstName, processInstDesc);
		startProcessInstance(id);
		return id;
	}

	@Override
	public synchronized void terminateProcessInstance(long processInstID) throws WFServiceException {
		close(process(processInstID), 8);
	}

	@Override
	public synchronized void deleteProcessInstance(long processInstID) throws WFServiceException {
		process(processInstID);
		processes.remove(processInstID);
		for (ActInst a : new ArrayList<ActInst>(activityInsts.values())) {
			if (a.processInstId == processInstID) {
				activityInsts.remove(a.id);
				for (WorkItem w : itemsOf(a.id)) {
					workItems.remove(w.id);
				}
			}
		}
	}

	@Override
	public synchronized WFProcessInst queryProcessInstDetail(long processInstID) throws WFServiceException {
		ProcInst p = process(processInstID);
		Definition def = getDefinition(p.defId);
		WFProcessInst bean = new WFProcessInst();
		bean.setProcessInstID(p.id);
		bean.setProcessDefID(p.defId);
		bean.setProcessDefName(def.name);
		bean.setCreator(p.creator);
		bean.setCurrentState(p.state);
		return bean;
	}

	/** 结束流程：流程置为给定状态，运行中的活动实例和工作项终止 */
	private void close(ProcInst p, int state) {
		p.state = state;
		for (ActInst a : activityInsts.values()) {
			if (a.processInstId == p.id && a.state == 10) {
				a.state = 13;
				for (WorkItem w : itemsOf(a.id)) {
					if (w.state == 10) {
						w.state = 13;
					}
				}
			}
		}
	}

	// ---------------- 流转 ----------------

	private ActInst newActInst(ProcInst p, String activityDefId, long origin) {
		ActInst a = new ActInst();
		a.id = ++sequence;
		a.processInstId = p.id;
		a.activityDefId = activityDefId;
		a.origin = origin;
		activityInsts.put(a.id, a);
		return a;
	}

	private WorkItem newWorkItem(ActInst a, String participant, String name) {
		WorkItem w = new WorkItem();
		w.id = ++sequence;
		w.activityInstId = a.id;
		w.participant = participant;
		if (name != null) {
			names.put(participant, name);
		}
		workItems.put(w.id, w);
		return w;
	}

	private List<WorkItem> itemsOf(long activityInstId) {
		List<WorkItem> list = new ArrayList<WorkItem>();
		for (WorkItem w : workItems.values()) {
			if (w.activityInstId == activityInstId) {
				list.add(w);
			}
		}
		return list;
	}

	/** 活动实例完成后向后流转：有指定后继时只走指定的，否则按分支模式 */
	private void moveOn(ProcInst p, ActInst done) throws WFServiceException {
		List<String> targets = new ArrayList<String>();
		Map<String, WFParticipant[]> appointed = new HashMap<String, WFParticipant[]>();
		for (WorkItem w : itemsOf(done.id)) {
			for (String next : w.next) {
				if (!targets.contains(next)) {
					targets.add(next);
				}
			}
			appointed.putAll(w.appointed);
		}
		if (targets.isEmpty()) {
			targets = split(p, done.activityDefId);
		}
		for (String target : targets) {
			enter(p, target, done.id, appointed);
		}
	}

	/** 按活动的分支模式选择后继：AND 全部；OR 条件成立或无条件的；XOR 第一个条件成立的，否则默认的，否则唯一的 */
	private List<String> split(ProcInst p, String activityDefId) throws WFServiceException {
		Definition def = getDefinition(p.defId);
		String mode = activity(def, activityDefId).splitMode;
		List<String> chosen = new ArrayList<String>();
		List<Transition> out = new ArrayList<Transition>();
		for (Transition t : def.transitions) {
			if (t.from.equals(activityDefId)) {
				out.add(t);
			}
		}
		for (Transition t : out) {
			boolean holds = t.condition != null && holds(p, t.condition);
			if ("AND".equals(mode) || ("OR".equals(mode) && (holds || t.condition == null))) {
				chosen.add(t.to);
			} else if (holds && !"OR".equals(mode)) {
				chosen.add(t.to);
				return chosen;
			}
		}
		for (Transition t : out) {
			if (chosen.isEmpty() && t.isDefault) {
				chosen.add(t.to);
			}
		}
		if (chosen.isEmpty() && out.size() == 1) {
			chosen.add(out.get(0).to);
		}
		return chosen;
	}

	/** 条件格式 key==value，与流程相关数据比较 */
	private static boolean holds(ProcInst p, String condition) {
		String[] kv = condition.split("==", 2);
		return kv.length == 2 && kv[1].trim().equals(String.valueOf(p.data.get(kv[0].trim())));
	}

	/** 进入一个活动：结束活动完成流程；路由与工具活动立即按同样规则流转；人工活动为每个参与者建一个工作项 */
	private void enter(ProcInst p, String activityDefId, long origin, Map<String, WFParticipant[]> appointed) throws WFServiceException {
		if (p.state != 2) {
			return;
		}
		Activity a = activity(getDefinition(p.defId), activityDefId);
		if ("finish".equals(a.type)) {
			newActInst(p, a.id, origin).state = 12;
			close(p, 7);
			return;
		}
		if ("route".equals(a.type) || "toolapp".equals(a.type)) {
			newActInst(p, a.id, origin).state = 12;
			for (String target : split(p, a.id)) {
				enter(p, target, origin, appointed);
			}
			return;
		}
		for (ActInst running : activityInsts.values()) {
			if (running.processInstId == p.id && running.state == 10 && running.activityDefId.equals(a.id)) {
				return;
			}
		}
		ActInst inst = newActInst(p, a.id, origin);
		WFParticipant[] participants = appointed.get(a.id);
		if (participants == null || participants.length == 0) {
			newWorkItem(inst, p.creator, null);
		} else {
			for (WFParticipant participant : participants) {
				newWorkItem(inst, participant.getId(), participant.getName());
			}
		}
	}

	/**
	 * 将流程实例退回到此前的某个活动：运行中的工作项终止，该活动重新交给此前办理过它的人
	 */
	public synchronized void backActivity(long processInstID, String activityDefID) throws WFServiceException {
		ProcInst p = process(processInstID);
		activity(getDefinition(p.defId), activityDefID);
		List<String> doneBy = new ArrayList<String>();
		for (ActInst a : activityInsts.values()) {
			if (a.processInstId == p.id && a.activityDefId.equals(activityDefID)) {
				for (WorkItem w : itemsOf(a.id)) {
					if (w.state == 12 && !doneBy.contains(w.participant)) {
						doneBy.add(w.participant);
					}
				}
			}
		}
		if (doneBy.isEmpty()) {
			throw new WFServiceException("该活动此前无人办理，不能退回：" + activityDefID);
		}
		close(p, 2);
		ActInst inst = newActInst(p, activityDefID, 0);
		for (String participant : doneBy) {
			newWorkItem(inst, participant, null);
		}
	}

	// ---------------- 活动实例 ----------------

	private ActInst activityInst(long id) throws WFServiceException {
		return find(activityInsts, id, "活动实例");
	}

	private WFActivityInst toBean(ActInst a) throws WFServiceException {
		WFActivityInst bean = new WFActivityInst();
		bean.setActivityInstID(a.id);
		bean.setActivityDefID(a.activityDefId);
		bean.setActivityInstName(activity(getDefinition(process(a.processInstId).defId), a.activityDefId).name);
		bean.setProcessInstID(a.processInstId);
		bean.setCurrentState(a.state);
		return bean;
	}

	@Override
	public synchronized WFActivityInst findActivityInstByActivityInstID(long activityInstID) throws WFServiceException {
		return toBean(activityInst(activityInstID));
	}

	@Override
	public synchronized List<WFActivityInst> queryActivityInstsByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException {
		process(processInstID);
		List<WFActivityInst> list = new ArrayList<WFActivityInst>();
		for (ActInst a : activityInsts.values()) {
			if (a.processInstId == processInstID) {
				list.add(toBean(a));
			}
		}
		return list;
	}

	@Override
	public synchronized List<WFActivityDefine> getPreviousActivities(long activityInstID, String backStrategy) throws WFServiceException {
		ActInst current = activityInst(activityInstID);
		Definition def = getDefinition(process(current.processInstId).defId);
		List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
		List<String> seen = new ArrayList<String>();
		for (ActInst a : activityInsts.values()) {
			if (a.processInstId == current.processInstId && a.id < activityInstID && a.state == 12
					&& "manual".equals(activity(def, a.activityDefId).type) && !seen.contains(a.activityDefId)) {
				seen.add(a.activityDefId);
				list.add(toBean(def, activity(def, a.activityDefId)));
			}
		}
		return list;
	}

	// ---------------- 工作项 ----------------

	private WorkItem workItem(long id) throws WFServiceException {
		return find(workItems, id, "工作项");
	}

	private WFWorkItem toBean(WorkItem w) throws WFServiceException {
		ActInst a = activityInst(w.activityInstId);
		ProcInst p = process(a.processInstId);
		Definition def = getDefinition(p.defId);
		WFWorkItem bean = new WFWorkItem();
		bean.setWorkItemID(w.id);
		bean.setProcessInstID(p.id);
		bean.setProcessDefID(def.id);
		bean.setProcessDefName(def.name);
		bean.setProcessChName(def.chName);
		bean.setActivityDefID(a.activityDefId);
		bean.setActivityInstID(a.id);
		bean.setActivityInstName(activity(def, a.activityDefId).name);
		bean.setCurrentState(w.state);
		bean.setParticipant(w.participant);
		return bean;
	}

	private List<WFWorkItem> toBeans(List<WorkItem> items, boolean runningOnly) throws WFServiceException {
		List<WFWorkItem> list = new ArrayList<WFWorkItem>();
		for (WorkItem w : items) {
			if (!runningOnly || w.state == 10) {
				list.add(toBean(w));
			}
		}
		return list;
	}

	@Override
	public synchronized void finishWorkItem(long workItemID, boolean transactionSpan) throws WFServiceException {
		WorkItem w = workItem(workItemID);
		if (w.state != 10) {
			throw new WFServiceException("工作项不在运行状态：" + workItemID);
		}
		w.state = 12;
		ActInst a = activityInst(w.activityInstId);
		for (WorkItem other : itemsOf(a.id)) {
			if (other.state == 10) {
				return;
			}
		}
		a.state = 12;
		moveOn(process(a.processInstId), a);
	}

	@Override
	public synchronized void finishWorkItemWithRelativeData(long workItemID, Map relativeData, boolean transactionSpan) throws WFServiceException {
		setRelativeDataBatch(toBean(workItem(workItemID)).getProcessInstID(), relativeData);
		finishWorkItem(workItemID, transactionSpan);
	}

	@Override
	public synchronized void createWorkitem(long activityInstID, WFParticipant[] participants) throws WFServiceException {
		ActInst a = activityInst(activityInstID);
		for (WFParticipant participant : participants) {
			newWorkItem(a, participant.getId(), participant.getName());
		}
	}

	@Override
	public synchronized void reassignWorkItem(long workItemID, String participantID) throws WFServiceException {
		workItem(workItemID).participant = participantID;
	}

	@Override
	public synchronized WFWorkItem queryWorkItemDetail(long workItemID) throws WFServiceException {
		return toBean(workItem(workItemID));
	}

	@Override
	public synchronized List<WIParticipantInfo> queryWorkItemParticipantInfo(long workItemID) throws WFServiceException {
		WorkItem w = workItem(workItemID);
		WIParticipantInfo info = new WIParticipantInfo();
		info.setId(w.participant);
		info.setName(names.get(w.participant));
		info.setTypeCode("person");
		List<WIParticipantInfo> list = new ArrayList<WIParticipantInfo>();
		list.add(info);
		return list;
	}

	@Override
	public synchronized List<WFWorkItem> queryWorkItemsByActivityInstID(long activityInstID, PageCond pageCond) throws WFServiceException {
		return toBeans(itemsOf(activityInst(activityInstID).id), false);
	}

	@Override
	public synchronized List<WFWorkItem> queryNextWorkItemsByProcessInstID(long processInstID, boolean ignoreAgent) throws WFServiceException {
		process(processInstID);
		List<WorkItem> items = new ArrayList<WorkItem>();
		for (WorkItem w : workItems.values()) {
			if (activityInsts.get(w.activityInstId).processInstId == processInstID) {
				items.add(w);
			}
		}
		return toBeans(items, true);
	}

	@Override
	public synchronized List<WFWorkItem> queryNextWorkItemsByActivityInstID(long activityInstID, boolean ignoreAgent) throws WFServiceException {
		activityInst(activityInstID);
		List<WorkItem> items = new ArrayList<WorkItem>();
		for (WorkItem w : workItems.values()) {
			if (activityInsts.get(w.activityInstId).origin == activityInstID) {
				items.add(w);
			}
		}
		return toBeans(items, true);
	}

	/** 所有流程中运行中的工作项（BPMS 服务端替身计算待办用） */
	public synchronized List<WFWorkItem> queryRunningWorkItems() throws WFServiceException {
		return toBeans(new ArrayList<WorkItem>(workItems.values()), true);
	}

	@Override
	public synchronized void drawbackWorkItem(long workItemID, boolean transactionSpan, boolean isForce) throws WFServiceException {
		WorkItem w = workItem(workItemID);
		ActInst from = activityInst(w.activityInstId);
		List<ActInst> after = new ArrayList<ActInst>();
		for (ActInst a : activityInsts.values()) {
			if (a.origin == from.id) {
				after.add(a);
			}
		}
		boolean untouched = w.state == 12 && !after.isEmpty();
		for (ActInst a : after) {
			untouched &= a.state == 10;
			for (WorkItem other : itemsOf(a.id)) {
				untouched &= other.state == 10;
			}
		}
		if (!untouched) {
			throw new WFServiceException("工作项不能收回：" + workItemID);
		}
		for (ActInst a : after) {
			a.state = 13;
			for (WorkItem other : itemsOf(a.id)) {
				other.state = 13;
			}
		}
		newWorkItem(newActInst(process(from.processInstId), from.activityDefId, from.origin), w.participant, null);
	}

	// ---------------- 自由流与指派 ----------------

	@Override
	public synchronized void appointNextActivities(long workItemID, String mode, String[] activityDefIDs) throws WFServiceException {
		WorkItem w = workItem(workItemID);
		if ("set".equals(mode)) {
			w.next.clear();
		}
		for (String id : activityDefIDs) {
			if (!w.next.contains(id)) {
				w.next.add(id);
			}
		}
	}

	@Override
	public synchronized List<WFActivityDefine> queryAppointedNextActivities(long workItemID) throws WFServiceException {
		WFWorkItem item = toBean(workItem(workItemID));
		List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
		for (String id : workItem(workItemID).next) {
			list.add(getActivity(item.getProcessDefID(), id));
		}
		return list;
	}

	@Override
	public synchronized void removeAppointedNextActivities(long workItemID, String[] activityDefIDs) throws WFServiceException {
		for (String id : activityDefIDs) {
			workItem(workItemID).next.remove(id);
		}
	}

	@Override
	public synchronized void appointActivityParticipant(long workItemID, String activityDefID, WFParticipant[] participants) throws WFServiceException {
		workItem(workItemID).appointed.put(activityDefID, participants);
	}

	// ---------------- 相关数据 ----------------

	@Override
	public synchronized void setRelativeData(long processInstID, String xpath, Object value) throws WFServiceException {
		process(processInstID).data.put(xpath, value);
	}

	@Override
	public synchronized void setRelativeDataBatch(long processInstID, Map map) throws WFServiceException {
		process(processInstID).data.putAll(map);
	}

	@Override
	public synchronized Object getRelativeData(long processInstID, String xpath) throws WFServiceException {
		Map<String, Object> data = process(processInstID).data;
		// Only "/" is treated specially, returning a copy of the whole map; any other xpath is a
		// direct key lookup.
		return "/".equals(xpath) ? new HashMap<String, Object>(data) : data.get(xpath);
	}

	// ---------------- 客户端各管理器 ----------------

	@Override
	public IWFDefinitionQueryManager getDefinitionQueryManager() {
		return this;
	}

	@Override
	public IWFProcessInstManager getProcessInstManager() {
		return this;
	}

	@Override
	public IWFActivityInstManager getActivityInstManager() {
		return this;
	}

	@Override
	public IWFWorkItemManager getWorkItemManager() {
		return this;
	}

	@Override
	public IWFFreeFlowManager getFreeFlowManager() {
		return this;
	}

	@Override
	public IWFBackActivityManager getBackActivityManager() {
		return this;
	}

	@Override
	public IWFQueryManager getCommonQueryManage() {
		return this;
	}

	@Override
	public IWFAppointActivityManager getAppointActivityManager() {
		return this;
	}

	@Override
	public IWFRelativeDataManager getRelativeDataManager() {
		return this;
	}

	@Override
	public IWFWorkItemDrawbackManager getWorkItemDrawbackManager() {
		return this;
	}
}
