package agent_system.rules;

import agent_system.Commander;
import agent_system.agent.MyDocument;
import agent_system.exception.DuplicateEntryException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.ColorFactory;
import agent_system.global.CounterDirectory;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.ErrorHandler;
import agent_system.global.GlobalConstants;
import agent_system.global.State;
import agent_system.io.file.MyFileReader;
import agent_system.tree.And;
import agent_system.tree.Node;
import agent_system.tree.Not;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Reads rule files into a tree of RuleSetNode objects, one node per file and one per include, and
 * builds the coloured document shown by the GUI. Parser, colours, root node and counters are
 * static and shared by all instances. Each readRules call resets colours, rule names and the tree.
 */
public class RuleManager {
	private static CounterDirectory counters;

	private static DirectionDirectory2D directory;

	private static final int INIT_LINE_BOLD = 3;

	private static final int INIT_LINE = 2;

	private static final int EMPTY_LINE = 1;

	private static final int WITHOUT_ERROR = 0;

	private static final int DUPLICATE_RULE_NAME = -1;

	private static final int PRIORITY_ERROR = -2;

	private static final int PRECONDITION_ERROR = -3;

	private static final int PRECONDITION_ERROR_MIXED = -4;

	private static final int ACTION_ERROR = -5;

	private static final int SYNTAX_ERROR = -6;

	private static final int INCLUDE_FILE_ERROR = -7;

	private static final int INCLUDE_IRREGULAR_POS = -8;

	private static final int INCLUDE_OK = 0;

	private static final int INCLUDE_WRONG_SYNTAX = -1;

	private static final int NO_INCLUDE = -2;

	private static int NONE_READ = 0;

	private static int INIT_START_READ = 1;

	private static int INIT_END_OR_RULE_READ = 2;

	private static int numOfErrors = 0;
	private static int numOfWarnings = 0;

	private static RuleSetNode rootNode;
	private static RuleSetNode currentRulesetNode;

	private int ruleNumber = -1; // With this one the rules are numbered!

	private MyFileReader reader; // the reader. !!!

	private ArrayList rulesCurrent;

	private ArrayList ruleNames;
	
	private MyDocument rulesDocument;

	private static AgentParser parser;

	private ErrorHandler errorHandler;

	private static RuleManagerAssistant assistant;

	// Vars for precondition reading:
	private String currentName;
	private String currentPriority;
	private String currentPrecondition;
	private String currentAction;
	private Node currentParentNode; // Needed for [] and () in Precondition:
	private ArrayList restParents = new ArrayList(); // Stores the parent nodes for Parseinformation. Is used by ! to negate brackets...
	private ArrayList restStrings = new ArrayList(); // Stores the strings for Parseinformation.

	private static ColorFactory colorFactory;
	private static TreeMap stateColors;

