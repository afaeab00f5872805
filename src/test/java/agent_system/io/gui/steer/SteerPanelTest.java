package agent_system.io.gui.steer;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.ErrorGUI;
import agent_system.io.gui.GuiSteps;
import agent_system.io.gui.universe.DrawPanel;
import agent_system.io.gui.universe.UniversePanel;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import junit.framework.TestCase;

/**
 * Steers the started program through the entries of the menu Universe, which click the buttons
 * of the steer panel. One agent moves one cell east per step. The program is started once; each
 * test begins with the agents read again, at iteration 0.
 */
public class SteerPanelTest extends TestCase {

	/**
	 * Indices of the entries in the menu Universe as counted by clickMenu. Indices 3, 7 and 13 are
	 * never clicked.
	 */
	private static final int START = 0, STOP = 1, RESET = 2, BACK_TO_START = 4, BACK_10 = 5,
			BACK = 6, NEXT = 8, NEXT_10 = 9, NEXT_N = 10, JUMP = 11, RUN = 12, SAVE = 14,
			SAVE_AND_INIT = 15;

	/**
	 * Static, because JUnit makes a new instance per test method while the program is started only
	 * once.
	 */
	private static File agentsFile;

	private static SteerPanel steerPanel;

	protected void setUp() throws Exception {
		if (steerPanel == null) {
			ProgramFixture.start("2,12\n", "MoveEast\n1\nN**0*\nP1,0\n");
			// Kept because Save and initialize Agents switches AGENT_INPUT_FILE to the chosen
			// file. setUp sets it back before every test.
			agentsFile = new File(GlobalConstants.AGENT_INPUT_FILE);
			steerPanel = ((UniversePanel) AgentGUI.getWorkingPanel().getComponentAt(0)).getSteerPanel();
		}
		// A short timeout keeps multi-step runs fast. It is set again in each test.
		GlobalConstants.MULTIPLE_STEPS_TIMEOUT = 50;
		// Reading the agents on the event thread, and waiting for it, puts each test at iteration
		// 0 with the agent at 2,12.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				GlobalConstants.AGENT_INPUT_FILE = agentsFile.getPath();
				AgentGUI.getCommander().readNewAgents(agentsFile);
			}
		});
		ProgramFixture.waitForSwing();
	}


	/**
	 * Start, Next Step, Next 10 Steps, Back, 10 Steps Back and Back to start.
	 */
	public void testStepsForwardAndBack() throws Exception {
		menu(START);
		menu(NEXT);
		// The agent starts at 2,12 and moves one cell east per step, so iteration n puts it at x =
		// 2 + n.
		assertAt(1, "3,12");
		menu(NEXT_10);
		assertAt(11, "13,12");
		menu(BACK);
		assertAt(10, "12,12");
		menu(BACK_10);
		// Ten steps back from iteration 10 reach iteration 0 exactly.
		assertAt(0, "2,12");
		menu(NEXT);
		menu(NEXT);
		assertAt(2, "4,12");
		menu(BACK_TO_START);
		assertAt(0, "2,12");
	}


	/**
	 * Next n steps and Jump n run the number typed into their dialog; a value that is not a
	 * positive number leaves the dialog open and runs nothing.
	 */
	public void testNextNAndJumpDialogs() throws Exception {
		menu(START);
		menu(NEXT_N);
		Window dialog = GuiSteps.waitForWindow(NextDialog.class);
		// A non-number and zero must both be refused without running any step.
		enter(dialog, "abc", "Next");
		enter(dialog, "0", "Next");
		assertTrue(dialog.isVisible());
		assertAt(0, "2,12");
		enter(dialog, "3", "Next");
		assertFalse(dialog.isVisible());
		assertAt(3, "5,12");

		menu(JUMP);
		dialog = GuiSteps.waitForWindow(JumpDialog.class);
		enter(dialog, "-2", "Jump");
		assertTrue(dialog.isVisible());
		assertAt(3, "5,12");
		enter(dialog, "4", "Jump");
		assertFalse(dialog.isVisible());
		// Jumping 4 from iteration 3 gives iteration 7, so x = 2 + 7 = 9.
		assertAt(7, "9,12");
	}


	/**
	 * Run forever runs until Stop; Reset reads the agents again and enables only Start.
	 */
	public void testEndlessRunStopAndReset() throws Exception {
		menu(START);
		menu(RUN);
		// Polls for up to 100 × 50 ms = 5 s until at least three steps have run.
		for (int n = 0; n < 100 && AgentGUI.getIteration() < 3; n++) {
			Thread.sleep(50);
		}
		assertTrue(steerPanel.getStop().isEnabled());
		menu(STOP);
		waitIdle();
		int iteration = AgentGUI.getIteration();
		assertTrue(iteration >= 3);
		// After the pause the iteration must not have moved. That shows Stop really ended the run.
		Thread.sleep(300);
		assertAt(iteration, (2 + iteration) + ",12");
		assertFalse(steerPanel.getStop().isEnabled());

		menu(RESET);
		assertAt(0, "2,12");
		assertTrue(steerPanel.getStart().isEnabled());
		assertFalse(steerPanel.getNextStep().isEnabled());
		assertFalse(steerPanel.getReset().isEnabled());
	}


	/**
	 * Save current Agents writes the agents of the current iteration into the chosen file; Save
	 * and initialize Agents also reads that file as the new start.
	 */
	public void testSaveAndSaveAndInitCurrentAgents() throws Exception {
		menu(START);
		menu(NEXT);
		assertAt(1, "3,12");

		File saved = ProgramFixture.writeTempFile("saved", "");
		saveAs(SAVE, saved);
		// The file holds the positions of the current iteration, not those of the start.
		assertEquals("3,12", read(saved));
		assertAt(1, "3,12");

		File init = ProgramFixture.writeTempFile("init", "");
		saveAs(SAVE_AND_INIT, init);
		assertEquals("3,12", read(init));
		// The iteration is back to 0, but the start positions now come from the saved file.
		assertAt(0, "3,12");
		assertEquals(init.getAbsolutePath(), GlobalConstants.AGENT_INPUT_FILE);
		assertTrue(steerPanel.getStart().isEnabled());
	}


	/**
	 * Save and initialize Agents into a file that can't be written (a folder) shows the error and
	 * leaves the agents and the agents file as they were.
	 */
	public void testSaveAndInitToUnwritableFileShowsError() throws Exception {
		menu(START);
		menu(NEXT);
		// A directory can't be opened for writing, so the save fails.
		File folder = Files.createTempDirectory("unwritable").toFile();
		saveAs(SAVE_AND_INIT, folder);
		Window error = GuiSteps.waitForWindow(ErrorGUI.class);
		// Disposed so the error window doesn't stay open for later tests that share the program.
		error.dispose();
		assertAt(1, "3,12");
		assertEquals(agentsFile.getPath(), GlobalConstants.AGENT_INPUT_FILE);
	}


	/**
	 * setError on the steer panel shows the error in red at the top of the universe.
	 */
	public void testSetErrorShowsError() throws Exception {
		assertFalse(errorShown());
		GuiSteps.onEDT(new Runnable() {
			public void run() {
				steerPanel.setError("Error in rule MoveEast");
			}
		});
		((AgentGUI) steerPanel.getTopLevelAncestor()).renderAll();
		assertTrue(errorShown());
		GuiSteps.onEDT(new Runnable() {
			public void run() {
				// Cleared because the program is shared with the other tests.
				steerPanel.setError("");
			}
		});
	}


	/**
	 * Clicks the entry of the menu Universe and waits until the steps it started are done.
	 */
	private static void menu(int entry) throws Exception {
		GuiSteps.clickMenu(1, entry);
		// Run forever doesn't end by itself, so waiting here would time out.
		if (entry != RUN) {
			waitIdle();
		}
	}


	/**
	 * Waits until no run of steps is going on.
	 */
	private static void waitIdle() throws Exception {
		// The timer is non-null while a run of steps is going on. The poll waits up to 200 × 50 ms
		// = 10 s.
		for (int n = 0; n < 200 && steerPanel.timer != null; n++) {
			Thread.sleep(50);
		}
		assertNull(steerPanel.timer);
		ProgramFixture.waitForSwing();
	}


	private static void assertAt(int iteration, String agents) {
		assertEquals(iteration, AgentGUI.getIteration());
		// trim drops the trailing line break of the agents text.
		assertEquals(agents, AgentGUI.getCommander().getCurrentAgentsSetAsString().trim());
	}


	/**
	 * Types the text into the dialog's field and clicks its button of the given text.
	 */
	private static void enter(final Window dialog, final String text, String button) throws Exception {
		// The button is found first. Setting the text and clicking then happen in one event-thread
		// task.
		final AbstractButton go = GuiSteps.button(dialog, button);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				if (dialog instanceof NextDialog) {
					((NextDialog) dialog).setText(text);
				} else {
					((JumpDialog) dialog).setText(text);
				}
				go.doClick();
			}
		});
		waitIdle();
	}


	/**
	 * Clicks the entry of the menu Universe which opens a file chooser, chooses the file in it and
	 * waits until the program has handled it.
	 */
	private static void saveAs(int entry, File file) throws Exception {
		GuiSteps.clickMenu(1, entry);
		GuiSteps.chooseFile(file);
		waitIdle();
	}


	/**
	 * Waits up to five seconds until the screen shows red in the error area at the top of the
	 * universe, after the iteration and before the status.
	 */
	private static boolean errorShown() throws Exception {
		DrawPanel canvas = (DrawPanel) GuiSteps.find(AgentGUI.getWorkingPanel(), DrawPanel.class).get(0);
		int size = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
		for (int n = 0; n < 50; n++) {
			ProgramFixture.waitForSwing();
			Point screen = canvas.getLocationOnScreen();
			BufferedImage image = new Robot().createScreenCapture(
					new Rectangle(screen.x + 7 * size, screen.y, 10 * size, size));
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					// Needs an exact RGB match. A blended or anti-aliased pixel does not count.
					if (image.getRGB(x, y) == GlobalConstants.COLOR_ERROR.getRGB()) {
						return true;
					}
				}
			}
		}
		return false;
	}


	private static String read(File file) throws Exception {
		// Read with the platform default charset.
		return new String(Files.readAllBytes(file.toPath())).trim();
	}
}
