import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * Starts the program as a child process with command line options, in a temporary program folder
 * holding img/ and files/config.txt (with a step delay of 0). One agent moves one cell east per
 * step until the east border at x = 70.
 */
public class AgentMainTest extends TestCase {

	/**
	 * The program folder of one test. setUp makes it fresh and tearDown deletes it, so no test
	 * sees files another left behind.
	 */
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("agentmain").toFile();
		File img = new File(dir, "img");
		img.mkdir();
		// img is read relative to the working folder of the test run. If it is missing there,
		// listFiles returns null and setUp fails with a NullPointerException.
		File[] images = new File("img").listFiles();
		for (int i = 0; i < images.length; i++) {
			Files.copy(images[i].toPath(), new File(img, images[i].getName()).toPath());
		}
		File files = new File(dir, "files");
		files.mkdir();
		String config = new String(Files.readAllBytes(new File("files/config.txt").toPath()));
		// (?m) lets ^ and $ match at every line, so only the timeout line is replaced. A config
		// without such a line is copied unchanged.
		write(new File(files, "config.txt"), config.replaceAll("(?m)^timeout=.*$", "timeout=0"));
		// A single rule, MoveEast, with priority 1; P1,0 is the one-cell step east of the class
		// comment.
		write(new File(dir, "rules.txt"), "MoveEast\n1\nN**0*\nP1,0\n");
	}

	protected void tearDown() throws Exception {
		delete(dir);
	}


	/**
	 * -nx performs the steps after the start and ends the program; -s stores the agents.
	 */
	public void testNxEndsAndStoresAgents() throws Exception {
		// Two steps from x = 2 give x = 4, and y stays 12.
		Process p = start("2,12\n", new String[] {"-nx", "2", "-s", path("out.txt")});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals("4,12", read("out.txt"));
	}


	/**
	 * -jx jumps the steps after the start and ends the program; -s stores the agents.
	 */
	public void testJxEndsAndStoresAgents() throws Exception {
		// Three jumped steps from x = 2 give x = 5.
		Process p = start("2,12\n", new String[] {"-jx", "3", "-s", path("out.txt")});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals("5,12", read("out.txt"));
	}


	/**
	 * -ex runs until no rule can be performed and ends the program; -s stores the agents.
	 */
	public void testExEndsAndStoresAgents() throws Exception {
		// From x = 68, two steps reach the border at 70. After that no rule can be performed, and
		// -ex ends the run.
		Process p = start("68,0\n", new String[] {"-ex", "-s", path("out.txt")});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals("70,0", read("out.txt"));
	}


	/**
	 * -jx with a missing agents file prints the error and ends the program with an error code.
	 */
	public void testJxWithMissingFileEndsWithError() throws Exception {
		// This -a follows the one start adds, and the expected message shows the missing file is
		// the one read. exitValue is asked only after waitFor has returned true, since it throws
		// while the process still runs.
		Process p = start("2,12\n", new String[] {"-a", path("nosuch.txt"), "-jx", "2", "-s", path("out.txt")});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertTrue(p.exitValue() != 0);
		assertTrue(read("console.txt"), read("console.txt").contains("File not found!"));
	}


	/**
	 * -n performs the steps after the start, and the program goes on running.
	 */
	public void testNRunsStepsAfterStart() throws Exception {
		Process p = start("2,12\n", new String[] {"-n", "2"});
		try {
			File log = new File(dir, "files/positions.log");
			// Polls for up to 300 × 100 ms = 30 s. The log is read only once it exists, since read
			// throws on a missing file.
			for (int n = 0; n < 300 && !(log.exists() && read("files/positions.log").contains("% Iteration 2")); n++) {
				Thread.sleep(100);
			}
			assertTrue(read("files/positions.log").contains("% Iteration 2"));
			// The extra second gives a wrongly run third step time to reach the log before the
			// checks below.
			Thread.sleep(1000);
			assertTrue(p.isAlive());
			assertFalse(read("files/positions.log").contains("% Iteration 3"));
		} finally {
			// With -n the process keeps running, so it is destroyed here; finally does this also
			// when an assertion above fails.
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}


	/**
	 * -s is allowed only with -nx, -jx or -ex; with -n the error goes to the console, and the
	 * destination file is not left behind.
	 */
	public void testSWithoutXOptionPrintsErrorOnConsole() throws Exception {
		Process p = start("2,12\n", new String[] {"-n", "3", "-s", path("out.txt")});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String output = read("console.txt");
		assertTrue(output, output.contains("invalid arguments!"));
		// The arguments are echoed in quotes. The closing quote right after the path shows -s is
		// the last argument echoed.
		assertTrue(output, output.contains("-n 3 -s " + path("out.txt") + "\""));
		assertFalse(new File(dir, "out.txt").exists());
	}


	/**
	 * With wrong arguments, a destination file the user already has keeps its contents.
	 */
	public void testSWithExistingFileKeepsItOnError() throws Exception {
		write(new File(dir, "out.txt"), "1,1\n");
		Process p = start("2,12\n", new String[] {"-n", "3", "-s", path("out.txt")});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals("1,1", read("out.txt"));
	}


	/**
	 * Started with "." first in the class path, in a folder without files/config.txt, the program
	 * loads its constants and goes on to check its img folder.
	 */
	public void testDotClassPathWithoutConfig() throws Exception {
		// run/ has no files/config.txt, so the message about img shows the program got past
		// loading its constants.
		String output = startInRun("." + File.pathSeparator + "x");
		assertTrue(output, output.contains("'img' does not exist"));
	}


	/**
	 * The same with ".." first in the class path, which no separator follows.
	 */
	public void testParentClassPathWithoutSeparator() throws Exception {
		String output = startInRun(".." + File.pathSeparator + "x");
		assertTrue(output, output.contains("'img' does not exist"));
	}


	/**
	 * -d prints debug output.
	 */
	public void testDPrintsDebugOutput() throws Exception {
		Process p = start("2,12\n", new String[] {"-d", "-nx", "1"});
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertTrue(read("console.txt").contains("AgentGUI Constructor"));
	}


	/**
	 * Starts AgentMain in the program folder on the given agents and the rules file, with the
	 * given options; the console output goes to console.txt.
	 */
	private Process start(String agents, String[] options) throws Exception {
		write(new File(dir, "agents.txt"), agents);
		ArrayList command = new ArrayList(Arrays.asList(new String[] {"java", "-cp",
				System.getProperty("java.class.path"), "AgentMain", "-a", path("agents.txt"), "-r",
				path("rules.txt")}));
		command.addAll(Arrays.asList(options));
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(dir);
		builder.redirectErrorStream(true);
		builder.redirectOutput(new File(dir, "console.txt"));
		return builder.start();
	}


	/**
	 * Starts AgentMain with the given class path in the folder run/, which holds neither img/ nor
	 * files/config.txt, and returns its console output once it has ended. There "x" leads to the
	 * program's classes, so the class path holds no separator.
	 */
	private String startInRun(String classPath) throws Exception {
		File run = new File(dir, "run");
		run.mkdir();
		// The link lets the class path name the classes as just "x". It needs a file system that
		// allows symbolic links, and target/classes below the working folder.
		Files.createSymbolicLink(new File(run, "x").toPath(), new File("target/classes").getAbsoluteFile().toPath());
		ProcessBuilder builder = new ProcessBuilder(new String[] {"java", "-cp", classPath, "AgentMain"});
		builder.directory(run);
		builder.redirectErrorStream(true);
		builder.redirectOutput(new File(dir, "console.txt"));
		assertTrue(builder.start().waitFor(60, TimeUnit.SECONDS));
		return read("console.txt");
	}


	private String path(String name) {
		return new File(dir, name).getPath();
	}


	private String read(String name) throws Exception {
		// trim drops surrounding whitespace such as a final newline, so expected values are given
		// without it.
		return new String(Files.readAllBytes(new File(dir, name).toPath())).trim();
	}


	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes());
	}


	private static void delete(File file) {
		// A link is deleted itself, not what it leads to.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		// File.delete reports failure only by its return value, which is ignored here. A folder
		// that still holds files is left in place.
		file.delete();
	}
}
