package agent_system.io.gui.agents_rules;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;
import agent_system.io.gui.QuestionDialog;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The tab 'Agents and Rules' driven through the menus Agents (2) and Rules (3) of the started
 * program. Every test leaves both editors out of edit mode.
 */
public class AgentsRulesPanelTest extends TestCase {

	/**
	 * Static, so the program starts only once for all tests of this class. The tests share it, so
	 * each leaves both editors out of edit mode.
	 */
	private static AgentsPanel agents;
	private static RulesPanel rules;

	protected void setUp() throws Exception {
		if (agents == null) {
			ProgramFixture.start("2,12\n10,5\n", "MoveEast\n1\nN**0*\nP1,0\n");
			AgentsRulesPanel panel = (AgentsRulesPanel) AgentGUI.getWorkingPanel().getComponentAt(
					AgentGUI.getWorkingPanel().indexOfTab("Agents and Rules"));
			agents = panel.getAgentsPanel();
			rules = panel.getRulesPanel();
		}
	}

	/**
	 * Modify, an edit, Undo, Redo, then Save: the file holds the edit and the universe has read it.
	 */
	public void testModifyUndoRedoAndSaveReadsFileIntoUniverse() throws Exception {
		// Agents (2), entry 2: Modify.
		GuiSteps.clickMenu(2, 2);
		assertTrue(agents.textPane.isEditable());
		String text = agents.textPane.getText();
		// The leading newline puts 40,10 on a line of its own.
		GuiSteps.type(agents.textPane, "\n40,10");
		// Entry 7 (Undo) becomes enabled only after an edit.
		assertTrue(AgentGUI.getMenubar().getMenu(2).getItem(7).isEnabled());

		GuiSteps.clickMenu(2, 7);
		assertEquals(text, agents.textPane.getText());
		assertTrue(AgentGUI.getMenubar().getMenu(2).getItem(8).isEnabled());
		GuiSteps.clickMenu(2, 8);
		assertEquals(text + "\n40,10", agents.textPane.getText());

		// Entry 4 (Save) writes the file, ends edit mode and reads the file into the universe.
		GuiSteps.clickMenu(2, 4);
		assertFalse(agents.textPane.isEditable());
		assertTrue(Files.readString(new File(GlobalConstants.AGENT_INPUT_FILE).toPath()).indexOf("40,10") >= 0);
		String current = AgentGUI.getCommander().getCurrentAgentsSetAsString();
		assertTrue(current, current.indexOf("40,10") >= 0);
	}

	/**
	 * New rules, then Save As (question 'No', then the file chooser): the chosen file holds the
	 * text and is read as the rules input file.
	 */
	public void testNewAndSaveAsWritesChosenFileAndReadsIt() throws Exception {
		// Rules (3), entry 0: New empties the rules editor.
		GuiSteps.clickMenu(3, 0);
		assertEquals("", rules.textPane.getText());
		GuiSteps.type(rules.textPane, "MoveNorth\n1\nN**0*\nP0,1");

		File file = File.createTempFile("rules", ".txt");
		file.deleteOnExit();
		// Entry 5 (Save As). The question comes first; No leads on to the file chooser.
		GuiSteps.clickMenu(3, 5);
		GuiSteps.clickButton(GuiSteps.waitForWindow(QuestionDialog.class), "No");
		GuiSteps.chooseFile(file);

		// The text was typed without a final newline, yet the file ends with one.
		assertEquals("MoveNorth\n1\nN**0*\nP0,1\n", Files.readString(file.toPath()));
		// Compared as absolute files, since the stored path may be relative.
		assertEquals(file.getAbsoluteFile(), new File(GlobalConstants.RULES_INPUT_FILE).getAbsoluteFile());
		assertFalse(rules.textPane.isEditable());
		assertTrue(rules.fileName.getText(), rules.fileName.getText().indexOf(file.getName() + "; 1 rules read.") >= 0);
	}

