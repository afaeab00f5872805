/*
 * Runs a 2D agent simulation and keeps its parts in step: it builds the error handler, config
 * manager, agent and rule managers, rule checker and performer and logger, reads the agent and
 * rule files, and then hands control to an AgentGUI running on a thread named "RenderThread". Each
 * call to loop clears the changed agents, gathers the rules and drops invalid ones, performs the
 * rules, cross-checks the position lookup against the agent list, stores a history entry, advances
 * the shared iteration counter, logs positions and refreshes the GUI. back and backToStart restore
 * stored history entries and replay or drop the errors recorded for each iteration. Almost all
 * state is static and shared, and the GUI field is only assigned in startGUIAndLog, so start must
 * have run with the GUI enabled before any method that touches the GUI is called.
 */
package agent_system;

import agent_system.agent.Agent2D;
import agent_system.agent.AgentManager;
import agent_system.agent.AgentSteer;
import agent_system.config.ConfigManager;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.CounterDirectory;
import agent_system.global.Direction2D;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.ErrorHandler;
import agent_system.global.GlobalConstants;
import agent_system.global.Logger;
import agent_system.global.Position2D;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.ErrorGUI;
import agent_system.io.gui.OutOfMemoryDialog;
import agent_system.io.gui.steer.SteerPanel;
import agent_system.rules.RuleManager;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Controls the whole program.
 */
public class Commander {
	/**
	 * When true, loop prints the name of the calling thread at the start of every iteration.
	 */
	public static boolean debug = false;
	
    /**
     * Shared components are static so that static helpers such as printError, findAgent and
     * setAgentsAndRules can reach them without an instance; all but postOffice are created in
     * initComponents.
     */
    protected static AgentSteer agentManager;
    protected static RuleManager ruleManager;
    protected static RuleChecker ruleChecker; 
    protected static PostOffice postOffice = new PostOffice();   
    /**
     * The error handler and the logger are closed and replaced whenever new agents or rules are
     * read, so references to them must not be cached elsewhere.
     */
    protected static ErrorHandler errorHandler;
    protected static Logger logger;    

    /**
     * Counts completed iterations; errors raised while an iteration is being computed are filed
     * under iteration + 1.
     */
    protected static int iteration = 0;

    private static RulePerformer rulePerformer;
    private static ConfigManager configManager;
    private static AgentGUI gui;

    private static DirectionDirectory2D directory = new DirectionDirectory2D();    
    private static boolean withGUI = false;

    /**
     * Error counts returned by the last agent read, shown in the GUI next to the file name.
     */
    private static int numOfAgentsErrors;
    /**
     * Set when reading the agent file threw IllegalArgumentException at startup; it stops the
     * agent panels from being filled.
     */
    private static boolean agentsReadException = false;

    private static int numOfRulesErrors;
    private static boolean rulesReadException = false;

    /**
     * Created when the Commander is constructed, so handleOutOfMemory only has to make it visible.
     */
    private OutOfMemoryDialog outOfMemoryGUI = new OutOfMemoryDialog();
    private Thread guiThread;

    
    /**
     * Stores the flag in a static field, so constructing a second Commander overwrites the setting
     * for the first.
     */
    public Commander(boolean withGUI) {
        Commander.withGUI = withGUI;
    }


    // ------------------------------------------------------- PUBLIC --------------------------------------------------- //


    public void start(boolean endProgramAfter) {
        // An InstantiationException ends the program, while an IllegalArgumentException shows a
        // dialog and returns before any GUI is started.
        try {
            initComponents(endProgramAfter);
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }
        catch (IllegalArgumentException e) {
            new ErrorGUI (e.getMessage(), JFrame.EXIT_ON_CLOSE);
            return;
        }

        // Without a GUI nothing more happens here; the simulation methods all need the GUI that
        // startGUIAndLog creates.
        if (withGUI) {
            startGUIAndLog(endProgramAfter);
        }

    }


