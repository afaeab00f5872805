package agent_system;

import agent_system.agent.Agent2D;
import agent_system.agent.AgentSteer;
import agent_system.global.GlobalConstants;
import agent_system.global.State;
import agent_system.io.file.MyFileReader;
import agent_system.io.file.MyFileWriter;
import agent_system.rules.AttachmentsRule2D;
import agent_system.rules.Comparison;
import agent_system.rules.EmptyField;
import agent_system.rules.FilledField;
import agent_system.rules.Neighbours2D;
import agent_system.rules.Rule2D;
import agent_system.rules.RuleManager;
import agent_system.rules.TextMessageRule;
import agent_system.tree.Node;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * JUnit tests for the class <code>RuleChecker</code>.
 */

public class RuleCheckerTest extends TestCase {

	/**
	 * A single RuleChecker instance is shared by every scenario; each call to checkAndGetRules
	 * works on the managers that writeAgents last installed on Commander.
	 */
	private static RuleChecker ruleChecker = new RuleChecker();    
	private static Commander commander;
	private static AgentSteer agentManager;
	private static RuleManager ruleManager;
	private static MyFileWriter agentsWriter = new MyFileWriter();
	private static MyFileWriter rulesWriter = new MyFileWriter();
	private static MyFileReader	agentsReader;
	private static MyFileReader	rulesReader;
	private static String agentsFileName = GlobalConstants.AGENT_INPUT_FILE;
	private static String rulesFileName = GlobalConstants.RULES_INPUT_FILE;
	/**
	 * These fields are static and only ever appended to, so each setUp in the same JVM adds the
	 * file contents again; tearDown then writes the grown text back.
	 */
	private static String agentsOriginal = "";
	private static String rulesOriginal = "";
	
	private static String ruleName1 = "Rule1";
	private static String ruleName2 = "Rule2";
	private static String ruleName3 = "Rule3";
	private static String ruleName4 = "Rule4";
	private static String ruleName5 = "Rule5";
	private static String ruleName6 = "Rule6";
	private static String ruleName7 = "Rule7";
	private static String ruleName8 = "Rule8";
	private static String ruleName9 = "Rule9";
	
	private static int priority1 = 213;
	private static int priority2 = 14;
	private static int priority3 = 250;
	private static int priority4 = 300;
	private static int priority5 = 120;
	private static int priority6 = 30;
	private static int priority3_1 = 214;

	
	private static String neighbours1 = "N*0*1";
	private static String neighbours2 = "N011*";
	
	private static String empty1 = "E-1,3";
	private static String empty2 = "E5,2";
	
	private static String filled1 = "F4,2";
	private static String filled2 = "F-1,0";

	private static String priorities1 = "P<***";
	private static String priorities2 = "P*=**";
	private static String priorities3 = "P****";
	private static String smaller	= "L2,4";
	private static String equal		= "Q3,1";
	
	private static String attachments1 = "A0101";
	private static String attachments2 = "A*101";
	
	private static String state2 = "SDOWN_";
	private static String state3 = "S**UP_";
	
	private static String textMessage1 = "MS**LOW";
	private static String textMessage2 = "MW***TO";
	
	/**
	 * Comparison format: the operator, then two operands. "#" followed by a direction and a
	 * two-digit index reads a numeric message; "C" followed by three digits reads a counter; any
	 * other text is a literal, such as "-0004".
	 */
	private static String numericComparison1 = "<#N01#S01";
	private static String numericComparison2 = "=#E02C004";
	private static String numericComparison3 = ">#W020002";
	private static String numericComparison4 = "<C005#W01";
	private static String numericComparison5 = "=C005C009";
	private static String numericComparison6 = ">C005-0004";
	
	private static String counter4  = "28";
	private static String counter5_1 = "-3";
	private static String counter5_2 = "3";
	private static String counter5_3 = "-4";
	private static String counter9  = "-3";
	
	private static String action1 = "P2,3";
	private static String action2 = "SUP___";
	private static String action3 = "MNBELOW";
	private static String action4 = "MEGETTO";
	
	private static String actionSUP = "SUP___";
	private static String actionSDOWN = "SDOWN_";
	private static String actionSLEFT = "SLEFT_";
	
    /* (non-Javadoc)
     * 
     * Reads the original input files for the agents and rules
     * before the JUnit tests start.
     */
	protected void setUp() throws Exception {
		super.setUp();
		readOriginalFiles();
	}
	
	/* (non-Javadoc)
	 * 
	 * Writes the original input files for the agents and rules
	 * after the JUnit tests have finished.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		writeOriginalFiles();
	}
	
    /* (non-Javadoc)
     * 
     * Reads the original input files.
     */
	private void readOriginalFiles() {
		// agents
		File agentsFile = new File(agentsFileName);
		String line = null;
		try {
			agentsReader = new MyFileReader(agentsFile);
			while ((line = agentsReader.readLine()) != null)
			{
				// Every line is re-joined with "\n", so a file without a trailing newline gains
				// one when it is restored, and a file with Windows line endings is restored with
				// Unix ones.
				agentsOriginal = agentsOriginal + line + "\n";
			}
		} catch (Exception e) {
		} finally {
			if (agentsReader != null) agentsReader.close();
		}
			
		// rules
		File rulesFile = new File(rulesFileName);
		try {
			rulesReader = new MyFileReader(rulesFile);
			// The same line variable is reused; after the agents loop it is already null, and the
			// while condition reassigns it before any use.
			while ((line = rulesReader.readLine()) != null)
			{
				rulesOriginal = rulesOriginal + line + "\n";
			}
		} catch (Exception e) {
		} finally {
			if (rulesReader != null) rulesReader.close();
		}
	}
	
