/*
 * Exercises RulePerformer end to end through files: each scenario writes a generated rule file and
 * agent file over the configured input paths, starts a new Commander that loads both, and then
 * looks agents up by grid position. Each scenario calls checkAndGetRules, asserts each acting
 * agent's highest rule priority, calls checkAndRemoveInvalidRules over the current agents, runs
 * performRules, then asserts the changed agents. The scenarios cover moving a group of agents, new
 * attachments, state strings, text messages passed to neighbours and counter arithmetic. Because
 * the fixtures overwrite the real input files, their prior text is captured in setUp and written
 * back both in the test's finally block and in tearDown. Every catch block fails the test through
 * assertFalse(true).
 */
package agent_system;

import agent_system.agent.Agent2D;
import agent_system.agent.AgentSteer;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.io.file.MyFileReader;
import agent_system.io.file.MyFileWriter;
import agent_system.rules.RuleManager;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * JUnit 3 TestCase, so setUp and tearDown wrap the single test method testPerformRules; all fields
 * are static and shared by the helpers below.
 */
public class RulePerformerTest extends TestCase {

	/**
	 * One performer reused by every scenario; performRules below calls it after the current
	 * fixture's Commander has loaded agents and rules.
	 */
	private static RulePerformer rulePerformer = new RulePerformer();
	/**
	 * Replaced by a new Commander in writeAgents each time a fixture is written; only those
	 * replacements are started by this test.
	 */
	private static Commander commander = new Commander(false);
	/**
	 * Both managers are copied from Commander's static fields in writeAgents, so they always
	 * belong to the most recently started Commander.
	 */
	private static AgentSteer agentManager;
	private static RuleManager ruleManager;
	/**
	 * Writers reused for every fixture write and for the restore; each use sets the output file
	 * again before printing and closes it afterwards.
	 */
	private static MyFileWriter agentsWriter = new MyFileWriter();
	private static MyFileWriter rulesWriter = new MyFileWriter();
	/**
	 * Opened only in readOriginalFiles and closed in its finally blocks.
	 */
	private static MyFileReader agentsReader;
	private static MyFileReader rulesReader;
	/**
	 * The test writes to the same paths named in GlobalConstants that the application reads from,
	 * which is why the prior contents are saved and restored.
	 */
	private static String agentsFileName = GlobalConstants.AGENT_INPUT_FILE;
	private static String rulesFileName = GlobalConstants.RULES_INPUT_FILE;
	/**
	 * Hold the pre-test file text, rebuilt line by line with a '\n' after each line; they stay
	 * empty if a file yields no lines.
	 */
	private static String agentsOriginal = "";
	private static String rulesOriginal = "";
	// rule names
	private static String ruleName1 = "Rule1";
	private static String ruleName2 = "Rule2";
	private static String ruleName3 = "Rule3";
	private static String ruleName4 = "Rule4";
	private static String ruleName5 = "Rule5";
	private static String ruleName6 = "Rule6";
	private static String ruleName7 = "Rule7";
	private static String ruleName8 = "Rule8";
	// rule priorities
	private static int priority1 = 213;
	private static int priority2 = 14;
	private static int priority3 = 214;
	private static int priority4 = 13;
	private static int priority5 = 120;
	private static int priority6 = 30;
	private static int priority7 = 14;
	private static int priority8 = 26;
	// rule actions
	private static String actionP = "P2,3";
	private static String actionA1 = "A1000";
	private static String actionA2 = "A0*00";
	private static String actionA3 = "A00+0";
	private static String actionSUP = "SUP___";
	private static String actionSMOVE = "S****2";
	private static String actionM1 = "MNBELOW";
	private static String actionM2 = "MEGETTO";
	/**
	 * checkCalculations slices these strings by fixed index; for C005+C003#N01,
	 * substring(5,6)+substring(7,9) is "C03", substring(10,11) is "N", substring(11,13) parses to
	 * 1, and substring(0,1)+substring(2,4) is "C05". All six C-actions share this layout.
	 */
	private static String actionC5aC3N01 = "C005+C003#N01";
	private static String actionC5sC3N02 = "C005-C003#N02";
	private static String actionC5mC3N01 = "C005*C003#N01";
	private static String actionC5dC3N02 = "C005/C003#N02";
	private static String actionC5AC3N01 = "C005AC003#N01";
	private static String actionC5IC3N02 = "C005IC003#N02";
	/**
	 * Same operand slots as the C-actions, but here substring(2,4), "02", becomes the message
	 * index read back from the agent at 62,11.
	 */
	private static String actionS02AC3N01 = "#S02AC003#N01";
	/**
	 * substring(6,7) "W" with substring(7,9) "01" and substring(10,11) "E" with substring(11,13)
	 * "01" name the two message slots seeded on agent8; substring(2,4) "02" is the index read back
	 * under "W".
	 */
	private static String actionE02aW01E01 = "#E02+#W01#E01";
	
	
	/**
	 * super.setUp runs first; a read failure then fails the test before any fixture is written.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// read original agent and rules files for restoring them later on
		readOriginalFiles();
	}

	/**
	 * Restores the files a second time after the finally block in testPerformRules; the same saved
	 * text is written, so the result does not change.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		writeOriginalFiles();
	}

	/**
	 * Runs the five scenarios in sequence; each writes its own fixture files and starts a new
	 * Commander before looking agents up. A PosOutOfRangeException from any of them skips the
	 * remaining ones.
	 */
	public void testPerformRules(){
		try {
			// perform tests
			checkPositions();
			checkAttachments();
			checkState();
			checkTextMessages();
			checkCalculations();
		} catch (PosOutOfRangeException e) {
			// Prints the exception and then fails the test; the finally block still restores the
			// files.
			e.printStackTrace();
			assertFalse(true);
		} finally {
			// rewrite original agent and rules files
			writeOriginalFiles();
		}
	} 
	