    /**
     * Performs number iterations of the agent simulation.
     *
     * @param number            the iterations
     * @param jump              passed on to the GUI
     * @param endAfter          passed on to the GUI
     * @param agentsDestFile    passed on to the GUI
     */
    public void performMultipleSteps ( int number, boolean jump, boolean endAfter, File agentsDestFile) {

        // Waits one second before handing the steps to the GUI; if interrupted, the stack trace is
        // printed and the steps still run.
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        gui.performMultipleSteps(number, jump, endAfter, agentsDestFile);
    }


    public void startHelpGUI() {
        new ErrorGUI (GlobalConstants.HELP_STRING, JFrame.EXIT_ON_CLOSE);
    }


    public void startErrorGUI(String error) {
        new ErrorGUI (error, JFrame.EXIT_ON_CLOSE);
    }


    /**
     * Performs one iteration update.
     */
    public boolean loop(boolean repaint, String message) {
        if (debug) System.out.println("#################### Commander.loop, Thread: "+Thread.currentThread().getName());
        boolean wasAnyRulePerformed = false;
        // Yields the thread on iterations 0, 100, 200 and so on, giving other threads a chance to
        // run during long runs.
        if (iteration % 100 == 0) {
            Thread.yield();
        }
        
        try {
        	// Changed agents are cleared first so that only the changes made during this iteration
        	// are tracked.
        	agentManager.clearChangedAgents();
        	
            gui.setError("");
            // The counter is not incremented until later, so iteration + 1 is the number of the
            // step being computed, matching the number printError uses for history.
            ErrorHandler.setCurrentIteration(iteration+1);
            errorHandler.printLine(GlobalConstants.ITERATION_STRING_CMT + (iteration+1));

            // Rules are gathered, then checked against the current agents, before any rule is
            // performed.
            ruleChecker.checkAndGetRules();
            ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());

            wasAnyRulePerformed = rulePerformer.performRules();
            
            // The check runs after the rules are performed and before the snapshot, so any
            // consistency errors are filed under this iteration.
            checkConsistency();
            
            // This snapshot of the post-step state is what back() later restores.
            agentManager.addHistoryEntry();
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }
        catch (IllegalAccessException e) {
            printFatalErrorAndExit(e);
        }

        // The iteration number only advances after the step is complete, and the agent manager is
        // kept at the same count.
        iteration++;
        agentManager.setIteration(iteration);

        // Positions are logged under the new iteration number.
        writePosition();

        gui.setIteration(iteration);
        gui.setAgents(agentManager.getCurrentAgents());

        setGUIStatus();

        // Without a repaint, only the error view is rendered; an empty message leaves the error
        // that was cleared at the start of the step empty.
        if (repaint) {
        	gui.render();
        }
        else {
        	if (message.length() > 0)
        		gui.setError(message);
        	gui.renderError();
        }