    /* (non-Javadoc)
     * 
     * Writes the input data of the original files to 
     * the input files.
     */
	private void writeOriginalFiles() {
		// agents
		agentsWriter.setOutputFile(new File(agentsFileName), false);
		try {
			agentsWriter.print(agentsOriginal);
			agentsWriter.close();
		} catch (IOException e) {
			// Any write failure here fails the test, even during teardown.
			assertFalse(true);
		}
		
		// rules
		rulesWriter.setOutputFile(new File(rulesFileName), false);
		try {
			rulesWriter.print(rulesOriginal);
			rulesWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
	}
    
    /**
     * Checks the rule matching function of the 
     * <code>RuleChecker</code> class via <code>checkAndGetRules()</code>.
     */
    public void testCheckAndGetRules() {
        try
        {
	        // neighbours rule
	        checkNeighbours();
			
			// empty field rule
	        checkEmptyFields();
	   		
			// filled field rule
			checkFilledFields();
	
			// priority rules
			checkPriorities();
		    
			// attachments rules
			checkAttachments();
		    
			// state pattern rules
			checkStatePattern();
		    
			// text message rules
			checkMessagePatterns();
		
			// numeric comparison rules
			checkComparisons();
        }
        finally
        {
        	// The restore runs even when an assertion fails part-way through, so the shared input
        	// files are put back before tearDown writes them a second time.
        	writeOriginalFiles();
        }
    }
    
    /**
     * Checks the rule matching based on neighbour pattern rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkNeighbours()
    {
		ArrayList<Agent2D> agentList;
		ArrayList<Rule2D> ruleList;	
		Agent2D ag1, ag10;
		Rule2D rule1, rule2;
		Node root1, root2;
    	generateAndReadNeighbours();

		// test getCurrentRules	
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		agentList = agentManager.getCurrentAgents();
		// 11 is the number of lines written by generateAndReadNeighbours; agents are expected in
		// file order, so index 0 is "25,17" and index 9 is "30,5".
		assertEquals(11, agentList.size());
		
		// first agent
		ag10 = agentList.get(0);
		// tenth agent
		ag1 =  agentList.get(9);
		assertNotNull(ag1);
		assertNotNull(ag10);
		// The agent at "25,17" has neighbours at "24,17" and "26,17" only, which fits N011* and
		// leaves priority 14; "30,5" has only "30,4", which fits N*0*1 and gives 213.
		assertEquals(priority2, ag10.getHighestPriorityOfCurrentRules());
		assertEquals(priority1, ag1.getHighestPriorityOfCurrentRules());
		ruleList = ag10.getCurrentRules(priority2);
		ArrayList<Rule2D> ruleList2 = ag1.getCurrentRules(priority1);
		assertEquals(1, ruleList.size());
		assertEquals(1, ruleList2.size());
		// same rules		
		rule2 = ruleList.get(0);
		rule1 = ruleList2.get(0);
		// test name
		assertEquals(ruleName2, rule2.getName());
		assertEquals(ruleName1, rule1.getName());
		// test priority
		assertEquals(priority2, rule2.getPriority());
		assertEquals(priority1, rule1.getPriority());
		// test precondition
		// rule 2
		root1 = rule2.getPrecondition().getRoot();
		// Character 0 is the 'N' tag, so characters 1 to 4 are the N, W, E and S denotations in
		// that order.
		assertEquals(neighbours2.charAt(1), ((Neighbours2D)root1.getChild(0)).getDenotation("N"));
		assertEquals(neighbours2.charAt(2), ((Neighbours2D)root1.getChild(0)).getDenotation("W"));
		assertEquals(neighbours2.charAt(3), ((Neighbours2D)root1.getChild(0)).getDenotation("E"));
		assertEquals(neighbours2.charAt(4), ((Neighbours2D)root1.getChild(0)).getDenotation("S"));
		// rule1
		root2 = rule1.getPrecondition().getRoot();
		assertEquals(neighbours1.charAt(1), ((Neighbours2D)root2.getChild(0)).getDenotation("N"));
		assertEquals(neighbours1.charAt(2), ((Neighbours2D)root2.getChild(0)).getDenotation("W"));
		assertEquals(neighbours1.charAt(3), ((Neighbours2D)root2.getChild(0)).getDenotation("E"));
		assertEquals(neighbours1.charAt(4), ((Neighbours2D)root2.getChild(0)).getDenotation("S"));
		// test action
		// rule2
		assertEquals(action2.substring(1), rule2.getAction().getState().getString());
		// rule1
		assertEquals(Integer.parseInt(action1.substring(1, 2)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(action1.substring(3, 4)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(2).getValue());
    }
    
    /**
     * Generates and read input data for neighbours
     * test.
     */
    private void generateAndReadNeighbours()
    {
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName1 + "\n";
		rules += priority1 + "\n";
		rules += neighbours1 + "\n";
		// A blank line separates the two rule blocks. The parser is expected to accept rule files
		// both with and without this separator, since other scenarios leave it out.
		rules += action1 + "\n\n";
		rules += ruleName2 + "\n";
		rules += priority2 + "\n";
		rules += neighbours2 + "\n";
		rules += action2 + "\n";
		writeRules(rules);

		// read agents from file
		agents += "25,17" + " \n";
		agents += "24,17" + " \n";
		agents += "26,17" + " \n";
		agents += "12,11" + " \n";
		agents += "12,12" + " \n";
		agents += "13,11" + " \n";
		agents += "15,13" + " \n";
		agents += "14,13" + " \n";
		agents += "15,12" + " \n";
		agents += "30,5" + " \n";
		agents += "30,4";
		writeAgents(agents);
    }
    
    /**
     * Checks the rule matching based on empty field pattern rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkEmptyFields()
    {
		ArrayList<Agent2D> agentList;
		ArrayList<Rule2D> ruleList;	
		Agent2D ag1;
		Rule2D rule1;
		Node root1;
    	generateAndReadEmptyFields();
		
    	// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		
		// test matching
		agentList = agentManager.getCurrentAgents();
		assertEquals(6, agentList.size());
		
		// first agent
		ag1 =  agentList.get(0);
		assertNotNull(ag1);
		assertEquals(priority1, ag1.getHighestPriorityOfCurrentRules());
		ruleList = ag1.getCurrentRules(priority1);
		assertEquals(1, ruleList.size());
		// same rules		
		rule1 = ruleList.get(0);
		// test name
		assertEquals(ruleName1, rule1.getName());
		// test priority
		assertEquals(priority1, rule1.getPriority());
		// test precondition
		// rule 1
		root1 = rule1.getPrecondition().getRoot();
		// empty1 is "E-1,3": substring(1,3) is "-1" and substring(4,5) is "3". A negative offset
		// takes two characters, so these index bounds only fit this exact literal.
		assertEquals(Integer.parseInt(empty1.substring(1, 3)), ((EmptyField)root1.getChild(0)).getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(empty1.substring(4, 5)), ((EmptyField)root1.getChild(0)).getDynamicPosition().getDynamicCountervalue(2).getValue());
		
		// action
		assertEquals(Integer.parseInt(action1.substring(1, 2)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(action1.substring(3, 4)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(2).getValue());
    }
    
	/**
	 * Generates and read input data for empty field
	 * test.
	 */
	private void generateAndReadEmptyFields()
	{
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName1 + "\n";
		rules += priority1 + "\n";
		rules += empty1 + "\n";
		rules += action1 + "\n\n";
		rules += ruleName2 + "\n";
		rules += priority2 + "\n";
		rules += empty2 + "\n";
		rules += action2 + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "25,17" + " \n";
		agents += "30,19" + " \n";
		agents += "25,20" + " \n";
		agents += "23,20" + " \n";
		agents += "24,19" + " \n";
		agents += "24,21\n";
	    writeAgents(agents);    				
	}
    
    /**
     * Checks the rule matching based on filled field pattern rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkFilledFields()
    {
		ArrayList<Agent2D> agentList;
		ArrayList<Rule2D> ruleList;	
		Agent2D ag2;
		Rule2D rule2;
		Node root2;
		
		generateAndReadFilledFields();
		
		// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		
		// test it
		agentList = agentManager.getCurrentAgents();
		assertEquals(2, agentList.size());
		
		// first agent
		ag2 =  agentList.get(0);
		assertNotNull(ag2);
		assertEquals(priority2, ag2.getHighestPriorityOfCurrentRules());
		ruleList = ag2.getCurrentRules(priority2);
		assertEquals(1, ruleList.size());
		// same rules		
		rule2 = ruleList.get(0);
		// test name
		assertEquals(ruleName2, rule2.getName());
		// test priority
		assertEquals(priority2, rule2.getPriority());
		// test precondition
		// rule 2
		root2 = rule2.getPrecondition().getRoot();
		// filled2 is "F-1,0", which gives -1 and 0 by the same two-character rule for the sign.
		assertEquals(Integer.parseInt(filled2.substring(1, 3)), ((FilledField)root2.getChild(0)).getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(filled2.substring(4, 5)), ((FilledField)root2.getChild(0)).getDynamicPosition().getDynamicCountervalue(2).getValue());
		
		// action
		assertEquals(action2.substring(1), rule2.getAction().getState().getString());
    }
    
    
    /**
	 * Generates and read input data for filled field
	 * test.
	 */
	private void generateAndReadFilledFields()
	{
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName1 + "\n";
		rules += priority1 + "\n";
		rules += filled1 + "\n";
		rules += action1 + "\n\n";
		rules += ruleName2 + "\n";
		rules += priority2 + "\n";
		rules += filled2 + "\n";
		rules += action2 + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "25,17" + " \n";
		agents += "24,17\n";    				
		writeAgents(agents);
	}
    
	/**
     * Checks the rule matching based on priority rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkPriorities()
    {
    	// test all priority variations
    	generateAndReadPriorities1();
    	try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}

		generateAndReadPriorities2();
    	try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}

		generateAndReadPriorities3();
    	try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}

		generateAndReadPriorities4();
    	try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}

		generateAndReadPriorities5();
    	try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
    }
    
    /**
     * Generates and reads the input rules and the agents
     * for testing the priority pattern rules of RuleChecker class.
     */
    private void generateAndReadPriorities1()
    {
    	String rules = "";
    	String agents = "";
		
		// write rules to file
		rules += ruleName1 + "\n";
		rules += priority1 + "\n";
		rules += priorities1 + "\n";
		rules += actionSUP + "\n\n";
		rules += ruleName3 + "\n";
		rules += priority3_1 + "\n";
		// Two preconditions are put on one line separated by a space. Priorities2 below joins them
		// with no space, so both forms are exercised.
		rules += priorities3 + " N*1**\n";
		rules += actionSLEFT + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "25,17" + " \n";
		agents += "25,18" + " \n";
		// second rule
		agents += "35,12" + " \n";
		agents += "35,13" + " \n";
		agents += "35,14" + " \n";
		// A leading space before the coordinates is included on purpose to check that it is
		// tolerated.
		agents += " 34,14\n";
		writeAgents(agents);
	}
	
	/**
     * Generates and reads the input rules and the agents
     * for testing the priority pattern rules of RuleChecker class.
     */
	private void generateAndReadPriorities2()
	{
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName2 + "\n";
		rules += priority1 + "\n";
		rules += priorities2 + "\n";
		rules += actionSDOWN + "\n";
		rules += ruleName3 + "\n";
		rules += priority3_1 + "\n";
		rules += priorities3 + "N**1*\n";
		rules += actionSLEFT + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "12,11" + " \n";
		agents += "11,11" + " \n";
		writeAgents(agents);
	}
	
	/**
     * Generates and reads the input rules and the agents
     * for testing the priority pattern rules of RuleChecker class.
     */
	private void generateAndReadPriorities3()
	{
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName4 + "\n";
		rules += priority2 + "\n";
		rules += priorities3 + "\n";
		rules += actionSDOWN + "\n";
		rules += ruleName5 + "\n";
		rules += priority3 + "\n";
		rules += "N*0**\n";
		rules += actionSDOWN + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "22,11" + " \n";
		agents += "21,11" + " \n";
		writeAgents(agents);
	}
	
	/**
     * Generates and reads the input rules and the agents
     * for testing the "smaller" pattern rule of RuleChecker class.
     */
	private void generateAndReadPriorities4()
	{
		String rules = "";
    	String agents = "";
    	
		// write rules to file
		rules += ruleName6 + "\n";
		rules += priority2 + "\n";
		rules += smaller + "\n";
		rules += actionSDOWN + "\n";
		rules += ruleName7 + "\n";
		rules += priority3 + "\n";
		rules += "N1***\n";
		rules += actionSDOWN + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "45,30" + " \n";
		agents += "47,34" + " \n";
		agents += "47,35\n";
		writeAgents(agents);
	}
	
	/**
     * Generates and reads the input rules and the agents
     * for testing the "equal" pattern rule of RuleChecker class.
     */
	private void generateAndReadPriorities5()
	{
		String rules = "";
    	String agents = "";
    	
		// write rules to file
		rules += ruleName8 + "\n";
		rules += priority2 + "\n";
		rules += equal + "\n";
		rules += actionSDOWN + "\n";
		rules += ruleName9 + "\n";
		rules += priority3 + "\n";
		rules += "N1***\n";
		rules += actionSDOWN + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "55,30" + " \n";
		agents += "58,31" + " \n";
		agents += "58,32\n";
		writeAgents(agents);
	}
    
    /**
     * Checks the rule matching based on attachment pattern rules
     * of the <code>checkAndGetRules()</code> method of <code>RuleChecker</code> class.
     */
    private void checkAttachments()
    {
		ArrayList<Agent2D> agentList;
		ArrayList<Rule2D> ruleList;	
		Agent2D ag1, ag10;
		Rule2D rule1, rule2;
		Node root1, root2;
		
		generateAndReadAttachments();

		// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}

		
		// test it
		agentList = agentManager.getCurrentAgents();
		// The count of 13 must match the lines written by generateAndReadAttachments; index 9 is
		// "30,5" carrying A0101, which equals attachments1 exactly.
		assertEquals(13, agentList.size());
		
		// first agent
		ag10 = agentList.get(0);
		// tenth agent
		ag1 =  agentList.get(9);
		assertNotNull(ag1);
		assertNotNull(ag10);
		// Index 0 is "25,17" carrying A1101, which fits the wildcard pattern A*101 of Rule2.
		assertEquals(priority2, ag10.getHighestPriorityOfCurrentRules());
		assertEquals(priority1, ag1.getHighestPriorityOfCurrentRules());
		ruleList = ag10.getCurrentRules(priority2);
		ArrayList<Rule2D> ruleList2 = ag1.getCurrentRules(priority1);
		assertEquals(1, ruleList.size());
		assertEquals(1, ruleList2.size());
		// test rules		
		rule2 = ruleList.get(0);
		rule1 = ruleList2.get(0);
		// test name
		assertEquals(ruleName2, rule2.getName());
		assertEquals(ruleName1, rule1.getName());
		// test priority
		assertEquals(priority2, rule2.getPriority());
		assertEquals(priority1, rule1.getPriority());
		// test precondition
		// rule 2
		root1 = rule2.getPrecondition().getRoot();
		assertEquals(attachments2.charAt(1), ((AttachmentsRule2D)root1.getChild(0)).getAttachment("N"));
		assertEquals(attachments2.charAt(2), ((AttachmentsRule2D)root1.getChild(0)).getAttachment("W"));
		assertEquals(attachments2.charAt(3), ((AttachmentsRule2D)root1.getChild(0)).getAttachment("E"));
		assertEquals(attachments2.charAt(4), ((AttachmentsRule2D)root1.getChild(0)).getAttachment("S"));
		// rule1
		root2 = rule1.getPrecondition().getRoot();
		assertEquals(attachments1.charAt(1), ((AttachmentsRule2D)root2.getChild(0)).getAttachment("N"));
		assertEquals(attachments1.charAt(2), ((AttachmentsRule2D)root2.getChild(0)).getAttachment("W"));
		assertEquals(attachments1.charAt(3), ((AttachmentsRule2D)root2.getChild(0)).getAttachment("E"));
		assertEquals(attachments1.charAt(4), ((AttachmentsRule2D)root2.getChild(0)).getAttachment("S"));
		// test action
		// rule2
		assertEquals(action2.substring(1), rule2.getAction().getState().getString());
		// rule1
		assertEquals(Integer.parseInt(action1.substring(1, 2)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(action1.substring(3, 4)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(2).getValue());
    }
    
    /**
     * Generates and read input data for attachment pattern
     * test.
     */
    private void generateAndReadAttachments()
    {
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName1 + "\n";
		rules += priority1 + "\n";
		rules += attachments1 + "\n";
		rules += action1 + "\n\n";
		rules += ruleName2 + "\n";
		rules += priority2 + "\n";
		rules += attachments2 + "\n";
		rules += action2 + "\n";
		writeRules(rules);
		
		// read agents from file
		agents += "25,17" + " A1101 \n";
		agents += "25,18" + " A0001 \n";
		agents += "24,17" + " A0010 \n";
		agents += "26,17" + " A0100 \n";
		agents += "25,16" + " A1000\n";
		agents += "15,13" + " \n";
		agents += "14,13" + " \n";
		agents += "15,12" + " \n";
		agents += " 17,3\n";
		agents += "30,5" + " A0101 \n";
		agents += "30,4" + " A1010 \n";
		agents += "29,5" + " A0010\n";
		agents += "29,4";
		// Redundant with the first step of writeAgents, which sets the same output file again in
		// overwrite mode; it has no effect on the result.
		agentsWriter.setOutputFile(new File(agentsFileName), false);
	    writeAgents(agents);    				
    }
    
    /**
     * Checks the rule matching based on state pattern rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkStatePattern()
    {
		ArrayList<Agent2D> agentList;
		ArrayList<Rule2D> ruleList;	
		Agent2D ag1, ag6;
		Rule2D rule1, rule6;
		Node root1, root6;
		
		generateAndReadStates();

		// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		
		// test it
		agentList = agentManager.getCurrentAgents();
		assertEquals(6, agentList.size());
		
		// first agent
		ag1 = agentList.get(0);
		// sixth agent
		ag6 =  agentList.get(5);
		assertNotNull(ag1);
		assertNotNull(ag6);
		// Agent "25,17" carries state DOWN_ and matches Rule2 (SDOWN_); agent "30,5" carries ABUP_
		// and matches the wildcard S**UP_ of Rule1.
		assertEquals(priority2, ag1.getHighestPriorityOfCurrentRules());
		assertEquals(priority1, ag6.getHighestPriorityOfCurrentRules());
		ruleList = ag1.getCurrentRules(priority2);
		ArrayList<Rule2D> ruleList2 = ag6.getCurrentRules(priority1);
		assertEquals(1, ruleList.size());
		assertEquals(1, ruleList2.size());
		// same rules		
		rule1 = ruleList.get(0);
		rule6 = ruleList2.get(0);
		// test name
		assertEquals(ruleName2, rule1.getName());
		assertEquals(ruleName1, rule6.getName());
		// test priority
		assertEquals(priority2, rule1.getPriority());
		assertEquals(priority1, rule6.getPriority());
		// test precondition
		// rule 2
		root1 = rule1.getPrecondition().getRoot();
		assertEquals(state2.substring(1), ((State)root1.getChild(0)).getString());
		root6 = rule6.getPrecondition().getRoot();
		assertEquals(state3.substring(1), ((State)root6.getChild(0)).getString());
		// test action
		// rule1
		assertEquals(action2.substring(1), rule1.getAction().getState().getString());
		// rule6
		assertEquals(Integer.parseInt(action1.substring(1, 2)), rule6.getAction().getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(action1.substring(3, 4)), rule6.getAction().getDynamicPosition().getDynamicCountervalue(2).getValue());
    }

    /**
     * Generates and read input data for state pattern
     * test.
     */
    private void generateAndReadStates()
    {
    	String rules = "";
    	String agents = "";
    	
    	// write rules to file
    	rules += ruleName1 + "\n";
    	rules += priority1 + "\n";
    	rules += state3 + "\n";
    	rules += action1 + "\n\n";
    	rules += ruleName2 + "\n";
    	rules += priority2 + "\n";
    	rules += state2 + "\n";
    	rules += action2 + "\n";
    	writeRules(rules);
    	
    	// read agents from file
    	agents += "25,17" + " SDOWN_ \n";
    	agents += "25,18" + " \n";
    	agents += "24,17" + " \n";
    	agents += "26,17" + " \n";
    	agents += "25,16" + " \n";
    	agents += "30,5" + " SABUP_";
        writeAgents(agents);    				
    }
    
    /**
     * Checks the rule matching based on text message pattern rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkMessagePatterns()
    {
		ArrayList<Agent2D> agentList;
		ArrayList<Rule2D> ruleList;	
		Agent2D ag2, ag5;
		Rule2D rule2, rule5;
		Node root2, root5;
		
		generateAndReadTextMessages();

		// test it
		agentList = agentManager.getCurrentAgents();
		assertEquals(5, agentList.size());

		// second agent
		ag5 = agentList.get(1);
		// fifth agent
		ag2 =  agentList.get(4);
		// store text messages
		ag5.storeTextMessage("S", action3.substring(2));
		ag2.storeTextMessage("W", action4.substring(2));
		
		// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		agentList = agentManager.getCurrentAgents();
		assertEquals(5, agentList.size());
		assertNotNull(ag2);
		assertNotNull(ag5);
		assertEquals(priority1, ag5.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, ag2.getHighestPriorityOfCurrentRules());
		ruleList = ag5.getCurrentRules(priority1);
		ArrayList<Rule2D> ruleList2 = ag2.getCurrentRules(priority2);
		assertEquals(1, ruleList.size());
		assertEquals(1, ruleList2.size());
		// same rules		
		rule5 = ruleList.get(0);
		rule2 = ruleList2.get(0);
		// test name
		assertEquals(ruleName1, rule5.getName());
		assertEquals(ruleName2, rule2.getName());
		// test priority
		assertEquals(priority1, rule5.getPriority());
		assertEquals(priority2, rule2.getPriority());
		
		// test precondition
		// rule 1
		root5 = rule5.getPrecondition().getRoot();
		assertEquals("S", ((TextMessageRule)root5.getChild(0)).getDirection().getShortcut());
		assertEquals(textMessage1.substring(2), ((TextMessageRule)root5.getChild(0)).getMessage());
		// rule 2
		root2 = rule2.getPrecondition().getRoot();
		assertEquals("W", ((TextMessageRule)root2.getChild(0)).getDirection().getShortcut());
		assertEquals(textMessage2.substring(2), ((TextMessageRule)root2.getChild(0)).getMessage());
		
		// test actions
		assertEquals(action2.substring(1), rule5.getAction().getState().getString());
		assertEquals(action2.substring(1), rule2.getAction().getState().getString());
		// delete all messages
		ag5.storeTextMessage("S", "*****");
		ag2.storeTextMessage("W", "*****");
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		// no rule matches any more, so the current priority is zero
		assertEquals(0, ag5.getCurrentPriority());
		assertEquals(0, ag2.getCurrentPriority());
    }
    
    /**
     * Generates and read input data for text message pattern
     * test.
     */
    private void generateAndReadTextMessages()
    {
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
		rules += ruleName1 + "\n";
		rules += priority1 + "\n";
		rules += textMessage1 + " N0001\n";
		rules += action2 + "\n\n";
		rules += ruleName2 + "\n";
		rules += priority2 + "\n";
		rules += textMessage2 + "N0100\n";
		rules += action2 + "\n\n";
		writeRules(rules);
		
		// read agents from file
		agents += "25,17" + " SDOWN_ \n";
		agents += "25,18" + "\n";
		
		agents += "30,5" + " SABUP_ \n";
		agents += "29,5" + " \n";
		agents += "31,5";
	    writeAgents(agents);    				
    }
    
    /**
     * Checks the rule matching based on numeric comparison (pattern) rules
     * of the <code>checkAndGetRules()</code> method of RuleChecker class.
     */
    private void checkComparisons()
    {
		generateAndReadCalculations();
		
		setNumericValues1();
		
		// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		
		checkComparisonsRight();
		
		// The files are regenerated and reloaded so the second value set starts from fresh agents
		// rather than those left over from the first pass.
		generateAndReadCalculations();
		
		setNumericValues2();
		
		// test getCurrentRules
		try {
			ruleChecker.checkAndGetRules();
		} catch (IllegalAccessException e1) {
			assertFalse(true);
		}
		
		checkComparisonsWrong();
    }
    
 
    /**
     * Generates and reads the input rules and the agents
     * for testing the calculation rules.
     */
    private void generateAndReadCalculations()
    {
		String rules = "";
    	String agents = "";
    	
    	// write rules to file
    	rules += ruleName1 + "\n";
    	rules += priority1 + "\n";
    	rules += numericComparison1 + "N1000\n";
    	rules += action1 + "\n\n";
    	rules += ruleName2 + "\n";
    	rules += priority2 + "\n";
    	rules += numericComparison2 + "N0100\n";
    	rules += action2 + "\n\n";
    	rules += ruleName3 + "\n";
    	rules += priority3 + "\n";
    	rules += numericComparison3 + "N0010\n";
    	rules += action3 + "\n\n";
    	rules += ruleName4 + "\n";
    	rules += priority4 + "\n";
    	rules += numericComparison4 + "N***1\n";
    	rules += action1 + "\n\n";
    	rules += ruleName5 + "\n";
    	rules += priority5 + "\n";
    	rules += numericComparison5 + "N1100\n";
    	rules += action2 + "\n\n";
    	rules += ruleName6 + "\n";
    	rules += priority6 + "\n";
    	rules += numericComparison6 + "N0011\n";
    	rules += action3 + "\n\n";
    	writeRules(rules);
    	
    	// read agents from file
    	agents += "12,15" + " \n";
    	agents += "12,16" + "\n";
    	agents += "25,17" + " C04" + " " + counter4 + "\n";
    	agents += "24,17" + "\n";
    	agents += "24,12" + " \n";
    	agents += "25,12" + "\n";
    	agents += "30,5" + " C05" + " " + counter5_1 + "\n";
    	agents += "30,4" + " \n";
    	agents += "31,5" + "\n";
    	// No space comes before "C09", so this exercises a counter token glued to the previous
    	// value.
    	agents += "40,2" + " C05" + " " + counter5_1 + "C09" + " " + counter9 + "\n";
    	agents += "40,3" + "\n";
    	agents += "39,2" + "\n";
    	agents += "27,5" + " \n";
    	agents += "28,5" + "\n";
    	agents += "27,4" + "\n";
    	agents += "50,5" + " C05" + " " + counter5_1;
	    writeAgents(agents);    				
    }
    
    /**
     * Writes the input data into rules file.
     * 
     * @param input
     * 			The input String
     */
    private void writeRules(String input)
    {
		rulesWriter.setOutputFile(new File(rulesFileName), false);
		try {
			rulesWriter.print(input);
			rulesWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
    }
    
    /**
     * Writes the input data into agent file and reads
     * the agents and rules from their files.
     * 
     * @param input
     * 			The input String
     */
    private void writeAgents(String input)
    {
		agentsWriter.setOutputFile(new File(agentsFileName), false);
		try {
			agentsWriter.print(input);
			agentsWriter.close();
		} catch (IOException e) {
			assertFalse(true);
		}
	    // read agents and rules from file	
		try {
			// A fresh Commander is built for every scenario, so the agents and rules files must be
			// fully written and closed before this point; the managers are then taken from the
			// static Commander fields, not from this local instance.
			commander = new Commander(false);
			commander.start(false);
			agentManager = Commander.agentManager;
		    ruleManager = Commander.ruleManager;
			// Agents are read before rules, and both come from the files just written. A scenario
			// that skips writeRules reuses whatever rules file the previous scenario left behind.
			agentManager.readAgents(agentsFileName);
			ruleManager.readRules(rulesFileName);
			}
		catch(Exception e) {
			assertFalse(true);
		}
    }
    
    /**
     * Used in the numeric comparison test to set
     * the values of the agents counter
     * so that the first calculation rule from each rule 
     * set is fulfilled.
     */
    private void setNumericValues1()
    {
		ArrayList<Agent2D> agentList;		
		Agent2D ag1, ag3, ag5, ag7, ag16;
		
		// get agents
		agentList = agentManager.getCurrentAgents();
		// 16 must equal the number of agent lines in generateAndReadCalculations; the fixed
		// indices used below depend on that file order.
		assertEquals(16, agentList.size());
		
		ag1 = agentList.get(0);
		ag3 = agentList.get(2);
		ag5 = agentList.get(4);
		ag7 = agentList.get(6);
		ag16 = agentList.get(15);
		
		// set counter values
		// rule 1
		ag1.setNumericMessage(numericComparison1.substring(2, 3), Integer.parseInt(numericComparison1.substring(4, 5)), -3);
		ag1.setNumericMessage(numericComparison1.substring(6, 7), Integer.parseInt(numericComparison1.substring(8, 9)), -2);
		// rule 2
		ag3.setNumericMessage(numericComparison2.substring(2, 3), Integer.parseInt(numericComparison2.substring(4, 5)),  28);
		// rule 3
		ag5.setNumericMessage(numericComparison3.substring(2, 3), Integer.parseInt(numericComparison3.substring(4, 5)), 3);
		// rule 4
		ag7.setNumericMessage(numericComparison4.substring(6, 7), Integer.parseInt(numericComparison4.substring(8, 9)), -2);
		// Agent 16 has C05 = -3 and W message 1 = -3, so C005 < #W01 fails and it gets no rule,
		// which is checked with priority 0.
		ag16.setNumericMessage(numericComparison4.substring(6, 7), Integer.parseInt(numericComparison4.substring(8, 9)), -3);
	}
	
    
	/**
     * All rules of the first set of calculation rules 
     * are right, so the agents holding the first rule 
     * of each rule set should hold the corresponding rule.
     * The last agent holds no rule.
     */
	private void checkComparisonsRight()
	{
		ArrayList<Rule2D> ruleList;	
		ArrayList<Rule2D> ruleList2;	
		ArrayList<Agent2D> agentList;
		Agent2D ag1, ag16, ag3, ag5, ag10, ag7, ag13;
		Rule2D  rule1, rule2, rule3, rule4, rule5, rule6;
		Node    root1, root2, root3, root4, root5, root6;
		
		// test it
		agentList = agentManager.getCurrentAgents();
		ag1 = agentList.get(0);
		ag3 = agentList.get(2);
		ag5 = agentList.get(4);
		ag7 = agentList.get(6);
		ag10 = agentList.get(9);
		ag13 = agentList.get(12);
		ag16 = agentList.get(15);
		
		assertEquals(16, agentList.size());
		assertNotNull(ag1);
		assertNotNull(ag3);
		assertNotNull(ag5);
		assertNotNull(ag7);
		assertNotNull(ag10);
		assertNotNull(ag13);
		assertNotNull(ag16);
		assertEquals(priority1, ag1.getHighestPriorityOfCurrentRules());
		assertEquals(priority2, ag3.getHighestPriorityOfCurrentRules());
		assertEquals(priority3, ag5.getHighestPriorityOfCurrentRules());
		assertEquals(priority4, ag7.getHighestPriorityOfCurrentRules());
		// Agent 10 has C05 = -3 and C09 = -3, which satisfies the "=" of Rule5; agent 13 has C05 =
		// -3 > -4, which satisfies Rule6.
		assertEquals(priority5, ag10.getHighestPriorityOfCurrentRules());
		assertEquals(priority6, ag13.getHighestPriorityOfCurrentRules());
		assertEquals(0, ag16.getHighestPriorityOfCurrentRules());
		ruleList = ag1.getCurrentRules(priority1);
		ruleList2 = ag3.getCurrentRules(priority2);
		ArrayList<Rule2D> ruleList3 = ag5.getCurrentRules(priority3);
		ArrayList<Rule2D> ruleList4 = ag7.getCurrentRules(priority4);
		ArrayList<Rule2D> ruleList5 = ag10.getCurrentRules(priority5);
		ArrayList<Rule2D> ruleList6 = ag13.getCurrentRules(priority6);
		assertEquals(1, ruleList.size());
		assertEquals(1, ruleList2.size());
		assertEquals(1, ruleList3.size());
		assertEquals(1, ruleList4.size());
		assertEquals(1, ruleList5.size());
		assertEquals(1, ruleList6.size());
		// same rules		
		rule1 = ruleList.get(0);
		rule2 = ruleList2.get(0);
		rule3 = ruleList3.get(0);
		rule4 = ruleList4.get(0);
		rule5 = ruleList5.get(0);
		rule6 = ruleList6.get(0);
		// test name
		assertEquals(ruleName1, rule1.getName());
		assertEquals(ruleName2, rule2.getName());
		assertEquals(ruleName3, rule3.getName());
		assertEquals(ruleName4, rule4.getName());
		assertEquals(ruleName5, rule5.getName());
		assertEquals(ruleName6, rule6.getName());
		// test priority
		assertEquals(priority1, rule1.getPriority());
		assertEquals(priority2, rule2.getPriority());
		assertEquals(priority3, rule3.getPriority());
		assertEquals(priority4, rule4.getPriority());
		assertEquals(priority5, rule5.getPriority());
		assertEquals(priority6, rule6.getPriority());
		// test precondition
		root1 = rule1.getPrecondition().getRoot();
		root2 = rule2.getPrecondition().getRoot();
		root3 = rule3.getPrecondition().getRoot();
		root4 = rule4.getPrecondition().getRoot();
		root5 = rule5.getPrecondition().getRoot();
		root6 = rule6.getPrecondition().getRoot();
		// root 1
		assertEquals(numericComparison1.charAt(0), ((Comparison)root1.getChild(0)).getOperator());
		assertEquals(numericComparison1.substring(2, 5), ((Comparison)root1.getChild(0)).getFirstValue());
		assertEquals(numericComparison1.substring(6, 9), ((Comparison)root1.getChild(0)).getSecondValue());
		// root2
		assertEquals(numericComparison2.charAt(0), ((Comparison)root2.getChild(0)).getOperator());
		assertEquals(numericComparison2.substring(2, 5), ((Comparison)root2.getChild(0)).getFirstValue());
		// The expected operand is rebuilt as "C" plus the last two digits, e.g. "C004" becomes
		// "C04", so counter references are stored in the same form as the agent file's C04 token.
		assertEquals((numericComparison2.substring(5, 6) + numericComparison2.substring(7, 9)), ((Comparison)root2.getChild(0)).getSecondValue());
		// root3
		assertEquals(numericComparison3.charAt(0), ((Comparison)root3.getChild(0)).getOperator());
		assertEquals(numericComparison3.substring(2, 5), ((Comparison)root3.getChild(0)).getFirstValue());
		// A literal operand is kept with its leading zeros, e.g. "0002".
		assertEquals(numericComparison3.substring(5, 9), ((Comparison)root3.getChild(0)).getSecondValue());
		// root4
		assertEquals(numericComparison4.charAt(0), ((Comparison)root4.getChild(0)).getOperator());
		assertEquals((numericComparison4.substring(1, 2) + numericComparison4.substring(3, 5)), ((Comparison)root4.getChild(0)).getFirstValue());
		assertEquals(numericComparison4.substring(6, 9), ((Comparison)root4.getChild(0)).getSecondValue());
		// root5
		assertEquals(numericComparison5.charAt(0), ((Comparison)root5.getChild(0)).getOperator());
		assertEquals((numericComparison5.substring(1, 2) + numericComparison5.substring(3, 5)), ((Comparison)root5.getChild(0)).getFirstValue());
		assertEquals((numericComparison5.substring(5, 6) + numericComparison5.substring(7, 9)), ((Comparison)root5.getChild(0)).getSecondValue());
		// root6
		assertEquals(numericComparison6.charAt(0), ((Comparison)root6.getChild(0)).getOperator());
		assertEquals((numericComparison6.substring(1, 2) + numericComparison6.substring(3, 5)), ((Comparison)root6.getChild(0)).getFirstValue());
		// substring(5,10) keeps the whole signed literal "-0004", which is five characters long.
		assertEquals(numericComparison6.substring(5, 10), ((Comparison)root6.getChild(0)).getSecondValue());
		// test actions
		// rule1
		assertEquals(Integer.parseInt(action1.substring(1, 2)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(action1.substring(3, 4)), rule1.getAction().getDynamicPosition().getDynamicCountervalue(2).getValue());
		// rule2
		assertEquals(action2.substring(1), rule2.getAction().getState().getString());
		// rule3
		assertEquals(action3.substring(2), rule3.getAction().getMessages().getMessage("N"));
		// rule4
		assertEquals(Integer.parseInt(action1.substring(1, 2)), rule4.getAction().getDynamicPosition().getDynamicCountervalue(1).getValue());
		assertEquals(Integer.parseInt(action1.substring(3, 4)), rule4.getAction().getDynamicPosition().getDynamicCountervalue(2).getValue());
		// rule5
		assertEquals(action2.substring(1), rule5.getAction().getState().getString());
		// rule6
		assertEquals(action3.substring(2), rule6.getAction().getMessages().getMessage("N"));
	}
	
	/**
     * Used in the numeric comparison test to set
     * the values of the agents counter
     * so that the first calculation rule from each rule 
     * set is NOT fulfilled.
     */
	private void setNumericValues2()
	{
		ArrayList<Agent2D> agentList;		
		Agent2D ag1, ag3, ag5, ag7, ag10, ag13;
		
		// get agents
		agentList = agentManager.getCurrentAgents();
		assertEquals(16, agentList.size());
		
		ag1 = agentList.get(0);
		ag3 = agentList.get(2);
		ag5 = agentList.get(4);
		ag7 = agentList.get(6);
		ag10 = agentList.get(9);
		ag13 = agentList.get(12);
		// set counter values
		// rule 1
		ag1.setNumericMessage(numericComparison1.substring(2, 3), Integer.parseInt(numericComparison1.substring(4, 5)), -2);
		ag1.setNumericMessage(numericComparison1.substring(6, 7), Integer.parseInt(numericComparison1.substring(8, 9)), -2);
		// rule 2
		ag3.setNumericMessage(numericComparison2.substring(2, 3), Integer.parseInt(numericComparison2.substring(4, 5)),  27);
		// rule 3
		ag5.setNumericMessage(numericComparison3.substring(2, 3), Integer.parseInt(numericComparison3.substring(4, 5)), 2);
		// rule 4
		ag7.setNumericMessage(numericComparison4.substring(6, 7), Integer.parseInt(numericComparison4.substring(8, 9)), -3);
		// ag7's C05 becomes -4 and W message 1 becomes -3, and -4 < -3 still holds, so agent 7
		// keeps Rule4, as checkComparisonsWrong expects.
		ag7.setCounter(numericComparison4.substring(1, 2) + numericComparison4.substring(3, 5), Integer.parseInt(counter5_3));
		// rule 5
		ag10.setCounter(numericComparison4.substring(1, 2) + numericComparison4.substring(3, 5), Integer.parseInt(counter5_2));
		// rule 6
		ag13.setCounter(numericComparison4.substring(1, 2) + numericComparison4.substring(3, 5), Integer.parseInt(counter5_3));
	}
	
	/**
     * All rules of the second set of calculation rules 
     * are wrong, so the agents holding the first rule 
     * should hold no rule.
     * This is indicated by a priority of zero,
     * except for agent 7, which keeps the 4th rule.
     */
	private void checkComparisonsWrong()
	{
		ArrayList<Rule2D> ruleList;	
		ArrayList<Rule2D> ruleList2;	
		ArrayList<Rule2D> ruleList3;	
		ArrayList<Rule2D> ruleList4;	
		ArrayList<Rule2D> ruleList5;	
		ArrayList<Rule2D> ruleList6;	
		ArrayList<Agent2D> agentList;
		Agent2D ag1, ag3, ag5, ag7, ag10, ag13;
		
		// test it
		agentList = agentManager.getCurrentAgents();
		ag1 = agentList.get(0);
		ag3 = agentList.get(2);
		ag5 = agentList.get(4);
		ag7 = agentList.get(6);
		ag10 = agentList.get(9);
		ag13 = agentList.get(12);
		assertEquals(16, agentList.size());
		assertNotNull(ag1);
		assertNotNull(ag3);
		assertNotNull(ag5);
		assertNotNull(ag7);
		assertNotNull(ag10);
		assertNotNull(ag13);
		assertEquals(0, ag1.getHighestPriorityOfCurrentRules());
		assertEquals(0, ag3.getHighestPriorityOfCurrentRules());
		assertEquals(0, ag5.getHighestPriorityOfCurrentRules());
		assertEquals(priority4, ag7.getHighestPriorityOfCurrentRules());
		assertEquals(0, ag10.getHighestPriorityOfCurrentRules());
		assertEquals(0, ag13.getHighestPriorityOfCurrentRules());
		ruleList = ag1.getCurrentRules(priority1);
		ruleList2 = ag3.getCurrentRules(priority1);
		ruleList3 = ag5.getCurrentRules(priority1);
		ruleList4 = ag7.getCurrentRules(priority4);
		ruleList5 = ag10.getCurrentRules(priority1);
		ruleList6 = ag13.getCurrentRules(priority1);
		// getCurrentRules is expected to return null, not an empty list, for a priority the agent
		// does not hold.
		assertNull(ruleList);
		assertNull(ruleList2);
		assertNull(ruleList3);
		assertNotNull(ruleList4);
		assertNull(ruleList5);
		assertNull(ruleList6);
		assertEquals(1, ruleList4.size());
		assertEquals(priority4, ruleList4.get(0).getPriority());
	}
}
