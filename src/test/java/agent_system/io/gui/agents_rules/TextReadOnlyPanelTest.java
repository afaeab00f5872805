package agent_system.io.gui.agents_rules;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextPane;

import junit.framework.TestCase;

/**
 * The log tabs actions.log, positions.log and error.log and their menus Actions (4), Positions (5)
 * and Errors (6), after 11 steps of the started program.
 */
public class TextReadOnlyPanelTest extends TestCase {

	/**
	 * Set before starting, so a failed setUp does not start the program a second time.
	 */
	private static boolean started = false;

	protected void setUp() throws Exception {
		if (!started) {
			started = true;
			ProgramFixture.start("2,12\n10,5\n", "MoveEast\n1\nN**0*\nP1,0\n");
			GuiSteps.clickMenu(1, 0);
			for (int i = 1; i <= 11; i++) {
				// Entry 8 of menu 1 runs one iteration. The inner loop waits up to 20 rounds for
				// the counter to reach i, so each step ends before the next click.
				GuiSteps.clickMenu(1, 8);
				for (int n = 0; n < 20 && AgentGUI.getIteration() < i; n++) {
					ProgramFixture.waitForSwing();
				}
			}
			// Eleven iterations give two ranges of ten in the actions tab: 1 to 10, and 11.
			assertEquals(11, AgentGUI.getIteration());
		}
	}

	/**
	 * The actions tab offers the iterations in ranges of ten and shows the lines of the chosen one.
	 */
	public void testActionsShowTheLinesOfTheChosenIterations() throws Exception {
		GuiSteps.clickMenu(4, 1);
		TextReadOnlyPanel panel = panel("actions.log");
		assertSame(panel, AgentGUI.getWorkingPanel().getSelectedComponent());
		final JComboBox choice = (JComboBox) GuiSteps.find(panel, JComboBox.class).get(0);
		assertEquals(2, choice.getItemCount());
		JTextPane text = (JTextPane) GuiSteps.find(panel, JTextPane.class).get(0);
		// The agent starts at 2/12 and moves east by one per iteration, so at iteration 11 it is
		// at 12/12 (2 + 10).
		assertTrue(text.getText().indexOf("% Iteration 1\n  Agent 1 (2/12): MoveEast") >= 0);
		assertTrue(text.getText().indexOf("% Iteration 11") < 0);

		GuiSteps.onEDT(new Runnable() {
			public void run() {
				// On the event queue. onEDT returns after the selection's listeners have filled
				// the text.
				choice.setSelectedIndex(1);
			}
		});
		assertTrue(text.getText().indexOf("% Iteration 11\n  Agent 1 (12/12): MoveEast") >= 0);
		assertTrue(text.getText().indexOf("% Iteration 1\n") < 0);
	}

	/**
	 * Positions > Save as copies the whole log into the chosen file; Errors > Find opens the find
	 * dialog on the error tab.
	 */
	public void testSaveAsAndFind() throws Exception {
		File file = File.createTempFile("positions", ".log");
		file.deleteOnExit();
		GuiSteps.clickMenu(5, 0);
		GuiSteps.chooseFile(file);
		// The copy equals the log file as it stands at this check.
		assertEquals(Files.readString(new File(GlobalConstants.POSITION_OUTPUT_FILE).toPath()), Files.readString(file.toPath()));
		assertTrue(Files.readString(file.toPath()).indexOf("% Iteration 11") >= 0);

		// Errors (6), entry 1: Find, which also selects the error tab.
		GuiSteps.clickMenu(6, 1);
		assertSame(panel("error.log"), AgentGUI.getWorkingPanel().getSelectedComponent());
		assertTrue(GuiSteps.waitForWindow(Find.class).isVisible());
	}

	private static TextReadOnlyPanel panel(String name) {
		return (TextReadOnlyPanel) AgentGUI.getWorkingPanel().getComponentAt(AgentGUI.getWorkingPanel().indexOfTab(name));
	}
}
