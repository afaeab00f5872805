package agent_system;

import agent_system.agent.Agent2D;
import agent_system.agent.AgentManager;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Steps the universe of the started program, as the Next Step button does, with swap, zip and
 * unzip rules, performing rules with position changes last and messages after the rules.
 */
public class SwapZipStepTest extends TestCase {

	/**
	 * Step 1: agent 1's swap rule also counts C01 up; agent 4 swaps east and back west before
	 * agent 3 moves north; agent 5 swaps east once and then moves north. Step 2: agent 9 tries to
	 * unzip agent 8 to a cell outside the universe, which is an error, and agent 8 stays inside.
	 */
	public void testSwapZipAndUnzipRules() throws Exception {
		ProgramFixture.start("U0,20,0,20\n0,0 SCOUNT C01 0\n1,0\n1,5 SMOVER\n0,5 SACTIV\n"
				+ "0,10 SMIXED\n1,10\n2,10\n19,15 SZIP__\n20,15 SUNZIP C01 1\n",
				"SwapCount\n1\nSCOUNT\nXE SDONE_ C001+C0010001\nMoveNorth\n1\nSMOVER\nP0,1 SDONE_\n"
				+ "SwapE\n1\nSACTIV\nXE\nSwapW\n1\nSACTIV\nXW SDONE_\n"
				+ "SwapMixed\n1\nSMIXED\nXE\nMoveMixed\n1\nSMIXED\nP0,1 SDONE_\n"
				+ "ZipE\n1\nSZIP__\nZE SDONE_\nTick\n1\nSUNZIP >C0010000\nC001-C0010001\n"
				+ "UnzipE\n1\nSUNZIP =C0010000\nzESDONE_\n");
		// These are set after the start, so they hold for the steps below whatever the start set.
		GlobalConstants.POSITION_CHANGES_LAST = true;
		GlobalConstants.PERFORM_MESSAGES_FIRST = false;

		// One call is one step.
		AgentGUI.getCommander().loop(true, "");
		Agent2D counting = AgentManager.getAgentToId(1);
		assertEquals(1, counting.getPosition().getX());
		assertEquals(1, counting.getCounterValue("C01"));
		assertEquals(4, Commander.findAgent(0, 5).getId());
		// Agent 4 is back at 0,5 after swapping east and then west. Agent 3 went north from 1,5 to
		// 1,6.
		assertEquals(3, Commander.findAgent(1, 6).getId());
		// Agent 5 swapped east to 1,10 and then moved north to 1,11. Agents 6 and 7 end at 0,10
		// and 2,10.
		assertEquals(5, Commander.findAgent(1, 11).getId());
		assertEquals(6, Commander.findAgent(0, 10).getId());
		assertEquals(7, Commander.findAgent(2, 10).getId());

		AgentGUI.getCommander().loop(true, "");
		// Agent 8 stays at x 20 after the failed unzip.
		assertEquals(20, AgentManager.getAgentToId(8).getPosition().getX());
		// Only the errors of step 2 are checked.
		List errors = Arrays.asList(Commander.agentManager.getErrorsFromHistory(2));
		assertTrue(errors.toString(), errors.contains(
				"Unzip error: agent 9 at position 20,15 tries to unzip, but no space available!"));
	}
}
