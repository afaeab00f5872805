package agent_system.io.gui;

import agent_system.Commander;
import agent_system.ProgramFixture;
import agent_system.io.gui.agents_rules.AgentsPanel;
import agent_system.io.gui.agents_rules.AgentsRulesPanel;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;

import junit.framework.TestCase;

/**
 * Ending the program: menu Exit (0) and closing the window, with the question asked while a file
 * is modified. The program ends with System.exit, so the end itself runs in a child process.
 */
public class ProgramEndTest extends TestCase {

	/**
	 * With the agents being modified, Exit and closing the window ask first; Close keeps the
	 * program running and the editor in edit mode.
	 */
	public void testModifiedFileQuestionClose() throws Exception {
		AgentGUI gui = ProgramFixture.start("2,12\n", "MoveEast\n1\nN**0*\nP1,0\n");
		// Menu Agents (2), entry 2 puts the agents editor in edit mode, so the file counts as
		// modified.
		GuiSteps.clickMenu(2, 2);

		GuiSteps.clickMenu(0, 0);
		JDialog question = question();
		GuiSteps.clickButton(question, "Close");
		assertFalse(question.isVisible());
		assertTrue(gui.isDisplayable());
		assertTrue(agentsPanel().isEditable());

		// Closing the window asks the same question that Exit asked.
		closeWindow(gui);
		GuiSteps.clickButton(question(), "Close");
		assertTrue(agentsPanel().isEditable());
	}

	/**
	 * A child process (main below) modifies the agents, closes the window and chooses 'Save and
	 * exit': the agents file is saved, the tmp folder emptied, and the program ends with 0.
	 */
	public void testSaveAndExitSavesAndEnds() throws Exception {
		File dir = programDir();
		// A file in tmp lets the test see that the folder is emptied on exit.
		Files.writeString(new File(dir, "tmp/tmp1.txt").toPath(), "2,12\n");

		File out = new File(dir, "out.txt");
		// No arguments: main ends the program the way a user would.
		Process child = startChild(dir, out, new String[0]);
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		// The child's console is the failure message, so a wrong exit code shows why.
		assertEquals(Files.readString(out.toPath()), 0, child.exitValue());
		// "40,10" is typed after the file's text "2,12\n". The saved file ends with a newline.
		assertEquals("2,12\n40,10\n", Files.readString(new File(dir, "files/agents.txt").toPath()));
		assertEquals(0, new File(dir, "tmp").list().length);
	}

	/**
	 * A run that ends the program and stores the agents (as -jx with -s does) into a file that
	 * can't be written, a folder in its place, ends with an error code and names the file.
	 */
	public void testEndWithUnwritableAgentsFileEndsWithError() throws Exception {
		File dir = programDir();
		File dest = new File(dir, "dest.txt");
		// A folder in place of the file makes the write fail.
		dest.mkdir();
		File out = new File(dir, "out.txt");
		Process child = startChild(dir, out, new String[] {dest.getPath()});
		try {
			assertTrue(child.waitFor(60, TimeUnit.SECONDS));
			String output = Files.readString(out.toPath());
			// This is the code the program ends with on the failed write, not 0 and not the 3 that
			// main uses.
			assertEquals(output, 255, child.exitValue());
			assertTrue(output, output.contains("Cannot write the file " + dest.getPath() + "!"));
		} finally {
			// In finally, so a child that never ended does not outlive the test.
			child.destroy();
		}
	}

	/**
	 * Returns a new program folder with img/, tmp/ and files/ holding config.txt, agents.txt (one
	 * agent) and rules.txt (the agent moves east).
	 */
	private static File programDir() throws Exception {
		File dir = Files.createTempDirectory("program").toFile();
		new File(dir, "files").mkdir();
		new File(dir, "img").mkdir();
		new File(dir, "tmp").mkdir();
		// The sources are relative to the test's working directory. The child runs in dir and
		// finds files/, img/ and tmp/ there.
		Files.copy(new File("files/config.txt").toPath(), new File(dir, "files/config.txt").toPath());
		File[] images = new File("img").listFiles();
		for (int i = 0; i < images.length; i++) {
			Files.copy(images[i].toPath(), new File(dir, "img/" + images[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.writeString(new File(dir, "files/agents.txt").toPath(), "2,12\n");
		Files.writeString(new File(dir, "files/rules.txt").toPath(), "MoveEast\n1\nN**0*\nP1,0\n");
		return dir;
	}

	/**
	 * Starts main below in the program folder with the arguments; its console goes to out.
	 */
	private static Process startChild(File dir, File out, String[] args) throws Exception {
		// The child uses the same Java runtime and class path, so it can load this test class as
		// its main class.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = ProgramEndTest.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// stderr is merged into out, so one file holds all of the child's console.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
	}

	/**
	 * The child process of the tests above: starts the program in the working directory as
	 * AgentMain does. Without arguments, it ends the program as a user would; with a file, it
	 * jumps one step and ends storing the agents into that file, as -jx 1 -s does.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			Commander commander = new Commander(true);
			commander.start(true);
			commander.performMultipleSteps(1, true, true, new File(args[0]));
			// Reached at once; the program ends when the step is done.
			Thread.sleep(20000);
			// Exit code 3 tells the test that the program did not end on its own within 20
			// seconds.
			System.exit(3);
		}
		new Commander(true).start(false);
		// Returns once the window is built, before the menus are used.
		ProgramFixture.waitForSwing();
		GuiSteps.clickMenu(2, 2);
		GuiSteps.type(agentsPanel().textPane, "40,10");
		// The top-level ancestor of the working panel is the program window.
		closeWindow((AgentGUI) AgentGUI.getWorkingPanel().getTopLevelAncestor());
		GuiSteps.clickButton(question(), "Save and exit");
		// Reached only if the program did not end.
		Thread.sleep(20000);
		// Exit code 3 fails the test's check for 0.
		System.exit(3);
	}

	private static AgentsPanel agentsPanel() {
		return ((AgentsRulesPanel) AgentGUI.getWorkingPanel().getComponentAt(
				AgentGUI.getWorkingPanel().indexOfTab("Agents and Rules"))).getAgentsPanel();
	}

	/**
	 * Closes the window as its title bar's close button does.
	 */
	private static void closeWindow(final AgentGUI gui) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
			}
		});
		ProgramFixture.waitForSwing();
	}

	/**
	 * Returns the shown question 'A file is modified!'.
	 */
	private static JDialog question() throws Exception {
		// Any visible dialog is taken first. The title check makes sure it is the question.
		JDialog dialog = (JDialog) GuiSteps.waitForWindow(JDialog.class);
		assertEquals("Attention", dialog.getTitle());
		return dialog;
	}
}
