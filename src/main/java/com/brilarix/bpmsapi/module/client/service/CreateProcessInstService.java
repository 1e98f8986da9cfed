/*
 * Creates, starts and submits workflow process instances, and records the matching application and
 * approval data in remote services reached over Hessian. createProcessInst creates and starts an
 * instance and stores an application record. The two createAndStartProcess overloads take the
 * first queued work item, appoint next-step participants with the XOR handler, save the launch
 * approval and finish the item through saveAppInfoAndFinshWorkItem; startProcessInst uses
 * saveApproveAndFinshWorkItem instead. createProcessInst and saveAppInfoAndFinshWorkItem delete
 * the instance when a later step fails and then throw BPMSException, while
 * saveApproveAndFinshWorkItem only rethrows.
 */
package com.brilarix.bpmsapi.module.client.service;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.shared.domain.ApprovalInfo;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.util.BPMSConstant;
import com.brilarix.bpmsapi.module.client.util.BPSClientManagerFactory;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.FactoryForJoinModeApprove;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IAppInfoManagerSerivice;
import com.brilarix.bpmsapi.module.shared.hessian.IApprovalService;
import com.eos.workflow.data.WFWorkItem;
import com.primeton.workflow.api.WFServiceException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 
 * 功能描述 : 启动流程接口实现类 
 */
public class CreateProcessInstService {
	
	/**
	 * Remote proxy built from the interface name; it saves the application record and flow info
	 * and is created once per service object when the field is initialised.
	 */
	final IAppInfoManagerSerivice appService = (IAppInfoManagerSerivice)HessianClientUtil.createService(IAppInfoManagerSerivice.class.getName());
	
	/**
	 * Remote approval service, used only to delete approval rows when finishing the launch work
	 * item fails.
	 */
	final IApprovalService approvalService = ( IApprovalService ) HessianClientUtil
			.createService( IApprovalService.class.getName() );
	
	/**
	 * Log manager from BpmsManagerSetImpl; public methods log entry and exit at debug level
	 * through BPSHelper.logRecord.
	 */
	private IBpmsLogManager log = BpmsManagerSetImpl.getInstance()
			.getBpmsLogManager();

