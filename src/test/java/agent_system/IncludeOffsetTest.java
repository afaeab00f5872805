package agent_system;

import agent_system.global.GlobalConstants;
import agent_system.rules.Rule2D;

import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * Reads a rules file with an include as the program does at its start, without the GUI.
 */
public class IncludeOffsetTest extends TestCase {

	/**
	 * An unreadable priority in a file included with a positive offset is a priority error, and
	 * the next rule is read with the offset.
	 */
	public void testUnreadablePriorityInIncludedFile() throws Exception {
		// Bad has the unreadable priority "x"; Good has priority 1.
		String included = ProgramFixture.writeTempFile("included",
				"Bad\nx\nN**0*\nP0,1\nGood\n1\nN**0*\nP1,0\n").getPath();
		GlobalConstants.AGENT_INPUT_FILE = ProgramFixture.writeTempFile("agents", "0,0\n").getPath();
		GlobalConstants.RULES_INPUT_FILE = ProgramFixture.writeTempFile("rules",
				"include:" + included + ":10\n").getPath();
		// false starts the program without the GUI.
		new Commander(false).start(false);

		ArrayList rules = Commander.ruleManager.getCurrentRules();
		// Only Good is kept; Bad is dropped for its priority error.
		assertEquals(1, rules.size());
		assertEquals("Good", ((Rule2D) rules.get(0)).getName());
		assertEquals(11, ((Rule2D) rules.get(0)).getPriority());
	}
}
