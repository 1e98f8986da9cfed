package com.brilarix.bpms.module.participant.server.processdesc.service;

import com.brilarix.bpms.module.participant.server.processdesc.domain.ProcessDesc;

import java.io.File;
import java.util.List;

/**
 * 流程说明的接口类
 */

public interface IProcessDescService {
	/**
	 * @Description:这是保存或者修改流程说明的方法。
	 * @param processDesc
	 * @param files
	 * @param fileName
	 * @param imgPath
	 */
	void saveProcessDesc(ProcessDesc processDesc,List<File> files,List<String> fileName,String imgPath);
	/**
	 * @Description:根据参数，查询流程说明。
	 * @param processDesc
	 * @return
	 */

	ProcessDesc queryProcessDesc(ProcessDesc processDesc);
}