	/**
	 * Appends every line of the agent file, then of the rules file, to whatever the static strings
	 * already hold, each line followed by '\n'.
	 */
	private void readOriginalFiles() {
		File agentsFile = new File(agentsFileName);
		String line = null;
		// Any exception while opening or reading fails the test; the reader is closed in finally
		// when one was assigned.
		try {
			agentsReader = new MyFileReader(agentsFile);
			while ((line = agentsReader.readLine()) != null)
				RulePerformerTest.agentsOriginal += new StringBuffer().append(line).append("\n").toString();
		} catch (Exception e){
			assertFalse(true);
		} finally {
			if (agentsReader != null) agentsReader.close();
		}
		File rulesFile = new File(rulesFileName);
		try {
			rulesReader = new MyFileReader(rulesFile);
			while ((line = rulesReader.readLine()) != null)
				RulePerformerTest.rulesOriginal += new StringBuffer().append(line).append("\n").toString();
		} catch (Exception e){
			assertFalse(true);
		} finally {
			if (rulesReader != null) rulesReader.close();
		}
	}
	
	/**
	 * Overwrites both input files with the captured text; an IOException from print or close fails
	 * the test. Unlike writeAgents, no Commander is restarted here.
	 */
	private void writeOriginalFiles(){
		agentsWriter.setOutputFile(new File(agentsFileName), false);
		try {
			agentsWriter.print(agentsOriginal);
			agentsWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
		rulesWriter.setOutputFile(new File(rulesFileName), false);
		try {
			rulesWriter.print(rulesOriginal);
			rulesWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
	}
	
	/**
	 * The only rule, N1001 with "P2,3 A+**+", is expected to shift the agent at 2,12 and both of
	 * its neighbours by +2 in x and +3 in y: (2,12) to (4,15), (2,13) to (4,16) and (2,11) to
	 * (4,14).
	 */
	private void checkPositions() throws PosOutOfRangeException{
		// read dummy agents and rules file.
		generateAndReadPositions();
		// check and store initial rules
		try {
			Commander.ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// get a agent which executes its action
		Position2D position = new Position2D();
		position.setPosition(2, 12);
		// One Position2D is mutated between lookups; the assertions below check that each returned
		// agent reports the requested coordinates.
		Agent2D agent1 = agentManager.getAgentToPosition(position);
		position.setPosition(2, 13);
		Agent2D agent1_N = agentManager.getAgentToPosition(position);
		position.setPosition(2, 11);
		Agent2D agent1_S = agentManager.getAgentToPosition(position);
		
		// check if agent is existent
		assertNotNull(agent1);
		assertNotNull(agent1_N);
		assertNotNull(agent1_S);
		// check if agent is correct
		assertEquals(2,agent1.getPosition().getX()); 
		assertEquals(12, agent1.getPosition().getY());
		assertEquals(2,agent1_N.getPosition().getX()); 
		assertEquals(13, agent1_N.getPosition().getY());
		assertEquals(2,agent1_S.getPosition().getX()); 
		assertEquals(11, agent1_S.getPosition().getY());
		// 213 is the priority written for Rule1, the only rule in this fixture.
		assertEquals(priority1, agent1.getHighestPriorityOfCurrentRules());
		// check all good rules and remove bad ones
		try {
			// Runs over the agents held by the current manager and always before performRules.
			Commander.ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// perform agents rules
		performRules();
		// check position
		assertEquals(4,agent1.getPosition().getX()); 
		assertEquals(15, agent1.getPosition().getY());
		assertEquals(4,agent1_N.getPosition().getX()); 
		assertEquals(16, agent1_N.getPosition().getY());
		assertEquals(4,agent1_S.getPosition().getX()); 
		assertEquals(14, agent1_S.getPosition().getY());
	}
	
	/**
	 * Rule text is four lines: name, priority, pattern and action line. Agent lines are "x,y" plus
	 * an optional token; here all three agents carry A flags: 1001 on 2,12, 0001 on 2,13 and 1000
	 * on 2,11.
	 */
	private void generateAndReadPositions() {
		String rules = "";
		// figure of rule 1
		rules = new StringBuffer().append(rules).append(ruleName1).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority1).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N1001\n").toString();
		rules = new StringBuffer().append(rules).append(actionP).append(" A+**+\n").toString();
		// write created content to rule file
		writeRules(rules);
		String agents = "";
		// neighbourhood of agent 1
		agents = new StringBuffer().append(agents).append("2,12 A1001\n2,13 A0001\n2,11 A1000\n").toString();
		// write created content to agent file
		writeAgents(agents);
	}

	/**
	 * Seven agent groups at x = 2, 12, 22, …, 62 on row 12 each match one of three rules. After
	 * performRules, only the group at 12,12 is expected to change: it gains the same flags (1001,
	 * 0001, 1000) that the group at 2,12 started with, and every other group keeps its flags.
	 */
	private void checkAttachments() throws PosOutOfRangeException{
		// read dummy agents and rules file.
		generateAndReadAttachments();
		// check and store initial rules
		try {
			Commander.ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// get a agent which executes its action
		Position2D position = new Position2D();
		position.setPosition(2, 12);
		Agent2D agent1 = agentManager.getAgentToPosition(position);
		position.setPosition(2, 13);
		Agent2D agent1_N = agentManager.getAgentToPosition(position);
		position.setPosition(2, 11);
		Agent2D agent1_S = agentManager.getAgentToPosition(position);
		position.setPosition(12, 12);
		Agent2D agent2 = agentManager.getAgentToPosition(position);
		position.setPosition(12, 13);
		Agent2D agent2_N = agentManager.getAgentToPosition(position);
		position.setPosition(12, 11);
		Agent2D agent2_S = agentManager.getAgentToPosition(position);
		position.setPosition(22, 12);
		Agent2D agent3 = agentManager.getAgentToPosition(position);
		position.setPosition(21, 12);
		Agent2D agent3_W = agentManager.getAgentToPosition(position);
		position.setPosition(32, 12);
		Agent2D agent4 = agentManager.getAgentToPosition(position);
		position.setPosition(31, 12);
		Agent2D agent4_W = agentManager.getAgentToPosition(position);
		position.setPosition(42, 12);
		Agent2D agent5 = agentManager.getAgentToPosition(position);
		position.setPosition(52, 12);
		Agent2D agent6 = agentManager.getAgentToPosition(position);
		position.setPosition(53, 12);
		Agent2D agent6_E = agentManager.getAgentToPosition(position);
		position.setPosition(62, 12);
		Agent2D agent7 = agentManager.getAgentToPosition(position);
		position.setPosition(61, 12);
		Agent2D agent7_W = agentManager.getAgentToPosition(position);

		// check if agent is existent
		assertNotNull(agent1);
		assertNotNull(agent1_N);
		assertNotNull(agent1_S);
		assertNotNull(agent2);
		assertNotNull(agent2_N);
		assertNotNull(agent2_S);
		assertNotNull(agent3);
		assertNotNull(agent3_W);
		assertNotNull(agent4);
		assertNotNull(agent4_W);
		assertNotNull(agent5);
		assertNotNull(agent6);
		assertNotNull(agent6_E);
		assertNotNull(agent7);
		assertNotNull(agent7_W);
		// check if agent is correct
		assertEquals(2,agent1.getPosition().getX()); 
		assertEquals(12, agent1.getPosition().getY());
		assertEquals(2,agent1_N.getPosition().getX()); 
		assertEquals(13, agent1_N.getPosition().getY());
		assertEquals(2,agent1_S.getPosition().getX()); 
		assertEquals(11, agent1_S.getPosition().getY());
		assertEquals(12,agent2.getPosition().getX()); 
		assertEquals(12, agent2.getPosition().getY());
		assertEquals(12,agent2_N.getPosition().getX()); 
		assertEquals(13, agent2_N.getPosition().getY());
		assertEquals(12,agent2_S.getPosition().getX()); 
		assertEquals(11, agent2_S.getPosition().getY());
		assertEquals(22,agent3.getPosition().getX()); 
		assertEquals(12, agent3.getPosition().getY());
		assertEquals(21,agent3_W.getPosition().getX()); 
		assertEquals(12, agent3_W.getPosition().getY());
		assertEquals(32,agent4.getPosition().getX()); 
		assertEquals(12, agent4.getPosition().getY());
		assertEquals(31,agent4_W.getPosition().getX()); 
		assertEquals(12, agent4_W.getPosition().getY());
		assertEquals(42,agent5.getPosition().getX()); 
		assertEquals(12, agent5.getPosition().getY());
		assertEquals(52,agent6.getPosition().getX()); 
		assertEquals(12, agent6.getPosition().getY());
		assertEquals(53,agent6_E.getPosition().getX()); 
		assertEquals(12, agent6_E.getPosition().getY());
		assertEquals(62,agent7.getPosition().getX()); 
		assertEquals(12, agent7.getPosition().getY());
		assertEquals(61,agent7_W.getPosition().getX()); 
		assertEquals(12, agent7_W.getPosition().getY());
		
		// The priorities show which rule each layout matched: 213 for the groups with neighbours
		// above and below, 14 for those with only a west neighbour (21,12, 31,12, 61,12), and 214
		// for those with only an east neighbour (43,12, 53,12).
		assertEquals(priority1, agent1.getHighestPriorityOfCurrentRules());
		assertEquals(priority1, agent2.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, agent3.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, agent4.getHighestPriorityOfCurrentRules());
		assertEquals(priority3, agent5.getHighestPriorityOfCurrentRules());
		assertEquals(priority3, agent6.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, agent7.getHighestPriorityOfCurrentRules());
		// Flags before the rules run, as read from the A tokens; agents listed without a token
		// report 0000.
		assertEquals("1001", agent1.getAttachedNeighbours().getAttachments());
		assertEquals("0001", agent1_N.getAttachedNeighbours().getAttachments());
		assertEquals("1000", agent1_S.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent2.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent2_N.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent2_S.getAttachedNeighbours().getAttachments());
		assertEquals("0100", agent3.getAttachedNeighbours().getAttachments());
		assertEquals("0010", agent3_W.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent4.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent4_W.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent5.getAttachedNeighbours().getAttachments());
		assertEquals("0010", agent6.getAttachedNeighbours().getAttachments());
		assertEquals("0100", agent6_E.getAttachedNeighbours().getAttachments());
		assertEquals("0100", agent7.getAttachedNeighbours().getAttachments());
		assertEquals("0010", agent7_W.getAttachedNeighbours().getAttachments());
		// check all good rules and remove bad ones
		try {
			Commander.ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// perform agents rules
		performRules();
		// check if attachments have been performed correctly
		assertEquals("1001", agent1.getAttachedNeighbours().getAttachments());
		assertEquals("0001", agent1_N.getAttachedNeighbours().getAttachments());
		assertEquals("1000", agent1_S.getAttachedNeighbours().getAttachments());
		// These three expectations are the only ones that differ from the checks made before
		// performRules.
		assertEquals("1001", agent2.getAttachedNeighbours().getAttachments());
		assertEquals("0001", agent2_N.getAttachedNeighbours().getAttachments());
		assertEquals("1000", agent2_S.getAttachedNeighbours().getAttachments());
		assertEquals("0100", agent3.getAttachedNeighbours().getAttachments());
		assertEquals("0010", agent3_W.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent4.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent4_W.getAttachedNeighbours().getAttachments());
		assertEquals("0000", agent5.getAttachedNeighbours().getAttachments());
		assertEquals("0010", agent6.getAttachedNeighbours().getAttachments());
		assertEquals("0100", agent6_E.getAttachedNeighbours().getAttachments());
		assertEquals("0100", agent7.getAttachedNeighbours().getAttachments());
		assertEquals("0010", agent7_W.getAttachedNeighbours().getAttachments());
	}

	/**
	 * Three rules with patterns ending in '*'. The agent at 43,12 is written as the east neighbour
	 * of 42,12 but is never looked up.
	 */
	private void generateAndReadAttachments() {
		String rules = "";
		// figure of rule 1
		rules = new StringBuffer().append(rules).append(ruleName1).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority1).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N100*\n").toString();
		rules = new StringBuffer().append(rules).append(actionA1).append("\n").toString();
		// figure of rule 2
		rules = new StringBuffer().append(rules).append(ruleName2).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority2).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N010*\n").toString();
		rules = new StringBuffer().append(rules).append(actionA2).append("\n").toString();
		// figure of rule 3
		rules = new StringBuffer().append(rules).append(ruleName3).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority3).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N001*\n").toString();
		rules = new StringBuffer().append(rules).append(actionA3).append("\n").toString();
		// write created content to rule file
		writeRules(rules);
		String agents = "";
		// neighbourhood of agent 1
		agents = new StringBuffer().append(agents).append("2,12 A1001\n2,13 A0001\n2,11 A1000\n").toString();
		// neighbourhood of agent 2
		agents = new StringBuffer().append(agents).append("12,12 \n12,13 \n12,11 \n").toString();
		// neighbourhood of agent 3
		agents = new StringBuffer().append(agents).append("22,12 A0100\n21,12 A0010\n").toString();
		// neighbourhood of agent 4
		agents = new StringBuffer().append(agents).append("32,12 \n31,12 \n").toString();
		// neighbourhood of agent 5
		agents = new StringBuffer().append(agents).append("42,12 \n43,12 \n").toString();
		// neighbourhood of agent 6
		agents = new StringBuffer().append(agents).append("52,12 A0010\n53,12 A0100 \n").toString();
		// neighbourhood of agent 7
		agents = new StringBuffer().append(agents).append("62,12 A0100\n61,12 A0010 \n").toString();
		// write created content to agent file
		writeAgents(agents);
	}
	
	/**
	 * Rule 1 is expected to set the state of 2,12 to UP___, and rule 2 to change 12,12 from its
	 * initial token SMOVE1 to MOVE2. The leading S of each action and of SMOVE1 does not appear in
	 * getString.
	 */
	private void checkState() throws PosOutOfRangeException{
		// read dummy agents and rules file.
		generateAndReadState();
		// check and store initial rules
		try {
			Commander.ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// get agents which execute their actions
		Position2D position = new Position2D();
		position.setPosition(2, 12);
		Agent2D agent1 = agentManager.getAgentToPosition(position);
		position.setPosition(2, 13);
		Agent2D agent1_N = agentManager.getAgentToPosition(position);
		position.setPosition(2, 11);
		Agent2D agent1_S = agentManager.getAgentToPosition(position);

		position.setPosition(12, 12);
		Agent2D agent2 = agentManager.getAgentToPosition(position);
		position.setPosition(11, 12);
		Agent2D agent2_W = agentManager.getAgentToPosition(position);
		position.setPosition(13, 12);
		Agent2D agent2_E = agentManager.getAgentToPosition(position);

		// check if agent is existent
		assertNotNull(agent1);
		assertNotNull(agent1_N);
		assertNotNull(agent1_S);
		assertNotNull(agent2);
		assertNotNull(agent2_W);
		assertNotNull(agent2_E);
		// check if agent is correct
		assertEquals(2,agent1.getPosition().getX()); 
		assertEquals(12, agent1.getPosition().getY());
		
		assertEquals(2,agent1_N.getPosition().getX()); 
		assertEquals(13, agent1_N.getPosition().getY());
		assertEquals(2,agent1_S.getPosition().getX()); 
		assertEquals(11, agent1_S.getPosition().getY());
		
		assertEquals(12,agent2.getPosition().getX()); 
		assertEquals(12, agent2.getPosition().getY());
		
		assertEquals(11,agent2_W.getPosition().getX()); 
		assertEquals(12, agent2_W.getPosition().getY());
		assertEquals(13,agent2_E.getPosition().getX()); 
		assertEquals(12, agent2_E.getPosition().getY());
		
		assertEquals(priority1, agent1.getHighestPriorityOfCurrentRules());
		// 14 belongs to Rule2, whose pattern N0110 fits the agent at 12,12 with neighbours at
		// 11,12 and 13,12.
		assertEquals(priority2, agent2.getHighestPriorityOfCurrentRules());
		// check all good rules and remove bad ones
		try {
			Commander.ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// perform agents rules
		performRules();
		// check if actions have been performed correctly
		assertEquals("UP___", agent1.getState().getString());
		assertEquals("MOVE2", agent2.getState().getString());
	}
	
	/**
	 * Both rules end their action line with the same token, A+**+. The agent at 12,12 starts with
	 * state token SMOVE1, which S****2 should change only in its last character.
	 */
	private void generateAndReadState() {
		String rules = "";
		// figure of rule 1
		rules = new StringBuffer().append(rules).append(ruleName1).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority1).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N1001\n").toString();
		rules = new StringBuffer().append(rules).append(actionSUP).append(" A+**+\n").toString();
		// figure of rule 2
		rules = new StringBuffer().append(rules).append(ruleName2).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority2).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0110\n").toString();
		rules = new StringBuffer().append(rules).append(actionSMOVE).append(" A+**+\n").toString();
		// write created content to rule file
		writeRules(rules);
		String agents = "";
		// neighbourhood of agent 1
		agents = new StringBuffer().append(agents).append("2,12 A1001 \n2,13 A0001\n2,11 A1000\n").toString();
		// neighbourhood of agent 2
		agents = new StringBuffer().append(agents).append("12,12 SMOVE1 \n11,12 \n13,12").toString();
		// write created content to agent file
		writeAgents(agents);
	}
	
	/**
	 * Uses the same agent layout as checkState with message actions instead. The expected result
	 * is that the action text after its first two characters is stored on one neighbour: BELOW on
	 * 2,13 under key S, and GETTO on 13,12 under key W.
	 */
	private void checkTextMessages() throws PosOutOfRangeException{
		// read dummy agents and rules file.
		generateAndReadTextMessages();
		// check and store initial rules
		try {
			Commander.ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// get agents which execute their actions
		Position2D position = new Position2D();
		position.setPosition(2, 12);
		Agent2D agent1 = agentManager.getAgentToPosition(position);
		position.setPosition(2, 13);
		Agent2D agent1_N = agentManager.getAgentToPosition(position);
		position.setPosition(2, 11);
		Agent2D agent1_S = agentManager.getAgentToPosition(position);

		position.setPosition(12, 12);
		Agent2D agent2 = agentManager.getAgentToPosition(position);
		position.setPosition(11, 12);
		Agent2D agent2_W = agentManager.getAgentToPosition(position);
		position.setPosition(13, 12);
		Agent2D agent2_E = agentManager.getAgentToPosition(position);

		// check if agent is existent
		assertNotNull(agent1);
		assertNotNull(agent1_N);
		assertNotNull(agent1_S);
		assertNotNull(agent2);
		assertNotNull(agent2_W);
		assertNotNull(agent2_E);
		// check if agent is correct
		assertEquals(2,agent1.getPosition().getX()); 
		assertEquals(12, agent1.getPosition().getY());
		
		assertEquals(2,agent1_N.getPosition().getX()); 
		assertEquals(13, agent1_N.getPosition().getY());
		assertEquals(2,agent1_S.getPosition().getX()); 
		assertEquals(11, agent1_S.getPosition().getY());
		
		assertEquals(12,agent2.getPosition().getX()); 
		assertEquals(12, agent2.getPosition().getY());
		
		assertEquals(11,agent2_W.getPosition().getX()); 
		assertEquals(12, agent2_W.getPosition().getY());
		assertEquals(13,agent2_E.getPosition().getX()); 
		assertEquals(12, agent2_E.getPosition().getY());
		
		assertEquals(priority1, agent1.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, agent2.getHighestPriorityOfCurrentRules());
		// check all good rules and remove bad ones
		try {
			Commander.ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// perform agents rules
		performRules();
		// check if actions have been performed correctly
		assertEquals(actionM1.substring(2), agent1_N.getTextMessage("S"));
		assertEquals(actionM2.substring(2), agent2_E.getTextMessage("W"));
	}

	/**
	 * The agent lines are identical to generateAndReadState, including the SMOVE1 token on 12,12;
	 * only the actions differ.
	 */
	private void generateAndReadTextMessages() {
		String rules = "";
		// figure of rule 1
		rules = new StringBuffer().append(rules).append(ruleName1).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority1).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N1001\n").toString();
		rules = new StringBuffer().append(rules).append(actionM1).append("\n").toString();
		// figure of rule 2
		rules = new StringBuffer().append(rules).append(ruleName2).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority2).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0110\n").toString();
		rules = new StringBuffer().append(rules).append(actionM2).append("\n").toString();
		// write created content to rule file
		writeRules(rules);
		String agents = "";
		// neighbourhood of agent 1
		agents = new StringBuffer().append(agents).append("2,12 A1001 \n2,13 A0001\n2,11 A1000\n").toString();
		// neighbourhood of agent 2
		agents = new StringBuffer().append(agents).append("12,12 SMOVE1 \n11,12 \n13,12").toString();
		// write created content to agent file
		writeAgents(agents);
	}
	
	/**
	 * Values are seeded after generateAndReadCalculations, because that call loads new agent
	 * objects through writeAgents, and before checkAndGetRules. Each expected result is computed
	 * in Java from the seeded operands.
	 */
	private void checkCalculations() throws PosOutOfRangeException{
		// read dummy agents and rules file.
		generateAndReadCalculations();
		// get agents which execute their actions
		Position2D position = new Position2D();
		position.setPosition(2, 12);
		Agent2D agent1 = agentManager.getAgentToPosition(position);
		position.setPosition(12, 12);
		Agent2D agent2 = agentManager.getAgentToPosition(position);
		position.setPosition(22, 12);
		Agent2D agent3 = agentManager.getAgentToPosition(position);
		position.setPosition(32, 12);
		Agent2D agent4 = agentManager.getAgentToPosition(position);
		position.setPosition(42, 12);
		Agent2D agent5 = agentManager.getAgentToPosition(position);
		position.setPosition(52, 12);
		Agent2D agent6 = agentManager.getAgentToPosition(position);
		position.setPosition(62, 12);
		Agent2D agent7 = agentManager.getAgentToPosition(position);
		position.setPosition(62, 11);
		Agent2D agent7_S = agentManager.getAgentToPosition(position);
		position.setPosition(25, 20);
		Agent2D agent8 = agentManager.getAgentToPosition(position);
		position.setPosition(26, 20);
		Agent2D agent8_E = agentManager.getAgentToPosition(position);
		
		// check if agents are existent
		assertNotNull(agent1);
		assertNotNull(agent2);
		assertNotNull(agent3);
		assertNotNull(agent4);
		assertNotNull(agent5);
		assertNotNull(agent6);
		assertNotNull(agent7);
		assertNotNull(agent7_S);
		assertNotNull(agent8);
		assertNotNull(agent8_E);
		// check if agents are correct
		assertEquals(2,agent1.getPosition().getX()); 
		assertEquals(12, agent1.getPosition().getY());
		assertEquals(12,agent2.getPosition().getX()); 
		assertEquals(12, agent2.getPosition().getY());
		assertEquals(22,agent3.getPosition().getX()); 
		assertEquals(12, agent3.getPosition().getY());
		assertEquals(32,agent4.getPosition().getX()); 
		assertEquals(12, agent4.getPosition().getY());
		assertEquals(42,agent5.getPosition().getX()); 
		assertEquals(12, agent5.getPosition().getY());
		assertEquals(52,agent6.getPosition().getX()); 
		assertEquals(12, agent6.getPosition().getY());
		assertEquals(62,agent7.getPosition().getX()); 
		assertEquals(12, agent7.getPosition().getY());
		assertEquals(62,agent7_S.getPosition().getX()); 
		assertEquals(11, agent7_S.getPosition().getY());
		assertEquals(25,agent8.getPosition().getX()); 
		assertEquals(20, agent8.getPosition().getY());
		assertEquals(26,agent8_E.getPosition().getX()); 
		assertEquals(20, agent8_E.getPosition().getY());
		
		// Rule1 on 2,12 sets counter C03 to 34 and message (N, 1) to 56; the sum 90 is expected in
		// counter C05.
		int valA1_1 = 34, valA1_2 = 56, valA1_res = valA1_1 + valA1_2;
		agent1.setCounter(actionC5aC3N01.substring(5, 6) + actionC5aC3N01.substring(7, 9), valA1_1);
		agent1.setNumericMessage(actionC5aC3N01.substring(10, 11), Integer.parseInt(actionC5aC3N01.substring(11, 13)), valA1_2);
		// The same slots with message index 2: 67 - 3 gives an expected 64.
		int valA2_1 = 67, valA2_2 = 3, valA2_res = valA2_1 - valA2_2;
		agent2.setCounter(actionC5sC3N02.substring(5, 6) + actionC5sC3N02.substring(7, 9), valA2_1);
		agent2.setNumericMessage(actionC5sC3N02.substring(10, 11), Integer.parseInt(actionC5sC3N02.substring(11, 13)), valA2_2);
		// 67 * 3 gives an expected 201.
		int valA3_1 = 67, valA3_2 = 3, valA3_res = valA3_1 * valA3_2;
		agent3.setCounter(actionC5mC3N01.substring(5, 6) + actionC5mC3N01.substring(7, 9), valA3_1);
		agent3.setNumericMessage(actionC5mC3N01.substring(10, 11), Integer.parseInt(actionC5mC3N01.substring(11, 13)), valA3_2);
		// Integer division: 45 / 2 gives 22, the value expected in C05.
		int valA4_1 = 45, valA4_2 = 2, valA4_res = valA4_1 / valA4_2;
		agent4.setCounter(actionC5dC3N02.substring(5, 6) + actionC5dC3N02.substring(7, 9), valA4_1);
		agent4.setNumericMessage(actionC5dC3N02.substring(10, 11), Integer.parseInt(actionC5dC3N02.substring(11, 13)), valA4_2);
		// The expected result is the larger operand, 243.
		int valA5_1 = 34, valA5_2 = 243, valA5_res = valA5_1 > valA5_2 ? valA5_1 : valA5_2;
		agent5.setCounter(actionC5AC3N01.substring(5, 6) + actionC5AC3N01.substring(7, 9), valA5_1);
		agent5.setNumericMessage(actionC5AC3N01.substring(10, 11), Integer.parseInt(actionC5AC3N01.substring(11, 13)), valA5_2);
		// The expected result is the smaller operand, 3.
		int valA6_1 = 67, valA6_2 = 3, valA6_res = valA6_1 < valA6_2 ? valA6_1 : valA6_2;
		agent6.setCounter(actionC5IC3N02.substring(5, 6) + actionC5IC3N02.substring(7, 9), valA6_1);
		agent6.setNumericMessage(actionC5IC3N02.substring(10, 11), Integer.parseInt(actionC5IC3N02.substring(11, 13)), valA6_2);
		// Operands go into C03 and (N, 1) on 62,12, but the larger value 234 is expected on the
		// agent at 62,11, in message slot (N, 2).
		int valA7_1 = 234, valA7_2 = 2, valA7_res = valA7_1 > valA7_2 ? valA7_1 : valA7_2;
		agent7.setCounter(actionS02AC3N01.substring(5, 6) + actionS02AC3N01.substring(7, 9), valA7_1);
		agent7.setNumericMessage(actionS02AC3N01.substring(10, 11), Integer.parseInt(actionS02AC3N01.substring(11, 13)), valA7_2);
		// agent8 has no counter set: 67 goes into message (W, 1) and 3 into (E, 1), and the sum 70
		// is expected on 26,20 in message (W, 2).
		int valA8_1 = 67, valA8_2 = 3, valA8_res = valA8_1 + valA8_2;
		agent8.setNumericMessage(actionE02aW01E01.substring(6, 7), Integer.parseInt(actionE02aW01E01.substring(7, 9)), valA8_1);
		agent8.setNumericMessage(actionE02aW01E01.substring(10, 11), Integer.parseInt(actionE02aW01E01.substring(11, 13)), valA8_2);
		
		// check and store initial rules
		try {
			Commander.ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// check rules
		assertEquals(priority1, agent1.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, agent2.getHighestPriorityOfCurrentRules());
		assertEquals(priority3, agent3.getHighestPriorityOfCurrentRules());
		assertEquals(priority4, agent4.getHighestPriorityOfCurrentRules());
		assertEquals(priority5, agent5.getHighestPriorityOfCurrentRules());
		assertEquals(priority6, agent6.getHighestPriorityOfCurrentRules());
		assertEquals(priority7, agent7.getHighestPriorityOfCurrentRules());
		assertEquals(priority8, agent8.getHighestPriorityOfCurrentRules());
		// check all good rules and remove bad ones
		try {
			Commander.ruleChecker.checkAndRemoveInvalidRules(agentManager.getCurrentAgents());
		} catch (IllegalAccessException e) {
			assertFalse(true);
		}
		// perform agents rules
		performRules();
		// check end values
		assertEquals(valA1_res, agent1.getCounterValue(actionC5aC3N01.substring(0, 1) + actionC5aC3N01.substring(2, 4)));
		assertEquals(valA2_res, agent2.getCounterValue(actionC5sC3N02.substring(0, 1) + actionC5sC3N02.substring(2, 4)));
		assertEquals(valA3_res, agent3.getCounterValue(actionC5mC3N01.substring(0, 1) + actionC5mC3N01.substring(2, 4)));
		assertEquals(valA4_res, agent4.getCounterValue(actionC5dC3N02.substring(0, 1) + actionC5dC3N02.substring(2, 4)));
		assertEquals(valA5_res, agent5.getCounterValue(actionC5AC3N01.substring(0, 1) + actionC5AC3N01.substring(2, 4)));
		assertEquals(valA6_res, agent6.getCounterValue(actionC5IC3N02.substring(0, 1) + actionC5IC3N02.substring(2, 4)));
		assertEquals(valA7_res, agent7_S.getNumericMessageValue(actionS02AC3N01.substring(10, 11), Integer.parseInt(actionS02AC3N01.substring(2, 4))));
		assertEquals(valA8_res, agent8_E.getNumericMessageValue(actionE02aW01E01.substring(6, 7), Integer.parseInt(actionE02aW01E01.substring(2, 4))));
	}

	/**
	 * Eight rules, each paired with an agent block whose neighbour layout, according to the
	 * priority checks in checkCalculations, fits that rule. Every acting agent except 2,12 carries
	 * the SMOVE1 state token.
	 */
	private void generateAndReadCalculations() {
		String rules = "";
		// figure of rule 1
		rules = new StringBuffer().append(rules).append(ruleName1).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority1).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N1000\n").toString();
		rules = new StringBuffer().append(rules).append(actionC5aC3N01).append("\n").toString();
		// figure of rule 2
		rules = new StringBuffer().append(rules).append(ruleName2).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority2).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0100\n").toString();
		rules = new StringBuffer().append(rules).append(actionC5sC3N02).append("\n").toString();
		// figure of rule 3
		rules = new StringBuffer().append(rules).append(ruleName3).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority3).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0010\n").toString();
		rules = new StringBuffer().append(rules).append(actionC5mC3N01).append("\n").toString();
		// figure of rule 4
		rules = new StringBuffer().append(rules).append(ruleName4).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority4).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0001\n").toString();
		rules = new StringBuffer().append(rules).append(actionC5dC3N02).append("\n").toString();
		// figure of rule 5
		rules = new StringBuffer().append(rules).append(ruleName5).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority5).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N1100\n").toString();
		rules = new StringBuffer().append(rules).append(actionC5AC3N01).append("\n").toString();
		// figure of rule 6
		rules = new StringBuffer().append(rules).append(ruleName6).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority6).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0110\n").toString();
		rules = new StringBuffer().append(rules).append(actionC5IC3N02).append("\n").toString();
		// figure of rule 7
		rules = new StringBuffer().append(rules).append(ruleName7).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority7).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N0011\n").toString();
		rules = new StringBuffer().append(rules).append(actionS02AC3N01).append("\n").toString();
		// figure of rule 8
		rules = new StringBuffer().append(rules).append(ruleName8).append("\n").toString();
		rules = new StringBuffer().append(rules).append(priority8).append("\n").toString();
		rules = new StringBuffer().append(rules).append("N1110\n").toString();
		rules = new StringBuffer().append(rules).append(actionE02aW01E01).append("\n").toString();
		
		// write created content to rule file
		writeRules(rules);
		String agents = "";
		// neighbourhood of agent 1
		agents = new StringBuffer().append(agents).append("2,12 A1001 \n2,13 \n").toString();
		// neighbourhood of agent 2
		agents = new StringBuffer().append(agents).append("12,12 SMOVE1 \n11,12 \n").toString();
		// neighbourhood of agent 3
		agents = new StringBuffer().append(agents).append("22,12 SMOVE1 \n23,12 \n").toString();
		// neighbourhood of agent 4
		agents = new StringBuffer().append(agents).append("32,12 SMOVE1 \n32,11 \n").toString();
		// neighbourhood of agent 5
		agents = new StringBuffer().append(agents).append("42,12 SMOVE1 \n42,13 \n41,12 \n").toString();
		// neighbourhood of agent 6
		agents = new StringBuffer().append(agents).append("52,12 SMOVE1 \n51,12 \n53,12 \n").toString();
		// neighbourhood of agent 7
		agents = new StringBuffer().append(agents).append("62,12 SMOVE1 \n63,12 \n62,11 \n").toString();
		// neighbourhood of agent 8
		agents = new StringBuffer().append(agents).append("25,20 SMOVE1 \n25,21 \n24,20 \n26,20 \n").toString();
		// write created content to agent file
		writeAgents(agents);
	}
	
	/**
	 * Only writes the file; the rules are parsed later by writeAgents, so callers must write the
	 * rules first.
	 */
	private void writeRules(String rules) {
		rulesWriter.setOutputFile(new File(rulesFileName), false);
		try {
			rulesWriter.print(rules);
			rulesWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
	}
	
	/**
	 * Writes the agent file, then starts a new Commander and reloads agents and rules from both
	 * files, refreshing the static agentManager and ruleManager. Any exception during the restart
	 * or reload fails the test.
	 */
	private void writeAgents(String agents) {
		agentsWriter.setOutputFile(new File(agentsFileName), false);
		try {
			agentsWriter.print(agents);
			agentsWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
		try {
			commander = new Commander(false);
			commander.start(false);
			// The managers are taken from Commander's static fields after start has run, then
			// filled from the freshly written files.
			agentManager = Commander.agentManager;
			ruleManager = Commander.ruleManager;
			agentManager.readAgents(agentsFileName);
			ruleManager.readRules(rulesFileName);
		} catch (Exception e){
			assertFalse(true);	
		}
	}
	
	/**
	 * Applies the rules to the agents of the current Commander; an InstantiationException fails
	 * the test.
	 */
	private void performRules() {
		try {
			rulePerformer.performRules();
		} catch (InstantiationException e) {
			assertFalse(true);
		}
	}
	
}
