package com.brilarix.bpmsapi.module.shared.hessian;

import com.brilarix.bpms.module.shared.domain.WorkFlowInfo;

import java.util.List;
import java.util.Map;

public interface ITodoManagerService extends HessianService {
	
	/**
	 * 根据人员id查询工作流信息
	 * @param map
	 * @return List<WorkFlowInfo>
	 */
	public List<WorkFlowInfo> queryTodoItems(Map<String, Object> map);
	
	/**
	 * 查询流程数量信息
	 * @param map
	 * @return long
	 */
	public long queryTodoCounts(Map<String, Object> map);
	
	/**
	 * 查询已经处理流程工作信息
	 * @param map
	 * @return
	 */
	public List<WorkFlowInfo> queryFinishedItems(Map<String, Object> map);
	
	/**
	 * 查询已经处理流程数量
	 * @param map
	 * @return
	 */
	public long queryFinishedCounts(Map<String, Object> map);
	
	public List<WorkFlowInfo> queryMyProcess(Map<String, Object> map);

	public long queryMyProcessCount(Map<String, Object> map);
	
}
