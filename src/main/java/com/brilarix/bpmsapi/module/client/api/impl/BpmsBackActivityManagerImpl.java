/*
 * Exposes rolling back a workflow activity and checking whether an activity may be rolled back,
 * and delegates both to a new WFBackActivityService on each call. For the rollback it also fetches
 * the branch rule and participant rule managers from the shared BpmsManagerSetImpl and hands them
 * to the service with the other arguments.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpmsapi.module.client.api.IBpmsBackActivityManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.IParticipantRuleManager;
import com.brilarix.bpmsapi.module.client.domain.BpmsOperateInfo;
import com.brilarix.bpmsapi.module.client.service.WFBackActivityService;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;

public class BpmsBackActivityManagerImpl implements IBpmsBackActivityManager {

    /**
        * 回退.
     * @param currentWorkItemId 当前工作项标识
     * @param processInstId 流程实例标识
     * @param operateInfo 操作说明信息
     * @param destActDefIDs 目标环节定义ID数组
     * @see IBpmsBackActivityManager#backActivity(long, long, BpmsOperateInfo, String[], String, String)
     * @return 是否成功
     * @throws BPMSException
     */
    @Override
    public boolean backActivity(long currentWorkItemId, long processInstId,
            BpmsOperateInfo operateInfo, String[] destActDefIDs, String userId, String userName) throws BPMSException {
        // Stays false unless the service reports success, so a false answer from the service is
        // returned unchanged.
        boolean result = false;
        WFBackActivityService back = new WFBackActivityService();
        // Both rule managers are fetched before the try block, so a failure in obtaining them
        // propagates without the rollback message.
        IBranchRuleManager branchRule = BpmsManagerSetImpl.getInstance().getBranchRuleManager();
        IParticipantRuleManager participantRule = BpmsManagerSetImpl.getInstance().getParticipantRuleManager();
        try {
            if (back.backActivity(currentWorkItemId, processInstId, operateInfo, destActDefIDs, userId, userName,
                    branchRule, participantRule)) {
                result = true;
            }
        } catch (BPMSException e) {
            e.printStackTrace();
            // Only BPMSException is caught and rewrapped with a rollback message; other runtime
            // exceptions from the service pass through unchanged.
            throw new BPMSException("执行回退有误！", e);
        }
        return result;
    }

    /**
        * 判断该环节是否可以回退.
     * @param currentActivityInstId 当前环节标识
     * @param actitvityDefID 环节定义标识
     * @see IBpmsBackActivityManager#canBackAcitivity(long, String)
     * @return 是否可以回退
     * @throws BPMSException
     */
    @Override
    public boolean canBackAcitivity(long currentActivityInstId,
            String actitvityDefID) throws BPMSException {
        // Nothing is wrapped here, so whatever the service throws reaches the caller directly.
        WFBackActivityService back = new WFBackActivityService();
        boolean result = false;
        if (back.canBackAcitivity(currentActivityInstId, actitvityDefID)) {
            result = true;
        }
        return result;
    }
}
