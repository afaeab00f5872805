/*
 * Builds the two-row control panel that steps a rule-driven agent universe forward and backward,
 * and runs multi-step runs on java.util.Timer threads. Button clicks and key listeners call
 * guarded handlers that check the button's enabled state and usually the GUI paint lock, swap
 * button sets (setMultipleStepsButtons while running, setForwardButtons and the backward setters
 * afterwards) and start a timer. Each timer tick calls loop, jump or loopBack, which ask the
 * commander for one step and count loopNr down; stopTimeout ends a run by setting loopNr to -1,
 * cancelling the timer and releasing the paint lock. Toggling Control during a forward or backward
 * run restarts the timer with a 1 ms period or GlobalConstants.MULTIPLE_STEPS_TIMEOUT. MenuJButton
 * mirrors each button's enabled state into the matching menu bar entry.
 */
package agent_system.io.gui.steer;

import agent_system.global.AgentParser;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.universe.DrawPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * Implementation of the panel containing step buttons.
 *
 */
public class SteerPanel extends JPanel {

	/**
	 * Button whose enabled state is copied to the menu entry at menuIndex in the universe menu, so
	 * the panel and the menu bar stay in step whenever setEnabled is called.
	 */
	static class MenuJButton extends JButton {

		private static final long serialVersionUID = 1L;

		/**
		 * Entry index inside the universe menu, taken from a MenuBar constant; -1 only until the
		 * constructor assigns it.
		 */
		private int menuIndex = -1;

		final SteerPanel steerPanel;

		public MenuJButton(SteerPanel p, String name, int menuIndex) {
			super(name);
			this.steerPanel = p;
			this.menuIndex = menuIndex;
		}

