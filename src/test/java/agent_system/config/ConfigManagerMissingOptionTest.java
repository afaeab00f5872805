package agent_system.config;

import agent_system.ProgramFixture;

import java.io.File;

import junit.framework.TestCase;

/**
 * A config file that names one option twice and misses another. The manager keeps the read lines
 * in static fields, so this class reads only once.
 */
public class ConfigManagerMissingOptionTest extends TestCase {

	/**
	 * The repeated option is counted once, so the missing one is reported.
	 */
	public void testMissingOptionIsReported() throws Exception {
		String[] lines = (String[])ConfigManagerTest.LINES.clone();
		// This replaces the logging line with a second timeout line, so 18 option lines name only
		// 17 distinct options.
		lines[2] = "timeout=50";
		File file = ProgramFixture.writeTempFile("config", String.join("\n", lines) + "\n");
		try {
			new ConfigManager(null).readConfig(file.getPath());
			fail("missing option accepted");
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("17 options instead of 18 read!"));
		}
	}
}
