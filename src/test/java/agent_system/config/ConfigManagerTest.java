package agent_system.config;

import agent_system.ProgramFixture;
import agent_system.global.GlobalConstants;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Reads a config file holding every option, then writes it back as the program does at exit.
 * The manager keeps the read lines in static fields, so this class reads only once.
 */
public class ConfigManagerTest extends TestCase {

	/**
	 * The order is the order expected back from writeConfig. Index 3 is the timeout line that the
	 * test changes. The two comment lines and no_option are not options, which leaves 18.
	 */
	static final String[] LINES = {
		"% running options",
		"history=-1",
		"logging=2",
		"timeout=50",
		"rules_warning=false",
		"color_bg=0,0,128",
		"color_grid=255,255,0",
		"color_agent_not_att=255,0,255",
		"color_agent_att=0,124,0",
		"color_attached_arm=255,0,0",
		"color_text=255,255,255",
		"color_error_text=255,0,0",
		"color_tooltip=255,255,0",
		"color_tooltip_text=0,0,0",
		"current_font=Serif",
		"current_font_size=16",
		"position_changes_last=true",
		"perform_messages_first_move_last=false",
		"% an unknown name is kept and not counted",
		"no_option=1",
		"coordinates_range=0,40,0,20"
	};

	/**
	 * The values read take effect in the global constants; the file written back holds every
	 * line, with a value changed at run time.
	 */
	public void testReadAndWriteConfig() throws Exception {
		File file = ProgramFixture.writeTempFile("config", String.join("\n", LINES) + "\n");
		ConfigManager configManager = new ConfigManager(null);
		configManager.readConfig(file.getPath());

		// history=-1 reads as off, and logging=2 reads as the error level.
		assertEquals(GlobalConstants.HISTORY_OFF, GlobalConstants.HISTORY_OPTION);
		assertEquals(GlobalConstants.LOGGING_ERROR, GlobalConstants.LOGGING_OPTION);
		assertEquals(50, GlobalConstants.MULTIPLE_STEPS_TIMEOUT);
		assertFalse(GlobalConstants.RULES_WARNING_OPTION);
		assertEquals(new Color(0, 0, 128), GlobalConstants.COLOR_BACKGROUND);
		assertEquals(new Color(255, 0, 255), GlobalConstants.COLOR_AGENT_ALONE);
		assertEquals("Serif", GlobalConstants.CURRENT_FONT);
		assertEquals(16, GlobalConstants.CURRENT_FONT_SIZE);
		assertTrue(GlobalConstants.POSITION_CHANGES_LAST);
		assertFalse(GlobalConstants.PERFORM_MESSAGES_FIRST);
		// coordinates_range=0,40,0,20 gives MAX_X 40 and MAX_Y 20.
		assertEquals(40, GlobalConstants.MAX_X);
		assertEquals(20, GlobalConstants.MAX_Y);

		((TimeoutOption)ConfigManager.getRunningOption(GlobalConstants.TIMEOUT_STRING)).setCurrentValue(800);
		configManager.writeConfig();

		String[] expected = (String[])LINES.clone();
		expected[3] = "timeout=800";
		// Comment lines and the unknown line come back unchanged and in place, so only index 3
		// differs.
		assertEquals(String.join("\n", expected), String.join("\n", Files.readAllLines(file.toPath())));
	}
}
