/*
 * Holds the one shared set of manager implementations that the client API hands out, one per role:
 * rollback, withdrawal, logging, workflow, business and OA branch rules, business and OA
 * participant rules, and base data. Callers reach it through getInstance and may inject their own
 * implementations with the setters. Each getter otherwise creates a default on first use, caches
 * it in the field and logs a warning through the log manager. For that reason the log manager is
 * resolved before any other default is built, and a setter call made after that replaces the
 * cached default.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpmsapi.module.client.api.IBpmsBackActivityManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsBaseDataManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsDrawBackManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBpmsManagerSet;
import com.brilarix.bpmsapi.module.client.api.IBpmsWorkFlowManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;

public class BpmsManagerSetImpl implements IBpmsManagerSet{
    
    /**
     * Created eagerly when the class is loaded, so getInstance returns this same object on every
     * call.
     */
    private static BpmsManagerSetImpl bpmsManagerSetImpl = new BpmsManagerSetImpl(); 
    
    private IBpmsBackActivityManager bpmsBackActivityManager;
    
    private IBpmsDrawBackManager bpmsDrawBackManager;
    
    private IBpmsLogManager bpmsLogManager; 
    
    private IBpmsWorkFlowManager bpmsWorkFlowManager;
    
    /**业务分支规则实现*/
    private IBranchRuleManager branchRuleManager;
    /**业务选人规则实现*/
    private IParticipantRuleManager participantRuleManager;
    /**oa分支规则接口，保留*/
    private IBranchRuleManager oaBranchRuleManager;
    /**oa选人规则接口，保留*/
    private IParticipantRuleManager oaParticipantRuleManager;
    
    private IBpmsBaseDataManager bpmsBaseDataManager;
    
    /**
     * Private, so the static instance is the only one that can exist.
     */
    private BpmsManagerSetImpl(){
        
    }
    
    public static BpmsManagerSetImpl getInstance(){
        return bpmsManagerSetImpl;
    }
    
    public IBpmsBackActivityManager getBpmsBackActivityManager() {
        // A null field means nothing was injected or null was set; the default built here stays
        // cached until a setter replaces it.
        if(bpmsBackActivityManager==null){
        	// The warning goes through getBpmsLogManager, which may itself build the default log
        	// manager first.
        	getBpmsLogManager().warn("---没有注入回退管理接口实现 ，启用默认实现---");
        	bpmsBackActivityManager= new BpmsBackActivityManagerImpl();
        }
        return bpmsBackActivityManager;
    }

    public void setBpmsBackActivityManager(IBpmsBackActivityManager bpmsBackActivityManager) {
        this.bpmsBackActivityManager = bpmsBackActivityManager;
    }
    
    public IBpmsDrawBackManager getBpmsDrawBackManager() {
        if(bpmsDrawBackManager==null){
        	
        	getBpmsLogManager().warn("没有注入收回管理接口实现 ，启用默认实现");
        	bpmsDrawBackManager= new BpmsDrawBackManagerImpl();
        }
        return bpmsDrawBackManager;
    }

    public void setBpmsDrawBackManager(IBpmsDrawBackManager bpmsDrawBackManager) {
        this.bpmsDrawBackManager = bpmsDrawBackManager;
    }
    
    public IBpmsLogManager getBpmsLogManager() {
        // The default is assigned before warn is called, so the warning goes through the new
        // instance rather than re-entering this getter; the other getters depend on this to log
        // their own fallback.
        if(bpmsLogManager==null){
            bpmsLogManager = new BpmsLogManagerImpl();
            bpmsLogManager.warn("没有注入登陆管理接口实现 ，启用默认实现");
        }
        
        return bpmsLogManager;
    }

    public void setBpmsLogManager(IBpmsLogManager bpmsLogManager) {
        this.bpmsLogManager = bpmsLogManager;
    }

	public IBpmsWorkFlowManager getBpmsWorkFlowManager() {
		if(bpmsWorkFlowManager==null){
        	
			getBpmsLogManager().warn("没有注入流程操作管理接口实现 ，启用默认实现");
        	bpmsWorkFlowManager = new BpmsWorkFlowManagerImpl();
        }
        return bpmsWorkFlowManager;
    }

    public void setBpmsWorkFlowManager(IBpmsWorkFlowManager bpmsWorkFlowManager) {
        this.bpmsWorkFlowManager = bpmsWorkFlowManager;
    }

	/**
	 * <p>获取业务分支规则</p>
	 */
    @Override
    public IBranchRuleManager getBranchRuleManager() {
        if(branchRuleManager==null){
        	
        	getBpmsLogManager().warn("没有注入业务分支规则实现 ，启用默认实现");
        	// Falls back to the same class as the OA branch rule default, but as a separate
        	// instance from the one getOABranchRuleManager caches.
        	branchRuleManager= new BpmsOABranchRuleManagerImpl();
        }
        return branchRuleManager;
    }

    @Override
    public void setBranchRuleManager(IBranchRuleManager branchRuleManager) {
        this.branchRuleManager = branchRuleManager;
    }

	/**
	 * <p>获取业务选人规则</p>
	 */
    @Override
    public IParticipantRuleManager getParticipantRuleManager() {
        if(participantRuleManager==null){
        	
        	getBpmsLogManager().warn("没有注入业务选人规则实现 ，启用默认实现");
        	// Same default class as getOAParticipantRuleManager, held in its own field.
        	participantRuleManager= new BpmsOAParticipantRuleImpl();
        }
        return participantRuleManager;
    }

    @Override
    public void setParticipantRuleManager(IParticipantRuleManager participantRuleManager) {
        this.participantRuleManager = participantRuleManager;
    }

	@Override
	public IBranchRuleManager getOABranchRuleManager() {
		 if(oaBranchRuleManager==null){
	        	
	        	getBpmsLogManager().warn("没有注入OA分支规则接口实现 ，启用默认实现");
	        	oaBranchRuleManager= new BpmsOABranchRuleManagerImpl();
	        }
	        return oaBranchRuleManager;
	}

	@Override
	public IParticipantRuleManager getOAParticipantRuleManager() {
		
		if(oaParticipantRuleManager==null){
        	
        	getBpmsLogManager().warn("没有注入OA选人规则接口实现 ，启用默认实现");
        	oaParticipantRuleManager= new BpmsOAParticipantRuleImpl();
        }
        return oaParticipantRuleManager;
	}

    @Override
    public void setOABranchRuleManager(IBranchRuleManager branchRuleManager) {
        // Stores into the OA field, not branchRuleManager, so business and OA branch rules can be
        // injected separately.
        oaBranchRuleManager = branchRuleManager;
    }

    @Override
    public void setOAParticipantRuleManager(IParticipantRuleManager participantRuleManager) {
        oaParticipantRuleManager = participantRuleManager;
    }

	@Override
	public IBpmsBaseDataManager getBpmsBaseDataManager() {
		 if(bpmsBaseDataManager==null){
	        	getBpmsLogManager().warn("没有注入基础数据接口实现 ，启用默认实现");
	        	// Created once and then reused until setBpmsBaseDataManager is called.
	        	bpmsBaseDataManager= new BpmsBaseDateManagerImpl();
	        }
	        return bpmsBaseDataManager;
	        
	}

	@Override
	public void setBpmsBaseDataManager(IBpmsBaseDataManager bpmsBaseDataManager) {
		this.bpmsBaseDataManager=bpmsBaseDataManager;
		
	}
    

}
