package agent_system;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;

/**
 * Starts the program in the test's JVM as AgentMain does (Commander with GUI), on an agents file
 * and a rules file of the test's own, so files/agents.txt and files/rules.txt stay untouched.
 * Every test class runs in a JVM of its own (see pom.xml), since the program keeps its state in
 * static fields. The program ends with System.exit, so tests never take that path in this JVM.
 */
public class ProgramFixture {

	/**
	 * Writes the two texts into temporary files, starts the program on them and returns its
	 * window once the event queue is idle.
	 */
	public static AgentGUI start(String agents, String rules) throws Exception {
		GlobalConstants.AGENT_INPUT_FILE = writeTempFile("agents", agents).getPath();
		GlobalConstants.RULES_INPUT_FILE = writeTempFile("rules", rules).getPath();
		// Commander(true) builds the GUI. The two paths above must be set before this, since the
		// files are read at the start.
		new Commander(true).start(false);
		waitForSwing();
		// getFrames also lists frames of earlier starts in this JVM; the first AgentGUI found is
		// returned.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof AgentGUI) {
				return (AgentGUI) frames[i];
			}
		}
		throw new IllegalStateException("no program window");
	}

	/**
	 * Writes the text into a new temporary file that is deleted when the JVM ends.
	 */
	public static File writeTempFile(String prefix, String text) throws Exception {
		File file = File.createTempFile(prefix, ".txt");
		// deleteOnExit removes the file only when the JVM ends normally.
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		// close flushes the text before the program reads the file.
		writer.close();
		return file;
	}

	/**
	 * Waits until the events queued so far, and those they queue in turn, have been handled.
	 */
	public static void waitForSwing() throws Exception {
		// Three rounds, so events queued while the first batch is handled get handled too. The
		// sleeps leave time for work on other threads, so each call takes at least 300 ms.
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Thread.sleep(100);
		}
	}
}