	/**
	 * 创建流程实例
	 * @param processDefName--流程名称
	 * @param processInstName--流程实例名称
	 * @param processInstDesc--流程实例描述
	 * @param bizCode--业务编号
	 * @param userid--当前操作用户
	 * @return 流程实例ID
	 */
	public Long createProcessInst(String processDefName,
			String processInstName, String processInstDesc,String bizCode,String userid) throws BPMSException {
		// Stays 0 if createProcessInstance throws, which tells the catch block below that there is
		// no instance to delete.
		Long processInstID = 0l;
		log.debug(BPSHelper.logRecord(userid,null,null,null,"进入CreateProcessInstService类createProcessInst方法",null));
		// A null, empty or whitespace-only user id is rejected before anything is created.
		if (userid==null || "".equals(userid.trim())) {
			log.error("createProcessInst方法的userid参数为空");
			throw new BPMSException("当前操作用户不存在");
		}
		try {
			// Create and start are separate calls; if start fails after create succeeded,
			// processInstID is non-zero and the catch block deletes the created instance.
			processInstID = BPSClientManagerFactory.newInstance()
				.getProcessInstManager().createProcessInstance(
						processDefName, processInstName, processInstDesc);
		//创建流程实例成功后启动流程
			BPSClientManagerFactory.newInstance()
					.getProcessInstManager().startProcessInstance(
							processInstID);
		} catch (Exception e){
			log.error(BPSHelper.logRecord(userid,processInstID+"",null,null,"CreateProcessInstService类createProcessInst方法,流程创建异常",null),e);
			try {
				if(0 != processInstID){
					BPSClientManagerFactory.newInstance()
						.getProcessInstManager().deleteProcessInstance(processInstID);
				}
			} catch (WFServiceException e1) {
				throw new BPMSException(BPMSExceptionType.WFServiceException,"删除流程异常",e1);
			}
			// The original failure is rethrown only after deletion succeeds; a failure during
			// deletion is thrown instead, carrying the deletion cause.
			throw new BPMSException(BPMSExceptionType.WFServiceException,"流程创建异常",e);
		}

		try {
			// The application record is saved in the uncommitted state, and its returned id is
			// stored in the instance's relative data as applyid, alongside bizCode and
			// applyerCode.
			String applyInfoId = this.appService.saveApplyInfo(processInstID, userid, bizCode, processDefName,BPMSConstant.APPLYINFO_CONDITION_UNCOMMITTED);
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("bizCode", bizCode);
			map.put("applyerCode", userid);
			map.put("applyid", applyInfoId);
			BPSClientManagerFactory.newInstance().getRelativeDataManager()
					.setRelativeDataBatch(processInstID, map);
		} catch (Exception e) {
			try {
				if(0 != processInstID){
					BPSClientManagerFactory.newInstance()
						.getProcessInstManager().deleteProcessInstance(processInstID);
				}
			} catch (WFServiceException e1) {
				log.error(BPSHelper.logRecord(userid,processInstID+"","",null,"进入CreateProcessInstService类createProcessInst方法,流程删除异常",null),e);
				throw new BPMSException(BPMSExceptionType.WFServiceException,"删除流程异常",e1);
			}
			// Any failure while saving the application or relative data removes the instance
			// first, so the caller receives no id.
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					"创建启动流程失败，记录申请信息异常" + e.getMessage(),e);
		}
		log.debug(BPSHelper.logRecord(userid,null,null,null,"完成CreateProcessInstService类createProcessInst方法",null));
		return processInstID;
	}
	
	/**
	 * 启动流程接口
	 * @param processInstID--流程实例
	 * @param bizCode--业务编号
	 * @param userid--当前操作用户
	 * @param userName--当前操作用户姓名
	 */
	public boolean startProcessInst(long processInstID,String bizCode,String userid,String userName){
		log.debug(BPSHelper.logRecord(userid,processInstID+"",null,null,"进入ActivityParticipantService类startProcessInst方法",null));
		// Returns true on every normal exit; failures are reported only by throwing.
		boolean isSuccess = true;
		WFWorkItem workItem = null;
		try {
			// Only the first queued work item of the instance is submitted; an empty result makes
			// get(0) throw, and that is wrapped below.
			workItem = BPSClientManagerFactory.newInstance()
					.getWorkItemManager().queryNextWorkItemsByProcessInstID(
					processInstID, false).get(0);
			saveApproveAndFinshWorkItem(workItem.getProcessDefName(), bizCode, userid, userName, processInstID, workItem);
		} catch (Exception e) {
			// Any failure, including an empty work-item list, is wrapped with its message
			// appended; the instance itself is left in place here.
			throw new BPMSException(BPMSExceptionType.WFServiceException,"启动流程失败" + e.getMessage(),e);
		}
		log.debug(BPSHelper.logRecord(userid,processInstID+"",null,null,"完成ActivityParticipantService类startProcessInst方法",null));
		return isSuccess;
	}
	
	/**
	 * 创建并启动流程接口
	 * @param processDefName--流程名称
	 * @param processInstName--流程实例名称
	 * @param processInstDesc--流程实例描述
	 * @param bizCode--业务编号
	 * @param relationMap--流程相关数据
	 * @param userid--当前操作用户
	 * @param userName--当前操作用户姓名
	 * @return 流程实例ID
	 */
	public Long createAndStartProcess(String processDefName,
			String processInstName, String processInstDesc,String bizCode,Map<String,Object> relationMap,String userid, String userName) {
		log.debug(BPSHelper.logRecord(userid,null,null,null,"进入CreateProcessInstService类createAndStartProcess方法",null));
		Long processInstID = 0l;
		if (userid==null || "".equals(userid.trim())) {
			log.error(BPSHelper.logRecord(userid,processInstID+"",null,null,"进入CreateProcessInstService类createAndStartProcess方法,当前操作用户不存在",null));
			throw new BPMSException(BPMSExceptionType.NullUserIDException,"当前操作用户不存在");
		}
		WFWorkItem workItem = null;
		try {
			processInstID = BPSClientManagerFactory.newInstance()
					.getProcessInstManager().createAndStartProcessInstance(
							processDefName, processInstName, processInstDesc);
			// The caller's map is changed in place to gain bizCode and applyerCode, and is later
			// written as the instance's relative data; a null relationMap throws here and is
			// wrapped below.
			relationMap.put("bizCode", bizCode);
			relationMap.put("applyerCode", userid);
			workItem = BPSClientManagerFactory.newInstance()
					.getWorkItemManager().queryNextWorkItemsByProcessInstID(
					processInstID, false).get(0);
			saveAppInfoAndFinshWorkItem(processDefName, bizCode, userid, userName,processInstID,workItem,relationMap);
		} catch (Exception e) {
			throw new BPMSException(BPMSExceptionType.WFServiceException,"创建启动流程失败" + e.getMessage(),e);
		}
		// Reached only when creation returned without throwing; an id of 0 is still treated as a
		// failed creation.
		if(processInstID.compareTo(0l) == 0){
			throw new BPMSException(BPMSExceptionType.WFServiceException,"创建启动流程异常");
		}
		return processInstID;
	}
	
	/**
	 * 创建并启动流程接口
	 * @param processDefName--流程名称
	 * @param processInstName--流程实例名称
	 * @param processInstDesc--流程实例描述
	 * @param bizCode--业务编号
	 * @param userid--当前操作用户
	 * @param userName--当前操作用户姓名
	 * @return 流程实例ID
	 */
	public Long createAndStartProcess(String processDefName,
			String processInstName, String processInstDesc,String bizCode,String userid, String userName) {
		log.debug(BPSHelper.logRecord(userid,null,null,null,"进入CreateProcessInstService类createAndStartProcess方法",null));
		Long processInstID = 0l;
		if (userid==null || "".equals(userid.trim())) {
			log.error(BPSHelper.logRecord(userid,processInstID+"",null,null,"进入CreateProcessInstService类createAndStartProcess方法,当前操作用户不存在",null));
			throw new BPMSException(BPMSExceptionType.NullUserIDException,"当前操作用户不存在");
		}
		WFWorkItem workItem = null;
		// Same flow as the overload above, but with a fresh map holding only bizCode and
		// applyerCode as relative data.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			processInstID = BPSClientManagerFactory.newInstance()
					.getProcessInstManager().createAndStartProcessInstance(
							processDefName, processInstName, processInstDesc);
			map.put("bizCode", bizCode);
			map.put("applyerCode", userid);
			workItem = BPSClientManagerFactory.newInstance()
					.getWorkItemManager().queryNextWorkItemsByProcessInstID(
					processInstID, false).get(0);
			saveAppInfoAndFinshWorkItem(processDefName, bizCode, userid, userName,processInstID,workItem,map);
		} catch (Exception e) {
			throw new BPMSException(BPMSExceptionType.WFServiceException,"创建启动流程失败" + e.getMessage(),e);
		}
		if(processInstID.compareTo(0l) == 0){
			throw new BPMSException(BPMSExceptionType.WFServiceException,"创建启动流程异常");
		}	
		return processInstID;
	}
	/**
	 * 保存审批信息方法
	 * @param processDefName--流程名称
	 * @param bizCode--业务编号
	 * @param userid--当前操作用户
	 * @param userName--当前操作用户姓名
	 * @param processInstID--流程实例ID
	 */
	private void saveAppInfoAndFinshWorkItem(String processDefName,String bizCode,String userid,String userName,
			Long processInstID,WFWorkItem workItem,Map<String,Object> map)
			throws Exception {
		long workItemID;
		String nextActID = "";
		String nextActName = "";
		try {
			log.info(
					"---" + "设置业务编号：" + bizCode + "---"
							+ "----设置申请人工号：" + userid + "-----");
			//更新流程附属信息
			BPSClientManagerFactory.newInstance().getRelativeDataManager()
			.setRelativeDataBatch(processInstID, map);
			workItemID = workItem.getWorkItemID();
			NextActivitiesService nextService = new NextActivitiesService(BpmsManagerSetImpl.getInstance().getBranchRuleManager());
			// Branches are resolved for the "agree" operation as the launching user. Every
			// returned branch is then handled by the XOR handler, whatever its own join mode,
			// unlike AutoSendService.joinModeApprove.
			BranchRule[] branchRules = nextService.getNextActivities(workItem,processInstID,BPMSConstant.APPROVE_OPERATETYPE_AGREE,userid,userName);
			JoinModeApproveService join = FactoryForJoinModeApprove
			.createJoinModeApprove("XOR");
			int i = 0;
			for (BranchRule br : branchRules) {
				join.approve(br, workItemID, processInstID,
						i);
				// Ids and names are joined with a trailing comma. For example, branches to A1 and
				// A2 give "A1,A2,", and the trailing comma is stripped when the ApprovalInfo is
				// built.
				nextActID += br.getNextActivity().getActivityDefId()+",";
				nextActName += br.getNextActivity().getActivityName()+",";
				i++;
			}
		} catch (Exception e) {
			try {
				if(0 != processInstID){
					BPSClientManagerFactory.newInstance()
						.getProcessInstManager().deleteProcessInstance(processInstID);
				}
			} catch (WFServiceException e1) {
				log.error(BPSHelper.logRecord(userid,processInstID+"",(null==workItem?null:workItem.getActivityInstID())+"",null,"进入CreateProcessInstService类createAndStartProcess方法,删除流程异常",null),e);
				throw new BPMSException(BPMSExceptionType.WFServiceException,"删除流程异常",e1);
			}
			log.error(BPSHelper.logRecord(userid,processInstID+"",(null==workItem?null:workItem.getActivityInstID())+"",null,"进入CreateProcessInstService类createAndStartProcess方法,创建启动流程异常",null),e);
			throw new BPMSException(BPMSExceptionType.WFServiceException, "创建启动流程异常，"+e.getMessage(),e);
		}
		// Carries only the new applyid, which is attached as relative data when the work item
		// finishes.
		Map applyMap = new HashMap();
		try {
			// The launch approval records the next activities as comma-separated lists; with no
			// branches the strings are empty, substring(0, -1) throws, and the catch deletes the
			// instance.
			ApprovalInfo approvalInfo = new ApprovalInfo(userName,new Date(),null,BPMSConstant.APPROVE_OPER_LAUNCH,userid,workItem,nextActID.substring(0,
					nextActID.length()-1),nextActName.substring(0,nextActName.length()-1),"1");
			// Flow info is saved in the unapproved state and returns the application id.
			String applyID = this.appService.saveFlowInfo(processInstID,
					userid, bizCode, approvalInfo, processDefName,BPMSConstant.APPLYINFO_CONDITION_UNAPPROVED);
			applyMap.put("applyid", applyID);
		} catch (Exception e) {
			try {
				if(0 != processInstID){
					BPSClientManagerFactory.newInstance()
						.getProcessInstManager().deleteProcessInstance(processInstID);
				}
			} catch (WFServiceException e1) {
				log.error(BPSHelper.logRecord(userid,processInstID+"",(null==workItem?null:workItem.getActivityInstID())+"",null,"进入CreateProcessInstService类createAndStartProcess方法,流程删除异常",null),e);
				throw new BPMSException(BPMSExceptionType.WFServiceException,"删除流程异常",e1);
			}
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					"创建启动流程失败，记录申请信息,审批记录异常" + e.getMessage(),e);
		}
		try {
			// Finishing the work item with applyid attached is the last step; after it succeeds,
			// the instance runs with its application, approval info and relative data in place.
			BPSClientManagerFactory.newInstance().getWorkItemManager().finishWorkItemWithRelativeData(workItemID,
					applyMap, false);
		} catch (Exception e) {
			try {
				// Cleanup here first removes the application and approval records written above
				// and then deletes the instance; any cleanup failure is thrown in place of the
				// original error.
				this.appService.deleteApplyInfo(processInstID);
				this.approvalService.deleteApprovalInfoByProcessinstId(processInstID);
				BPSClientManagerFactory.newInstance().getProcessInstManager().deleteProcessInstance(processInstID);
			} catch (Exception e1) {
				throw new BPMSException(BPMSExceptionType.WFServiceException,
						"创建启动流程失败，删除申请信息、审批信息异常"
								+ e.getMessage(), e1);
			}
			log.error(BPSHelper.logRecord(userid,processInstID+"",(null==workItem?null:workItem.getActivityInstID())+"",null,"结束工作项异常",null),e);
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					"创建启动流程失败，结束工作项异常" + e.getMessage(),e);
		}
	}
	/**
	 * 保存审批信息方法
	 * @param processDefName--流程名称
	 * @param bizCode--业务编号
	 * @param userid--当前操作用户
	 * @param userName--当前操作用户姓名
	 * @param processInstID--流程实例ID
	 */
	private void saveApproveAndFinshWorkItem(String processDefName,String bizCode,String userid,String userName,
			Long processInstID,WFWorkItem workItem)
			throws Exception {
		long workItemID;
		String nextActID = "";
		String nextActName = "";
		// Same branch resolution and XOR appointment as saveAppInfoAndFinshWorkItem, but no
		// relative data is written, and errors are rethrown without deleting the instance.
		try {
			log.debug(
					"---" + "设置业务编号：" + bizCode + "---"
							+ "----设置申请人工号：" + userid + "-----");
			workItemID = workItem.getWorkItemID();
			NextActivitiesService nextService = new NextActivitiesService(
					BpmsManagerSetImpl.getInstance().getBranchRuleManager());
			BranchRule[] branchRules = nextService.getNextActivities(workItem,
					processInstID, BPMSConstant.APPROVE_OPERATETYPE_AGREE, userid, userName);
			JoinModeApproveService join = FactoryForJoinModeApprove
					.createJoinModeApprove("XOR");
			int i = 0;
			for (BranchRule br : branchRules) {
				join.approve(br, workItemID, processInstID,
						i);
				nextActID += br.getNextActivity().getActivityDefId()+",";
				nextActName += br.getNextActivity().getActivityName()+",";
				i++;
			}
		} catch (Exception e) {
			log.error(BPSHelper.logRecord(userid,processInstID+"",(null==workItem?null:workItem.getActivityInstID())+"",null,"进入CreateProcessInstService类createAndStartProcess方法,创建启动流程异常",null),e);
			throw new BPMSException(BPMSExceptionType.WFServiceException, "创建启动流程异常，"+e.getMessage(),e);
		}
		Map applyMap = new HashMap();
		try {
			// Unlike the create path, this passes the work item id to saveOrUpdateFlowInfo, and
			// the work item is not finished within this method.
			ApprovalInfo approvalInfo = new ApprovalInfo(userName,new Date(),null,BPMSConstant.APPROVE_OPER_LAUNCH,userid,workItem,nextActID.substring(0,
					nextActID.length()-1),nextActName.substring(0,nextActName.length()-1),"1");
			//保存或者更新审批信息单
			this.appService.saveOrUpdateFlowInfo(processInstID, BPMSConstant.APPLYINFO_CONDITION_UNAPPROVED, approvalInfo, workItemID, userid, userName, null);
		} catch (Exception e) {
			throw new BPMSException(BPMSExceptionType.WFServiceException,
					"创建启动流程失败，记录申请信息,审批记录异常" + e.getMessage(),e);
		}
	}
}
