import agent_system.io.gui.ErrorGUI;
import agent_system.io.gui.GuiSteps;

import java.awt.Window;

import javax.swing.JTextPane;

import junit.framework.TestCase;

/**
 * The windows AgentMain opens instead of the program: the help for -h, the error for wrong
 * arguments. Neither ends the program, so they run in this JVM.
 */
public class AgentMainWindowTest extends TestCase {

	public void testHShowsHelpWindow() throws Exception {
		// main returns after opening the window, so the test goes on in this JVM.
		AgentMain.main(new String[] {"-h"});
		String text = shownText();
		assertTrue(text, text.contains("usage: java -jar AgentSystem2D.jar"));
		assertFalse(text, text.contains("invalid arguments"));
	}


	public void testWrongArgumentsShowErrorWindow() throws Exception {
		AgentMain.main(new String[] {"-q"});
		String text = shownText();
		assertTrue(text, text.contains("invalid arguments!"));
		assertTrue(text, text.contains("Your arguments: \"-q\""));
	}


	/**
	 * Returns the text of the shown error window and closes the window, without ending the JVM.
	 */
	private static String shownText() throws Exception {
		// The help is looked for as an ErrorGUI as well, the same window class as the error.
		Window window = GuiSteps.waitForWindow(ErrorGUI.class);
		String text = ((JTextPane) GuiSteps.find(window, JTextPane.class).get(0)).getText();
		window.dispose();
		return text;
	}
}
