package agent_system;

import agent_system.global.GlobalConstants;
import agent_system.rules.Rule2D;

import java.util.ArrayList;

import javax.swing.text.StyledDocument;

import junit.framework.TestCase;

/**
 * Reads a rules file as the program does at its start, without the GUI.
 */
public class RulePriorityTest extends TestCase {

	/**
	 * A priority that an int can't hold is reported as a priority error, and the next rule is
	 * read.
	 */
	public void testPriorityTooLargeForInt() throws Exception {
		// Both input paths are static globals, so they must be set before the Commander starts,
		// since it reads both files at its start.
		GlobalConstants.AGENT_INPUT_FILE = ProgramFixture.writeTempFile("agents", "0,0\n").getPath();
		GlobalConstants.RULES_INPUT_FILE = ProgramFixture.writeTempFile("rules",
				"Huge\n99999999999\nN**0*\nP1,0\nGood\n1\nN**0*\nP1,0\n").getPath();
		new Commander(false).start(false);

		ArrayList rules = Commander.ruleManager.getCurrentRules();
		assertEquals(1, rules.size());
		assertEquals("Good", ((Rule2D) rules.get(0)).getName());
		StyledDocument doc = Commander.ruleManager.getRulesDocument();
		String text = doc.getText(0, doc.getLength());
		// The rejected priority is shown with the priority error text right after it.
		assertTrue(text, text.indexOf("99999999999" + GlobalConstants.PRIORITY_ERROR_STR) >= 0);
	}
}
