package agent_system;

import agent_system.agent.Agent2D;
import agent_system.global.ErrorHandler;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.GuiSteps;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.EventQueue;

import junit.framework.TestCase;

/**
 * Steps forward and back with the buttons of the started program (history option "all" of
 * files/config.txt).
 */
public class BackTest extends TestCase {

	/**
	 * Set by the test before step is first used.
	 */
	private SteerPanel steer;

	/**
	 * Agent 1 sends agent 2 a text and a numeric message in every step, agents 3 and 4 move east,
	 * agent 4 is stopped at the border from iteration 2 on with an error. Going back restores the
	 * agents with their messages and shows the errors of the iteration reached again, also when
	 * it is reached a second time; clearing the history disables Back.
	 */
	public void testBackBack10AndClearedHistory() throws Exception {
		// Agent 1 at 5,5 holds C05 = 4, so the numeric message N01 = C05 + C05 = 8 reaches agent 2
		// at 5,6. Agent 3 runs east from 0,3. Agent 4 runs east from 69,0 and reaches x = 70 in
		// step 1.
		final AgentGUI gui = ProgramFixture.start("5,5 C05 4\n5,6\n0,3 SRUN__\n69,0 SRUN__\n",
				"Run\n1\nSRUN__\nP1,0\nTalk\n1\nN1000\nMNHELLO#N01+C005C005\n");
		steer = (SteerPanel) GuiSteps.find(gui, SteerPanel.class).get(0);
		GuiSteps.click(steer.getStart());
		step(1);
		step(2);
		step(3);
		// agent 3 keeps moving while agent 4 is stopped
		assertNotNull(Commander.findAgent(3, 3));
		// Agent 4 fails once in iteration 2 and once in iteration 3.
		assertEquals(2, ErrorHandler.getNumOfTotalErrors());

		GuiSteps.click(steer.getBack());
		assertBackAtTwo();
		// Stepping to 3 again and going back a second time must give the same state, with the
		// error of iteration 2 still counted once.
		step(3);
		GuiSteps.click(steer.getBack());
		assertBackAtTwo();

		GuiSteps.click(steer.getMultipleStepsBackward());
		// Polls up to 50 rounds of waitForSwing until iteration 0 is reached.
		for (int n = 0; n < 50 && AgentGUI.getIteration() > 0; n++) {
			ProgramFixture.waitForSwing();
		}
		ProgramFixture.waitForSwing();
		assertEquals(0, AgentGUI.getIteration());
		// At the start agent 4 is back at 69,0, and agent 2 has received no text message yet.
		assertNotNull(Commander.findAgent(69, 0));
		assertNull(Commander.findAgent(5, 6).getTextMessages());

		step(1);
		// as the Options dialog does when the history option is changed
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				gui.clearHistory();
			}
		});
		// invokeAndWait returned only after clearHistory ran on the event thread, so the button
		// states are final here.
		assertFalse(steer.getBack().isEnabled());
		assertFalse(steer.getMultipleStepsBackward().isEnabled());
	}


	/**
	 * At iteration 2 agent 4 is at the border, agent 2 holds the messages of step 2 and the error
	 * of iteration 2 is shown once.
	 */
	private void assertBackAtTwo() throws Exception {
		assertEquals(2, AgentGUI.getIteration());
		// x = 0 + 2: agent 3 moved in steps 1 and 2.
		assertNotNull(Commander.findAgent(2, 3));
		// x = 69 + 1: agent 4 moved only in step 1 and stays at the border.
		assertNotNull(Commander.findAgent(70, 0));
		Agent2D receiver = Commander.findAgent(5, 6);
		assertEquals("HELLO", receiver.getTextMessage("S"));
		// 4 + 4, from C05 of agent 1.
		assertEquals(8, receiver.getNumericMessageValue("S", 1));
		assertEquals(1, ErrorHandler.getNumOfTotalErrors());
	}


	/**
	 * Clicks Next Step and waits until the step to the given iteration is done.
	 */
	private void step(int iteration) throws Exception {
		GuiSteps.click(steer.getNextStep());
		for (int n = 0; n < 50 && AgentGUI.getIteration() != iteration; n++) {
			ProgramFixture.waitForSwing();
		}
		ProgramFixture.waitForSwing();
		assertEquals(iteration, AgentGUI.getIteration());
	}
}
