package agent_system.io.gui.creator;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;
import agent_system.io.gui.agents_rules.Find;
import agent_system.io.gui.agents_rules.Replace;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Works the "Agents generator" tab of the started program: the file buttons of its agents text,
 * drawing on its canvas with the mouse, undo and redo, the state and counters dialogs, find and
 * replace, and the "Agents generator" menu. Each test opens an agents file of its own first.
 */
public class CreatorPanelTest extends TestCase {

	/**
	 * Static, so the program starts once for all tests of this class. The tests share its state.
	 */
	private static UniverseCreator creator;
	private static AgentsPanelCreator agentsPanel;
	private static SteerPanelCreator steer;
	private static DrawPanelCreator canvas;

	/** The temporary folder of the generator, missing until the first drawing step */
	private File tmpDir;

	protected void setUp() throws Exception {
		if (creator == null) {
			ProgramFixture.start("2,12\n", "MoveEast\n1\nN**0*\nP1,0\n");
			int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
			creator = (UniverseCreator) AgentGUI.getWorkingPanel().getComponentAt(index);
			agentsPanel = creator.getAgentsPanelCreator();
			steer = creator.getCreatorPanel().getSteerPanelCreator();
			canvas = (DrawPanelCreator) GuiSteps.find(creator, DrawPanelCreator.class).get(0);
		}
		// Only the parent folder is created, so tmp itself is missing until the first drawing step
		// makes it.
		tmpDir = new File(Files.createTempDirectory("creator").toFile(), "tmp");
		GlobalConstants.TMP_DIRECTORY = tmpDir.getPath();
		// A test may end on another tab (Save + init selects the universe), so each test starts on
		// the generator tab.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				AgentGUI.getWorkingPanel().setSelectedComponent(creator);
			}
		});
		ProgramFixture.waitForSwing();
	}


	/**
	 * Modify makes the text editable, Refresh reads the edited text, Reset goes back to the file.
	 */
	public void testModifyRefreshReset() throws Exception {
		open("2,12\n");
		// Refresh is enabled only in edit mode.
		assertFalse(agentsPanel.getRefreshButton().isEnabled());
		modify();
		assertTrue(agentsPanel.textPane.isEditable());
		setText("2,12\n3,12\n");
		GuiSteps.click(agentsPanel.getRefreshButton());
		// Refresh counts the edited text, not the file. The label ends with a space.
		assertTrue(agentsPanel.fileName.getText().endsWith("; 2 agents. "));
		GuiSteps.click(agentsPanel.getResetButton());
		assertEquals("2,12\n", agentsPanel.textPane.getText());
		assertTrue(agentsPanel.fileName.getText().endsWith("; 1 agents. "));
		assertTrue(agentsPanel.getModifyButton().isEnabled());
		assertFalse(agentsPanel.textPane.isEditable());
	}


	/**
	 * Refresh with the caret after trailing blank lines reads the trimmed text and leaves the caret
	 * at its end.
	 */
	public void testRefreshWithCaretAfterTrailingBlankLines() throws Exception {
		open("2,12\n");
		modify();
		// Three newlines follow the last agent. Refresh trims them to one.
		setText("2,12\n3,12\n\n\n");
		GuiSteps.click(agentsPanel.getRefreshButton());
		assertEquals("2,12\n3,12\n", agentsPanel.textPane.getText());
		assertEquals(agentsPanel.textPane.getText().length(), agentsPanel.textPane.getCaretPosition());
	}


	/**
	 * New starts an empty text, Save of a new text asks for the file, Save as writes another one,
	 * Open reads a file back.
	 */
	public void testNewSaveSaveAsOpen() throws Exception {
		open("2,12\n");
		GuiSteps.click(agentsPanel.getNewButton());
		// New gives a text of one newline, not an empty one.
		assertEquals("\n", agentsPanel.textPane.getText());
		// New resets no modes, so the defaults are set again before drawing.
		defaultModes();
		press(0, 20);
		release(0, 20);
		File first = File.createTempFile("first", ".txt");
		// Save of a text with no file opens the chooser, as Save as does.
		GuiSteps.click(agentsPanel.getSaveButton());
		GuiSteps.chooseFile(first);
		assertEquals("0,20\n", read(first));
		assertTrue(agentsPanel.fileName.getText().indexOf(first.getName()) >= 0);
		// After Save, edit mode has ended, so Modify is enabled again.
		assertTrue(agentsPanel.getModifyButton().isEnabled());

		modify();
		press(1, 20);
		release(1, 20);
		File second = File.createTempFile("second", ".txt");
		GuiSteps.click(agentsPanel.getSaveAsButton());
		GuiSteps.chooseFile(second);
		assertEquals("0,20\n1,20\n", read(second));

		GuiSteps.click(agentsPanel.getOpenButton());
		GuiSteps.chooseFile(first);
		assertEquals("0,20\n", agentsPanel.textPane.getText());
		assertTrue(agentsPanel.fileName.getText().indexOf(first.getName()) >= 0);
	}


	/**
	 * Save + init writes the drawn agents into the opened file and loads them into the universe.
	 */
	public void testSaveAndInit() throws Exception {
		File file = open("2,12\n");
		modify();
		press(0, 20);
		release(0, 20);
		GuiSteps.click(agentsPanel.getSaveAndInitButton());
		// The drawn agent is appended after the agent the file already held.
		assertEquals("2,12\n0,20\n", read(file));
		assertEquals(file.getAbsolutePath(), GlobalConstants.AGENT_INPUT_FILE);
		assertEquals("2,12\n0,20\n", AgentGUI.getCommander().getCurrentAgentsSetAsString());
		// Save + init switches to the universe tab.
		assertEquals(GlobalConstants.UNIVERSE_PANEL_NAME, AgentGUI.getWorkingPanel().getTitleAt(AgentGUI.getWorkingPanel().getSelectedIndex()));
	}


	/**
	 * Erroneous lines are marked in the text and counted; saving writes the text without the marks.
	 */
	public void testErrorsMarkedAndNotSaved() throws Exception {
		// 1,20 A0010 is attached to 2,20, which is missing. 3,20 A0010 is attached to 4,20, which
		// has no attachment back.
		String text = "0,20\nzz\n100,100\n0,20\n1,20 A0010\n3,20 A0010\n4,20\n";
		File file = open(text);
		String shown = agentsPanel.textPane.getText();
		assertTrue(shown.indexOf("zz" + GlobalConstants.PARSE_ERROR_STR) >= 0);
		assertTrue(shown.indexOf("100,100" + GlobalConstants.POS_RANGE_ERROR_STR) >= 0);
		assertTrue(shown.indexOf("0,20" + GlobalConstants.DUPLICATE_POSITION_STR) >= 0);
		assertTrue(shown.indexOf("1,20 A0010" + GlobalConstants.ATTACHMENT_ERROR_NOT_FOUND_STR) >= 0);
		assertTrue(shown.indexOf("3,20 A0010" + GlobalConstants.ATTACHMENT_ERROR_NOT_SYMMETRICAL_STR) >= 0);
		assertTrue(shown.indexOf("4,20" + GlobalConstants.ATTACHMENT_ERROR_NOT_SYMMETRICAL_STR) >= 0);
		// Only 0,20, 1,20, 3,20 and 4,20 count. Lines with attachment errors are agents; the
		// parse, range and duplicate lines are not.
		assertTrue(agentsPanel.fileName.getText().endsWith("; 4 agents. "));
		modify();
		GuiSteps.click(agentsPanel.getSaveButton());
		// The file keeps the text exactly as opened: the marks shown in the pane are not written.
		assertEquals(text, read(file));
	}


	/**
	 * Adds agents in the three modes with the three attach options; each step shows up in the
	 * text, and the first one creates the missing temporary folder.
	 */
	public void testDrawAdd() throws Exception {
		open("");
		modify();
		press(0, 20);
		release(0, 20);
		assertEquals("0,20\n", agentsPanel.textPane.getText());
		assertTrue(tmpDir.isDirectory());

		GuiSteps.click(steer.getLineMode());
		GuiSteps.click(steer.getAttachLineRadio());
		press(0, 18);
		drag(1, 18);
		drag(1, 17);
		release(1, 17);
		// Along the path each cell is attached to its neighbours on the path. 0,18 to 1,18, 1,18
		// to both sides, 1,17 back to 1,18.
		assertEquals("0,20\n0,18 A0010\n1,18 A0101\n1,17 A1000\n", agentsPanel.textPane.getText());

		GuiSteps.click(steer.getRectangleMode());
		GuiSteps.click(steer.getAttachAllRadio());
		press(3, 20);
		drag(4, 19);
		release(4, 19);
		// The rectangle from 3,20 to 4,19 fills four cells, listed row by row from the top. Attach
		// all links every pair of side neighbours inside it.
		assertEquals("0,20\n0,18 A0010\n1,18 A0101\n1,17 A1000\n3,20 A0011\n4,20 A0101\n3,19 A1010\n4,19 A1100\n",
				agentsPanel.textPane.getText());
	}


	/**
	 * Deletes agents in single and line mode, detaching their neighbours, and selects agents of
	 * the text with a rectangle, which enables the change buttons.
	 */
	public void testDrawDeleteAndSelect() throws Exception {
		open("0,20 A0010\n1,20 A0110\n2,20 A0100\n0,18\n1,18\n3,18\n");
		modify();
		GuiSteps.click(steer.getDeleteAgents());
		press(1, 20);
		release(1, 20);
		// Deleting 1,20 also drops the attachments of 0,20 and 2,20 that pointed to it.
		assertEquals("0,20\n2,20\n0,18\n1,18\n3,18\n", agentsPanel.textPane.getText());

		GuiSteps.click(steer.getLineMode());
		press(0, 18);
		drag(1, 18);
		release(1, 18);
		// The path from 0,18 to 1,18 deletes both cells. 3,18 lies off the path and stays.
		assertEquals("0,20\n2,20\n3,18\n", agentsPanel.textPane.getText());

		// The change buttons stay off while nothing is selected.
		assertFalse(steer.getChangeState().isEnabled());
		GuiSteps.click(steer.getRectangleMode());
		GuiSteps.click(steer.getSelectAgents());
		press(2, 20);
		drag(3, 18);
		release(3, 18);
		// The rectangle from 2,20 to 3,18 takes in 2,20 and 3,18 of the text.
		assertTrue(steer.getChangeState().isEnabled());
		assertTrue(steer.getChangeCounters().isEnabled());
	}


	/**
	 * Undo and redo step through the drawing steps and are enabled as far as there are steps.
	 */
	public void testUndoRedo() throws Exception {
		open("");
		modify();
		// With no drawing step yet there is nothing to undo.
		assertFalse(steer.getUndo().isEnabled());
		press(0, 20);
		release(0, 20);
		press(1, 20);
		release(1, 20);
		GuiSteps.click(steer.getUndo());
		assertEquals("0,20\n", agentsPanel.textPane.getText());
		assertTrue(steer.getRedo().isEnabled());
		GuiSteps.click(steer.getUndo());
		assertEquals("", agentsPanel.textPane.getText());
		assertFalse(steer.getUndo().isEnabled());
		GuiSteps.click(steer.getRedo());
		GuiSteps.click(steer.getRedo());
		assertEquals("0,20\n1,20\n", agentsPanel.textPane.getText());
		assertFalse(steer.getRedo().isEnabled());
	}


	/**
	 * Change state sets the state of the selected agents and refuses an irregular state; change
	 * counters sets the ticked counters in one undo step.
	 */
	public void testChangeStateAndCounters() throws Exception {
		open("0,20\n1,20\n2,20\n");
		modify();
		GuiSteps.click(steer.getSelectAgents());
		press(0, 20);
		release(0, 20);
		// Ctrl adds 1,20 to the selection instead of replacing 0,20.
		mouse(MouseEvent.MOUSE_PRESSED, 1, 20, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
		release(1, 20);

		GuiSteps.click(steer.getChangeState());
		Window dialog = GuiSteps.waitForWindow("Set state");
		GuiSteps.setText((JTextField) GuiSteps.find(dialog, JTextField.class).get(0), "AB");
		GuiSteps.click(GuiSteps.button(dialog, "Ok"));
		// "AB" is refused: the error is shown, the text stays the same and the state dialog stays
		// open for the next try.
		GuiSteps.click(GuiSteps.button(GuiSteps.waitForWindow("ERROR"), "Close"));
		assertEquals("0,20\n1,20\n2,20\n", agentsPanel.textPane.getText());
		GuiSteps.setText((JTextField) GuiSteps.find(dialog, JTextField.class).get(0), "AB___");
		GuiSteps.click(GuiSteps.button(dialog, "Ok"));
		// Only the two selected agents get the state, written after an S.
		assertEquals("0,20 SAB___\n1,20 SAB___\n2,20\n", agentsPanel.textPane.getText());

		GuiSteps.click(steer.getChangeCounters());
		dialog = GuiSteps.waitForWindow("Set counters");
		// Both ticked counters get the one value 7.
		GuiSteps.click(GuiSteps.button(dialog, "C01"));
		GuiSteps.click(GuiSteps.button(dialog, "C02"));
		GuiSteps.setText((JTextField) GuiSteps.find(dialog, JTextField.class).get(0), "7");
		GuiSteps.click(GuiSteps.button(dialog, "Apply"));
		GuiSteps.click(GuiSteps.button(dialog, "Close"));
		assertEquals("0,20 SAB___ C01 7 C02 7\n1,20 SAB___ C01 7 C02 7\n2,20\n", agentsPanel.textPane.getText());
		// A single undo takes back both counters at once.
		GuiSteps.click(steer.getUndo());
		assertEquals("0,20 SAB___\n1,20 SAB___\n2,20\n", agentsPanel.textPane.getText());
	}


	/**
	 * Find agent text selects the found text; Replace agent text replaces it.
	 */
	public void testFindAndReplace() throws Exception {
		open("0,20\n1,20\n");
		modify();
		// Menu 7, entries 8 and 9: Find and Replace on the generator's agents text.
		GuiSteps.clickMenu(7, 8);
		Window finder = GuiSteps.waitForWindow(Find.class);
		GuiSteps.setText((JTextField) GuiSteps.find(finder, JTextField.class).get(0), "1,20");
		GuiSteps.click(GuiSteps.button(finder, "Find"));
		assertEquals("1,20", agentsPanel.textPane.getSelectedText());

		GuiSteps.clickMenu(7, 9);
		Window replacer = GuiSteps.waitForWindow(Replace.class);
		GuiSteps.setText((JTextField) GuiSteps.find(replacer, JTextField.class).get(0), "1,20");
		GuiSteps.setText((JTextField) GuiSteps.find(replacer, JTextField.class).get(1), "2,21");
		GuiSteps.click(GuiSteps.button(replacer, "Replace All"));
		GuiSteps.click(GuiSteps.button(GuiSteps.waitForWindow("Relace message"), "Close"));
		GuiSteps.click(GuiSteps.button(replacer, "Close"));
		assertEquals("0,20\n2,21\n", agentsPanel.textPane.getText());
	}


	/**
	 * The entries of the Agents generator menu do what their buttons do.
	 */
	public void testMenuEntries() throws Exception {
		open("0,20\n");
		JMenu menu = AgentGUI.getMenubar().getMenu(7);
		GuiSteps.click(menu.getItem(2));
		assertTrue(agentsPanel.textPane.isEditable());
		// Item 11 is a submenu whose item 1 picks line mode. Item 1 of submenu 12 picks delete.
		GuiSteps.click(((JMenu) menu.getItem(11)).getItem(1));
		assertTrue(steer.getLineMode().isSelected());
		GuiSteps.click(((JMenu) menu.getItem(12)).getItem(1));
		assertTrue(steer.getDeleteAgents().isSelected());
		press(0, 20);
		release(0, 20);
		// Deleting the only agent leaves a text of one newline.
		assertEquals("\n", agentsPanel.textPane.getText());
		// Item 15 undoes the deletion; item 16 redoes it.
		GuiSteps.click(menu.getItem(15));
		assertEquals("0,20\n", agentsPanel.textPane.getText());
		GuiSteps.click(menu.getItem(16));
		assertEquals("\n", agentsPanel.textPane.getText());
		setText("1,20\n");
		// Item 3 refreshes from the text; item 4 resets to the file and ends edit mode.
		GuiSteps.click(menu.getItem(3));
		assertTrue(agentsPanel.fileName.getText().endsWith("; 1 agents. "));
		GuiSteps.click(menu.getItem(4));
		assertEquals("0,20\n", agentsPanel.textPane.getText());
		assertFalse(agentsPanel.textPane.isEditable());
	}


	/**
	 * Starts edit mode with the steer panel's first options: single agent, add, no attachments.
	 */
	private static void modify() throws Exception {
		GuiSteps.click(agentsPanel.getModifyButton());
		defaultModes();
	}


	/**
	 * Each click selects its option whatever a previous test left selected.
	 */
	private static void defaultModes() throws Exception {
		GuiSteps.click(steer.getSingleMode());
		GuiSteps.click(steer.getAddAgents());
		GuiSteps.click(steer.getAttachNoneRadio());
	}


	/**
	 * Ends edit mode and opens a new file of the given text with Open.
	 */
	private File open(String text) throws Exception {
		// A previous test may have left edit mode on. Reset ends it before Open.
		if (agentsPanel.getResetButton().isEnabled()) GuiSteps.click(agentsPanel.getResetButton());
		File file = ProgramFixture.writeTempFile("agents", text);
		GuiSteps.click(agentsPanel.getOpenButton());
		GuiSteps.chooseFile(file);
		return file;
	}


	private static void press(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}


	private static void drag(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}


	private static void release(int x, int y) throws Exception {
		// No button is down on release, hence no modifiers.
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0);
	}


	/**
	 * Sends a mouse event of the left button to the middle of the cell of position (x,y) on the
	 * canvas.
	 */
	private static void mouse(final int id, int x, int y, final int modifiers) throws Exception {
		// s is the cell size in pixels at the current zoom index.
		int s = CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()];
		// For example, with minX 0, maxY 20 and s 10, cell (0,20) gets px 5 and py 15. y grows
		// upwards, and y = maxY lies in the second row.
		final int px = (x - CreatorPanel.getMinX()) * s + s / 2;
		final int py = (CreatorPanel.getMaxY() - y + 1) * s + s / 2;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// One click, no popup trigger, left button, as a real press of the left button
				// sends.
				canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, px, py, 1, false, MouseEvent.BUTTON1));
			}
		});
		// Waits for the work the event sets off, such as the text update.
		ProgramFixture.waitForSwing();
	}


	private static void setText(final String text) throws Exception {
		GuiSteps.setText(agentsPanel.textPane, text);
	}


	private static String read(File file) throws Exception {
		// Decoded with the platform's default charset.
		return new String(Files.readAllBytes(file.toPath()));
	}
}