	/**
	 * Open reads the chosen file; New empties the editor and Reset brings text and file name back.
	 */
	public void testOpenThenNewAndReset() throws Exception {
		File file = ProgramFixture.writeTempFile("agents", "5,5\n6,6\n7,7\n");
		// Entry 1 (Open) asks the question before showing the chooser.
		GuiSteps.clickMenu(2, 1);
		GuiSteps.clickButton(GuiSteps.waitForWindow(QuestionDialog.class), "No");
		GuiSteps.chooseFile(file);
		// One more wait, for the file to be read after the chooser closes.
		ProgramFixture.waitForSwing();
		assertTrue(agents.textPane.getText().indexOf("7,7") >= 0);
		String label = agents.fileName.getText();
		assertTrue(label, label.indexOf(file.getName() + "; 3 agents read.") >= 0);

		// Entry 0 (New); entry 3 below is Reset.
		GuiSteps.clickMenu(2, 0);
		assertEquals("", agents.textPane.getText());
		assertTrue(agents.textPane.isEditable());
		GuiSteps.clickMenu(2, 3);
		assertTrue(agents.textPane.getText().indexOf("7,7") >= 0);
		assertFalse(agents.textPane.isEditable());
		assertEquals(label, agents.fileName.getText());
	}

	/**
	 * Agents > Find and Replace open on the agents editor, though the Agents generator menu has
	 * entries of the same text.
	 */
	public void testFindAndReplaceOpenOnAgentsEditor() throws Exception {
		GuiSteps.clickMenu(2, 2);
		// Entries 9 and 10 are Find and Replace. Both also switch to the editor's tab.
		GuiSteps.clickMenu(2, 9);
		assertEquals("Agents and Rules", AgentGUI.getWorkingPanel().getSelectedComponent().getName());
		assertTrue(agents.finder.isVisible());
		GuiSteps.clickMenu(2, 10);
		assertTrue(agents.replacer.isVisible());
		// Reset ends edit mode and hides the Replace frame.
		GuiSteps.clickMenu(2, 3);
		assertFalse(agents.replacer.isVisible());
	}

	/**
	 * Find and Replace in the agents editor: with Case Sensitive off, Replace takes the found match
	 * that differs in case; in Selected Lines, a click on another button keeps the lines as the
	 * range, so the next Find and Replace reach the next line.
	 */
	public void testReplaceTakesFoundMatchAndKeepsSelectedLines() throws Exception {
		GuiSteps.clickMenu(2, 2);
		GuiSteps.setText(agents.textPane, "XA\nxa");
		GuiSteps.clickMenu(2, 10);
		GuiSteps.setText((JTextField) GuiSteps.find(agents.replacer, JTextField.class).get(0), "xa");
		GuiSteps.setText((JTextField) GuiSteps.find(agents.replacer, JTextField.class).get(1), "yy");
		// This click turns Case Sensitive off. The click further down turns it back on for the
		// rest of the test.
		GuiSteps.click(GuiSteps.button(agents.replacer, "Case Sensitive"));
		clickWithFocus("Find");
		clickWithFocus("Replace");
		assertEquals("yy\nxa", agents.textPane.getText());

		GuiSteps.click(GuiSteps.button(agents.replacer, "Case Sensitive"));
		GuiSteps.click(GuiSteps.button(agents.replacer, "Selected Lines"));
		GuiSteps.setText(agents.textPane, "xa\nxb\nxc\nxd");
		GuiSteps.onEDT(new Runnable() {
			public void run() {
				agents.textPane.select(3, 8);
			}
		});
		GuiSteps.clickMenu(2, 10);
		GuiSteps.setText((JTextField) GuiSteps.find(agents.replacer, JTextField.class).get(0), "x");
		GuiSteps.setText((JTextField) GuiSteps.find(agents.replacer, JTextField.class).get(1), "y");
		clickWithFocus("Find");
		clickWithFocus("Replace");
		clickWithFocus("Find");
		clickWithFocus("Replace");
		assertEquals("xa\nyb\nyc\nxd", agents.textPane.getText());
		// All sets the range back from Selected Lines, and Reset ends edit mode, as every test
		// must.
		GuiSteps.click(GuiSteps.button(agents.replacer, "All"));
		GuiSteps.clickMenu(2, 3);
	}

	/**
	 * Clicks the button of the Replace frame as the mouse does, which gives it the focus first.
	 */
	private static void clickWithFocus(String text) throws Exception {
		final AbstractButton button = GuiSteps.button(agents.replacer, text);
		GuiSteps.onEDT(new Runnable() {
			public void run() {
				// Moving the focus away from the text pane is what the selected-lines range has to
				// survive. The wait lets the focus events arrive before the click.
				button.requestFocusInWindow();
			}
		});
		ProgramFixture.waitForSwing();
		GuiSteps.click(button);
	}
}
