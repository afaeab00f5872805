package agent_system.io.gui;

import agent_system.ProgramFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Steps a user takes in the started program: menu entries, buttons, and the windows they open.
 * Clicks run through EventQueue.invokeLater, since a click may open a modal dialog, which blocks
 * until it is closed.
 */
public class GuiSteps {

	/**
	 * Clicks entry 'entry' of menu 'menu' of the program's menu bar and waits for the event queue.
	 */
	public static void clickMenu(int menu, int entry) throws Exception {
		click(AgentGUI.getMenubar().getMenu(menu).getItem(entry));
	}

	/**
	 * Clicks the button of the given text below the container and waits for the event queue.
	 */
	public static void clickButton(Container container, String text) throws Exception {
		click(button(container, text));
	}

	/**
	 * Returns the first button of the given text below the container.
	 */
	public static AbstractButton button(Container container, String text) {
		// find lists components in tree order, so the first button of that text in that order wins
		// when several share it.
		ArrayList buttons = find(container, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
				return (AbstractButton) buttons.get(i);
			}
		}
		// A wrong text or a window that is not yet built ends here rather than returning null.
		throw new IllegalStateException("no button " + text);
	}

	/**
	 * Clicks the button and waits for the event queue.
	 */
	public static void click(final AbstractButton button) throws Exception {
		// doClick runs on the event queue, as a user's click would. Calling it here would block
		// the test thread on any modal dialog the click opens.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// Returns with the clicked action's follow-up work given time to run, so the next step
		// sees its result.
		ProgramFixture.waitForSwing();
	}

	/**
	 * Appends the text to the pane's document, as typing at its end does.
	 */
	public static void type(final JTextComponent pane, final String text) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				try {
					// Inserting at getLength() appends after the last character and leaves the
					// existing text untouched. Null attributes give the inserted text no style of
					// its own.
					pane.getDocument().insertString(pane.getDocument().getLength(), text, null);
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/**
	 * Sets the text of the field on the event queue and waits for it.
	 */
	public static void setText(final JTextComponent field, final String text) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * Runs the task on the event queue and waits for it.
	 */
	public static void onEDT(Runnable task) throws Exception {
		// invokeAndWait throws an Error when called from the event queue itself. A task that opens
		// a modal dialog would block here, so such steps go through click instead.
		EventQueue.invokeAndWait(task);
	}

	/**
	 * Returns the first visible window that holds a component of the given class, or is one;
	 * waits up to 15 seconds for it.
	 */
	public static Window waitForWindow(Class type) throws Exception {
		return waitForWindow(type, null);
	}

	/**
	 * Returns the first visible dialog of the given title; waits up to 15 seconds for it.
	 */
	public static Window waitForWindow(String title) throws Exception {
		return waitForWindow(JDialog.class, title);
	}

	private static Window waitForWindow(Class type, String title) throws Exception {
		// Each of the 50 rounds checks every window, then waits for Swing once.
		for (int n = 0; n < 50; n++) {
			Window[] windows = Window.getWindows();
			// Window.getWindows lists disposed and hidden windows too, hence the isVisible check.
			// The first match in that list is returned.
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isVisible() && (type.isInstance(windows[i]) || !find(windows[i], type).isEmpty())
						&& (title == null || title.equals(((JDialog) windows[i]).getTitle()))) {
					return windows[i];
				}
			}
			ProgramFixture.waitForSwing();
		}
		throw new IllegalStateException("no window with " + type.getName() + " " + title);
	}

	/**
	 * Chooses the file in the open file chooser and approves it, as its Save or Open button does.
	 */
	public static void chooseFile(final File file) throws Exception {
		// The chooser is looked up inside its own window. approveSelection runs later on the event
		// queue because it closes a modal dialog whose caller goes on at once.
		final JFileChooser chooser = (JFileChooser) find(waitForWindow(JFileChooser.class), JFileChooser.class).get(0);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		ProgramFixture.waitForSwing();
	}

	/**
	 * Returns the components of the given class in the tree below the container, in tree order.
	 */
	public static ArrayList find(Container container, Class type) {
		// Depth first: a matching container comes before the matches inside it. For a panel
		// holding button A and a box with button B, the result is [A, B].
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
