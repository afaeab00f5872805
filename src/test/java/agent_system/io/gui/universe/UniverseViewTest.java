package agent_system.io.gui.universe;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;

import junit.framework.TestCase;

/**
 * The Universe tab of the started program: what the window shows at the start, the agent
 * tooltips and the zoom keys. The program is started once for all tests.
 */
public class UniverseViewTest extends TestCase {

	private static AgentGUI gui;

	private static DrawPanel drawPanel;

	protected void setUp() throws Exception {
		if (gui == null) {
			// Started once. Static fields keep the program across the per-method test instances.
			gui = ProgramFixture.start("2,12\n10,5\n", "MoveEast\n1\nN**0*\nP1,0\n");
			drawPanel = (DrawPanel) GuiSteps.find(AgentGUI.getWorkingPanel(), DrawPanel.class).get(0);
		}
	}


	/**
	 * The window opens on the Universe tab with the agents drawn, and both input files are named
	 * with the number of entries read.
	 */
	public void testOpensOnUniverseWithAgentsAndFilesNamed() throws Exception {
		assertEquals("Universe", AgentGUI.getWorkingPanel().getSelectedComponent().getName());
		assertTrue(agentDrawn(2, 12));
		assertTrue(agentDrawn(10, 5));

		// Tab 1 holds the labels naming the input files.
		ArrayList labels = GuiSteps.find((Container) AgentGUI.getWorkingPanel().getComponentAt(1), JLabel.class);
		String text = "";
		for (int i = 0; i < labels.size(); i++) {
			text += ((JLabel) labels.get(i)).getText() + "\n";
		}
		// The joined label text is the failure message, so a mismatch shows what was read.
		assertTrue(text, text.contains("Current file: "
				+ new File(GlobalConstants.AGENT_INPUT_FILE).getName() + "; 2 agents read. "));
		assertTrue(text, text.contains("Current file: "
				+ new File(GlobalConstants.RULES_INPUT_FILE).getName() + "; 1 rules read. "));
	}


	/**
	 * Pressing the mouse on an agent shows its tooltip with id and position; releasing it hides
	 * the tooltip.
	 */
	public void testAgentTooltip() throws Exception {
		assertTrue(agentDrawn(2, 12));
		Point cell = cell(2, 12);
		// Half a cell in, so the press lands inside the agent's cell.
		int half = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] / 2;
		mouse(MouseEvent.MOUSE_PRESSED, cell.x + half, cell.y + half);

		AgentPopupMenu tooltip = shownTooltip();
		assertNotNull(tooltip);
		ArrayList labels = GuiSteps.find(tooltip, JLabel.class);
		// Id 1 belongs to the first agent in the agents file, which is at 2,12.
		assertEquals("Id: 1", ((JLabel) labels.get(0)).getText());
		assertEquals("Pos: 2,12", ((JLabel) labels.get(1)).getText());

		mouse(MouseEvent.MOUSE_RELEASED, cell.x + half, cell.y + half);
		// The tooltip shows only while the button is held.
		assertNull(shownTooltip());
	}


	/**
	 * Ctrl + "-" draws the universe with the small agent size, Ctrl + "+" (the "=" key of a US
	 * keyboard) with the large one again.
	 */
	public void testZoomWithCtrlPlusAndMinus() throws Exception {
		int[] sizes = AgentGUI.getAgentSize();
		// Size index 0 is the starting zoom. The test ends back on it for the other tests.
		assertEquals(0, AgentGUI.getAgentIndex());

		key(KeyEvent.VK_MINUS, '-');
		assertEquals(1, AgentGUI.getAgentIndex());
		// The canvas width is the number of drawn columns times the cell size of the current zoom.
		assertEquals(gui.getDrawWidth() * sizes[1], drawPanel.getWidth());
		assertTrue(agentDrawn(2, 12));

		key(KeyEvent.VK_EQUALS, '+');
		assertEquals(0, AgentGUI.getAgentIndex());
		assertEquals(gui.getDrawWidth() * sizes[0], drawPanel.getWidth());
		assertTrue(agentDrawn(2, 12));
	}


	/**
	 * Returns the upper left pixel of the cell of the given universe position on the canvas.
	 */
	private static Point cell(int x, int y) {
		int size = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
		// Screen y runs downward, so rows count from MAX_Y. The +1 skips the top row, where the
		// error is shown. Example: MIN_X 0, MAX_Y 20, size 10 puts 2,12 at pixel (20, 90).
		return new Point((x - gui.getMinX()) * size, (gui.getMaxY() - y + 1) * size);
	}


	/**
	 * Waits up to five seconds until the screen shows the colour of a single agent in the cell of
	 * the given position.
	 */
	private static boolean agentDrawn(int x, int y) throws Exception {
		Robot robot = new Robot();
		int colour = GlobalConstants.COLOR_AGENT_ALONE.getRGB();
		for (int n = 0; n < 50; n++) {
			ProgramFixture.waitForSwing();
			// Recomputed on each try, since the cell size and canvas position change with zoom.
			Point cell = cell(x, y);
			Point screen = drawPanel.getLocationOnScreen();
			int size = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			BufferedImage image = robot.createScreenCapture(
					new Rectangle(screen.x + cell.x, screen.y + cell.y, size, size));
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					if (image.getRGB(i, j) == colour) {
						return true;
					}
				}
			}
		}
		return false;
	}


	private static void mouse(int id, int x, int y) throws Exception {
		// Button 1 with its down mask and one click, as a real left press.
		final MouseEvent e = new MouseEvent(drawPanel, id, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				drawPanel.dispatchEvent(e);
			}
		});
		ProgramFixture.waitForSwing();
	}


	/**
	 * Presses the key with Ctrl held on the canvas, as the user does with the universe focused.
	 */
	private static void key(int keyCode, char keyChar) throws Exception {
		final KeyEvent e = new KeyEvent(drawPanel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, keyCode, keyChar);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				drawPanel.dispatchEvent(e);
			}
		});
		ProgramFixture.waitForSwing();
	}


	/**
	 * Returns the agent tooltip shown on the screen, or null.
	 */
	private static AgentPopupMenu shownTooltip() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			ArrayList menus = GuiSteps.find(windows[i], AgentPopupMenu.class);
			for (int j = 0; j < menus.size(); j++) {
				// Popups that are created but hidden don't count as a shown tooltip.
				if (((Component) menus.get(j)).isShowing()) {
					return (AgentPopupMenu) menus.get(j);
				}
			}
		}
		return null;
	}
}