		/**
		 * Skips the menu update when the owning panel has no GUI or the menu bar does not exist
		 * yet, but always updates the button itself.
		 */
		public void setEnabled(boolean value) {
			if (steerPanel.gui != null && AgentGUI.getMenubar() != null) {
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_UNIVERSE_POS, menuIndex, value);
			}
			super.setEnabled(value);
		}
	}

	/**
	 * Turns on the console trace printed at the top of most methods; the trace is suppressed while
	 * testFlag is set.
	 */
	private static boolean debug = false;

	/**
	 * Marks test mode: it silences the debug trace, makes stop() end the commander's loop and lets
	 * the test timer print timings.
	 */
	private static boolean testFlag = false;

	/**
	 * ArrayList of all agents
	 */
	protected ArrayList agents;

	protected MenuJButton start = new MenuJButton(this, "Start", MenuBar.START);

	protected MenuJButton reset = new MenuJButton(this, "Reset", MenuBar.RESET_UNIV);

	protected JButton test = new JButton("Test");

	protected MenuJButton backToStart = new MenuJButton(this, "Back to start", MenuBar.BACK_TO_START);

	protected MenuJButton multipleStepsBackward = new MenuJButton(this, "10 Steps Back", MenuBar.BACK_10);

	protected MenuJButton back = new MenuJButton(this, "Back", MenuBar.BACK);

	protected MenuJButton nextStep = new MenuJButton(this, "Next Step", MenuBar.NEXT);

	protected MenuJButton multipleStepsForward = new MenuJButton(this, "Next 10 Steps", MenuBar.NEXT_10);

	protected MenuJButton multipleStepsButton = new MenuJButton(this, "Next n steps", MenuBar.NEXT_N);

	protected MenuJButton jumpButton = new MenuJButton(this, "Jump n", MenuBar.JUMP);

	protected MenuJButton endlessRun = new MenuJButton(this, "Run forever", MenuBar.RUN);

	protected MenuJButton stop = new MenuJButton(this, "Stop", MenuBar.STOP);

	protected MenuJButton saveAgents = new MenuJButton(this, "Save current Agents", MenuBar.SAVE_AGENTS);

	protected MenuJButton saveAndInitAgents = new MenuJButton(this, "Save and initialize Agents", MenuBar.SAVE_AND_INIT_AGENTS);

	/**
	 * Digits typed so far for the step count; addMultipleStepsChar keeps it at most three digits
	 * long so it always names a combo box index.
	 */
	protected String multipleStepsNumber = "";

	/**
	 * Combo box whose index equals the step count: index 0 is "Close" and index i is "Next i
	 * steps".
	 */
	protected JComboBox multipleStepsBox;

	private int multipleStepsBoxIndexLast = -1;

	protected String jumpNumber = "";

	/**
	 * Combo box entries filled by addMultipleSteps.
	 */
	private static Vector steps = new Vector();

	/**
	 * Replaced by a fresh initialised dialog in addGivenStepsForwardButton during create.
	 */
	private NextDialog multipleStepsDialog = new NextDialog("Insert number", this);

	/**
	 * Number of combo box entries, which allows step counts from 1 to 999 and matches the
	 * three-digit cap in addMultipleStepsChar.
	 */
	private static final int MAX_STEPS = 1000;

	private AgentGUI gui;

	private DrawPanel drawPanel;

	private JumpDialog jumpDialog;

	/**
	 * Control state seen at the last loop or loopBack tick; a difference from the current state
	 * triggers a timer restart at the other speed.
	 */
	private boolean controlPressedLast = false;

	private KeyListenerMain keyListenerMain;

	protected KeyListenerGivenSteps keyListenerGivenSteps;

	protected KeyListenerJumpSteps keyListenerJumpSteps;

	/**
	 * Timer of the run in progress; setAgentIndex treats non-null as "running". stopTimeout and
	 * the single-step task set it back to null.
	 */
	Timer timer;

	/**
	 * Steps still to run after the current tick, or -1 when no run is active, which is also the
	 * stop signal checked by loop. A run of n steps starts at n - 1, so the tick that sees 0
	 * performs the last step and ends the run.
	 */
	int loopNr = -1;

	/**
	 * True while a single step scheduled by nextStep has not finished, so repeated presses cannot
	 * queue a second one.
	 */
	boolean loopCurrently = false;

	private JDialog rulePerformInfoDialog;

	/**
	 * When set by performMultipleSteps, the end of a forward or jump run calls gui.end instead of
	 * showing the info dialog.
	 */
	private static boolean stopAfterPerformMultipleSteps = false;

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new Instance of a Step Panel.
	 * 
	 * @param gui
	 *            the main window of the application
	 */
	public SteerPanel(AgentGUI gui) {
		this.gui = gui;
		// The key listeners must exist before create(), because create registers keyListenerMain
		// on every button; AWT silently ignores a null listener, so reversing the order would
		// leave the buttons without key handling.
		keyListenerMain = new KeyListenerMain(this);
		keyListenerGivenSteps = new KeyListenerGivenSteps(this);
		keyListenerJumpSteps = new KeyListenerJumpSteps(this);
		create();
	}

	public void initButtons() {
		// Start is enabled only when both the agent and the rules input file names are non-empty.
		if (GlobalConstants.AGENT_INPUT_FILE.length() != 0 && GlobalConstants.RULES_INPUT_FILE.length() != 0)
			start.setEnabled(true);
		else
			start.setEnabled(false);
		reset.setEnabled(false);
		backToStart.setEnabled(false);
		multipleStepsBackward.setEnabled(false);
		back.setEnabled(false);
		nextStep.setEnabled(false);
		multipleStepsForward.setEnabled(false);
		multipleStepsButton.setEnabled(false);
		multipleStepsBox.setEnabled(false);
		jumpButton.setEnabled(false);
		endlessRun.setEnabled(false);
		stop.setEnabled(false);
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		SteerPanel.debug = debug;
	}

	/**
	 * Sets the Index of the agents.
	 * 
	 * @param agent_index
	 *            the index above the array of the agents
	 */
	public void setAgentIndex(int agent_index) {
		if (timer != null) {
			// if agent timer is on, no need to react to a Key event.
			return;
		}

		// Comparing the index before and after lets setDrawSize and renderAll run only when the
		// stored index actually changed.
		int oldIndex = AgentGUI.getAgentIndex();

		AgentGUI.setAgentIndex(agent_index);
		if (oldIndex != AgentGUI.getAgentIndex()) {
			gui.setDrawSize(true);
			gui.renderAll();
		}
	}

	public static boolean isTestFlag() {
		return testFlag;
	}

	public static void setTestFlag(boolean testFlag) {
		SteerPanel.testFlag = testFlag;
	}

	/**
	 * @return the start (Start) button
	 */
	public JButton getStart() {
		return start;
	}

	/**
	 * @return the reset (Reset) button
	 */
	public JButton getReset() {
		return reset;
	}

	/**
	 * @return the back (Back) button
	 */
	public JButton getBack() {
		return back;
	}

	/**
	 * @return the backToStart (Back To Start) button
	 */
	public JButton getBackToStart() {
		return backToStart;
	}

	/**
	 * @return the endlessRun (Endless Run) button
	 */
	public JButton getEndlessRun() {
		return endlessRun;
	}

	/**
	 * @return the jumpButton (Jump) button
	 */
	public JButton getJumpButton() {
		return jumpButton;
	}

	/**
	 * @return the multipleStepsBackward (Multiple Steps Backward) button
	 */
	public JButton getMultipleStepsBackward() {
		return multipleStepsBackward;
	}

	/**
	 * @return the multipleStepsButton (Multiple Steps) button
	 */
	public JButton getMultipleStepsButton() {
		return multipleStepsButton;
	}

	/**
	 * @return the multipleStepsForward (Multiple Steps Forward) button
	 */
	public JButton getMultipleStepsForward() {
		return multipleStepsForward;
	}

	/**
	 * @return the nextStep (Next Step) button
	 */
	public JButton getNextStep() {
		return nextStep;
	}

	/**
	 * @return the stop button (Stop)
	 */
	public JButton getStop() {
		return stop;
	}

	/**
	 * @return the saveAgents button (Save Agents)
	 */
	public JButton getSaveAgents() {
		return saveAgents;
	}

	/**
	 * @return the saveAndInitAgents button (Save and initialize Agents)
	 */
	public JButton getSaveAndInitAgents() {
		return saveAndInitAgents;
	}

	/**
	 * The timer for loop()
	 * 
	 * @param delayInMilliseconds
	 *            number of millisenconds of delay
	 * @param forward
	 * @param jump
	 */
	public synchronized void startTimeout(long delayInMilliseconds, boolean forward, boolean jump) {

		if (isDebug() && !isTestFlag()) {
			System.out
					.println("******************** SteerPanel.startTimeout (setPaintLock true), Thread: , Thread: "
							+ Thread.currentThread().getName() + "********************");
			System.out.println(" delay=" + delayInMilliseconds);
		}

		// Only forward runs take the paint lock, and jumps count as forward because jump(int)
		// passes forward=true. While the lock is set most handlers return early; stopTimeout
		// releases it.
		if (forward) {
			AgentGUI.setPaintLock(true);
		}
		Thread.yield();

		if (delayInMilliseconds == 0) {
			// TimerTasks are not allowed to have a period of 0, so it is set to
			// 1.
			delayInMilliseconds = 1;
		}
		// A jump takes precedence over the forward flag; a call with neither flag runs backward
		// steps.
		if (jump) {
			runJumpTimer(delayInMilliseconds);
		} else if (forward) {
			runLoopTimer(delayInMilliseconds);
		} else {
			runBackTimer(delayInMilliseconds);
		}
	}

	/**
	 * The timer for testLoop()
	 */
	public synchronized void startTimeoutTest(long delayInMilliseconds) {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.startTimeoutTest ********************");
		}
		Date d = new Date();
		long val;
		// On the first test call, while startMillisec is still 0, prints a column header and the
		// first elapsed time; afterwards each tick prints the milliseconds since the previous
		// print by moving startMillisec forward.
		if (AgentGUI.startMillisec == 0) {
			AgentGUI.startMillisec = d.getTime();
			System.out.println("Iter timer copyUniverse clearChanged checkRules removeInvalidRules "
					+ "performRules checkConsistency storeChanged addHistory writePos repaint");
			System.out.print(loopNr);
			System.out.print(" " + ((val = new Date().getTime()) - AgentGUI.startMillisec));
			AgentGUI.startMillisec = val;
		}

		timer = new Timer();

		TimerTask testTimer = new TimerTask() {
			public void run() {
				AgentGUI.getCommander().testLoop(true);
				// Counts loopNr down once per tick while it is positive; once it reaches 0 in test
				// mode the commander's endLoop is called.
				if (isTestFlag() && loopNr > 0) {
					loopNr--;
					System.out.print(loopNr);
					long val;
					System.out.print(" " + ((val = new Date().getTime()) - AgentGUI.startMillisec));
					AgentGUI.startMillisec = val;
				} else {
					if (isTestFlag()) {
						System.out.print(loopNr);
						long val;
						System.out.print(" " + ((val = new Date().getTime()) - AgentGUI.startMillisec));
						AgentGUI.startMillisec = val;
						AgentGUI.getCommander().endLoop();
					}
				}

			}
		};

		// No initial delay and a 1 ms period, so ticks follow each other as fast as testLoop
		// returns.
		timer.scheduleAtFixedRate(testTimer, 0, 1);
	}

	public void setError(String error) {
		gui.setError(error);
	}

	public KeyListenerMain getKeyListener() {
		return keyListenerMain;
	}

	public void grabFocusToNext() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.grabFocusToNext ********************");
		}
		// Focus goes to Next Step first, then Start, and to Stop when neither is enabled.
		if (nextStep.isEnabled()) {
			nextStep.grabFocus();
		} else if (start.isEnabled()) {
			start.grabFocus();
		} else {
			stop.grabFocus();
		}
	}

	/**
	 * Returns true, if a dialog has grabbed the focus; Returns false, otherwise
	 */
	public boolean grabFocusToOpenedDialog() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.grabFocusToOpenedDialog ********************");
			System.out.println("  is jumpdialog visible? " + jumpDialog.isVisible());
			System.out.println("  is jumpdialog showing? " + jumpDialog.isShowing());
		}
		// The jump dialog is checked first; the info dialog counts only when the jump dialog is
		// hidden.
		boolean focusGrabbed = false;

		if (jumpDialog.isVisible()) {
			focusGrabbed = true;
			if (jumpDialog.isShowing()) {
				jumpDialog.toFront();
			}
		} else if (rulePerformInfoDialog.isVisible()) {
			// Component 1 is the Close button, because createInfoDialog adds the label first and
			// the button second.
			JButton b = (JButton) rulePerformInfoDialog.getContentPane().getComponent(1);
			b.grabFocus();
			focusGrabbed = true;
		}
		return focusGrabbed;
	}

	public void performMultipleSteps(int number, boolean jump, boolean stopAfter) {
		// A count of 0 means an endless run. Start is disabled and the forward buttons enabled
		// first, so endlessRun's own enabled-button guard passes.
		stopAfterPerformMultipleSteps = stopAfter;
		start.setEnabled(false);
		setForwardButtons();
		if (jump)
			jump(number);
		else if (number == 0)
			endlessRun();
		else
			multipleStepsForward(number);
	}

	protected void openMultipleStepsWindow() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.openMultipleStepsWindow ********************");
		}

		if (!multipleStepsButton.isEnabled()) {
			System.out.println("ola k ase");
			return;
		}

		// Step buttons stay disabled while the dialog is open; breakGivenSteps or the started run
		// restores them.
		setMultipleStepsButtons();

		// getLocationOnScreen needs the button to be showing, and places the dialog over the
		// button.
		Point pos = multipleStepsButton.getLocationOnScreen();
		int x = pos.x;
		int y = pos.y;
		multipleStepsDialog.setLocation(x, y);

		// Marks that no run is active while the dialog is open.
		loopNr = -1;

		multipleStepsNumber = multipleStepsDialog.getText();
		multipleStepsDialog.pack();
		// Widens the packed dialog by half, e.g. a packed width of 200 becomes 300, keeping the
		// packed height.
		multipleStepsDialog.setSize((int) (1.5 * multipleStepsDialog.getWidth()), multipleStepsDialog.getHeight());
		multipleStepsDialog.setVisible(true);

	}

	protected void openJumpWindow() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.openJumpWindow() ********************");
		}
		// Unlike openMultipleStepsWindow, this also refuses to open while a forward run holds the
		// paint lock.
		if (gui.isPaintLockSet() || !jumpButton.isEnabled()) {
			return;
		}

		setMultipleStepsButtons();

		Point pos = jumpButton.getLocationOnScreen();
		int x = pos.x;
		int y = pos.y;
		jumpDialog.setLocation(x, y);

		loopNr = -1;

		jumpNumber = jumpDialog.getText();
		jumpDialog.pack();
		jumpDialog.setSize((int) (1.5 * jumpDialog.getWidth()), jumpDialog.getHeight());

		jumpDialog.setVisible(true);

	}

	protected void stopJump() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.stopJump ********************");
		}
		stopTimeout();
	}

	/**
	 * Only enables the stepping controls; no step is performed here.
	 */
	protected void start() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.start ********************");
		}

		if (!start.isEnabled() || gui.isPaintLockSet()) {
			return;
		}

		start.setEnabled(false);
		setForwardButtons();
	}

	protected void reset() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.reset ********************");
		}

		if (!reset.isEnabled() || gui.isPaintLockSet()) {
			return;
		}
		File file;
		// Reloads the agents from the configured agent file when a name is set; with an empty name
		// the current agents stay and only the buttons change.
		if (GlobalConstants.AGENT_INPUT_FILE.length() != 0) {
			file = new File(GlobalConstants.AGENT_INPUT_FILE);
			if (file != null) {
				AgentGUI.getCommander().readNewAgents(file);
			}
		}
		// After a reset Start must be pressed again before stepping.
		start.setEnabled(true);
		start.grabFocus();
		reset.setEnabled(false);
	}

	/**
	 * Testfunction
	 */
	protected void test() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.test ********************");
		}
		// The flag is set before the guard, so it stays set even when the guard below returns
		// early.
		setTestFlag(true);
		if (!test.isEnabled() || gui.isPaintLockSet()) {
			return;
		}
		setMultipleStepsButtons();
		AgentGUI.setPaintDetails(true);
		// The test timer counts this down by one per tick and calls the commander's endLoop once
		// it reaches 0.
		loopNr = 500;
		startTimeoutTest(0);
	}

	protected void backToStart() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.backToStart ********************");
		}
		if (!backToStart.isEnabled() || gui.isPaintLockSet()) {
			return;
		}
		// The backward controls are disabled first because there is nothing left to undo once the
		// commander is back at the start state.
		backToStart.setEnabled(false);
		back.setEnabled(false);
		multipleStepsBackward.setEnabled(false);
		// Focus moves to Next Step, since the focused backward buttons have just been disabled.
		nextStep.grabFocus();
		AgentGUI.getCommander().backToStart();
	}

	protected void back10Steps() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.back10Steps ********************");
		}
		if (!multipleStepsBackward.isEnabled() || gui.isPaintLockSet()) {
			return;
		}
		setMultipleStepsButtons();
		// Nine remaining plus the current tick gives up to ten backward steps; loopBack stops
		// early when the history runs out.
		loopNr = 9;

		// Holding Control picks the fastest period, 1 ms after startTimeout replaces 0.
		if (AgentGUI.getKeyStorer().isControlPressed()) {
			startTimeout(0, false, false);
		} else {
			startTimeout(GlobalConstants.MULTIPLE_STEPS_TIMEOUT, false, false);
		}
	}

	protected void back() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.startTimeout ********************");
		}
		if (!back.isEnabled() || gui.isPaintLockSet()) {
			return;
		}
		// When at most one history entry is left this back step uses it up, so the backward
		// buttons are disabled in advance; backToStart stays enabled unless the iteration count
		// shows the start state.
		if (AgentGUI.getCommander().getNumOfHistoryEntries() <= 1) {
			back.setEnabled(false);
			multipleStepsBackward.setEnabled(false);
			// only set backToStart to false, if it is really at start state.
			if (AgentGUI.getIteration() <= 1) {
				backToStart.setEnabled(false);
			}
		}
		AgentGUI.getCommander().back();
	}

	protected void nextStep() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.nextStep ********************");
		}

		// loopCurrently blocks a second single step while the first is still pending on its timer.
		if (!nextStep.isEnabled() || gui.isPaintLockSet() || loopCurrently) {
			return;
		}

		// Backward controls are enabled ahead of the step; setBackwardButtons still applies its
		// history conditions to Back and 10 Steps Back.
		setBackwardButtons(true);
		setForwardButtons();
		loopCurrently = true;
		// A one-shot timer runs loop once off the event thread. loopNr is -1 here after any
		// finished run, so loop returns right after the commander step and skips its end-of-run
		// handling and info dialog.
		timer = new Timer();

		TimerTask nextTimer = new TimerTask() {
			public void run() {
				loop();

				// The task clears the busy flag and cancels its own timer from inside run, which
				// java.util.Timer allows; the running task still completes.
				loopCurrently = false;
				timer.cancel();
				timer = null;
			}
		};

		timer.schedule(nextTimer, 0);
	}

	/**
	 * Timer for performing multiple steps
	 */
	protected void multipleStepsForward(int numOfSteps) {
		// No enabled check here; callers guard. Example: 10 steps sets loopNr to 9, ticks take it
		// 9 to 0 over nine ticks, and the tenth tick sees 0 and ends the run.
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.multipleStepsForward  ********************");
			System.out.println(" numOfSteps: " + numOfSteps);
		}

		setMultipleStepsButtons();
		loopNr = numOfSteps - 1;
		if (AgentGUI.getKeyStorer().isControlPressed()) {
			startTimeout(0, true, false);
		} else {
			startTimeout(GlobalConstants.MULTIPLE_STEPS_TIMEOUT, true, false);
		}
	}

	protected void jump(int numOfSteps) {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.jump(int)  ********************");
			System.out.println(" numOfSteps: " + numOfSteps);
		}
		// A count of 0 is ignored, and a jump cannot start while a forward run holds the paint
		// lock.
		if (numOfSteps == 0 || gui.isPaintLockSet()) {
			return;
		}
		// Always scheduled with delay 0, so jump ticks run every 1 ms without a Control-based
		// speed change.
		loopNr = numOfSteps - 1;
		setMultipleStepsButtons();
		startTimeout(0, true, true);
	}

	protected void startGivenSteps() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.startGivenSteps ********************");
			System.out.println(" multipleStepsNumber: " + multipleStepsNumber + ", " + "selected index: "
					+ multipleStepsBox.getSelectedIndex());
		}
		int index = -1;

		multipleStepsNumber = multipleStepsDialog.getText();
		AgentParser p = new AgentParser();
		// Rejects text that AgentParser does not accept as a positive number and leaves the dialog
		// open.
		if (!p.isPositiveNumber(multipleStepsNumber)) {
			return;
		}
		if (multipleStepsNumber.length() > 0) {
			// Normalises the input, e.g. "007" parses to 7, is stored back as "7" and starts
			// multipleStepsForward(7), which sets loopNr to 6.
			index = Integer.parseInt(multipleStepsNumber);
			multipleStepsNumber = "";
		}
		if (index > 0) {
			multipleStepsNumber = String.valueOf(index);
			multipleStepsDialog.setVisible(false);
			gui.render();
			multipleStepsForward(index);
		}
	}

	protected void breakGivenSteps2() {

		// Remembers the selected step count, then selects index 0 ("Close") before closing the
		// dialog.
		multipleStepsBoxIndexLast = multipleStepsBox.getSelectedIndex();
		multipleStepsBox.setSelectedIndex(0);
		breakGivenSteps();
	}

	/**
	 * Break multiple step timer
	 */
	protected void breakGivenSteps() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.breakGivenSteps ********************");
		}
		// Closing the dialog restores the buttons that openMultipleStepsWindow disabled; Stop is
		// disabled again since nothing was started.
		multipleStepsDialog.setVisible(false);
		setBackwardButtonsReverse(true);
		setForwardButtons();
		stop.setEnabled(false);
	}

	protected void startJumpSteps() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.startJumpSteps ********************");
			System.out.println(" jumpNumber: " + jumpNumber);
		}
		int index = -1;

		// Same parsing and normalising as startGivenSteps, but the value starts jump(int) instead
		// of a timed forward run.
		jumpNumber = jumpDialog.getText();
		AgentParser p = new AgentParser();
		if (!p.isPositiveNumber(jumpNumber)) {
			return;
		}
		if (jumpNumber.length() > 0) {
			index = Integer.parseInt(jumpNumber);
			jumpNumber = "";
		}
		if (index > 0) {
			jumpNumber = String.valueOf(index);
			jumpDialog.setVisible(false);
			gui.render();
			jump(index);
		}
	}

	/**
	 * Break multiple step timer
	 */
	protected void breakJumpSteps() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.breakJumpSteps ********************");
		}
		jumpDialog.setVisible(false);
		// Clears the text so the next opening of the jump dialog starts empty.
		jumpDialog.setText("");
		setBackwardButtonsReverse(true);
		setForwardButtons();
		stop.setEnabled(false);
	}

	/**
	 * Timer for endless run
	 */
	protected void endlessRun() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.endlessRun ********************");
		}
		if (!endlessRun.isEnabled() || gui.isPaintLockSet()) {
			return;
		}
		setMultipleStepsButtons();
		// Integer.MAX_VALUE makes the countdown practically endless, so the run ends only when no
		// rule can be performed or Stop is pressed.
		loopNr = Integer.MAX_VALUE;
		startTimeout(GlobalConstants.MULTIPLE_STEPS_TIMEOUT, true, false);
	}

	/**
	 * Break multiple step timer
	 */
	protected void stop() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.stop ********************");
		}
		// In test mode the commander's loop is ended even when the Stop button is disabled,
		// because this happens before the guard.
		if (isTestFlag()) {
			AgentGUI.getCommander().endLoop();
		}
		if (!stop.isEnabled()) {
			return;
		}
		stopTimeout();
	}

	protected void saveAgents() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.saveAgents ********************");
		}
		if (!saveAgents.isEnabled()) {
			return;
		}
		// Saves the current agents through the GUI and redraws everything afterwards.
		gui.saveCurrentAgents("Save current agents");
		gui.renderAll();
	}

	protected void saveAndInitAgents() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.saveAndInitAgents ********************");
		}
		if (!saveAndInitAgents.isEnabled()) {
			return;
		}
		// Saves and then initialises the current agents through the GUI, followed by a full
		// redraw.
		gui.saveAndInitCurrentAgents("Save and initialize current agents");
		gui.renderAll();
	}

	protected void consumeShortkeyPressed(KeyEvent e) {
		gui.consumeShortkeyPressed(e);
	}

	protected void consumeShortkeyReleased(KeyEvent e) {
		gui.consumeShortkeyReleased(e);
	}

	protected void addMultipleStepsChar(char value) {
		AgentParser p = new AgentParser();
		// Only single digits are accepted.
		if (!p.isNumber(String.valueOf(value))) {
			return;
		}

		// A leading 0 is ignored, both in an empty buffer and when a fourth digit would start a
		// new number. Example: typing 1, 2, 3 selects index 123; a following 4 discards "123" and
		// selects 4, while a following 0 is ignored.
		if ((multipleStepsNumber.length() == 0 || multipleStepsNumber.length() == 3) && value == '0') {
			return;
		}
		if (multipleStepsNumber.length() == 3) {
			multipleStepsNumber = "";
		}
		multipleStepsNumber += value;
		multipleStepsBox.setSelectedIndex(Integer.parseInt(multipleStepsNumber));
	}

	/**
	 * Removes the last typed digit of the step count and updates the
	 * selection.
	 */
	protected void removeLastMultipleStepsChar() {
		// Example: "12" becomes "1" and selects index 1; removing from "1" leaves "" and selects
		// index 0, "Close".
		if (multipleStepsNumber.length() <= 1) {
			multipleStepsNumber = "";
			multipleStepsBox.setSelectedIndex(0);
		} else {
			multipleStepsNumber = multipleStepsNumber.substring(0, multipleStepsNumber.length() - 1);
			multipleStepsBox.setSelectedIndex(Integer.parseInt(multipleStepsNumber));
		}
	}

	/**
	 * Break timer for forward or backward loop(); multipleSteps
	 */
	private synchronized void stopTimeout() {
		if (isDebug() && !isTestFlag()) {
			System.out
					.println("******************** SteerPanel.stopTimeout setPaintLock(false) , Thread: , Thread: "
							+ Thread.currentThread().getName() + "********************");
		}
		// loopNr is set to -1 first, so a tick that is already running sees the stop at its next
		// check.
		loopNr = -1;
		setForwardButtons();
		stop.setEnabled(false);

		// Backward controls are enabled only once at least one iteration exists.
		if (AgentGUI.getIteration() > 0) {
			setBackwardButtons(true);
		}
		// The timer may already be null, e.g. after a single step cleared it.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Undoes the verbose tooltips turned on by runJumpTimer and runLoopTimer and releases the
		// paint lock taken by forward runs.
		AgentGUI.verboseTooltips(false);
		AgentGUI.setPaintLock(false);
		gui.renderAll();
	}

	/**
	 * Method to create the components of this step panel.
	 */
	private void create() {
		if (isDebug()) {
			System.out.println("Debug: " + isDebug());
		}
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.create ********************");
		}
		// With a nonzero row count GridLayout derives the columns from the component count, so the
		// twelve components form two rows of six and the empty label pads the first row so Reset
		// starts the second. The debug Test button makes thirteen components and seven columns,
		// which shifts that split.
		setLayout(new GridLayout(2, 8));
		addStartButton();
		addStopButton();
		addBackToStartButton();
		addMultipleStepsBackwardButton();
		addBackButton();
		add(new JLabel());

		addResetButton();
		addNextStepButton();
		addMultipleStepsForwardButton();
		addGivenStepsForwardButton();
		addJumpButton();
		addEndlessRunButton();
		if (isDebug() && !isTestFlag()) {
			addTest();
		}
		// The info dialog must exist before grabFocusToOpenedDialog or startInfoDialog is called.
		createInfoDialog();
	}

	/**
	 * For iterating the loops(). It handles the first part of the next step
	 */
	final void loop() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.loop ********************");
		}
		// Attribute to check whether any rule was performed.
		boolean wasAnyRulePerformed = false;

		try {
			// Runs one forward step on the timer thread; an OutOfMemoryError or
			// NullPointerException leaves wasAnyRulePerformed false.
			wasAnyRulePerformed = AgentGUI.getCommander().loop(true, "");
		} catch (OutOfMemoryError e) {
			System.out.println("OUT_OF_MEMORY");
			AgentGUI.getCommander().handleOutOfMemory();
			// stopTimeout sets loopNr to -1, so the check below returns right after the memory
			// handling.
			stopTimeout();
		} catch (java.lang.NullPointerException e) {
			// The exception is ignored.
		}

		// Loop was stopped in the meantime
		if (loopNr == -1) {
			// Also the normal exit after a single step from nextStep, where loopNr is already -1.
			return;
		}
		// Next iteration, when we are still in loop and any rule was performed
		if (loopNr > 0 && wasAnyRulePerformed) {
			// Paint details are turned off for continued runs; test() turns them on.
			AgentGUI.setPaintDetails(false);
			// Stop may have set -1 since the checks above; the marker is kept and the run ends.
			synchronized (this) {
				if (loopNr == -1)
					return;
				loopNr--;
			}
			// A change of the Control key since the last tick restarts the run at the other speed:
			// cancel the current timer, then schedule a new one with a 1 ms or
			// MULTIPLE_STEPS_TIMEOUT period.
			if (AgentGUI.getKeyStorer().isControlPressed() != controlPressedLast) {
				controlPressedLast = AgentGUI.getKeyStorer().isControlPressed();
				if (timer != null) {
					timer.cancel();
					timer = null;
					AgentGUI.verboseTooltips(false);
				}
				if (AgentGUI.getKeyStorer().isControlPressed()) {
					startTimeout(0, true, false);
				} else {
					startTimeout(GlobalConstants.MULTIPLE_STEPS_TIMEOUT, true, false);
				}
			}
		}
		// End of iterations
		else {
			// Reached when the countdown is used up or no rule was performed in this tick.
			stopTimeout();
			setBackwardButtonsReverse(true);

			setForwardButtons();
			stop.setEnabled(false);
			// Reset becomes available once the forward run is over.
			reset.setEnabled(true);

			// A run started with stopAfter ends the application path through gui.end; otherwise
			// the info dialog appears only when the run ended because no rule could be performed,
			// not when the count simply ran out.
			if (stopAfterPerformMultipleSteps) {
				gui.end();
			} else if (!wasAnyRulePerformed) {
				startInfoDialog();
			}

		}
	}

	/**
	 * For iterating the loops(). It handles the first part of the next step
	 */
	final void jump() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.jump  ********************");
			System.out.println("   loopNr: " + loopNr);
		}
		// Attribute to check whether any rule was performed.
		boolean wasAnyRulePerformed = false;
		try {
			// Every tenth tick passes a waiting text. Example: jump(25) sets loopNr to 24; ticks
			// run for loopNr 24 down to 0, i.e. 25 steps, with "Wait 20 steps ..." and "Wait 10
			// steps ..." shown at 20 and 10, and an empty text at 0.
			if (loopNr % 10 == 0) {
				String waitingText = "";
				if (loopNr != 0)
					waitingText = new StringBuffer().append("Wait ").append(String.valueOf(loopNr))
							.append(" steps ...").toString();
				// loop(false, ...) is used for jump steps, while loop() and nextStep use
				// loop(true, "").
				wasAnyRulePerformed = AgentGUI.getCommander().loop(false, waitingText);
			} else {
				wasAnyRulePerformed = AgentGUI.getCommander().loop(false, "");
			}
		} catch (OutOfMemoryError e) {
			System.out.println("OUT_OF_MEMORY");
			AgentGUI.getCommander().handleOutOfMemory();
			stopTimeout();
		}

		// Next iteration, when we are still in loop and any rule was performed
		if (loopNr > 0 && wasAnyRulePerformed) {
			loopNr--;
		}
		// End of iterations
		else {
			// Reached when the count is used up, no rule ran, or stop set loopNr to -1 during the
			// step, since -1 is not above 0; unlike loop there is no early return for -1.
			stopTimeout();
			setBackwardButtonsReverse(true);

			setForwardButtons();
			stop.setEnabled(false);

			if (stopAfterPerformMultipleSteps) {
				gui.end();
			} else if (!wasAnyRulePerformed) {
				startInfoDialog();
			}

		}
	}

	/**
	 * Timer "loop" for backward steps
	 */
	final void loopBack() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.loopBack ********************");
		}
		// Each tick undoes one step. With loopNr 9 from back10Steps this happens at most ten
		// times, fewer when the history is exhausted first.
		AgentGUI.getCommander().back();
		// Next step back, when we are still in loop and history entries are
		// left
		if (loopNr > 0 && AgentGUI.getCommander().getNumOfHistoryEntries() > 0) {
			loopNr--;
			// Same Control-key speed switch as in loop, but the restarted timer keeps running
			// backward.
			if (AgentGUI.getKeyStorer().isControlPressed() != controlPressedLast) {
				controlPressedLast = AgentGUI.getKeyStorer().isControlPressed();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (AgentGUI.getKeyStorer().isControlPressed()) {
					startTimeout(0, false, false);
				} else {
					startTimeout(GlobalConstants.MULTIPLE_STEPS_TIMEOUT, false, false);
				}
			}
		}
		// End of iterations
		else {
			stopTimeout();

			setForwardButtons();
			stop.setEnabled(false);
			// Back and 10 Steps Back return only while an iteration and history entries remain;
			// backToStart is enabled by setBackwardButtonsReverse whenever the iteration count is
			// positive.
			if (AgentGUI.getIteration() > 0 && AgentGUI.getCommander().getNumOfHistoryEntries() > 0) {
				setBackwardButtonsReverse(true);
			} else {
				setBackwardButtonsReverse(false);
			}
			// Stepping forward is always possible after going back.
			nextStep.setEnabled(true);
		}

	}

	private void runJumpTimer(long delayInMilliseconds) {
		// Turned off again by stopTimeout.
		AgentGUI.verboseTooltips(true);
		timer = new Timer();
		TimerTask jumpTimer = new TimerTask() {
			public void run() {
				jump();
			}
		};
		// First tick runs at once, later ones every delayInMilliseconds; fixed-rate scheduling
		// tries to catch up when a tick runs late.
		timer.scheduleAtFixedRate(jumpTimer, 0, delayInMilliseconds);
	}

	private void runLoopTimer(long delayInMilliseconds) {
		AgentGUI.verboseTooltips(true);
		timer = new Timer();
		TimerTask runTimer = new TimerTask() {
			public void run() {
				loop();
			}
		};
		timer.scheduleAtFixedRate(runTimer, 0, delayInMilliseconds);
	}

	/**
	 * Unlike the forward timers, a backward run does not turn on verbose tooltips.
	 */
	private void runBackTimer(long delayInMilliseconds) {
		timer = new Timer();
		TimerTask backTimer = new TimerTask() {
			public void run() {
				loopBack();
			}
		};
		timer.scheduleAtFixedRate(backTimer, 0, delayInMilliseconds);
	}

	/**
	 * Method to add the start button.
	 */
	private void addStartButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addStartButton ********************");
		}
		// Attribuetting the action listener to the button.
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// start() itself returns early unless Start is enabled and the paint lock is free,
				// so button, key and menu paths share one guard.
				start();
			}
		});
		// Attribuetting the KeyListener
		start.addKeyListener(keyListenerMain);

		add(start);
	}

	/**
	 * Method to add the reset button.
	 */
	private void addResetButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addResetButton ********************");
		}
		// Attribuetting the action listener to the button.
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// reset() returns early while Reset is disabled or a forward run holds the paint
				// lock.
				reset();
			}
		});
		// Attribuetting the KeyListener
		reset.addKeyListener(keyListenerMain);

		add(reset);
	}

	/**
	 * Method to add the test button.
	 */
	private void addTest() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addTest ********************");
		}
		// Attribuetting the action listener to the button.
		test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Starts the timing test run; the button is only added in debug mode outside test
				// mode.
				test();
			}
		});
		// Attribuetting the KeyListener
		test.addKeyListener(keyListenerMain);

		start.setDoubleBuffered(false);

		add(test);
	}

	/**
	 * Method to add the backToStart button.
	 * 
	 */
	private void addBackToStartButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addBackToStartButton ********************");
		}
		// Attribuetting the action listener to the button.
		backToStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				backToStart();
			}
		});
		// Disabled until the first step creates something to go back to.
		backToStart.setEnabled(false);
		// Attribuetting the KeyListener
		backToStart.addKeyListener(keyListenerMain);

		add(backToStart);
	}

	/**
	 * Method to add the multipleStepsBackward button.
	 */
	private void addMultipleStepsBackwardButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addMultipleStepsBackwardButton ********************");
		}
		// Attribuetting the action listener to the button.
		multipleStepsBackward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				back10Steps();
			}
		});
		// Disabled until the first step; setBackwardButtons and setBackwardButtonsReverse turn it
		// on.
		multipleStepsBackward.setEnabled(false);
		// Attribuetting the KeyListener
		multipleStepsBackward.addKeyListener(keyListenerMain);

		add(multipleStepsBackward);
	}

	/**
	 * Method to add the back button.
	 */
	private void addBackButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addBackButton ********************");
		}
		// Attribuetting the action listener to the button.
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				back();
			}
		});
		// Attribuetting the KeyListener
		back.addKeyListener(keyListenerMain);

		back.setEnabled(false);
		add(back);
	}

	/**
	 * Method to add the nextStep button.
	 */
	private void addNextStepButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addNextStepButton ********************");
		}
		// Disabled until Start is pressed; start() enables it through setForwardButtons.
		nextStep.setEnabled(false);
		// Attribuetting the action listener to the button.
		nextStep.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextStep();
			}
		});
		// Attribuetting the KeyListener
		nextStep.addKeyListener(keyListenerMain);

		add(nextStep);
	}

	/**
	 * Method to add the forward multiple steps button.
	 */
	private void addMultipleStepsForwardButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addMultipleStepsForwardButton ********************");
		}
		multipleStepsForward.setEnabled(false);
		// Attribuetting the action listener to the button.
		multipleStepsForward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Fixed count of ten steps; the same method serves the given-steps dialog with its
				// own count.
				multipleStepsForward(10);
			}
		});
		// Attribuetting the KeyListener
		multipleStepsForward.addKeyListener(keyListenerMain);

		add(multipleStepsForward);
	}

	/**
	 * Method to add the forward multiple given steps button.
	 */
	private void addGivenStepsForwardButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addGivenStepsForwardButton ********************");
		}

		// The combo box is built first because setForwardButtons, setMultipleStepsButtons and
		// initButtons all call setEnabled on it.
		addMultipleSteps();
		multipleStepsDialog = new NextDialog("Insert number", this);
		multipleStepsDialog.init();
		multipleStepsDialog.addComponentListener(gui.getDialogComponentListener());
		// The dialog is registered with the Toolkit for window events of the whole application,
		// not only its own.
		Toolkit.getDefaultToolkit().addAWTEventListener(multipleStepsDialog, AWTEvent.WINDOW_EVENT_MASK);
		multipleStepsButton.setEnabled(false);
		// Attribuetting the action listener to the button.
		multipleStepsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openMultipleStepsWindow();
			}
		});
		// Attribuetting the KeyListener
		multipleStepsButton.addKeyListener(keyListenerMain);

		add(multipleStepsButton);
	}

	/**
	 * Method to fill the combo box with the selectable step counts.
	 */
	private void addMultipleSteps() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addMultipleSteps ********************");
		}
		// Index 0 is "Close" and index i is "Next i steps", so a typed number is also the index to
		// select.
		steps.add("Close");
		for (int i = 1; i < MAX_STEPS; i++) {
			steps.add(new StringBuffer().append("Next ").append(new Integer(i).toString()).append(" steps").toString());
		}
		multipleStepsBox = new JComboBox(steps);
		multipleStepsBox.setEnabled(false);
	}

	/**
	 * Method to add the jump button.
	 */
	private void addJumpButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addJumpButton ********************");
		}
		// Created here, so openJumpWindow and grabFocusToOpenedDialog rely on create having run.
		jumpDialog = new JumpDialog("Insert number", this);
		jumpDialog.init();
		jumpDialog.addComponentListener(gui.getDialogComponentListener());
		// Like the steps dialog, receives window events of the whole application through the
		// Toolkit.
		Toolkit.getDefaultToolkit().addAWTEventListener(jumpDialog, AWTEvent.WINDOW_EVENT_MASK);
		jumpButton.setEnabled(false);
		// Attribuetting the action listener to the button.
		jumpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openJumpWindow();
			}
		});
		// Attribuetting the KeyListener
		jumpButton.addKeyListener(keyListenerMain);

		add(jumpButton);
	}

	/**
	 * Method to add the endless run button.
	 */
	private void addEndlessRunButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addEndlessRunButton ********************");
		}
		// Attribuetting the action listener to the button.
		endlessRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endlessRun();
			}
		});
		// Attribuetting the KeyListener
		endlessRun.addKeyListener(keyListenerMain);

		// Disabled until Start is pressed.
		endlessRun.setEnabled(false);
		add(endlessRun);
	}

	/**
	 * Method to add the stop button.
	 */
	private void addStopButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addStopButton ********************");
		}
		// Attribuetting the action listener to the button.
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stop();
			}
		});
		// Attribuetting the KeyListener
		stop.addKeyListener(keyListenerMain);

		// Enabled only while a run is active, by setMultipleStepsButtons.
		stop.setEnabled(false);
		add(stop);
	}

	/**
	 * Method to add the saveAgents button.
	 */
	private void addSaveButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addSaveButton ********************");
		}
		// Attribuetting the action listener to the button.
		saveAgents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAgents();
			}
		});
		// Attribuetting the KeyListener
		saveAgents.addKeyListener(keyListenerMain);

		// Unlike the step buttons, this starts enabled.
		saveAgents.setEnabled(true);
		add(saveAgents);
	}

	/**
	 * Method to add the saveAndInitAgents button.
	 */
	private void addSaveAndInitButton() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.addSaveAndInitButton ********************");
		}
		// Attribuetting the action listener to the button.
		saveAndInitAgents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAndInitAgents();
			}
		});
		// Attribuetting the KeyListener
		saveAndInitAgents.addKeyListener(keyListenerMain);

		// Starts enabled, like the Save button.
		saveAndInitAgents.setEnabled(true);
		add(saveAndInitAgents);
	}

	private void setForwardButtons() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.setForwardButtons ********************");
		}
		reset.setEnabled(true);
		nextStep.setEnabled(true);
		multipleStepsForward.setEnabled(true);
		// The combo box stays disabled in every button state.
		multipleStepsBox.setEnabled(false);
		multipleStepsButton.setEnabled(true);
		jumpButton.setEnabled(true);

		endlessRun.setEnabled(true);
		nextStep.grabFocus();
		// Restores the tabs and menus that setMultipleStepsButtons restricted during a run.
		AgentGUI.getWorkingPanel().enableAllTabs();
		AgentGUI.getMenubar().setEnabledMenuBar(true);

		if (isDebug() && !isTestFlag()) {
			System.out.println("setForwardButtons start focused? " + start.hasFocus());
			System.out.println("setForwardButtons reset focused? " + reset.hasFocus());
			System.out.println("setForwardButtons test focused? " + test.hasFocus());
			System.out.println("setForwardButtons backToStart focused? " + backToStart.hasFocus());
			System.out.println("setForwardButtons backToStart focused? " + multipleStepsBackward.hasFocus());
			System.out.println("setForwardButtons back focused? " + back.hasFocus());
			System.out.println("setForwardButtons nextStep focused? " + nextStep.hasFocus());
			System.out.println("setForwardButtons multipleStepsForward focused? " + multipleStepsForward.hasFocus());
			System.out.println("setForwardButtons multipleStepsButton focused? " + multipleStepsButton.hasFocus());
			System.out.println("setForwardButtons multipleStepsDialog focused? " + multipleStepsDialog.hasFocus());
			System.out.println("setForwardButtons multipleStepsBox focused? " + multipleStepsBox.hasFocus());
			System.out.println("setForwardButtons endlessRun focused? " + endlessRun.hasFocus());
			System.out.println("setForwardButtons stop focused? " + stop.hasFocus());
		}
	}

	private void setBackwardButtons(boolean value) {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.setBackwardButtons ********************");
		}
		// Disabling always applies; enabling Back and 10 Steps Back additionally requires a
		// non-negative history count and a HISTORY_OPTION other than -1.
		if (!value || (value && AgentGUI.getCommander().getNumOfHistoryEntries() >= 0
				&& GlobalConstants.HISTORY_OPTION != -1)) {
			back.setEnabled(value);
			multipleStepsBackward.setEnabled(value);
		}
		// backToStart follows value regardless of the history conditions.
		backToStart.setEnabled(value);
	}

	private void setBackwardButtonsReverse(boolean value) {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.setBackwardButtonsReverse ********************");
		}
		// backToStart is only ever turned on here, never off.
		if (AgentGUI.getIteration() > 0) {
			backToStart.setEnabled(true);
		}
		multipleStepsBackward.setEnabled(value);
		back.setEnabled(value);
	}

	/**
	 * Disables the step controls and enables the stop button while a run is in
	 * progress.
	 */
	private void setMultipleStepsButtons() {
		if (isDebug() && !isTestFlag()) {
			System.out.println("******************** SteerPanel.setMultipleStepsButtons ********************");
		}
		// During a run only tab 0 and the universe menu remain usable.
		AgentGUI.getWorkingPanel().disableAllOtherTabs(0);
		AgentGUI.getMenubar().disableAllOtherMenus(MenuBar.MENU_UNIVERSE_POS);
		reset.setEnabled(false);
		stop.setEnabled(true);
		endlessRun.setEnabled(false);
		multipleStepsBox.setEnabled(false);
		multipleStepsButton.setEnabled(false);
		multipleStepsForward.setEnabled(false);
		jumpButton.setEnabled(false);
		nextStep.setEnabled(false);
		back.setEnabled(false);
		multipleStepsBackward.setEnabled(false);
		backToStart.setEnabled(false);
		// Focus moves to Stop so the keyboard can end the run.
		stop.grabFocus();
	}

	private void createInfoDialog() {
		rulePerformInfoDialog = new JDialog();
		rulePerformInfoDialog.getContentPane().setLayout(new BorderLayout());
		rulePerformInfoDialog.setTitle("Attention");
		String name = "         No further rule can be performed!        ";
		JLabel l = new JLabel(name);
		rulePerformInfoDialog.getContentPane().setBackground(Color.RED);

		rulePerformInfoDialog.getContentPane().add(l, BorderLayout.CENTER);

		// Shares the GUI's dialog component listener with the two step dialogs.
		rulePerformInfoDialog.addComponentListener(gui.getDialogComponentListener());
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes the Info Dialog
				rulePerformInfoDialog.setVisible(false);
			}
		});
		// Besides closing on Space or Enter, the button keeps the key storer's Control state
		// current while it has focus, since that state sets the run speed.
		close.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Closes the Info Dialog
					rulePerformInfoDialog.setVisible(false);
				}

				else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
					AgentGUI.getKeyStorer().setControlPressed(true);
				}
			}

			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
					AgentGUI.getKeyStorer().setControlPressed(false);
				}
			}
		});

		rulePerformInfoDialog.getContentPane().add(close, BorderLayout.SOUTH);

		// Packing here gives the dialog its size, which startInfoDialog needs for centring.
		rulePerformInfoDialog.pack();
	}

	private void startInfoDialog() {
		// Centres the dialog on the main window. Example: a window at x = 100 with width 800 has
		// its centre at 500, so a dialog 300 wide is placed at x = 350.
		int x = gui.getX() + gui.getWidth() / 2;
		int y = gui.getY() + gui.getHeight() / 2;
		x -= rulePerformInfoDialog.getWidth() / 2;
		y -= rulePerformInfoDialog.getHeight() / 2;

		rulePerformInfoDialog.setLocation(x, y);

		rulePerformInfoDialog.setVisible(true);
	}

}
