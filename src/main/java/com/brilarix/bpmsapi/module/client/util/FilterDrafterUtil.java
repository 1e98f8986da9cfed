/*
 * Removes the process instance's creator from a participant array and keeps the rest in their
 * original order.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.eos.workflow.data.WFProcessInst;

import java.util.ArrayList;
import java.util.List;

/*
 * 根据发起人id过滤发起人本人
 */
public class FilterDrafterUtil {
	/*
	 * 根据发起人id过滤发起人本人
	 */
	public static BpmsParticipant[] filterDrafter(long processInstId,BpmsParticipant[] participants) throws Exception{
		 
		// Null arrays and arrays with one entry are returned as they are, without querying the
		// process, so a lone participant is kept even when they are the creator.
		if(null != participants && participants.length >1){
			List<BpmsParticipant> list = new ArrayList<BpmsParticipant>();
			// 查询当前流程实例
			WFProcessInst wi = BPSHelper.queryProcessInstById(processInstId);
			String userid = wi.getCreator();
			 
			int len  = participants.length;
			for(int i=0;i<len;i++){
				// Every entry whose id equals the creator is dropped, so the result can be empty.
				if(!userid.equals(participants[i].getId())){
					list.add(participants[i]);
				}
			}
			BpmsParticipant[] participant = new BpmsParticipant[list.size()];
			return list.toArray(participant);
			
		}
		
		return participants;
	}

}
