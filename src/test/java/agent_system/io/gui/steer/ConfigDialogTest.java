package agent_system.io.gui.steer;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;

import java.awt.Container;

import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Edits the coordinates range on the Limitations tab of the Options dialog, opened from the menu
 * Options > Options of the started program.
 */
public class ConfigDialogTest extends TestCase {

	/**
	 * Cancel keeps the range, OK applies a changed range to the universe, the reset button brings
	 * back the standard range.
	 */
	public void testLimitationsCancelOkAndReset() throws Exception {
		AgentGUI gui = ProgramFixture.start("2,12\n10,5\n", "MoveEast\n1\nN**0*\nP1,0\n");
		// Captured before the dialog opens, so the Cancel check compares against the value at
		// start.
		int maxX = GlobalConstants.MAX_X;

		LimitationsPanel panel = openLimitations();
		// Field 1 of the Limitations tab holds the maximal x, as the later asserts on MAX_X show.
		GuiSteps.setText(field(panel, 1), "30");
		GuiSteps.clickButton(panel, "Cancel");
		// Cancel must leave GlobalConstants untouched even though the field was edited.
		assertEquals(maxX, GlobalConstants.MAX_X);

		panel = openLimitations();
		// Reopening shows the current MAX_X, not the text typed before Cancel.
		assertEquals(String.valueOf(maxX), field(panel, 1).getText());
		GuiSteps.setText(field(panel, 1), "30");
		GuiSteps.clickButton(panel, "OK");
		assertEquals(30, GlobalConstants.MAX_X);
		// The width counts both ends of the range. With MIN_X at 0 it would be 31 columns.
		assertEquals(30 - GlobalConstants.MIN_X + 1, gui.getUniverseWidth());

		panel = openLimitations();
		GuiSteps.clickButton(panel, "Reset to standard limitations");
		// Reset only fills the fields. MAX_X changes when OK is clicked.
		assertEquals("70", field(panel, 1).getText());
		GuiSteps.clickButton(panel, "OK");
		assertEquals(70, GlobalConstants.MAX_X);
	}


	/**
	 * Clicks the menu entry Options > Options and returns the Limitations tab of the shown dialog.
	 */
	private static LimitationsPanel openLimitations() throws Exception {
		// Menu index 8, entry 0, as counted by GuiSteps.clickMenu.
		GuiSteps.clickMenu(8, 0);
		return (LimitationsPanel) GuiSteps.find(GuiSteps.waitForWindow(ConfigDialog.class), LimitationsPanel.class).get(0);
	}


	private static JTextField field(Container panel, int index) {
		return (JTextField) GuiSteps.find(panel, JTextField.class).get(index);
	}
}
