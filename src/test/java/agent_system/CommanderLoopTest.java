package agent_system;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Steps the universe of the started program, as the Next Step button does, with a rule whose
 * calculation overflows.
 */
public class CommanderLoopTest extends TestCase {

	/**
	 * The first step performs the rule, reports the overflow as an error of iteration 1 and
	 * writes both logs; the second step performs no rule, which ends an -ex run.
	 */
	public void testStepWithCalculationOverflow() throws Exception {
		// Square requires C02 to equal 0000 and sets C02 = C01 * C01. With C01 = 200 that is
		// 40000, the overflow reported below.
		ProgramFixture.start("0,0 C01 200\n", "Square\n1\n=C0020000\nC002*C001C001\n");

		// true because Square was performed in this step.
		assertTrue(AgentGUI.getCommander().loop(true, ""));
		List errors = Arrays.asList(Commander.agentManager.getErrorsFromHistory(1));
		assertTrue(errors.toString(), errors.contains("Computation overflow on agent 1; result for counter C02"));
		List actions = Files.readAllLines(Paths.get(GlobalConstants.ACTIONS_OUTPUT_FILE));
		assertTrue(actions.toString(), actions.contains("  Agent 1 (0/0): Square"));
		List positions = Files.readAllLines(Paths.get(GlobalConstants.POSITION_OUTPUT_FILE));
		assertTrue(positions.toString(), positions.contains("% Iteration 1"));

		// Nothing is performed now, so loop returns false, the result that ends an -ex run.
		assertFalse(AgentGUI.getCommander().loop(true, ""));
	}
}
