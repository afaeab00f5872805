package agent_system.io.gui.steer;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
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
		ProgramFixture.start("2,12\n10,5\n", "MoveEast\n1\nN**0*\nP1,0\n");
		int maxX = GlobalConstants.MAX_X;

		LimitationsPanel panel = openLimitations();
		setText(field(panel, 1), "30");
		click(panel, "Cancel");
		assertEquals(maxX, GlobalConstants.MAX_X);

		panel = openLimitations();
		assertEquals(String.valueOf(maxX), field(panel, 1).getText());
		setText(field(panel, 1), "30");
		click(panel, "OK");
		assertEquals(30, GlobalConstants.MAX_X);
		assertEquals(30 - GlobalConstants.MIN_X + 1, findGUI().getUniverseWidth());

		panel = openLimitations();
		click(panel, "Reset to standard limitations");
		assertEquals("70", field(panel, 1).getText());
		click(panel, "OK");
		assertEquals(70, GlobalConstants.MAX_X);
	}


	private static AgentGUI findGUI() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof AgentGUI) {
				return (AgentGUI) windows[i];
			}
		}
		return null;
	}


	/**
	 * Clicks the menu entry Options > Options and returns the Limitations tab of the shown dialog.
	 */
	private static LimitationsPanel openLimitations() throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				AgentGUI.getMenubar().getMenu(8).getItem(0).doClick();
			}
		});
		for (int n = 0; n < 50; n++) {
			ProgramFixture.waitForSwing();
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof ConfigDialog && windows[i].isVisible()) {
					return (LimitationsPanel) find(windows[i], LimitationsPanel.class).get(0);
				}
			}
		}
		throw new IllegalStateException("no options dialog");
	}


	private static JTextField field(Container panel, int index) {
		return (JTextField) find(panel, JTextField.class).get(index);
	}


	private static void setText(final JTextField field, final String text) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}


	/**
	 * Clicks the panel's button of the given text and waits until the dialog has handled it.
	 */
	private static void click(Container panel, String text) throws Exception {
		ArrayList buttons = find(panel, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			final AbstractButton button = (AbstractButton) buttons.get(i);
			if (button.getText().equals(text)) {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				ProgramFixture.waitForSwing();
				return;
			}
		}
		throw new IllegalStateException("no button " + text);
	}


	/**
	 * Returns the components of the given class in the tree below the container, in tree order.
	 */
	private static ArrayList find(Container container, Class type) {
		ArrayList found = new ArrayList();
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (type.isInstance(components[i])) {
				found.add(components[i]);
			}
			if (components[i] instanceof Container) {
				found.addAll(find((Container) components[i], type));
			}
		}
		return found;
	}
}
