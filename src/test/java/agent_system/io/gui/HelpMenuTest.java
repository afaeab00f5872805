package agent_system.io.gui;

import agent_system.ProgramFixture;

import junit.framework.TestCase;

/**
 * The menu Help (9) of the started program shows its three help windows.
 */
public class HelpMenuTest extends TestCase {

	public void testEntriesShowTheirWindows() throws Exception {
		ProgramFixture.start("2,12\n", "MoveEast\n1\nN**0*\nP1,0\n");
		// Entries 0, 1 and 2 of menu 9 each open one window. A wait fails if its window never
		// shows.
		GuiSteps.clickMenu(9, 0);
		GuiSteps.waitForWindow(HelpBox.class);
		GuiSteps.clickMenu(9, 1);
		GuiSteps.waitForWindow(HelpBoxColorStates.class);
		GuiSteps.clickMenu(9, 2);
		GuiSteps.waitForWindow(HelpAbout.class);
	}
}
