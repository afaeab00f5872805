package agent_system;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;
import agent_system.io.gui.MissingFileDialog;
import agent_system.io.gui.agents_rules.RulesPanel;
import agent_system.rules.Rule2D;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import junit.framework.TestCase;

/**
 * Reads a rules file with an include, a wrong rule and a duplicate rule name in the started
 * program, and checks the Rules panel of the tab "Agents and Rules".
 */
public class RulesFileTest extends TestCase {

	/**
	 * The included file adds its rule with the priority offset and its state colour; the wrong
	 * rule is marked red in the panel and counted, the duplicate name is warned of.
	 */
	public void testIncludeWrongRuleAndDuplicateName() throws Exception {
		File included = ProgramFixture.writeTempFile("included",
				"_init_start_\nSUP___ red\n_init_end_\nIncluded\n2\nS*****\nSUP___\n");
		// The start shows the read errors in a modal dialog, which blocks this thread until the
		// closer has read and closed it.
		final String[] message = new String[1];
		// Started before the program, because the start does not return while the dialog is open.
		Thread closer = new Thread() {
			public void run() {
				try {
					Window dialog = GuiSteps.waitForWindow(MissingFileDialog.class);
					message[0] = ((JTextPane) GuiSteps.find(dialog, JTextPane.class).get(0)).getText();
					GuiSteps.click((AbstractButton) GuiSteps.find(dialog, AbstractButton.class).get(0));
				}
				catch (Exception e) {
					// The failure can't reach the test from this thread. message[0] then stays
					// null, which String.valueOf turns into "null", so the assertion below fails
					// with a message instead of a NullPointerException.
					throw new IllegalStateException(e);
				}
			}
		};
		closer.start();
		AgentGUI gui = ProgramFixture.start("0,0 SUP___\n", "include:" + included.getPath() + ":10\n"
				+ "Wrong\n1\nN****\nQ1,0\n"
				+ "Move\n1\nN**0*\nP1,0\n"
				+ "Move   % same name\n3\nN**0*\nP0,1\n");
		// Joining also makes the text the closer stored in message[0] visible to this thread.
		closer.join();
		assertTrue(message[0], String.valueOf(message[0]).indexOf("Wrong Rules read! See Agents and Rules") >= 0);

		ArrayList rules = Commander.ruleManager.getCurrentRules();
		assertEquals(3, rules.size());
		assertEquals("Included", ((Rule2D) rules.get(0)).getName());
		// The included rule's priority 2 plus the include offset 10 gives 12.
		assertEquals(12, ((Rule2D) rules.get(0)).getPriority());
		// The agent at 0,0 has state SUP___, which the init block of the included file colours
		// red.
		assertEquals(Color.RED, AgentGUI.getCommander().getAgentColor(Commander.findAgent(0, 0)));

		RulesPanel panel = (RulesPanel) GuiSteps.find(gui, RulesPanel.class).get(0);
		String label = ((JLabel) GuiSteps.find(panel, JLabel.class).get(0)).getText();
		assertTrue(label, label.endsWith("3 rules read.  1 ERRORS FOUND!; 1 Warnings found."));
		StyledDocument doc = panel.textPane.getStyledDocument();
		String text = doc.getText(0, doc.getLength());
		assertTrue(text, text.indexOf("Q1,0" + GlobalConstants.ACTION_ERROR_STR) >= 0);
		// Checks the colour at the first character of the wrong action.
		assertEquals(GlobalConstants.COLOR_ERROR, StyleConstants.getForeground(
				doc.getCharacterElement(text.indexOf("Q1,0")).getAttributes()));
		assertTrue(text, text.indexOf("Move   % same name" + GlobalConstants.DUPLICATE_RULE_NAME_STR) >= 0);
	}
}