        return wasAnyRulePerformed;
    }

    /**
     * Runs the same steps as loop, but prints the time elapsed between stages on one console line.
     * It does not set ErrorHandler's current iteration, refresh the status or report whether any
     * rule ran.
     */
    public void testLoop (boolean repaint) {
    	
        if (iteration % 100 == 0) {
            Thread.yield();
        }

        try {
        	
            print();
        	agentManager.clearChangedAgents();
            print();
            gui.setError("");
            errorHandler.printLine(GlobalConstants.ITERATION_STRING_CMT + (iteration+1));

            ruleChecker.checkAndGetRules();
            print();
            ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());
            print();

            rulePerformer.performRules();
            print();
            
            checkConsistency();
            print();
            print();
            agentManager.addHistoryEntry();
            print();
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }
        catch (IllegalAccessException e) {
            printFatalErrorAndExit(e);
        }

        iteration++;
        agentManager.setIteration(iteration);

        writePosition();
        print();

        gui.setIteration(iteration);
        gui.setAgents(agentManager.getCurrentAgents());

        if (repaint) {
        	gui.render();
        }
            	
        print();
        // Ends the timing row for this iteration.
        System.out.println("");
    }

    /**
     * Steps back one iteration. For example, at iteration 5 it restores the previous history
     * entry, sets the counter to 4, replays the errors and warnings filed under 4 and removes
     * those filed under 5.
     */
    public void back() throws IllegalArgumentException {
        try {
            agentManager.loadLastHistoryEntry();
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }

        iteration--;
        ErrorHandler.setCurrentIteration(iteration);
        agentManager.setIteration(iteration);

        writePosition();

        gui.setError("");
        gui.setIteration(iteration);
        errorHandler.printLine(GlobalConstants.ITERATION_STRING_CMT + iteration);
        
        // Replays errors and warnings stored for the restored iteration, then removes those of the
        // undone iteration so they are not duplicated when that iteration runs again.
        String errors[] = agentManager.getErrorsFromHistory(iteration);
        // A null array means nothing was recorded for that iteration.
        if (errors != null)
        	for (int i = 0; i < errors.length; i++) {
        		errorHandler.printError(errors[i]);
        	}

        String warnings[] = agentManager.getWarningsFromHistory(iteration);
        if (warnings != null)
        	for (int i = 0; i < warnings.length; i++) {
        		errorHandler.printWarning(warnings[i]);
        	}

        // Both bounds are iteration + 1, so the removal targets only the undone iteration's
        // entries.
        agentManager.removeErrorHistoryFrom(iteration + 1, iteration + 1);
        agentManager.removeWarningHistoryFrom(iteration + 1, iteration + 1);

        gui.setAgents(agentManager.getCurrentAgents());

        setGUIStatus();

        gui.renderAll();
    }


    /**
     * Returns to the start state. The error and warning history from 0 to the current iteration is
     * removed before the counter is reset, because the reset would lose the upper bound.
     */
    public void backToStart() throws IllegalArgumentException {
        try {
            agentManager.loadStartHistoryEntry();
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }

        agentManager.removeErrorHistoryFrom(0, iteration);
        agentManager.removeWarningHistoryFrom(0, iteration);
        iteration = 0;
        ErrorHandler.setCurrentIteration(iteration);

        gui.setError("");

        writePosition();

        agentManager.setIteration(iteration);
        gui.setIteration(iteration);
        errorHandler.printLine(GlobalConstants.ITERATION_STRING_CMT + iteration);
        gui.setError("");

        gui.setAgents(agentManager.getCurrentAgents());

        setGUIStatus();

        gui.renderAll();
    }


    /**
     * Flushes and closes both output channels and saves the configuration before exiting with
     * status 0.
     */
    public void endLoop() {
        errorHandler.close();
        logger.close();
        configManager.writeConfig();
        System.exit(0);
    }


    /**
     * Exits the JVM with status -1; used for fatal errors and for batch runs with a missing input
     * file.
     */
    public static void endWithError () {
        System.exit(-1);
    }


    /**
     * Closes and reopens the error handler and the logger so the output files start over, re-reads
     * the agents and resets the counter to 0. setGUIValues(true, false) then refreshes only the
     * agent side of the GUI.
     */
    public void readNewAgents(File agentsFile) {

        errorHandler.close();
        logger.close();

        try {
            errorHandler = new ErrorHandler(GlobalConstants.ERROR_FILE);
            errorHandler.setGUI(gui);
            logger = new Logger(
                    GlobalConstants.POSITION_OUTPUT_FILE,
                    GlobalConstants.ACTIONS_OUTPUT_FILE);
            agentManager.setErrorHandler(errorHandler);
            numOfAgentsErrors = agentManager.readAgents(agentsFile);
            iteration = 0;
            agentManager.setIteration(iteration);

            System.gc();
            Thread.yield();
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }
        catch (IllegalArgumentException e) {
            // The dialog is given -1 as its close operation, and execution still continues to
            // re-initialise and render the GUI.
            new ErrorGUI ("Cannot open output file! The file can be already opened!", -1);
        }

        printVersion();
        writePosition();
        setGUIValues(true, false);

        gui.init();
        gui.renderAll();
    }


    /**
     * Reopens the outputs, resets the agents to their start entry if an agent file is loaded,
     * resets the counter and reads the rules. readAgents decides whether the agent panels are
     * refreshed too.
     */
    public void readNewRules(File rulesFile, boolean readAgents) {
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
        	System.out.println("&&&&&&&&&&&&&&&&&&&& Commander.readNewRules &&&&&&&&&&&&&&&&&&&&");
        	System.out.println("    readagents? " + readAgents);
        }
        errorHandler.close();
        logger.close();

        try {
            errorHandler = new ErrorHandler(GlobalConstants.ERROR_FILE);
            errorHandler.setGUI(gui);
            logger = new Logger(
                    GlobalConstants.POSITION_OUTPUT_FILE,
                    GlobalConstants.ACTIONS_OUTPUT_FILE);
            agentManager.setErrorHandler(errorHandler);
            
            // An empty agent file name marks a failed or missing agent read, so there is no start
            // entry to restore.
            if (GlobalConstants.AGENT_INPUT_FILE.length() != 0) {
            	
            	/*
            	 * reset the agent list to its start state
            	 */
            	agentManager.loadStartHistoryEntry();
            	
            	// Errors and warnings are cleared up to the current counter before it is reset to
            	// 0.
            	agentManager.removeErrorHistoryFrom(0, iteration);
            	agentManager.removeWarningHistoryFrom(0, iteration);
            }
            
            iteration = 0;
            agentManager.setIteration(iteration);
            ruleManager.setErrorHandler(errorHandler);
            numOfRulesErrors = ruleManager.readRules(rulesFile);
        }
        catch (InstantiationException e) {
            printFatalErrorAndExit(e);
        }
        catch (IllegalArgumentException e) {
            new ErrorGUI ("Cannot open output file! The file can be already opened!", -1);
            return;
        }
        catch (IOException e) {
            new ErrorGUI (e.getMessage(), JFrame.EXIT_ON_CLOSE);
            e.printStackTrace();
            return;
        }

        printVersion();
        writePosition();
        setGUIValues(readAgents, true);

        gui.init();
        gui.renderAll();
    }



    public int getNumOfHistoryEntries() {
        return agentManager.getNumOfHistoryEntries();
    }


    public void clearHistory() {
        agentManager.clearHistory();
    }


    /**
     * Drops the whole history to free memory, then collects garbage and logs the error before
     * showing the dialog and exiting with status -1.
     */
    public void handleOutOfMemory() {
        agentManager.removeHistory();

        System.gc();
        errorHandler.printError("OutOfMemory");

        outOfMemoryGUI.setVisible(true);
        System.exit(-1);
    }


    /**
     * Returns the agent to the specific position.
     *
     * @param posX    the position x value.
     * @param posY    the position y value.
     * @return the agent.
     * @throws PosOutOfRangeException.
     */
    public static Agent2D findAgent (int posX, int posY) throws PosOutOfRangeException {
        Position2D positionFind = new Position2D();

        // PosOutOfRangeException from the lookup is passed on to the caller.
        positionFind.setPosition(posX, posY);

        return agentManager.getAgentToPosition(positionFind);
    }


    /**
     * Passes the agents, rules, actions, positions and error documents to the GUI.
     */
    public static void setAgentsAndRules() {
    	
        gui.setAgentsDocument(agentManager.getAgentsDocument());
        gui.setRulesDocument(ruleManager.getRulesDocument());
        gui.setActionsDocument(logger.getActionDocument());
        gui.setPositionsDocument(logger.getPositionDocument());
        gui.setErrorDocument(errorHandler.getErrorDocument());
        // Called after the documents are set, so the read-only text panels are built from the
        // current ones.
        gui.initTextReadOnlyPanel();
    }


    /**
     * Also records the error in history under iteration + 1, the step being computed, so back()
     * can replay it later.
     */
    public static void printError(String error) {

        errorHandler.printError(error);
        agentManager.addErrorToHistory(error, (iteration + 1));
    }


    /**
     * Warnings are kept in history in the same way as errors, under iteration + 1.
     */
    public static void printWarning(String warning) {

        errorHandler.printWarning(warning);
        agentManager.addWarningToHistory(warning, (iteration + 1));
    }


    /**
     * Returns the dependending agent's color.
     *
     * @param agent      agent that is shown in the GUI
     * @return Color
     */
    public Color getAgentColor(Agent2D agent) {
        Color agentColor = null;
        
        // A colour the rules assign to the agent's state takes priority. Otherwise an agent with
        // no attachments gets COLOR_AGENT_ALONE and any attached agent gets COLOR_AGENT_ATTACHED.
        if ((agentColor = ruleManager.getColorToState(agent.getState().getString())) == null) {
        	if (agent.getAttachedNeighbours().standAlone()) {
        		agentColor = GlobalConstants.COLOR_AGENT_ALONE;
        	}
        	else {
        		agentColor = GlobalConstants.COLOR_AGENT_ATTACHED;
        	}
        }
        
        return agentColor;
    }

    
    /**
     * 
     * @return All current agents of the current iteration as a string.
     */
    public String getCurrentAgentsSetAsString() {
    	return agentManager.getCurrentAgentsSetAsString();
    }
    
    
    /**
     * Prints the milliseconds since the timestamp stored in AgentGUI.startMillisec, then moves
     * that timestamp forward so each call shows the duration of one stage.
     */
    private void print() {
    	long val = new Date().getTime();

    	System.out.print(" " + (val - AgentGUI.startMillisec));

    	AgentGUI.startMillisec = val;
    }


    // ------------------------------------------------------- PRIVATE --------------------------------------------------- //


    private void initComponents(boolean endProgramAfter) throws InstantiationException, IllegalArgumentException {
        // The error handler is created first because the config, agent and rule managers are all
        // given it. The config is read before the agent and rule files are read.
        try {
            errorHandler = new ErrorHandler(GlobalConstants.ERROR_FILE);
        	configManager = new ConfigManager(errorHandler);

        	agentManager = new AgentManager();
        	agentManager.setErrorHandler(errorHandler);
        	
            ruleManager = new RuleManager();
            ruleManager.setErrorHandler(errorHandler);

            ruleChecker = new RuleChecker();
            rulePerformer = new RulePerformer();
            logger = new Logger(GlobalConstants.POSITION_OUTPUT_FILE, GlobalConstants.ACTIONS_OUTPUT_FILE);

            configManager.readConfig(GlobalConstants.CONFIG_FILE);

            try {
            	// On a failed read the bad name is kept for the error message and the file name is
            	// set to "". Later code treats an empty name as the sign that no agent file is
            	// loaded.
            	numOfAgentsErrors = agentManager.readAgents(GlobalConstants.AGENT_INPUT_FILE);
            }
            catch (IllegalArgumentException e) {
            	GlobalConstants.AGENT_INPUT_FILE_WRONG = GlobalConstants.AGENT_INPUT_FILE;
            	GlobalConstants.AGENT_INPUT_FILE = "";
            	agentsReadException = true;
            }

            agentManager.setIteration(iteration);

            try {
                // A failed rule read is handled the same way: the bad name is kept, the file name
                // is set to "" and a flag is set.
                numOfRulesErrors = ruleManager.readRules(GlobalConstants.RULES_INPUT_FILE);
            }
            catch (IllegalArgumentException e) {
            	GlobalConstants.RULES_INPUT_FILE_WRONG = GlobalConstants.RULES_INPUT_FILE;
            	GlobalConstants.RULES_INPUT_FILE = "";
            	rulesReadException = true;
            }
        }
        catch (IOException e) {
            new ErrorGUI (e.getMessage(), JFrame.EXIT_ON_CLOSE);
            e.printStackTrace();
            return;
        }
    }


    private void startGUIAndLog(boolean endProgramAfter) {
    	String error = "";
        // The GUI is created together with its render thread, but the thread is only started at
        // the end of this method, after the GUI has been set up.
        guiThread = new Thread (gui = new AgentGUI(this), "RenderThread");

        errorHandler.setGUI(gui);

        printVersion();

        // A missing rule file is printed to the error handler right away, but a rule file that
        // loaded with errors is only added to the message for the GUI.
        if (GlobalConstants.RULES_INPUT_FILE.length() == 0) {
        	error += GlobalConstants.AGENTS_OR_RULES_READING_ERROR + GlobalConstants.RULES_INPUT_FILE_WRONG + GlobalConstants.AGENTS_OR_RULES_NOT_FOUND;
        	errorHandler.printError(error);
        }
        else if (numOfRulesErrors > 0) {
        	if (error.length() > 0)
        		error += GlobalConstants.LSEP;
        	error += GlobalConstants.AGENTS_OR_RULES_READING_ERROR + GlobalConstants.RULES_INPUT_FILE + GlobalConstants.RULES_WRONG;
        }
        
        // The agent file gets the same treatment, with a line separator between this message and
        // any rule message.
        if (GlobalConstants.AGENT_INPUT_FILE.length() == 0) {
        	if (error.length() > 0)
        		error += GlobalConstants.LSEP;
        	String agentsError = GlobalConstants.AGENTS_OR_RULES_READING_ERROR + GlobalConstants.AGENT_INPUT_FILE_WRONG + GlobalConstants.AGENTS_OR_RULES_NOT_FOUND;
        	error += agentsError;
        	errorHandler.printError(agentsError);
        }
        else if (numOfAgentsErrors > 0) {
        	if (error.length() > 0)
        		error += GlobalConstants.LSEP;
        	error += GlobalConstants.AGENTS_OR_RULES_READING_ERROR + GlobalConstants.AGENT_INPUT_FILE + GlobalConstants.AGENTS_WRONG;
        }
        
        // The initial positions are logged only when both files loaded without errors.
        if (error.length() == 0)
        	writePosition();
        
        setGUIValues(!agentsReadException, !rulesReadException);

        // In batch mode a missing file ends the program here, printing the error instead of
        // opening the GUI.
        if (endProgramAfter && (GlobalConstants.RULES_INPUT_FILE.length() == 0 || GlobalConstants.AGENT_INPUT_FILE.length() == 0)) {
        	System.out.println(error);
        	errorHandler.close();
        	logger.close();
        	endWithError();
        }
        
        // The GUI is started with the collected message, then repaint mode is switched on before
        // the render thread begins.
        gui.start(error);

        AgentGUI.setRepaintMode(true);
        guiThread.start();
    }


    /**
     * Writes the same header line to the position log, the action log and the error output.
     */
    private void printVersion() {
        logger.printPositionLine("% Agent System 2D v1.0");
        logger.printActionLine("% Agent System 2D v1.0");
        errorHandler.printLine("% Agent System 2D v1.0");
    }



    /**
     * Refreshes the iteration number, clears the error and updates the status, then refills the
     * agent and rule views only where requested. It also disables editing of any file whose name
     * is empty and rebinds the documents and observables to the current logger and error handler.
     */
    private void setGUIValues(boolean setAgents, boolean setRules) {
        gui.setIteration(iteration);

        gui.setError("");

        setGUIStatus();
        
        if (setAgents) {
        	gui.setAgents(agentManager.getCurrentAgents());
        	gui.setAgentsDocument(agentManager.getAgentsDocument());
        	gui.setAgentsFileName(agentManager.getAgentsFileName(), agentManager.getCurrentAgents().size(), numOfAgentsErrors);
        }

        if (setRules) {
        	gui.setRulesDocument(ruleManager.getRulesDocument());
        	gui.setRulesFileName(ruleManager.getRulesFileName(), ruleManager.getCurrentRules().size(), numOfRulesErrors, ruleManager.getNumberOfWarnings());
        }

        // if the filenames are "" - modify is not possible
        if (GlobalConstants.AGENT_INPUT_FILE.length() == 0)
        	gui.disableAgentsModify();
        if (GlobalConstants.RULES_INPUT_FILE.length() == 0)
        	gui.disableRulesModify();
        
        gui.setActionsDocument(logger.getActionDocument());
        gui.setPositionsDocument(logger.getPositionDocument());
        gui.setErrorDocument(errorHandler.getErrorDocument());
        gui.setLoggingObservable(logger);
        gui.setErrorHandlerObservable(errorHandler);
    }


    /*
    - A: consistency of the agentUniverse and the agentList per ID
    - B: identity of the old and the new agent in the agentList per ID
    - C: In the agentList are no agents out of the universe possible
     */
    private void checkConsistency() {
        Agent2D universeAgent, agent, agentToPositionUniverseAgent;
        ArrayList agents, universeAgents;
        int id, uPosX, uPosY, aPosX, aPosY;
        String error;

        universeAgents = agentManager.getCurrentAgentsByCoordinates();

        for (int agentNr = 0; agentNr < universeAgents.size(); agentNr++) {
            universeAgent = (Agent2D) universeAgents.get(agentNr);
            agentToPositionUniverseAgent = null;

            try {
                agentToPositionUniverseAgent = agentManager.getAgentToPosition(universeAgent.getPosition());
            }
            catch (PosOutOfRangeException e) { // Inkonsistenz C
            	error = "Consistency Error C at agent "+universeAgent.getPosition().getX()+","+universeAgent.getPosition().getY()+"! It is out of universe"; 
            	printError(error);
            }

            if (agentToPositionUniverseAgent != null) {
                uPosX = universeAgent.getPosition().getX();
                uPosY = universeAgent.getPosition().getY();
                aPosX = agentToPositionUniverseAgent.getPosition().getX();
                aPosY = agentToPositionUniverseAgent.getPosition().getY();

                if (aPosX != uPosX || aPosY != uPosY) { // Inkonsistenz A
                    id = agentToPositionUniverseAgent.getId();

                    error = "Consistency Error A: " + GlobalConstants.LSEP +
                            "  " + "  " + "Universe[" + uPosX + "," + uPosY + "] = " + id +
                            "  " + "  " + "Agent[" + id + "] = " + aPosX + "," + aPosY;

                    printError(error);
                }

            }

        }

        agents = agentManager.getCurrentAgents();

        for (int agentNr = 0; agentNr < agents.size(); agentNr++) {
            agent = (Agent2D) agents.get(agentNr);

            aPosX = agent.getPosition().getX();
            aPosY = agent.getPosition().getY();
            universeAgent = null;

            try {
                universeAgent = agentManager.getAgentToPosition(agent.getPosition());
            }
            catch (PosOutOfRangeException e) {	// Inkonsistenz C
            	error = "Consistency Error C at agent "+agent.getPosition().getX()+","+agent.getPosition().getY()+"! It is out of universe"; 
            	printError(error);
            }

            // A match on idzip is accepted as well as a match on id.
            if ((universeAgent != null && universeAgent.getId() != agent.getId() && universeAgent.getId() != agent.getIdzip())) { // Inkonsistenz B
                error = "Consistency Error B: " + GlobalConstants.LSEP +
                        "  " + "  " + "Universe[" + aPosX + "," + aPosY + "] = " + universeAgent.getId() + GlobalConstants.LSEP +
                        "  " + "  " + "Agent[" + agent.getId() + "] = " + aPosX + "," + aPosY;

                printError(error);
            }

        }

    }


    /**
     * Runs only when LOGGING_OPTION is LOGGING_ALL. Under the iteration header it writes one line
     * per agent: id, x/y, attachments after 'A', state after 'S', each counter's name and value,
     * then any messages.
     */
    private void writePosition() {
    	if (GlobalConstants.LOGGING_OPTION != GlobalConstants.LOGGING_ALL) return;
    	
        ArrayList agents = agentManager.getCurrentAgents();
        Agent2D agent;
        String line, empty = "  ";
        
        logger.printPositionLine(GlobalConstants.ITERATION_STRING_CMT + iteration);
        
        for (int i = 0; i < agents.size(); i++) {
        	// The padding depends on the list index, not the id: two spaces for indices 0 to 8,
        	// one for 9 to 98 and none from 99 on.
        	if (i == 9 || i == 99) empty = empty.substring(1);
        	
            agent = (Agent2D) agents.get(i);
            line = empty + agent.getId() + ":" + " " + agent.getPosition().getX() + "/" + agent.getPosition().getY()
                    							+ " " + 'A' + agent.getAttachedNeighbours().getAttachments()
                    							+ " " + 'S' + agent.getState().getString();
            
            Vector ctrs = CounterDirectory.getAvailableCounters();
            String cName;
            
            for (int j = 0; j < ctrs.size(); j++) {
            	cName = (String) ctrs.get(j);
            	
            	line += " " + cName + " " + agent.getCounterValue(cName);
           
                // After every 15th counter (j = 14, 29, ...) a backslash continuation and an
                // indented new line are added to keep log lines short.
                if (j > 0 && (j+1)%15 == 0)
                	line += " \\\\\n                      ";
            }
            
            // append messages
            line += getMessages(agent);
            line += getNumericMessages(agent);
            
            logger.printPositionLine(line);
        }
    }


    /**
     * Logs the message, prints the stack trace and exits with status -1.
     */
    private void printFatalErrorAndExit (Exception e) {

        errorHandler.printError("Fatal error, end program " + e.getMessage());
        e.printStackTrace();
        endWithError();
    }


    /**
     * For each available direction, appends " M" plus the shortcut and the text message. A message
     * equal to the asterisk string of TEXT_MESSAGE_LENGTH is skipped, because this log treats it
     * as empty.
     */
    private String getMessages(Agent2D agent) {
    	String msgs = "", msg, shortcut, astMsg = GlobalConstants.getAsteriskString(GlobalConstants.TEXT_MESSAGE_LENGTH);
    	
    	Direction2D dir;
    	
    	for (Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator(); iter.hasNext();) {
    		dir = (Direction2D) iter.next();
    		shortcut = dir.getShortcut();
    		
        	msg = agent.getTextMessage(shortcut);

            if (!msg.equals(astMsg))
            	msgs += " M" + shortcut + msg; 
    	}
    	
		return msgs;
	}


	/**
	 * For each direction, checks numeric slots 1 to 8 and skips any slot holding Integer.MIN_VALUE
	 * + 1. The slot number is joined as text, so shortcut s, slot 3 and value 42 give " #s3 42".
	 */
	private String getNumericMessages(Agent2D agent) {
    	String msgs = "", shortcut;
    	int msg;
    	
    	Direction2D dir;
    	
    	for (Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator(); iter.hasNext();) {
    		dir = (Direction2D) iter.next();
    		shortcut = dir.getShortcut();
    		
    		msg = agent.getNumericMessageValue(shortcut, 1);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 1 + " " + msg; 

    		msg = agent.getNumericMessageValue(shortcut, 2);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 2 + " " + msg; 

    		msg = agent.getNumericMessageValue(shortcut, 3);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 3 + " " + msg; 

    		msg = agent.getNumericMessageValue(shortcut, 4);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 4 + " " + msg; 
            
    		msg = agent.getNumericMessageValue(shortcut, 5);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 5 + " " + msg; 

    		msg = agent.getNumericMessageValue(shortcut, 6);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 6 + " " + msg; 

    		msg = agent.getNumericMessageValue(shortcut, 7);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 7 + " " + msg; 
            
    		msg = agent.getNumericMessageValue(shortcut, 8);

            if (msg != Integer.MIN_VALUE + 1)
            	msgs += " #" + shortcut + 8 + " " + msg; 
            
    	}

		return msgs;
	}


	/**
	 * The totals come from ErrorHandler's static counters; the last two status fields are passed
	 * as null.
	 */
	private void setGUIStatus() {
        gui.setStatus("TotalErrors: " + ErrorHandler.getNumOfTotalErrors(), "TotalWarnings: " + ErrorHandler.getNumOfTotalWarnings(), null, null);
    }



}
