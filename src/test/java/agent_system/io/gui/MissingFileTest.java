package agent_system.io.gui;

import agent_system.Commander;
import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.universe.UniversePanel;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;

import junit.framework.TestCase;

/**
 * Starts the program with a missing rules file and an agents file with a wrong line.
 */
public class MissingFileTest extends TestCase {

	/**
	 * The missing-file message names both files; Start stays disabled without rules, and after
	 * Close the agents file is named with its count of agents and errors.
	 */
	public void testMissingFileOpensMessage() throws Exception {
		// The second line "xyz" is the wrong line: one agent read, one error, as asserted at the
		// end.
		GlobalConstants.AGENT_INPUT_FILE = ProgramFixture.writeTempFile("agents", "2,12\nxyz\n").getPath();
		// The folder does not exist either, so reading the rules fails.
		GlobalConstants.RULES_INPUT_FILE = "/nonexistent/rules.txt";
		// The message is modal and blocks the starting thread until it is closed. The GUI sets its
		// universe up only when built by the thread "main", as from AgentMain.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				new Commander(true).start(false);
			}
		}, "main");
		starter.start();

		Window dialog = GuiSteps.waitForWindow(MissingFileDialog.class);
		String message = ((JTextPane) GuiSteps.find(dialog, JTextPane.class).get(0)).getText();
		assertTrue(message, message.contains("\"/nonexistent/rules.txt\": File not found!"));
		assertTrue(message, message.contains("Wrong Agents"));
		// Tab 0 is the universe panel. Start stays off while the dialog is still open.
		UniversePanel universe = (UniversePanel) AgentGUI.getWorkingPanel().getComponentAt(0);
		assertFalse(universe.getSteerPanel().getStart().isEnabled());

		// The dialog's first button closes it. The starter thread then returns from start.
		GuiSteps.click((JButton) GuiSteps.find(dialog, JButton.class).get(0));
		// The join is bounded so that a thread still blocked fails the assertion instead of
		// hanging the test.
		starter.join(5000);
		assertFalse(starter.isAlive());
		assertFalse(dialog.isVisible());

		// Tab 1 holds the file labels. Their texts are joined so the check does not depend on
		// which label holds the count.
		ArrayList labels = GuiSteps.find((Container) AgentGUI.getWorkingPanel().getComponentAt(1), JLabel.class);
		String text = "";
		for (int i = 0; i < labels.size(); i++) {
			text += ((JLabel) labels.get(i)).getText() + "\n";
		}
		assertTrue(text, text.contains("; 1 agents read.  1 ERRORS FOUND!"));
	}
}
