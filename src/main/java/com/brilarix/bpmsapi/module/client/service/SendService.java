/*
 * Submits an approval decision for one workflow work item and records it. send checks the operate
 * type and the work item's state, and stores the operate type as relative data. It then rejects
 * go-back, ends the flow on disagree, or resolves branch rules; filterBranchRule reduces these to
 * the "true" ones. After that, send either finishes the process or routes the work through
 * approve, which may use step-by-step, system or automatic approval. logApproveInfo saves the
 * result through a Hessian service and passes along approveExt. approveExt and msg are instance
 * fields written during each call.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.NextActivityHelper;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.server.api.exception.MultiApprovalException;
import com.brilarix.bpmsapi.module.shared.hessian.IAppInfoManagerSerivice;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFWorkItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendService {

	/**
	 * BPMS日志记录类
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance().getBpmsLogManager();

	/**
	 * 提交审批流程返回的日志信息
	 * */
	private String msg = "";

	/**
	 * Set to "approveExt" by the step-by-step path and by the same-person auto-approve path, read
	 * by logApproveInfo, and reset to null only after a successful save.
	 */
	private String approveExt = null;

	/**
	 * 审批流程发送方法 核心类
	 * 
	 * @param currentWorkItemId
	 *            工作项实例ID
	 * @param processInstId
	 *            流程实例ID
	 * @param operateInfo
	 *            审批最终结果
	 * @param rules
	 *            提交按钮获得的路由规则
	 * @param userid
	 *            用户id
	 * @param username
	 *            用户名称
	 * @param branchRule
	 *            审批人down
	 * @param participantRuleManager
	 *            审批人down
	 * @return 发送是否成功
	 * @throws BPMSException
	 */
	public boolean send(long currentWorkItemId, long processInstId,
			BpmsOperateInfo operateInfo, BranchRule[] rules, String userid,
			String username, IBranchRuleManager branchRule,
			IParticipantRuleManager participantRuleManager) {
		// Every failure leaves as a BPMSException of type ErrorApprovalException;
		// MultiApprovalException gets its own message naming the process, work item and user.
		try {
				
			/**
			 * 判断传递参数是否为空
			 */
			if (operateInfo == null ||operateInfo.getOperateType() == -1) 
			{				
				// An operate type of -1 is treated the same as a missing operateInfo.
				throw new BPMSException(BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
				String.valueOf(currentWorkItemId), "传人的操作类型为空", "请检查传人参数"));
			}	
	
			/**
			 * 获得当前工作项
			 */

			WFWorkItem wfi = BPSHelper.queryWorkItemById(currentWorkItemId);

		
			/**
			 * 如果当前的流程已被审批,则提交给出消息给出提示
			 */
			if(BPMSConstant.WORKITEM_CURRENT_STATUE_RUNNING !=wfi.getCurrentState() && BPMSConstant.WORKITEM_CURRENT_STATUE_WAITING_RECEIVE !=wfi.getCurrentState())
			{
				// Only running or waiting-receive work items may be submitted; any other state is
				// reported as already approved, which blocks a repeated submit.
				throw new BPMSException(BPMSExceptionType.WFServiceException, "流程实例ID："+ processInstId+"，流程已审批，请勿重复提交！");
			}
			
			/**
			 * 保存当前操作类型到相关数据表中！
			 */
			BPSClientManagerFactory.newInstance().getRelativeDataManager()
				.setRelativeData(processInstId, "APPROVE_OPERATETYPE",
						operateInfo.getOperateType());

			/**
			 * 初始化参数
			 */
			String condition ="";
			String isagree = "";

			// Registers the caller as the current user before the rule lookups and engine calls
			// below; sysApproveMethod and finishProcess may later replace it with the current
			// activity's first participant.
			LoginUserService.setCurrentUser(userid, username);

			int operateType = operateInfo.getOperateType();
			Map<Object,Object> map = null;

			/**
			 * 退回操作
			 */ 
			if(operateType ==BPMSConstant.APPROVE_OPERATETYPE_GOBACK)
			{
				// Go-back is refused here, so this method only moves a work item forward or ends
				// it.
				msg = BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
						String.valueOf(currentWorkItemId), " ", "此方法为审批操作，不可以进行退回操作");
				log.error(msg);
				throw new BPMSException(BPMSExceptionType.ErrorFallBackException, msg);
			} 
			/**
			 * 结束流程操作
			 */
			else if(operateType == BPMSConstant.APPROVE_OPERATETYPE_DISAGREE)
			{
				boolean flag = false;
				// Disagree may end the process only if an activity of type "finish" directly
				// follows the current one; otherwise it fails with the process name.
				List<WFActivityDefine> nextActs = NextActivityHelper.getNextActs(wfi);
				for (WFActivityDefine activityDefine : nextActs) {
					if("finish".equals(activityDefine.getType() )){
						flag = true;
						break;
					}
				}
				if (!flag) {
					throw new BPMSException(BPMSExceptionType.ErrorFinishWorkItemException, "不能从该环节流向结束环节，请检查流程图是否正确！流程定义名称："+wfi.getProcessChName());
				}

				/**
				 * 删除特殊指定的后继环节
				 */
				List<WFActivityDefine> appointedList = 
					BPSClientManagerFactory.newInstance().getFreeFlowManager()
					.queryAppointedNextActivities(currentWorkItemId);
				// Any next activities appointed on this work item are removed by id before the
				// disagreement is logged.
				if (appointedList != null && appointedList.size() > 0) {
					String[] acts = new String[appointedList.size()];
					for(int i = 0 ; i < appointedList.size();i++) {
						acts[i] = appointedList.get(i).getId();
					}
						BPSClientManagerFactory.newInstance().getFreeFlowManager()
						.removeAppointedNextActivities(currentWorkItemId, acts);
				}
				condition = BPMSConstant.APPLYINFO_CONDITION_UNAGREE;
				isagree = BPMSConstant.APPROVE_OPER_DISAGREE;

				/**
				 * 记录申请信息
				 */
				logApproveInfo(userid, username, isagree, condition,
						processInstId, currentWorkItemId, operateInfo, wfi
						.getActivityInstName(), "", "", wfi);

				// The disagree path returns here, so rules are not filtered and approve is never
				// called; the log has empty next-activity id and name.
				return true;
			}	


			/**
			 * 如果传过来的路由规则为空 则通过查询获得路由规则
			 */
			isagree = operateType+"";
			// Each caller-supplied rule must list participants unless its next activity id is null
			// or "End"; with no rules given, rules are computed by NextActivitiesService instead.
			if (rules != null && rules.length != 0) {
				for (BranchRule br : rules) {
					if (null != br.getNextActivity().getActivityDefId() 
							&&!"End".equals(br.getNextActivity().getActivityDefId()) 
							&& (null == br.getNextActivity().getParticipants() || 0 == br
									.getNextActivity().getParticipants().length)) {
						msg = BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
								String.valueOf(currentWorkItemId), null,
								"所传的下一环节参与者不能为空");
						log.error(msg);
						throw new BPMSException(BPMSExceptionType.NullParticipantException, "参与者不能为空");
					}
				}
			} else {
				NextActivitiesService nextService = new NextActivitiesService(BpmsManagerSetImpl
						.getInstance().getBranchRuleManager());
				rules = nextService.getNextActivities(wfi, processInstId,
						operateType, userid, username);
			}

			/** 对rules数据进行过滤 对结束节点做准确处理*/
			map = filterBranchRule(rules, processInstId, wfi, userid, wfi.getProcessDefID());

			// flag is "true" only when a true rule leads to "End"; filterBranchRule has already
			// thrown if no rule was true.
			String flag = (String)map.get("flag");

			String autoCondition =null;
			/**
			 * 如果要结束流程
			 */
			if ("true".equals(flag)) 
			{
				// The finish path never calls approve; condition becomes AGREED and the log step
				// records it.
				finishProcess(currentWorkItemId, processInstId, rules, userid,
					participantRuleManager);
				condition = BPMSConstant.APPLYINFO_CONDITION_AGREED;
			} 
			else 
			{
				/**动作类型的确定（驳回 、 同意）*/
				if ("Drafter".equals(wfi.getActivityDefID())) 
				{
					condition = BPMSConstant.APPLYINFO_CONDITION_UNAPPROVED;
				} 
				else 
				{
					condition = BPMSConstant.APPLYINFO_CONDITION_APPROVEIN;
				}

				/**
				 * 如果下一环节是自动审批环节,则从工具应用获取动作条件
				 */
			
				if (rules != null && rules.length==1 && rules[0].getNextActivity().getActivityDefId().startsWith("auto"))
				{
						// This test reads the unfiltered rules, so it applies only when exactly
						// one rule was given or found and its next id starts with "auto"; a blank
						// tool-app condition keeps the default.
						String condition4Agreed=BPSHelper.getConditionByToolApp(wfi.getProcessDefID(),  rules[0].getNextActivity().getActivityDefId());
						if(condition4Agreed !=null && !"".equals(condition4Agreed.trim()))
						{
							condition = condition4Agreed;
						}			
				}
				
				/**
				 * 非结束环节
				 */
				autoCondition=approve((BranchRule[])map.get("array"), userid, username, wfi,
					branchRule, participantRuleManager);
				
				/**
				 * 自动审批结果为结束时覆盖条件
				 */
				if(null != autoCondition && autoCondition.equals(BPMSConstant.APPLYINFO_CONDITION_AGREED))
				{
					// Only an AGREED result overrides; any other returned condition is ignored.
					condition = autoCondition;
				}				
			}
	
			/**记录申请信息*/
			logApproveInfo(userid, username, isagree, condition, processInstId,
					currentWorkItemId, operateInfo, 
					null == map.get("currentActivityDefName")?"":(String)map.get("currentActivityDefName"),
							null == map.get("nextactivityDefId")?"":(String)map.get("nextactivityDefId")
									,null == map.get("nextactivityDefName")?"":(String)map.get("nextactivityDefName"), wfi);


			return true;
		} 
		catch (MultiApprovalException e) 
		{
			// The caught exception is appended to the text through string concatenation, not
			// passed as a cause.
			log.error("当前流程已被收回或已审批，请查看流程图,"
					+ "当前流程实例ID=" + processInstId + "当前工作项ID" + currentWorkItemId + "审批人工号:"
					+ userid + "审批人名称" + username+e);
			throw new BPMSException(BPMSExceptionType.ErrorApprovalException,
					"当前流程已被收回或已审批，请查看流程图,"
					+ "当前流程实例ID=" + processInstId + "当前工作项ID" + currentWorkItemId + "审批人工号:"
					+ userid + "审批人名称" + username);
		} 
		catch (BPMSException e)
		{
			// The message is rebuilt with the original exception's msg, and the original is kept
			// as the cause.
			msg = BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
					String.valueOf(currentWorkItemId),e.getMsg(),"审批出现异常");
			log.error(msg,e);
			throw new BPMSException(BPMSExceptionType.ErrorApprovalException,msg,e);
		}
		catch (Exception e) 
		{
			msg = BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
					String.valueOf(currentWorkItemId), " ","审批出现异常");
			log.error(msg,e);
			throw new BPMSException(BPMSExceptionType.ErrorApprovalException,msg,e);
		}
	}

	/** 对rules数据进行过滤 对结束节点做准确处理*/
	public Map<Object,Object> filterBranchRule(BranchRule[] rules, long processInstId, WFWorkItem wfi, String userid, long processDefID)throws Exception{
	
		// The result holds five keys. nextactivityDefId and nextactivityDefName are comma-joined,
		// flag is "true" or "false", currentActivityDefName is the current activity name, and
		// array holds the true rules.
		Map<Object,Object> map = new HashMap<Object, Object>();
	
		/**
		 * 流程中下一环节定义id
		 */
		String nextactivityDefId ="";
		/**
		 * 流程中下一环节定义名称
		 */
		String nextactivityDefName="";
		/**
		 * 流程中当前环节名称
		 */
		String currentActivityDefName="";
		
		long currentWorkItemId = wfi.getWorkItemID();
		
		String flag ="";
		
		/**
		 * 规则为true的路由规则
		 */
		List <BranchRule>brlist = new ArrayList<BranchRule>();
	
		// Only rules whose rule text equals "true" count. For [A true, B false, C true], ids
		// become "A,C". For [A true, End true, C true], the loop stops at End: ids are "A" while
		// the array is [A, End].
		for (BranchRule rule : rules) {
			if ("true".equals(rule.getRule())) {
				brlist.add(rule);
				/**
				 * 流程中下一环节定义id
				 */
				String NDefId = rule.getNextActivity().getActivityDefId();
				/**
				 * 流程中下一环节定义名称
				 */
				String NDefName = rule.getNextActivity().getActivityName();
				// A blank next name falls back to the activity definition lookup; this runs before
				// the End check, so End is looked up too.
				if(null==NDefName||"".equals(NDefName)){
					NDefName = BPSHelper.queryActivityDefById(processDefID, NDefId).getName();
				}
	
				/**
				 * 流程结束操作
				 */
				if ("End".equals(NDefId)) {
					flag ="true";
					break;
				}
	
				nextactivityDefId += (NDefId + ",");
	
				nextactivityDefName += (NDefName + ",");
			}
		}
	
		// Trims the trailing comma; if End was the first true rule, both strings stay empty.
		if (nextactivityDefId.endsWith(",")) {
			nextactivityDefId = nextactivityDefId.substring(0,
					nextactivityDefId.length() - 1);
		}
	
		if (nextactivityDefName.endsWith(",")) {
			nextactivityDefName = nextactivityDefName.substring(0,
					nextactivityDefName.length() - 1);					
		}
	
		// brlist is never null; it is empty when no rule is "true", e.g. when every rule is false,
		// and then approval fails.
		if (null == brlist || 0 == brlist.size()) {
			msg = BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
					String.valueOf(currentWorkItemId), " ",
					"审批出现异常,没有可以执行的环节");
			log.error(msg);
			throw new BPMSException(
					BPMSExceptionType.ErrorApprovalException,
			"审批出现异常,没有可以执行的环节");
		}
		else 
		{
		
			// The current activity name comes from the first true rule, falling back to the work
			// item's activity instance name when blank.
			String currentActDefName = brlist.get(0).getCurrentActivity().getActivityName();
	
			if (null != currentActDefName && !"".equals(currentActDefName.trim())) {
				currentActivityDefName = currentActDefName;
			} else {
				currentActivityDefName = wfi.getActivityInstName();
			}
	
			/**
			 * 把 路由规则中执行后的环节id数 放入到map中
			 */
			map.put("nextactivityDefId", nextactivityDefId);
	
			/**
			 * 把 路由规则中执行后的环节名称数 放入到map中
			 */
			map.put("nextactivityDefName", nextactivityDefName);
	
			if("true".equals(flag)){
				map.put("flag", "true");
			}
			else{
				map.put("flag", "false");
			}
	
			map.put("currentActivityDefName", currentActivityDefName);
	
			BranchRule[] brArray = new BranchRule[brlist.size()];
			brlist.toArray(brArray);
	
			map.put("array", brArray);
		}	
		return map;
	
	}

	/**
	 * 审批节点执行
	 * @param rules 规则
	 * @param userid 用户id
	 * @param username 用户姓名
	 * @param wfi 工作项
	 * @param branchRule IBranchRuleManager
	 * @param participantRuleManager IParticipantRuleManager
	 * @return String
	 * @throws Exception
	 */
	public String approve(BranchRule[] rules, String userid, String username, WFWorkItem wfi,
			IBranchRuleManager branchRule,
			IParticipantRuleManager participantRuleManager) throws Exception {

		// Assumes rules is non-empty, which filterBranchRule guarantees. The mode is chosen from
		// rules[0]'s current activity: level-by-level first, then system approve, otherwise auto
		// or join handling.
		String autoCondition=null;
		
		/**
		 * 流程实例ID
		 */
		long processInstId = wfi.getProcessInstID();

		/**
		 * 当前环节ID
		 */
		String currentActivityDefId = wfi.getActivityDefID();

		/**
		 * 当前工作项ID
		 */
		long currentWorkItemId = wfi.getWorkItemID();
		
		/** 进行对逐级或者自动的判断 */
		if (rules[0].getCurrentActivity().isLevelByLevel()) 
		{
			/**获得流程名称*/
			String processdefname = wfi.getProcessDefName();
			
			/**
			 * 进行逐级审批操作
			 */
			StepApproveService sas = new StepApproveService();
	
			// A false result stops here and approve returns null; approveExt is set whether or not
			// the step continues.
			boolean isContinue = sas.approveByStep(userid, currentActivityDefId,
					wfi, processdefname, processInstId,rules,participantRuleManager);
	
			this.setApproveExt("approveExt");
	
	
			if (!isContinue) {
				return null;
			}
			else {
	
				// With one rule, auto-approval may apply; with several, every rule goes through
				// join-mode appointment.
				if(rules!=null&&rules.length==1)
				{
					autoCondition =  autoApproveMethod(rules,processInstId,wfi,userid,username,branchRule,participantRuleManager);
				}
				else
				{
					AutoSendService.joinModeApprove(rules, currentWorkItemId,
							processInstId);
				}
				
			}
		}
		else if(rules[0].getCurrentActivity().isSysApprove())
		{
		    // System approval returns no condition, so send keeps its default.
		    sysApproveMethod(processInstId, currentWorkItemId, rules, currentActivityDefId, userid,
					participantRuleManager);			
		}
		else 
		{
	
			if(rules!=null&&rules.length==1)
			{
				autoCondition =  autoApproveMethod(rules,processInstId,wfi,userid,username,branchRule,participantRuleManager);
			}
			else
			{
				AutoSendService.joinModeApprove(rules, currentWorkItemId,
						processInstId);
			}
				
		}
		return autoCondition;
	}

	/**
	 * 以当前环节参与者身份执行系统审批
	 */
	public void sysApproveMethod(long processInstId, long currentWorkItemId,
			BranchRule[] rules, String currentActivityDefId, String userid,
			IParticipantRuleManager participantRuleManager) throws Exception
	{
		// Runs as the first participant of the current activity; the participant array must have
		// at least one entry.
		BpmsParticipant[] bp = ActivityParticipantService
				.getInstance().getActivityParticipant(processInstId,
						currentActivityDefId, userid, participantRuleManager);
		LoginUserService.setCurrentUser(bp[0].getId(), bp[0].getName());
		SysSendService.sysApprove(rules, processInstId, currentWorkItemId);
	}

	/**
	 * Auto-approves only when all four hold: the next activity has exactly one participant, that
	 * participant is the same person as the caller, the next activity is not level-by-level, and
	 * the current activity is not "Drafter". E.g. user u1 with next participant u1 at "Approve1"
	 * auto-approves; anything else falls back to joinModeApprove.
	 */
	public String autoApproveMethod(BranchRule[] rules, long processInstId,
			WFWorkItem wfi, String userid, String username,
			IBranchRuleManager branchRule,
			IParticipantRuleManager participantRuleManager) throws Exception {
		String autoCondition = null;
		long currentWorkItemId = wfi.getWorkItemID();
		String nextUserId = "";
		BpmsParticipant[] bp = rules[0].getNextActivity().getParticipants();
		boolean isLevelByLevel = rules[0].getNextActivity().isLevelByLevel();
		if(bp != null && bp.length == 1)
		{
			nextUserId = bp[0].getId();
			String isTheSame = AutoSendService.isTheSamePeople(userid, nextUserId);
			if("true".equals(isTheSame) && !isLevelByLevel && !"Drafter".equals(rules[0].getCurrentActivity().getActivityDefId())) //判断当前用户和下一节点审批人是否相同&&下一节点是否逐级标识&&当前环节不是草稿环节
			{
				autoCondition = AutoSendService.autoApprove(processInstId, wfi, userid, username, branchRule, participantRuleManager, rules);
				setApproveExt("approveExt");					
			} else
			{
				AutoSendService.joinModeApprove(rules, currentWorkItemId, processInstId);

			}
		} else
		{
			AutoSendService.joinModeApprove(rules, currentWorkItemId, processInstId);

		}
		return autoCondition;
	}

	/**
	 * 记录申请信息,审批记录或结束工作项
	 * 
	 * @param userid
	 * @param username
	 * @param isagree
	 * @param condition
	 * @param processInstId
	 * @param currentWorkItemId
	 * @param operateInfo
	 * @param currentActivityDefName
	 * @param nextactivityDefId
	 * @param nextactivityDefName
	 * @throws Exception
	 */
	public void logApproveInfo(String userid, String username, String isagree,
			String condition, long processInstId, long currentWorkItemId,
			BpmsOperateInfo operateInfo, String currentActivityDefName,
			String nextactivityDefId, String nextactivityDefName,WFWorkItem wfi)
			throws Exception {

		/**
		 * 调用hessian服务接口
		 */
		IAppInfoManagerSerivice iims = null;

		/**
		 * 审批信息
		 */
		ApprovalInfo approvalInfo = null;

		try {
			
			// A new Hessian proxy is created on every call.
			iims = (IAppInfoManagerSerivice) HessianClientUtil.createService(IAppInfoManagerSerivice.class.getName());

			// A missing operate date is replaced with the current time.
			approvalInfo = new ApprovalInfo(username, null == operateInfo
					.getOperateDate() ? new Date()
					: operateInfo.getOperateDate(), operateInfo
					.getApproveOpinion(), isagree, userid, wfi,
					nextactivityDefId, nextactivityDefName,"1");

			iims.saveOrUpdateFlowInfo(processInstId, condition, approvalInfo,
					currentWorkItemId, userid, username, getApproveExt());

			// Runs only after a successful save; if saving throws, approveExt keeps its value.
			this.setApproveExt(null);
		}catch(MultiApprovalException e)
		{
			log.error("当前流程已被收回或已审批，请查看流程图,"
					+ "当前流程实例ID=" + processInstId + "当前工作项ID" + currentWorkItemId + "审批人工号:"
					+ userid + "审批人名称" + username+e);
			// Rethrown as MultiApprovalException so send's dedicated catch can report an already
			// approved or withdrawn flow.
			throw new MultiApprovalException(BPMSExceptionType.ErrorApprovalException,
					"当前流程已被收回或已审批，请查看流程图,"
					+ "当前流程实例ID=" + processInstId + "当前工作项ID" + currentWorkItemId + "审批人工号:"
					+ userid + "审批人名称" + username);
		}catch (Exception e) {
			msg = BPSHelper.logRecord(userid, String.valueOf(processInstId), null,
					String.valueOf(currentWorkItemId), " ", "记录申请信息,审批记录或结束工作项异常");
			log.error(msg,e);
			throw new BPMSException(BPMSExceptionType.ErrorApprovalException,
					"记录申请信息,审批记录或结束工作项异常",e);
		}
	}

	/**
	 * 结束流程操作
	 * 
	 * @param currentWorkItemId
	 * @param processInstId
	 * @param rules
	 * @param userid
	 * @param participantRuleManager
	 * @throws Exception
	 */
	private void finishProcess(long currentWorkItemId, long processInstId,
			BranchRule[] rules, String userid,
			IParticipantRuleManager participantRuleManager) throws Exception {

		// For a system-approved current activity, the finish runs as that activity's first
		// participant instead of the caller.
		if (rules[0].getCurrentActivity().isSysApprove()) {
			/**
			 * 获得流程参与者
			 */
			BpmsParticipant[] bp = ActivityParticipantService.getInstance()
					.getActivityParticipant(processInstId,
							rules[0].getCurrentActivity().getActivityDefId(),
							userid, participantRuleManager);

			/**
			 * 封装当前用户
			 */
			LoginUserService.setCurrentUser(bp[0].getId(), bp[0].getName());
		}

		// Any appointed next activity blocks the finish with a plain Exception, which send wraps
		// as ErrorApprovalException.
		List list = BPSClientManagerFactory.newInstance().getFreeFlowManager()
				.queryAppointedNextActivities(currentWorkItemId);

		if (list != null && list.size() > 0) {
			throw new Exception("---流程结束不能有Append的节点信息，工作项id"
					+ currentWorkItemId + "---");
		}
	}
	
	public String getApproveExt() {
		return approveExt;
	}

	public void setApproveExt(String approveExt) {
		this.approveExt = approveExt;
	}
}
