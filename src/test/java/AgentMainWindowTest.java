import agent_system.ProgramFixture;
import agent_system.io.gui.ErrorGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JTextPane;

import junit.framework.TestCase;

/**
 * The windows AgentMain opens instead of the program: the help for -h, the error for wrong
 * arguments. Neither ends the program, so they run in this JVM.
 */
public class AgentMainWindowTest extends TestCase {

	public void testHShowsHelpWindow() throws Exception {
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
		ProgramFixture.waitForSwing();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof ErrorGUI && windows[i].isVisible()) {
				String text = ((JTextPane) find(windows[i])).getText();
				windows[i].dispose();
				return text;
			}
		}
		throw new IllegalStateException("no error window");
	}


	private static Component find(Component c) {
		if (c instanceof JTextPane) {
			return c;
		}
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				Component found = find(children[i]);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
