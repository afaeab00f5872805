package agent_system.config;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;

import java.io.File;

import junit.framework.TestCase;

/**
 * A config file with a wrong value. The manager keeps the read lines in static fields, so this
 * class reads only once.
 */
public class ConfigManagerWrongValueTest extends TestCase {

	/**
	 * A negative timeout is reported with its line, and the timeout keeps its standard value.
	 */
	public void testWrongValueIsReported() throws Exception {
		File file = ProgramFixture.writeTempFile("config",
				"% running options\nhistory=1\nlogging=1\ntimeout=-3\nrules_warning=true\n");
		try {
			new ConfigManager(null).readConfig(file.getPath());
			fail("wrong value accepted");
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("in line 4"));
		}
		// 500 is the standard timeout. The rejected -3 must reach neither the global nor the
		// option.
		assertEquals(500, GlobalConstants.MULTIPLE_STEPS_TIMEOUT);
		assertEquals(500, ((TimeoutOption)ConfigManager.getRunningOption(
				GlobalConstants.TIMEOUT_STRING)).getCurrentValue());
	}
}