	static {
		parser = new AgentParser();
		counters = new CounterDirectory();
		assistant = new RuleManagerAssistant(parser);
		directory = new DirectionDirectory2D();
		colorFactory = new ColorFactory();
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Fill the ArrayList with rules. Read them in the file system.
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalArgumentException
	 * @param file String - the name of the rules file.
	 */
	public int readRules(String file) throws InstantiationException, IllegalArgumentException, IOException {
		// A file that cannot be opened is reported as an IllegalArgumentException with a usage
		// hint, not as an IOException.
		openFile(file);
		readAndInitRules();
		reader.close();
		// This count covers the whole tree, included files as well.
		return numOfErrors;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Fill the ArrayList with rules. Read them in the file system.
	 * @throws IOException
	 * @throws InstantiationException
	 * @param file File - the rules file.
	 */
	public int readRules(File file) throws InstantiationException, IOException {
		reader = new MyFileReader(file);
		readAndInitRules();
		reader.close();
		return numOfErrors;
	}

	public int getNumberOfWarnings() {
		return numOfWarnings;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Setup the ErrorHandler component of the agent system
	 *
	 * @param errorHandler ErrorHandler
	 */
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Returns the current rules.
	 *
	 * @return ArrayList
	 */
	public ArrayList getCurrentRules() {
		return rulesCurrent;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Returns RulesDocument. Used by the GUI.
	 *
	 * @return MyDocument
	 */
	public MyDocument getRulesDocument() {
		return rulesDocument;
	}

	public String getRulesFileName() {
		// This is the name of the top-level file, not of any included file.
		return rootNode.getFile().getName();
	}

	public Color getColorToState(String stateName) {
		if (stateColors != null && stateColors.containsKey(new StringBuffer().append('S').append(stateName).toString()))
			return (Color) stateColors.get(new StringBuffer().append('S').append(stateName).toString());
		else
			return null;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Opens a file, used to read the rules.
	 *
	 * @throws IllegalArgumentException Rules are not found or cannot be read.
	 * @return void
	 */
	private void openFile(String fileName) throws IllegalArgumentException {
		try {
			File inFile = new File(fileName);
			reader = new MyFileReader(inFile);
		} catch (Exception e) {
			throw new IllegalArgumentException(new StringBuffer("Error on reading the file \"").append(fileName).append("\"!").append(GlobalConstants.LSEP).append(
					"Please check usage of the program and if file exists!").toString());
		}
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Read all rules and add them as objects to the array.
	 *
	 * @throws InstantiationException Wenn das Einlesen aus der Datei fehlschlägt.
	 * @throws IOException
	 */
	private void readAndInitRules() throws InstantiationException, IOException {
		// These are reset for every read, so rules or colours from an earlier file do not carry
		// over. ruleNumber is not reset.
		stateColors = new TreeMap();
		ruleNames = new ArrayList();
		rootNode = currentRulesetNode = new RuleSetNode();
		rootNode.setFile(reader.getInFile());
		readRules(0);
		// Error and warning counts are summed over the root and all included nodes.
		numOfErrors = rootNode.getNumOfErrorsInTree();
		numOfWarnings = rootNode.getNumOfWarningsInTree();
		rulesDocument = rootNode.getDoc();
		rulesCurrent = rootNode.getAllRulesInSubTree();
	}

	// ------------------------------------------------------------------------------------
	private RuleSetNode initNewNode(RuleSetNode oldNode) {
		RuleSetNode newNode = new RuleSetNode();
		oldNode.addChild(newNode);
		newNode.setFile(reader.getInFile());
		// FILE_DIRECTORY is global. It follows the file being read, so relative includes resolve
		// against it.
		GlobalConstants.FILE_DIRECTORY = GlobalConstants.extractDirectory(newNode.getFile().getAbsolutePath());
		newNode.setParent(oldNode);
		currentRulesetNode = newNode;
		return newNode;
	}

	// ------------------------------------------------------------------------------------
	private void recoverOldNode(RuleSetNode oldNode) {
		currentRulesetNode = oldNode;
		GlobalConstants.FILE_DIRECTORY = GlobalConstants.extractDirectory(oldNode.getFile().getAbsolutePath());
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Read rules from the current reader.
	 *
	 * @throws InstantiationException Wenn das Einlesen aus der Datei fehlschlägt.
	 * @throws IOException
	 * @param priorityOffset int Priority Offset bei Arbeiten mit Include.
	 */
	private void readRules(int priorityOffset) throws InstantiationException, IOException {
		// Reads lines until the end of the current reader. The same method reads included files
		// recursively, with the offset added to each priority.
		String name = null;
		int state = NONE_READ;
		currentName = "";
		// Start one time out of a file:
		currentParentNode = null;
		// Order matters here: readAndCheckEmptyLine loads the line into the shared parser, and
		// both readIncludeFileLine and readStateColor then read the line from parser.getText()
		// instead of from name.
		while ((name = reader.readLine()) != null) {
			if (readAndCheckEmptyLine(name)) {
				// Include lines and _init_start_ are only accepted while nothing else has been
				// read yet. Once a rule or the init block has been read, an include line reaches
				// readRule, which rejects it with INCLUDE_IRREGULAR_POS.
				if (state == NONE_READ) {
					if (readIncludeFileLine(priorityOffset)) {
						// Nothing to do!
					} else if (currentName.equals(GlobalConstants.RULE_INIT_START)) // here and one line below
					{
						state = INIT_START_READ; // is for init color read.
						writeDocument(INIT_LINE_BOLD);
						currentName = "";
					} else {
						// try to read rule:
						boolean wasRuleRead = readAndStoreRule(name, priorityOffset);
						// The first stored rule ends the NONE_READ state, so any later
						// _init_start_ line is parsed as a rule name.
						if (wasRuleRead) state = INIT_END_OR_RULE_READ;
					}
				} else if (state == INIT_START_READ) {
					// Inside the init block every non-empty line must be a state colour or
					// _init_end_. Anything else is reported as a syntax error, and the block stays
					// open.
					boolean wasInitEndRead = readStateColor(name); // can be init end or state
					if (wasInitEndRead) state = INIT_END_OR_RULE_READ;
				} else // state == INIT_END_OR_RULE_READ
				{
					boolean wasRuleRead = readAndStoreRule(name, priorityOffset);
					if (wasRuleRead) state = INIT_END_OR_RULE_READ;
				}
			} else {
				// Empty lines are echoed grey to the document. currentName already carries the
				// trailing line break added by readAndCheckEmptyLine.
				writeDocument(EMPTY_LINE);
				currentName = "";
			}
		}
	}
	
	// ------------------------------------------------------------------------------------
	/**
	 * Searching for Include statements in format: include:[file]:[integer] and contact rules to the existing rule set.
	 * @return boolean include statement found
	 * @param priorityOffset int priority offset is added to the other priorities, when they arise from included files.
	 */
	private boolean readIncludeFileLine(int priorityOffset) throws InstantiationException, IOException {
		// Returns true for any include form, valid or not, so the line is never read as a rule as
		// well.
		int includeFileCode = NO_INCLUDE;
		String parserVal = parser.getText();
		includeFileCode = isIncludeFileName(parserVal);
		if (includeFileCode == INCLUDE_OK) {
			int readCode = readAnotherFile(parser.getText(), priorityOffset);
			if (readCode == WITHOUT_ERROR) {
				currentName = parserVal;
				// A successful include is shown in bold, like the init lines.
				writeDocument(INIT_LINE_BOLD);
			} else {
				currentName = parserVal;
				if (readCode == INCLUDE_WRONG_SYNTAX)
					// errors in the nested file are already counted there
					writeError(INCLUDE_FILE_ERROR, false); // KeineFehlerzählung
				else
					// file not found or could not be read
					writeError(INCLUDE_FILE_ERROR, true);
			}
		} else if (includeFileCode == INCLUDE_WRONG_SYNTAX)
			writeError(SYNTAX_ERROR, true);
		if (includeFileCode == NO_INCLUDE) return false;

		return true;
	}
	
	// ------------------------------------------------------------------------------------
	/**
	 * Read another file. Method is called recursive from readRules.
	 * @param fulltext String the include statement.
	 * @param priorityOffset int fo the other file. Is added to the current.
	 * @return 0 if read, -1 if the file contains errors, -2 if it could not be read.
	 */
	private int readAnotherFile(String fulltext, int priorityOffset) throws InstantiationException, IOException {
		// Every exception, including a nested file that cannot be opened, ends up as NO_INCLUDE.
		// The caller reports NO_INCLUDE as a counted INCLUDE_FILE_ERROR.
		int fileRead = NO_INCLUDE;
		try {
			AgentParser p = new AgentParser();
			p.setString(fulltext);
			p.getAndRemoveStringBeforeSign(':'); // "include:"
			p.getAndRemoveFirstSign();
			// The file name is taken up to the last ':', so the name itself may contain ':'. For
			// "include:base.rul:10" the name is "base.rul" and the parser is left holding "10".
			String fileName = p.getAndRemoveStringBeforeLastContainedSign(':');
			p.getAndRemoveFirstSign();
			// The outer reader is kept here so that it can be restored once the nested file has
			// been read to its end.
			MyFileReader readerLast = reader; // Open the new file.
			try {
				// Try the name relative to the current file directory first, then as given
				openFile(new StringBuffer().append(GlobalConstants.FILE_DIRECTORY).append(File.separator).append(fileName).toString());
			} catch (IllegalArgumentException e) {
				openFile(fileName);
			}
			RuleSetNode oldNode = currentRulesetNode;
			// initNewNode makes the new node current and points FILE_DIRECTORY at the included
			// file. Includes inside that file therefore resolve relative to it.
			RuleSetNode newNode = initNewNode(oldNode);
			// Set the recursion:
			readRules(priorityOffset + p.getNumber());
			// This must run before the outer reading resumes; otherwise new rules and document
			// text would go to the child node, and relative includes would use the wrong
			// directory.
			recoverOldNode(oldNode);
			// Only the nested node's own error count is checked here. The caller then writes
			// INCLUDE_FILE_ERROR without counting it again.
			if (newNode.getNumOfErrors() > 0)
				fileRead = INCLUDE_WRONG_SYNTAX; // the included file contains errors
			else
				fileRead = INCLUDE_OK;
			reader.close();
			reader = readerLast;
		} catch (Exception e) {
			fileRead = NO_INCLUDE;
		}
		return fileRead;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Checks whether the line is an include statement.
	 * @param line String
	 * @return 0: valid include, -1: wrong include syntax, -2: no include.
	 */

	private int isIncludeFileName(String line) {
		AgentParser p = new AgentParser();
		p.setString(line);
		int ret = NO_INCLUDE;
		String inc = null;
		String filename = null;
		try {
			inc = p.getAndRemoveStringBeforeSign(':'); // "include:"
			// At least two ':' are needed for the include:file:number form. With fewer, a line
			// that starts with "include" is still reported as wrong syntax instead of being read
			// as a rule name.
			if (p.numOfContainingStrings(String.valueOf(':')) >= 2) {
				p.getAndRemoveFirstSign();
				filename = p.getAndRemoveStringBeforeLastContainedSign(':');
				p.getAndRemoveFirstSign();
				// Only the exact keyword counts. A rule name such as "includeA:x:1" stays
				// NO_INCLUDE here.
				if (inc.equals(GlobalConstants.RULE_INCLUDE)) {
					// The file name needs at least two characters, and the text after the last ':'
					// must be a number, e.g. "include:ab:3".
					if (filename.length() >= 2 && p.isNumber(p.getText()))
						ret = INCLUDE_OK;
					else
						ret = INCLUDE_WRONG_SYNTAX;
				}
			} else if (inc.startsWith(GlobalConstants.RULE_INCLUDE))
				ret = INCLUDE_WRONG_SYNTAX;
		} catch (Exception e) {
			ret = NO_INCLUDE;
		}
		return ret;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Reads a rule and adds in the list of rules.
	 * @param name String, the already read initial rule name line in the file.
	 * @param priorityOffset The priority offset. It is possible because of the include statement.
	 */
	private boolean readAndStoreRule(String name, int priorityOffset) throws IOException, InstantiationException {
		boolean ruleRead = false;
		try {
			Rule2D rule = readRule(name, priorityOffset);
			if (rule != null) {
				currentRulesetNode.addRule(rule);
				ruleRead = true;
			}
		} catch (IllegalArgumentException e) {
			// readRule throws IllegalArgumentException only for an include line that appears after
			// the first rule. That is why this is reported as an include position error.
			writeError(INCLUDE_IRREGULAR_POS, true);
		}
		return ruleRead;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Reads a rule with the reader. Here is the interpreter of the language rule.
	 *
	 * @param name String First line read.
	 * @param priorityOffset int Priority offset is added to the other rules, if they arise from included files .
	 * @throws IOException Wenn etwas mit dem Reader nicht stimmt.
	 * @throws IllegalArgumentException The line is an include statement.
	 */
	private Rule2D readRule(String name, int priorityOffset) throws IOException, InstantiationException, IllegalArgumentException {
		// The parts of the rule text are collected in these fields so that writeDocument can echo
		// the rule, valid or not.
		currentPrecondition = "";
		currentAction = "";
		int priority = 0;
		Rule2D rule = null;

		// Any include form, valid or wrong, is rejected here, so an include line is never parsed
		// as a rule name.
		if (isIncludeFileName(name) != NO_INCLUDE) throw new IllegalArgumentException();

		Precondition2D precondition = new Precondition2D();
		priority = readPriority();

		// Integer.MIN_VALUE ('$' instead of a number) skips the offset and the positivity check.
		// 0 is readPriority's error value, whatever the offset. Otherwise the priority after the
		// offset must be at least 1: a priority of 3 with an offset of 10 is stored as 13.
		if (priority == 0 || priority != Integer.MIN_VALUE && (priority += priorityOffset) <= 0) { // Priority could not be read or is not positive
			writeError(PRIORITY_ERROR, true);
		} else {
			int preconditionState = readAndStorePrecondition(precondition, name);
			// 1 means valid; -1 and -2 are the error codes of readAndStorePrecondition and
			// isValidPrecondition. Any other value falls through with no document output and no
			// rule.
			if (preconditionState == 1) // valid one
			{
				Action2D actions;
				if ((actions = readAndStoreAction()) != null) {
					// action text could be read
					parser.setString(name);
					// The stored name has the comment part removed, while the document shows the
					// full line kept in currentName.
					name = parser.getOriginalTextWithoutCmt();
					if (ruleNames.contains(name)) {
						writeDocument(DUPLICATE_RULE_NAME);
						currentRulesetNode.incrementNumOfWarnings();
					} else
						writeDocument(WITHOUT_ERROR);

					currentName = "";
					ruleNames.add(name);
					// Ids are given only to accepted rules, so they are consecutive in reading
					// order across included files. The counter belongs to this instance and is not
					// reset between readRules calls.
					ruleNumber++;

					rule = new Rule2D();
					rule.setId(ruleNumber);
					rule.setName(name);
					rule.setPriority(priority);
					rule.setPrecondition(precondition);
					rule.setAction(actions);
				} else {
					// some irregular actions present
					writeError(ACTION_ERROR, true);
				}
			} else if (preconditionState == -1) // irregular precondition
			{
				writeError(PRECONDITION_ERROR, true);
			} else if (preconditionState == -2) // irregular -> Priority conditions or NonPriority conditions are mixed
			{
				writeError(PRECONDITION_ERROR_MIXED, true);
			}
		}
		return rule;
	}

	// ------------------------------------------------------------------------------------
	private boolean readStateColor(String name) {
		boolean wasInitEndRead = false;
		State state = new State();
		String text = null, numberStr = null;
		int rgb;
		if (isIncludeFileName(name) != NO_INCLUDE) // No include expected!
		{
			writeError(INCLUDE_IRREGULAR_POS, true);
		} else {
			try {
				// The first six characters of the line are taken as the state part. The rest, left
				// in the parser, is the colour: either a name known to ColorFactory or '#'
				// followed by exactly six hex digits.
				text = parser.getAndRemoveString(6); // the state name part of the line
				if (state.isState(text) && colorFactory.supportColor(parser.getText())) {
					// The key is the six-character state part of the line. getColorToState looks
					// colours up by prefixing 'S' to the state name.
					stateColors.put(text, colorFactory.getColor(parser.getText()));
					writeDocument(INIT_LINE);
				} else {
					numberStr = parser.getText();
					if (state.isState(text) && numberStr.startsWith(String.valueOf('#'))) {
						numberStr = numberStr.substring(1);
						if (parser.isPositiveHexNumber(numberStr) && numberStr.length() == 6) {
							parser.setString(numberStr);
							rgb = parser.getPositiveHexNumber();
							stateColors.put(text, colorFactory.getRGBColor(rgb));
							writeDocument(INIT_LINE);
						} else
							throw new IllegalArgumentException();
					} else {
						// If the line is not a state colour, the two halves are joined again to
						// test for the end marker. A line shorter than six characters that makes
						// getAndRemoveString throw ends up as a syntax error.
						text = new StringBuffer().append(text).append(numberStr).toString();
						if (text.equals(GlobalConstants.RULE_INIT_END)) {
							wasInitEndRead = true;
							writeDocument(INIT_LINE_BOLD);
						} else // .. somewhat else!
						{
							writeError(SYNTAX_ERROR, true);
						}
					}
				}
			} catch (IllegalArgumentException e) {
				writeError(SYNTAX_ERROR, true);
			}
			currentName = "";
		}
		return wasInitEndRead;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Write an error to the document.
	 *
	 * @param error int
	 * @param incrementErrCounter boolean
	 */
	private void writeError(int error, boolean incrementErrCounter) {
		writeDocument(error);
		currentName = "";
		// When false, the error has already been counted, e.g. inside an included file, and is
		// only shown here.
		if (incrementErrCounter) currentRulesetNode.incrementNumOfErrors();
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Write the document with the rule syntax.
	 * @param withError int negative values are error codes, 0 a valid rule, 1 an empty line, 2 and 3 init lines.
	 */
	private void writeDocument(int withError) {
		String ruleString = null, ruleNameWarning = "";
		// Codes: negative values are errors or the duplicate name warning, 0 is a valid rule, 1 an
		// empty line, 2 a colour line and 3 a bold init, _init_ or include line.
		switch (withError) {
			case INCLUDE_IRREGULAR_POS :
				currentRulesetNode.getDoc().addString(
					new StringBuffer().append(currentName).append(
						GlobalConstants.RULES_INCLUDE_IRREGULAR_POS).append("\n").toString(),
					GlobalConstants.ERROR_TEXT);
				break;
			case INCLUDE_FILE_ERROR :
				currentRulesetNode.getDoc().addString(
					new StringBuffer().append(currentName).append("     % Error: Specified file not found or error in nested file!").append(" Please check it!").append(
						"\n").toString(),
					GlobalConstants.ERROR_TEXT);
				break;
			case SYNTAX_ERROR :
				currentRulesetNode.getDoc().addString(new StringBuffer().append(currentName).append(GlobalConstants.RULES_INIT_SYNTAX_ERROR).append("\n").toString(), GlobalConstants.ERROR_TEXT);
				break;
			case ACTION_ERROR :
				{
				ruleString =
					new StringBuffer().append(currentName).append("\n").append(currentPriority).append("\n").append(currentPrecondition).append("\n").append(currentAction).append(
						GlobalConstants.ACTION_ERROR_STR).append("\n").toString();
				currentRulesetNode.getDoc().addString(ruleString, GlobalConstants.ERROR_TEXT);
				break;
			}
			case PRECONDITION_ERROR_MIXED :
				{
				ruleString =
					new StringBuffer().append(currentName).append("\n").append(currentPriority).append("\n").append(currentPrecondition).append(
						"     % Irregular Precondition! Priority conditions and NonPriority conditions are mixed!").append(
						" Rule ignored!").append("\n").append(currentAction).append("\n").toString();
				currentRulesetNode.getDoc().addString(ruleString, GlobalConstants.ERROR_TEXT);
				break;
			}

			case PRECONDITION_ERROR :
				{
				ruleString =
					new StringBuffer().append(currentName).append("\n").append(currentPriority).append("\n").append(currentPrecondition).append(GlobalConstants.PRECONDITION_ERROR_STR).append(
						"\n").append(currentAction).append("\n").toString();
				currentRulesetNode.getDoc().addString(ruleString, GlobalConstants.ERROR_TEXT);
				break;
			}

			// -2 shares its value with NO_INCLUDE and PRIORITY_ERROR. Only PRIORITY_ERROR is
			// written here, so the message refers to the priority line.
			case PRIORITY_ERROR :
				ruleString =
					new StringBuffer().append(currentName).append("\n").append(currentPriority).append(GlobalConstants.PRIORITY_ERROR_STR).append("\n").append(currentPrecondition).append(
						"\n").append(currentAction).append("\n").toString();
				currentRulesetNode.getDoc().addString(ruleString, GlobalConstants.ERROR_TEXT);
				break;

			case DUPLICATE_RULE_NAME :
				// -1 adds the warning after the name lines and then falls into the normal output.
				// The name is then written without its own line break, so the warning stays on the
				// same line.
				if (GlobalConstants.RULES_WARNING_OPTION) ruleNameWarning = GlobalConstants.DUPLICATE_RULE_NAME_STR;

				// fall through
			default :
				// weiterNormaler Fall!
				String[] nameArr = currentName.split("[\\n\\r]");
				String[] priorityArr = currentPriority.split("[\\n\\r]");
				String[] precondArr = currentPrecondition.split("[\\n\\r]");
				String[] actionArr = currentAction.split("[\\n\\r]");
				int i;
				for (i = 0; i < nameArr.length; i++)
					writeToDocument(nameArr[i], GlobalConstants.BOLD_TEXT, ruleNameWarning.length() <= 0);
				if (ruleNameWarning.length() > 0) {
					currentRulesetNode.getDoc().addString(ruleNameWarning, GlobalConstants.ERROR_TEXT);
					currentRulesetNode.getDoc().addString("\n", GlobalConstants.NORMAL_TEXT);
				}
				for (i = 0; i < priorityArr.length; i++)
					writeToDocument(priorityArr[i], GlobalConstants.NORMAL_TEXT, true);
				for (i = 0; i < precondArr.length; i++)
					writeToDocument(precondArr[i], GlobalConstants.NORMAL_TEXT, true);
				for (i = 0; i < actionArr.length; i++)
					writeToDocument(actionArr[i], GlobalConstants.NORMAL_TEXT, true);
				break;
			case EMPTY_LINE :
				currentRulesetNode.getDoc().addString(currentName, GlobalConstants.COMMENT_TEXT);
				break;
			case INIT_LINE :
				currentRulesetNode.getDoc().addString(currentName + "\n", GlobalConstants.NORMAL_TEXT);
				break;
			case INIT_LINE_BOLD :
				//Init lines
				currentRulesetNode.getDoc().addString(currentName + "\n", GlobalConstants.BOLD_TEXT);
				break;
		}
	}

	private void writeToDocument(String line, String style, boolean cr) {
		String normalText = null, commentText = null;
		// From the first '%' on, the rest of the line is shown grey as a comment.
		int index = line.indexOf('%');
		if (index >= 0 && index <= line.length() - 1) {
			normalText = line.substring(0, index);
			commentText = line.substring(index);
		} else
			normalText = line;
		if (normalText != null) currentRulesetNode.getDoc().addString(normalText, style);
		if (commentText != null) currentRulesetNode.getDoc().addString(commentText, GlobalConstants.COMMENT_TEXT);
		if (cr) currentRulesetNode.getDoc().addString("\n", GlobalConstants.NORMAL_TEXT);
	}

	// ------------------------------------------------------------------------------------
	private boolean readAndCheckEmptyLine(String name) {
		// currentName keeps the raw line for the document, while the emptiness test uses the text
		// as returned by the parser.
		currentName = name;
		parser.setString(name);
		name = parser.getText();
		if (name.length() == 0) {
			// The line break is added here because writeDocument(EMPTY_LINE) writes currentName
			// without adding one.
			currentName = currentName + "\n";
			return false;
		} else
			return true;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Read the priority of the rule.
	 * @return int Return the Priority.
	 */

	private int readPriority() throws IOException {
		String priorityString;
		int priority = 0;
		currentPriority = "";
		// Blank lines before the priority are kept in currentPriority, so the document reproduces
		// the file layout.
		while ((priorityString = reader.readLine()) != null) {
			parser.setString(priorityString);
			if (parser.getText().length() == 0)
				currentPriority = currentPriority + priorityString + "\n";
			else
				break;
		}
		// Reaching the end of the file returns 0, which readRule reports as a priority error.
		if (priorityString == null) // End of code is reached!
			return 0;
		currentPriority = currentPriority + priorityString;

		if (!parser.isPositiveNumber(parser.getText())) // the positive integer for priority could not be read.
		{
			// '$' is returned as Integer.MIN_VALUE, which readRule passes on as the rule priority
			// without adding the offset.
			if (parser.getText().equals(String.valueOf('$')))
				priority = Integer.MIN_VALUE; // '$' given instead of a number
			else {
				// For an unreadable priority, the precondition and action lines are consumed here.
				// This keeps the reader aligned on the next rule and lets the whole rule be echoed
				// with the error.
				currentPrecondition = reader.readLine();
				currentAction = reader.readLine();
				priority = 0;
			}
		} else
			priority = Integer.parseInt(parser.getText());
		return priority;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Read a precondition.
	 *
	 * @param precondition the precondition to fill.
	 * @param name the rule name.
	 * @throws IOException.
	 * @return int 1: valid, otherwise invalid.
	 */

	private int readAndStorePrecondition(Precondition2D precondition, String name) throws InstantiationException, IOException {
		char nextOption;
		// A missing or too short precondition line returns -1 before any tree is built. In that
		// case the action line is not consumed.
		if (!readPreconditionLine()) return -1;
		// currentParentNode is an instance field, so it is reset here so that a tree left from the
		// previous rule is not extended.
		currentParentNode = null; // no parent is now available

		try {
			while (true) {
				// An empty parser means the current bracket level is finished. The most recently
				// saved rest text is resumed with its parent, last in first out, until nothing is
				// left.
				if (parser.getText().length() == 0) {
					if (restParents.size() > 0) // continue with the text stored behind a closed bracket
					{
						int index = restStrings.size() - 1;
						parser.setString((String) restStrings.get(index));
						currentParentNode = (Node) restParents.get(index);
						restStrings.remove(index);
						restParents.remove(index);
					} else
						// the whole precondition is read.
						break;
				} else {
					nextOption = parser.getNextChar(GlobalConstants.PRECONDITION_BEGIN);
					if (nextOption == '!')
						readNot();
					else if (nextOption == '(')
						readAndGetAnd();
					else {
						// A condition at top level, or directly after a bracket was closed with no
						// parent, gets an And as its parent, so the tree always has a root.
						if (currentParentNode == null) currentParentNode = new And();
						addNextCondition(nextOption, precondition);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			// On a parse error the action line is still read, so the next rule starts at the right
			// line and the rule is echoed in full. The rest stacks are cleared because they are
			// fields shared by all rules.
			currentAction = reader.readLine();
			restParents.clear();
			restStrings.clear();
			return -1;
		} catch (IndexOutOfBoundsException e) {
			currentAction = reader.readLine();
			restParents.clear();
			restStrings.clear();
			return -1;
		} catch (PosOutOfRangeException e) {
			if (Commander.debug) System.out.println(e.getMessage());
			currentAction = reader.readLine();
			restParents.clear();
			restStrings.clear();
			return -1;
		}
		// getRoot walks up from currentParentNode. Every successful pass through the loop has set
		// that node, because the line has at least four characters.
		if (Commander.debug) printTree(getRoot(), name);
		precondition.setRoot(getRoot());
		int preconditionState = precondition.isValidPrecondition();
		// An invalid precondition also consumes the action line, for the same alignment reason as
		// above.
		if (preconditionState != 1) currentAction = reader.readLine();
		restStrings.clear();
		restParents.clear();
		return preconditionState;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Returns the root of the tree containing the current parent node.
	 * @return Node
	 */
	private Node getRoot() {
		Node root = currentParentNode;
		// The root is the first ancestor without a parent, whatever the current nesting depth.
		while (root.getParent() != null)
			root = root.getParent();
		return root;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Prints the precondition tree of a rule.
	 */
	private void printTree(Node root, String name) {
		System.out.println(new StringBuffer().append(":::::::::::::::::::: >> ").append(name).append(" << Tree of Preconditions ::::::::::::::::::::").toString());
		System.out.println("");
		printTree(root, 4);
		System.out.println("");
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Prints a node and its children, indented by deep.
	 */
	private void printTree(Node node, int deep) {
		int i;
		Node child;
		printNode(node, deep);
                if (node.numOfChilds() == 0)
		    return;

                for (i = 0; i < node.numOfChilds(); i++) {
			child = node.getChild(i);
			// ACHTUNG RECURSION!
			printTree(child, deep + 4);
		}
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Prints a single node, indented by deep.
	 */
	private void printNode(Node node, int deep) {
		String before = "";
		int olddeep = deep;
		// Output is one space per level of deep. From the second level on, the last four positions
		// are replaced by "|-- ". For deep 8 this gives four spaces followed by "|-- ".
		while (deep-- > 0) {
			if (deep == 3 && olddeep != 4) {
				before = before + "|-- ";
				break;
			}
			before = before + " ";
		}
		if (node instanceof Not) System.out.println(new StringBuffer().append(before).append("NOT with ").append(node.numOfChilds()).append(" childs:").toString());
		if (node instanceof And) System.out.println(new StringBuffer().append(before).append("AND with ").append(node.numOfChilds()).append(" childs:").toString());
		if (node instanceof Neighbours2D)
			System.out.println(
				new StringBuffer().append(before).append("Neighbours: ").append(((Neighbours2D) node).getDenotation("N")).append(((Neighbours2D) node).getDenotation("W")).append(
					((Neighbours2D) node).getDenotation("E")).append(
					((Neighbours2D) node).getDenotation("S")).toString());
		if (node instanceof EmptyField) {
			{
				String out = new StringBuffer().append(before).append("EmptyField: ").toString();
				EmptyField field = (EmptyField) node;
				if (field.getDynamicPosition().getDynamicCountervalue(1).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getValue()).toString();
				}
				out = new StringBuffer().append(out).append(",").toString();
				if (field.getDynamicPosition().getDynamicCountervalue(2).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getValue()).toString();
				}
				System.out.println(out);
			}
		}
		if (node instanceof FilledField) {
			{
				String out = new StringBuffer().append(before).append("FilledField: ").toString();
				FilledField field = (FilledField) node;
				if (field.getDynamicPosition().getDynamicCountervalue(1).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getValue()).toString();
				}
				out = new StringBuffer().append(out).append(",").toString();
				if (field.getDynamicPosition().getDynamicCountervalue(2).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getValue()).toString();
				}
				System.out.println(out);
			}
		}
		if (node instanceof Priorities2D)
			System.out.println(
				new StringBuffer().append(before).append("Priorities2D: ").append(((Priorities2D) node).getPriority("N")).append(((Priorities2D) node).getPriority("W")).append(
					((Priorities2D) node).getPriority("E")).append(
					((Priorities2D) node).getPriority("S")).toString());
		if (node instanceof SmallerPriorities2D) {
			{
				String out = new StringBuffer().append(before).append("SmallerPriorities2DField: ").toString();
				SmallerPriorities2D field = (SmallerPriorities2D) node;
				if (field.getDynamicPosition().getDynamicCountervalue(1).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getValue()).toString();
				}
				out = new StringBuffer().append(out).append(",").toString();
				if (field.getDynamicPosition().getDynamicCountervalue(2).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getValue()).toString();
				}
				System.out.println(out);
			}
		}
		if (node instanceof SmallerOrEqualPriorities2D) {
			{
				String out = new StringBuffer().append(before).append("SmallerOrEqualPriorities2DField: ").toString();
				SmallerOrEqualPriorities2D field = (SmallerOrEqualPriorities2D) node;
				if (field.getDynamicPosition().getDynamicCountervalue(1).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getValue()).toString();
				}
				out = new StringBuffer().append(out).append(",").toString();
				if (field.getDynamicPosition().getDynamicCountervalue(2).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getValue()).toString();
				}
				System.out.println(out);
			}
		}
		if (node instanceof StateField) {
			{
				String out = new StringBuffer().append(before).append("StateField: ").toString();
				StateField field = (StateField) node;
				if (field.getDynamicPosition().getDynamicCountervalue(1).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(1).getValue()).toString();
				}
				out = new StringBuffer().append(out).append(",").toString();
				if (field.getDynamicPosition().getDynamicCountervalue(2).isCounterName()) {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getCounterName()).toString();
				} else {
					out = new StringBuffer().append(out).append(field.getDynamicPosition().getDynamicCountervalue(2).getValue()).toString();
				}
				out = new StringBuffer().append(out).append(",").append(field.getState()).toString();
				System.out.println(out);
			}
		}
		if (node instanceof AttachmentsRule2D)
			System.out.println(
				new StringBuffer().append(before).append("AttachmentsRule2D: ").append(((AttachmentsRule2D) node).getAttachment("N")).append(
					((AttachmentsRule2D) node).getAttachment("W")).append(
					((AttachmentsRule2D) node).getAttachment("E")).append(
					((AttachmentsRule2D) node).getAttachment("S")).toString());
		if (node instanceof State) System.out.println(new StringBuffer().append(before).append("State2D: ").append(((State) node).getString()).toString());
		if (node instanceof TextMessageRule) System.out.println(new StringBuffer().append(before).append("TextMessageRule: ").append(((TextMessageRule) node).getDirection().getDesignation()).append(": ").append(((TextMessageRule) node).getMessage()).toString());
		if (node instanceof Comparison) System.out.println(new StringBuffer().append(before).append("Comparison: ").append(((Comparison) node).getFirstValue()).append(((Comparison) node).getOperator()).append(((Comparison) node).getSecondValue()).toString());
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Put the precondition line in the string.
	 * @return boolean Whether a usable precondition line was read.
	 */

	private boolean readPreconditionLine() throws IOException {
		String line = null;
		while ((line = reader.readLine()) != null) {
			parser.setString(line);
			if (parser.getText().length() == 0)
				currentPrecondition = currentPrecondition + line + "\n";
			else if (parser.getText().length() < 4)
				return false;
			else
				break;
		}
		if (line == null) return false;

		currentPrecondition = currentPrecondition + line;
		parser.setString(line);
		if (parser.getText().length() < 4) // at least four characters needed
			return false;
		return true;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Read a Not part.
	 */
	private void readNot() {
		// The '!' must be removed before looking ahead, so that "!!" can be detected as a double
		// negation.
		parser.getAndRemoveFirstSign(); // Cuts out the ! character

		// A Not directly after a Not is not allowed
		char nextOption = parser.getNextChar(GlobalConstants.PRECONDITION_BEGIN);
		if (nextOption == '!')
			throw new IllegalArgumentException(); // Not not allowed!

		// Expect NOT as parent.
		addNewNodeAsParent(new Not());
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Reads the text inside the next bracket pair. Text behind the bracket is stored with
	 * its parent node to be read later. A new And node becomes the current parent.
	 */

	private void readAndGetAnd() {
		// After this call the parser holds only the text inside the brackets. The text behind the
		// closing bracket is returned to be read later.
		String restString = readAndGetBracketText();
		// Rest text is saved with the node it belongs to. When the bracket content is finished,
		// the loop in readAndStorePrecondition continues at that level instead of inside the
		// bracket.
		if (restString.length() > 0) {
			// Save Parent node so we know to witch line add condition:
			insertAndNodeBeforeCurrentNode();
			// If the current parent is a Not, its And parent is saved instead. The rest after the
			// bracket then belongs to the conjunction and not to the negation.
			if (currentParentNode instanceof And)
				restParents.add(currentParentNode);
			else
				restParents.add(currentParentNode.getParent());
			restStrings.add(restString);
		}
		addNewNodeAsParent(new And());
	}
	
	// ------------------------------------------------------------------------------------
	/**
	 * Reads the new condition and links it to the current parent node of the tree. If the parent
	 * node is Not, an And node is inserted.
	 * @param nextOption char its first character of a precondition command.
	 * @param precondition the precondition being read.
	 * @throws InstantiationException can not create a new instance.
	 * @throws IllegalArgumentException not appropriate rule command found.
	 */
	private void addNextCondition(char nextOption, Precondition2D precondition) throws InstantiationException, IllegalArgumentException, PosOutOfRangeException {
		Node newNode = null;
		switch (nextOption) {
			case 'N' :
				newNode = assistant.readAndStoreNeighbours(currentParentNode);
				break;

			case 'V' :
				newNode = assistant.readAndStoreCounterSmallerField(currentParentNode);
				break;

			case 'F' :
				newNode = assistant.readAndStoreFilledField(currentParentNode);
				break;

			case 'E' :
				newNode = assistant.readAndStoreEmptyField(currentParentNode);
				break;

			case 'P' :
				newNode = assistant.readAndStorePrioritiesField(currentParentNode);
				break;

			case 'L' :
				newNode = assistant.readAndStoreSmallerPrioritiesField(currentParentNode);
				break;

			case 'W' :
				newNode = assistant.readAndStoreCounterSmallerOrEqualField(currentParentNode);
				break;

			case 'Q' :
				newNode = assistant.readAndStoreSmallerOrEqualPrioritiesField(currentParentNode);
				break;

			case 'A' :
				newNode = assistant.readAndStoreAttachmentsRule(currentParentNode);
				break;

			case 'T' :
				newNode = assistant.readAndStoreStateField(currentParentNode);
				break;

			case '>' :
			case '<' :
			case '=' :
				newNode = assistant.readAndStoreNumericComparison(currentParentNode);
				break;

			case 'M' :
				newNode = assistant.readAndStoreMessage(currentParentNode);
				break;

			case 'S' :
				newNode = assistant.readAndStoreState(currentParentNode);
				break;
			// Any other leading character makes the whole precondition invalid through the
			// IllegalArgumentException handler in readAndStorePrecondition.
			default :
				throw new IllegalArgumentException();
		}

		if (newNode != null) {
			// Link the new node to the current parent node:
			currentParentNode.addChild(newNode);
			// Update the parent node:
			if (currentParentNode instanceof Not) {
				insertAndNodeBeforeCurrentNode();
				currentParentNode = currentParentNode.getParent();
			}
		}
	}

	// ------------------------------------------------------------------------------------
	private void addNewNodeAsParent(Node node) {
		// The first node of a rule becomes the root, with no parent.
		if (currentParentNode == null)
			currentParentNode = node;
		else {
			currentParentNode.addChild(node);
			node.setParent(currentParentNode);
			currentParentNode = node;
		}
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Insert an And node above the current Not node. If there is no current parent node,
	 * a new And node becomes the current parent.
	 */
	private void insertAndNodeBeforeCurrentNode() throws IllegalArgumentException {
		if (currentParentNode != null) {
			if (currentParentNode instanceof Not) { // Insert And above Not
				And and = new And();
				// A Not under a Not gets the new And put between them, so that Not and Not are
				// never directly linked.
				if (currentParentNode.getParent() != null && currentParentNode.getParent() instanceof Not) {
					Node parentAboveParent = currentParentNode.getParent();
					parentAboveParent.removeChild(currentParentNode);
					parentAboveParent.addChild(and);
					and.setParent(parentAboveParent);
				}
				// A Not that is the root, or that sits under a Not, gets the new And as its
				// parent. A Not that is already under an And is left unchanged.
				if (currentParentNode.getParent() == null || currentParentNode.getParent() instanceof Not) {
					and.addChild(currentParentNode);
					currentParentNode.setParent(and);
				}
			}
		} else
			currentParentNode = new And();
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Splits off the text inside the matching bracket; the parser keeps that text.
	 * @return String the text behind the matching bracket.
	 */
	private String readAndGetBracketText() {
		// The parser is left on the text between the brackets; that text is read first.
		String currentString = parser.getAndRemoveStringBeforeMatchingBracket();

		String restString = parser.getText();
		parser.setString(currentString);

		return restString;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Read an action. If something was missing null is returned.
	 * @return Action or null.
	 */

	private Action2D readAndStoreAction() throws InstantiationException, IOException {
		char nextOption;

		// A missing action line, or one shorter than two characters, makes readRule report
		// ACTION_ERROR.
		if (!readActionLine()) return null;

		Action2D action = new Action2D();

		try {
			while (parser.getText().length() != 0) // char could be read
			{
				nextOption = parser.getNextChar(GlobalConstants.ACTION_BEGIN);

				try {
					switch (nextOption) {
						case 'S' :
							assistant.readAndStoreState(action);
							break;

						case '#' :
						case 'C' :
							//  Check for C and #
							assistant.readAndStoreCalculation(action);
							break;
						case 'P' :
							assistant.readAndStoreMovePosition(action);
							break;
						case 'M' :
							assistant.readAndStoreMessage(action);
							break;
						case 'Z' :
							assistant.readAndStoreZip(action);
							break;
						case 'z' :
							assistant.readAndStoreUnzip(action);
							break;
						case 'x' :
							assistant.readAndStoreSwzip(action);
							break;
						case 'X' :
							assistant.readAndStoreSwap(action);
							break;
						case 'A' :
							assistant.readAndStoreAttachmentsBehaviour(action);
							break;
						default :
							// this should not be
							this.errorHandler.printErrorAndExit(new Exception("Error on reading rules"));
					}
				}
				catch (IllegalArgumentException e) {
					// Any parse failure discards the whole action, and the rule is reported as
					// having an irregular action.
					action = null;
					break;
				}
				catch (PosOutOfRangeException e) {
					action = null;
					break;
				}
				catch (DuplicateEntryException e) {
					action = null;
					break;
				}
			}
		}
		catch (IllegalArgumentException e) {
			return null;
		}

		// Default values are filled in only for actions that passed the validity check.
		if (action != null && action.isValidAction()) {
			action.initNullValues();
			return action;
		} else
			return null;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * Put the line for the action is read in the string.
	 */
	private boolean readActionLine() throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			parser.setString(line);
			if (parser.getText().length() == 0)
				currentAction = currentAction + line + "\n";
			else if (parser.getText().length() < 2)
				return false;
			else
				break;
		}
		if (line == null) return false;

		currentAction = currentAction + line;
		return true;
	}

}
