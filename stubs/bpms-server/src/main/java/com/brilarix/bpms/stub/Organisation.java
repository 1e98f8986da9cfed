/*
 * BPMS 平台服务端的替身（stand-in）：真正的平台服务器本机没有，这里用一份小的组织数据
 * （stub/organisation.txt）计算参与者与职级。
 */
package com.brilarix.bpms.stub;

import com.brilarix.bpms.module.participant.server.service.IWorkParticipantService;
import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.module.shared.hessian.IDegreeService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织：人员（工号、姓名、机构编码、岗位编码、直接上级、职级），最高领导没有上级
 */
public class Organisation implements IWorkParticipantService, IDegreeService {

	private final Map<String, String[]> people = new LinkedHashMap<String, String[]>();

	Organisation() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				Organisation.class.getResourceAsStream("/stub/organisation.txt"), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] p = line.split(",", -1);
				people.put(p[0], p);
			}
		}
		reader.close();
	}

	private static BpmsParticipant person(String id, String name) {
		BpmsParticipant bp = new BpmsParticipant();
		bp.setId(id);
		bp.setName(name);
		bp.setTypeCode(PART_PERSON);
		return bp;
	}

	@Override
	public BpmsParticipant[] obtainBpmsParticipant(String type, Map<String, String> properties) {
		List<BpmsParticipant> list = new ArrayList<BpmsParticipant>();
		String orgCode = properties.get(ORG_CODE);
		String jobCode = properties.get(JOB_CODE);
		if (PART_MANAGER.equals(type)) {
			String[] leader = people.get(querySuper(properties.get("userid")));
			list.add(leader == null ? person("", "") : person(leader[0], leader[1]));
		}
		for (String[] p : people.values()) {
			boolean match;
			if (PART_PERSON.equals(type)) {
				match = p[0].equals(properties.get("userid"));
			} else if (PART_ORG.equals(type) || PART_ORG_STAFF.equals(type)) {
				match = p[2].equals(orgCode);
			} else if (PART_ORG_POST.equals(type)) {
				match = p[2].equals(orgCode) && p[3].equals(jobCode);
			} else if (PART_POST.equals(type)) {
				match = p[3].equals(jobCode != null ? jobCode : orgCode);
			} else if (PART_BY_MAPPING.equals(type)) {
				match = p[2].equals(orgCode) && p[3].equals(properties.get(ORG_TYPTE));
			} else {
				match = false;
			}
			if (match) {
				list.add(person(p[0], p[1]));
			}
		}
		return list.toArray(new BpmsParticipant[list.size()]);
	}

	@Override
	public String querySuper(String userId) {
		String[] p = people.get(userId);
		return p == null ? "" : p[4];
	}

	@Override
	public String queryDegree(String userId) {
		String[] p = people.get(userId);
		return p == null ? "" : p[5];
	}

	@Override
	public String querySuperDegree(String userId) {
		return queryDegree(querySuper(userId));
	}

	@Override
	public boolean isManager(String userId) {
		return MANAGER.equals(queryDegree(userId));
	}

	@Override
	public boolean isHighManager(String userId) {
		return HIGH_MANAGER.equals(queryDegree(userId));
	}

	@Override
	public boolean isMajordomo(String userId) {
		return MAJORDOMO.equals(queryDegree(userId));
	}

	@Override
	public boolean isHighMajordomo(String userId) {
		return HIGH_MAJORDOMO.equals(queryDegree(userId));
	}

	@Override
	public boolean isVicepresident(String userId) {
		return VICEPRESIDENT.equals(queryDegree(userId));
	}

	@Override
	public boolean isPresident(String userId) {
		return PRESIDENT.equals(queryDegree(userId));
	}

	@Override
	public String getServiceName() {
		return SERVICENAME;
	}
}
