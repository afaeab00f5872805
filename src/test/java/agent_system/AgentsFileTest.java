package agent_system;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;
import agent_system.io.gui.MissingFileDialog;
import agent_system.io.gui.agents_rules.AgentsPanel;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import junit.framework.TestCase;

/**
 * Reads an agents file with wrong lines in the started program, and checks the Agents panel of
 * the tab "Agents and Rules" and the agents read.
 */
public class AgentsFileTest extends TestCase {

	/**
	 * Each wrong line is kept in the panel with its error mark in red and counted in the status;
	 * the attachment to a missing agent is dropped, also from the start agents that Back to start
	 * restores.
	 */
	public void testWrongLines() throws Exception {
		// The start blocks in the modal popup that tells of the wrong agents: a second thread
		// reads and closes it.
		final String[] message = new String[1];
		Thread closer = new Thread() {
			public void run() {
				try {
					Window dialog = GuiSteps.waitForWindow(MissingFileDialog.class);
					message[0] = ((JTextPane) GuiSteps.find(dialog, JTextPane.class).get(0)).getText();
					GuiSteps.click((JButton) GuiSteps.find(dialog, JButton.class).get(0));
				}
				catch (Exception e) {
					// run cannot throw checked exceptions, so they are wrapped. This ends only the
					// closer thread: message[0] stays null and the test fails at the check after
					// join.
					throw new IllegalStateException(e);
				}
			}
		};
		closer.start();
		// Five lines are wrong: "abc" cannot be parsed, "100,100" is out of range, 99999 is out of
		// the counter range, the second "2,12" repeats a position, and "7,7 A1000" is attached to
		// a missing agent. The 7,7 agent is still read, so five agents remain. Stay with P0,0
		// leaves every agent in place.
		AgentGUI gui = ProgramFixture.start("2,12 A1001\n2,13 A0001\n2,11 A1000\n40,2 C05 -3C09 -3\n"
				+ "abc\n100,100\n5,5 C05 99999\n2,12\n7,7 A1000\n", "Stay\n1\nN****\nP0,0\n");
		// join waits until the popup has been closed. It also makes message[0], written by the
		// closer thread, visible here.
		closer.join();
		assertTrue(message[0], message[0].indexOf(GlobalConstants.AGENTS_WRONG) >= 0);

		AgentsPanel panel = (AgentsPanel) GuiSteps.find(gui, AgentsPanel.class).get(0);
		String label = ((JLabel) GuiSteps.find(panel, JLabel.class).get(0)).getText();
		assertTrue(label, label.endsWith("5 agents read.  5 ERRORS FOUND!"));
		StyledDocument doc = panel.textPane.getStyledDocument();
		String text = doc.getText(0, doc.getLength());
		assertTrue(text, text.indexOf("\nabc" + GlobalConstants.PARSE_ERROR_STR) >= 0);
		assertTrue(text, text.indexOf("\n100,100" + GlobalConstants.POS_RANGE_ERROR_STR) >= 0);
		assertTrue(text, text.indexOf("\n5,5 C05 99999" + GlobalConstants.CTR_RANGE_ERROR_STR) >= 0);
		assertTrue(text, text.indexOf("\n2,12" + GlobalConstants.DUPLICATE_POSITION_STR) >= 0);
		assertTrue(text, text.indexOf("\n7,7 A1000" + GlobalConstants.ATTACHMENT_ERROR_NOT_FOUND_STR) >= 0);
		assertEquals(GlobalConstants.COLOR_ERROR, StyleConstants.getForeground(
				doc.getCharacterElement(text.indexOf("abc")).getAttributes()));
		// The first 2,12 line keeps its attachments; the repeated 2,12 line does not replace them.
		assertEquals("1001", Commander.findAgent(2, 12).getAttachedNeighbours().getAttachments());
		// C09, glued right after "-3", is still read as a second counter.
		assertEquals(-3, Commander.findAgent(40, 2).getCounterValue("C09"));

		SteerPanel steer = (SteerPanel) GuiSteps.find(gui, SteerPanel.class).get(0);
		GuiSteps.click(steer.getStart());
		GuiSteps.click(steer.getNextStep());
		// Polls up to 50 rounds of waitForSwing, each at least 300 ms, until the step has run.
		for (int n = 0; n < 50 && AgentGUI.getIteration() == 0; n++) {
			ProgramFixture.waitForSwing();
		}
		ProgramFixture.waitForSwing();
		GuiSteps.click(steer.getBackToStart());
		assertEquals(0, AgentGUI.getIteration());
		// Back to start restores the start agents, and the dropped attachment stays dropped there.
		assertTrue(Commander.findAgent(7, 7).getAttachedNeighbours().standAlone());
	}
}
