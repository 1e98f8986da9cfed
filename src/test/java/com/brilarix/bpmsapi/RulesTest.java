/*
 * Unit checks of the rule helpers that the jobs depend on, each run on hand-built inputs. They
 * cover the boolean expression evaluator, merging platform and business rules into plain
 * expressions, XOR branch choice, drafter filtering, DictEntry equality, and the agent taken from
 * a participant pair. rule() builds a BranchRule from deptApprove to a named activity with
 * optional participants.
 */
package com.brilarix.bpmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilarix.bpms.module.shared.domain.BpmsParticipant;
import com.brilarix.bpmsapi.example.LeaveRequestExample;
import com.brilarix.bpmsapi.module.client.domain.BpmsActivity;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.client.service.DetermineBranchModeService;
import com.brilarix.bpmsapi.module.client.util.BPSHelper;
import com.brilarix.bpmsapi.module.client.util.BoolCalculationUtil;
import com.brilarix.bpmsapi.module.client.util.CalculateRulesUtil;
import com.brilarix.bpmsapi.module.client.util.FilterDrafterUtil;
import com.brilarix.bpmsapi.module.shared.domain.DictEntry;
import com.eos.workflow.data.WFWorkItem;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * 各项任务所依赖的规则：布尔表达式、规则合并、XOR 兜底、过滤起草人、代理人、字典项相等
 */
public class RulesTest extends StandInTestSupport {

	private static boolean calc(String expression) {
		return new BoolCalculationUtil().calculateExp(expression);
	}

	private static BpmsParticipant person(String id) {
		BpmsParticipant participant = new BpmsParticipant();
		participant.setId(id);
		return participant;
	}

	private static BranchRule rule(String nextActivity, String rule, BpmsParticipant... participants) {
		BranchRule branchRule = new BranchRule();
		BpmsActivity current = new BpmsActivity();
		current.setActivityDefId("deptApprove");
		BpmsActivity next = new BpmsActivity();
		next.setActivityDefId(nextActivity);
		next.setActivityName(nextActivity);
		next.setParticipants(participants);
		branchRule.setCurrentActivity(current);
		branchRule.setNextActivity(next);
		branchRule.setRule(rule);
		return branchRule;
	}

	@Test
	public void booleanExpressionsHonourNotAndOrAndBrackets() {
		// | acts as OR and @ as AND; ! binds tightest and AND binds tighter than OR. For example,
		// true|false@false is true because false@false is evaluated first, while brackets in
		// (true|false)@false make it false.
		assertFalse(calc("!true"));
		assertTrue(calc("true|false@false"));
		assertFalse(calc("(true|false)@false"));
		assertFalse(calc("!true@true"));
		assertTrue(calc("!(false|false)@true"));
		assertTrue(calc("false|!false"));
		assertTrue(calc("false|false@!false|true"));
	}

	@Test
	public void bpmsAndBizRulesJoinIntoOneExpression() {
		Map<String, Object> context = new HashMap<String, Object>();
		// Five days makes BIZ_longLeave true; superDegree 02 makes BPMS_isHigh true and BPMS_isTop
		// false, as the results show.
		context.put("bizCode", bizCode(5));
		context.put("superDegree", "02");
		BranchRule[] rules = { rule("hrApprove", "!BIZ_longLeave@BPMS_isHigh"), rule("End", "BPMS_isTop|(BIZ_longLeave)") };
		// Each rule token is replaced in place by its truth value while operators and brackets are
		// kept, so each rule becomes an expression the evaluator can read.
		new CalculateRulesUtil(new LeaveRequestExample.LeaveBranchRules()).combinationBranchRule(rules, context);
		assertEquals("!true@true", rules[0].getRule());
		assertEquals("false|(true)", rules[1].getRule());
	}

	@Test
	public void xorTakesTheFirstTrueBranchElseEmptyRulesNotLeadingToEnd() {
		DetermineBranchModeService xor = new DetermineBranchModeService(new LeaveRequestExample.LeaveBranchRules());
		// Among several true branches the first wins, so b is chosen over c.
		BranchRule[] chosen = xor.xorBranchMode(1, new BranchRule[] { rule("a", "false", person("u2")),
				rule("b", "true", person("m1")), rule("c", "true", person("vp")) }, "m1", new HashMap(), null);
		assertEquals(1, chosen.length);
		assertEquals("b", chosen[0].getNextActivity().getActivityDefId());

		// When no rule is true, End with a null rule is passed over and the empty-rule branch is
		// chosen, with its rule rewritten to "true".
		chosen = xor.xorBranchMode(1, new BranchRule[] { rule("End", null), rule("hrApprove", "", person("hr1")) },
				"m1", new HashMap(), null);
		assertEquals(1, chosen.length);
		assertEquals("hrApprove", chosen[0].getNextActivity().getActivityDefId());
		assertEquals("true", chosen[0].getRule());
	}

	@Test
	public void drafterIsFilteredOnlyAmongSeveralParticipants() throws Exception {
		long id = launch("leave", 1);
		// With several participants, this instance's drafter u1 is removed; with u1 alone, the
		// array comes back unfiltered so the activity keeps someone.
		BpmsParticipant[] several = FilterDrafterUtil.filterDrafter(id, new BpmsParticipant[] { person("u1"), person("m1") });
		assertEquals(1, several.length);
		assertEquals("m1", several[0].getId());
		assertEquals("u1", FilterDrafterUtil.filterDrafter(id, new BpmsParticipant[] { person("u1") })[0].getId());
	}

	@Test
	public void dictEntriesEqualOnlyByTheirDocumentedFieldsHashAlike() {
		// a and b are equal although status and seqNo differ, so those fields take no part in
		// equals or hashCode.
		DictEntry a = new DictEntry();
		a.setDictId("01");
		a.setStatus(1);
		a.setSeqNo("1");
		DictEntry b = new DictEntry();
		b.setDictId("01");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}

	@Test
	public void agentIsTheFirstOfTheParticipantPair() {
		WFWorkItem item = new WFWorkItem();
		// A pair joined by | yields its first id, and a single id is returned unchanged.
		item.setParticipant("m1|u2");
		assertEquals("m1", BPSHelper.getAngent(item));
		item.setParticipant("m1");
		assertEquals("m1", BPSHelper.getAngent(item));
	}
}
