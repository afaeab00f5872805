package agent_system.global;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;

/**
 * In this Class are all the Constants declared, which are used in the whole application.
 * Here you can also find some Methods which are often used in this program.
 */
public final class GlobalConstants
{
	// VERSION INFORMATION
	
	/** The actual version of the program. */
	public static final String VERSION = "Agent System 2D v1.0";
	/** The creation Date of the program. */
	public static final String CREATION_DATE = "2008/2009";
	/** The University, to which the program was developed. */
	public static final String UNIVERSITY = "GRAZ UNIVERSITY OF TECHNOLOGY";
	/** The Institute, to which the program was developed. */
	public static final String INSTITUTE = "Institute for Software Technology";
	/** The developer of the program. */
	public static final String DEVELOPER = "Alex Example";
	
	// FILE NAMES	
	
	/** The name of the program file. */
	private static final String PROGRAM_NAME = "AgentSystem2D.jar";
	/** name of file sub directory */
	private static final String FILE_SUB_DIR = "files";
	/** name of tmp sub directory */
	private static final String TMP_SUB_DIR = "tmp";
	/** name of image sub directory */
	public static final String IMG_SUB_DIR = "img";
	
	/** Line separator for File I/O. */
	public static final String LSEP = System.getProperty( "line.separator" );
	/** Line separator for String Builder */
	public static final String LSEP_INT = "\n";
	/** Maximum number of characters for a text pane */
	public static final int MAX_CHARACTERS_TEXTPANE = 1000 * 1000 * 10;

	/** The name of the panel, where the universe is shown. */
	public static final String UNIVERSE_PANEL_NAME = "Universe";
	/** The name of the panel, where the agents and their rules are shown. */
	public static final String AGENTS_RULES_PANEL_NAME = "Agents and Rules";
	/** The name of the panel, where the output actions.log is shown. */
	public static final String ACTIONS_PANEL_NAME = "actions.log";
	/** The name of the panel, where the output positions.log is shown. */
	public static final String POSITIONS_PANEL_NAME = "positions.log";
	/** The name of the panel, where the output error.log is shown. */
	public static final String ERROR_PANEL_NAME = "error.log";
	/** the name of the panel, where the agents creator is shown */
	public static final String AGENTS_GENERATOR_PANEL_NAME = "Agents generator";
	
	/** The full name of the directory, where all the files are. */
	public static String FILE_DIRECTORY = getFilesFolder( FILE_SUB_DIR );
	/** The full name of the directory, where the temporary files are. */
	public static String TMP_DIRECTORY = getFilesFolder( TMP_SUB_DIR );
	/** The full name of the program directory. */
	public static String PRG_DIRECTORY = getProgramFolder();
	/** The full name of the properties file, where all the global properties of the program are stored. */
	public static final String CONFIG_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append("config.txt").toString();
	/** The full name of the agents file, which contains only the agents of the program, without rules. */
	public static String AGENT_INPUT_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append("agents.txt").toString();
	/** The name of the agents create file. */
	public static String AGENT_CREATOR_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append("agents.txt").toString();
	/** The full name of the agents file, which contains only the agents of the program, without rules. */
	public static String AGENT_INPUT_FILE_WRONG;
	/** The full name of the agent file, which contains the rules of the agents. */
	public static String RULES_INPUT_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append("rules.txt").toString();
	/** The full name of the agent file, which contains the rules of the agents. */
	public static String RULES_INPUT_FILE_WRONG;
	/** The full name of the output file, to which all changes of agents positions are written. */
	public static final String POSITION_OUTPUT_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append(POSITIONS_PANEL_NAME).toString();
	/** The full name of the output file, to which all changes of actions are written. */
	public static final String ACTIONS_OUTPUT_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append(ACTIONS_PANEL_NAME).toString();
	/** The full name of the output file, to which all errors are written. */
	public static final String ERROR_FILE = new StringBuffer(FILE_DIRECTORY).append(File.separator).append(ERROR_PANEL_NAME).toString();
	
	/** Array of image file names.*/
	public static final String[] IMAGES 	= { new StringBuffer(IMG_SUB_DIR).append(File.separator).append("single_mode_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("single_mode_inactive.gif").toString(), 
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("line_mode_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("line_mode_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("rect_mode_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("rect_mode_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("add_agent_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("add_agent_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("rubber_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("rubber_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("select_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("select_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("attach_all_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("attach_all_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("attach_line_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("attach_line_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("attach_none_active.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("attach_none_inactive.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("undo.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("redo.gif").toString(), 
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("state.gif").toString(),
												new StringBuffer(IMG_SUB_DIR).append(File.separator).append("counters.gif").toString() };
												
	/** The help message that appears, when Help is shown. */
	public static final String HELP_STRING =	new StringBuffer("-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------").append(LSEP) 
											.append(" usage: java -jar ").append(PROGRAM_NAME).append(" [-a <agentsfile>] [-r <rulesfile>] ").append("[-n <int>] [-nx <int>] [-j <int>] [-jx <int>] [-e <int>] [-ex <int>] [-s <agentsfile>] [-h]").append(LSEP) 
											.append(" ").append(LSEP).append(" parameter [-a <agentsfile> ] starts the AgentSystem with the ").append("parameterized agents file; ").append("if omitted, \"").append(AGENT_INPUT_FILE).append("\" is used.").append(LSEP) 
											.append(" parameter [-r <rulesfile> ] starts the AgentSystem with the parameterized rules file; ").append("if omitted, \"").append(RULES_INPUT_FILE).append("\" is used.").append(LSEP) 
											.append(" parameter [-n <int> ] starts the AgentSystem and performs after start the given number of steps with delay.").append(LSEP) 
											.append(" parameter [-nx <int> ] same as parameter -n, but additionally the program is ").append(" stopped after performing the given number of steps.").append(LSEP) 
											.append(" parameter [-j <int> ] starts the AgentSystem and performs after start the given number in jump mode.").append(LSEP) 
											.append(" parameter [-jx <int> ] same as parameter -j, but additionally the program is stopped after jumping the given number of steps.").append(LSEP) 
											.append(" parameter [-e] starts the AgentSystem and performs after start an endless run.").append(LSEP) 
											.append(" parameter [-ex] same as parameter -e, but additionally the program is stopped if no further rule can be performed.").append(LSEP) 
											.append(" parameter [-s <agentsfile> ] stores the resulting configuration in the given file after performing multiple steps.").append(" Only allowed in combination with the parameters [-nx], [-jx], [-ex]").append(LSEP)
											.append(" parameter [-h] displays the help that you see; ").append("if you use this parameter, only this help shown!").append(LSEP) 
											.append("--------------------------------------------------------------------------------") 
											.append("--------------------------------------------------------------------------------") 
											.append("---------------------------------------------------").toString();;
	
	/** Message to show if the number of errors is greater than ten. */
	public static final String ERROR_MESSAGE_ABOUT_TEN = " < < < < Further errors are occured! Details see "
															+ERROR_PANEL_NAME+"! > > > > ";
	/** Message to show when out of memory error occured. */
	public static final String OUT_OF_MEMORY_MESSAGE = "OutOfMemoryError! Program will closed!";
	/** The prefix of the message, that is shown, if the agents or rules file cannot be read. */
	public static final String AGENTS_OR_RULES_READING_ERROR = " Error on reading the file \"";
	/** The prefix of the message, that is shown, if the agents or rules file cannot be found. */
	public static final String AGENTS_OR_RULES_NOT_FOUND = "\": File not found! ";
	/** The prefix of the message, that is shown, if the agents or rules file are corrupt. */
	public static final String AGENTS_WRONG = "\": Wrong Agents or irregular limitations read! See "+AGENTS_RULES_PANEL_NAME+" ";
	/** The prefix of the message, that is shown, if the agents or rules file are corrupt. */
	public static final String RULES_WRONG = "\": Wrong Rules read! See "+AGENTS_RULES_PANEL_NAME+" ";
	
	/** The message for the output file, if an error occured during parsing an agents file. */
	public static final String PARSE_ERROR_STR = "     % SYNTAX ERROR OR IRREGULAR LIMITATIONS! Ignored!";
	/** The message for the output file, if an error occured during parsing an agents file. */
	public static final String POS_RANGE_ERROR_STR = "     % Position OUT_OF_RANGE! Ignored!";
	/** The message for the output file, if an error occured during parsing an agents file. */
	public static final String CTR_RANGE_ERROR_STR = "     % Counter OUT_OF_RANGE! Ignored!";
	/** The message for the output file, if an error occured during parsing an agents file. */
	public static final String ATTACHMENT_ERROR_NOT_FOUND_STR = "     % ATTACHMENTS ERROR: to attach agent doesn't exist! Attachment ignored!";
	/** The message for the output file, if an error occured during parsing an agents file. */
	public static final String ATTACHMENT_ERROR_NOT_SYMMETRICAL_STR  = "     % ATTACHMENTS ERROR: not symmetrical! Attachment ignored!";
	/** The message for the output file, if an error occured during parsing an agents file. */
	public static final String DUPLICATE_POSITION_STR  = "     % AGENT already exists! Ignored!";
	
	/** The message for the output file, if an error occured during parsing a rules file. */
	public static final String DUPLICATE_RULE_NAME_STR = "     % WARNING: DUPLICATE RULE NAME!";
	/** The message for the output file, if an error occured during parsing a rules file. */
	public static final String PRIORITY_ERROR_STR = "     % Wrong syntax! Rule ignored!";
	/** The message for the output file, if an error occured during parsing a rules file. */
	public static final String PRECONDITION_ERROR_STR = "     % Irregular Precondition! Rule ignored!";
	/** The message for the output file, if an error occured during parsing a rules file. */
	public static final String PRECONDITION_ERROR_MIXED_STR = "     % Irregular Precondition! Priority conditions and NonPriority conditions are mixed! Rule ignored!";
	/** The message for the output file, if an error occured during parsing a rules file. */
	public static final String ACTION_ERROR_STR = "     % Irregular Action! Rule ignored!";
	/** The message for the output file, if an error occured during init of rules file. */
	public static final String RULES_INIT_SYNTAX_ERROR = "     % Syntax error!";
	/** The message for the output file, if an error occured during inclusion of sub-rule files. */
	public static final String RULES_INCLUDE_ERROR = "     % Error: Specified file not found or error in nested file! Please check it!";
	/** The message for the output file, if an error occured during inclusion of sub-rule files. */
	public static final String RULES_INCLUDE_IRREGULAR_POS = "     % Error: Include statement only allowed at the beginning of the file!";

	/** The number of the options which are used by Parsers. */
	public static final int NUM_OF_OPTIONS = 18;
	/** The limit of the screen width to display modus detailed or normal buttons. */
	public static final int SCREEN_WIDTH_LIMIT = 1100;
	
	/** The String for the history option. */
	public static final String HISTORY_STRING = "history";
	/** The enumeration value for history option is off. */
	public static final int HISTORY_OFF = -1;
	/** The enumeration value for history option is active, but only the last 20 steps are stored in the history. */
	public static final int HISTORY_LAST_20 = 2;
	/** The enumeration value for history option is active, and all steps are stored in the history. */
	public static final int HISTORY_ALL = 1;
	/** The enumeration value for history option off/active/since last 20. */
	public static int HISTORY_OPTION = 1;
	
	/** The String for the rule logging option. */
	public static final String LOGGING_STRING = "logging";
	/** The enumeration value for rule logging option is off. */
	public static final int LOGGING_OFF = -1;
	/** The enumeration value for rule logging option is on, only errors are logged without reason. */
	public static final int LOGGING_ERROR = 2;
	/** The enumeration value for rule logging option is on, all preconditions and their results are displayed. */
	public static final int LOGGING_ALL = 1;
	/** The enumeration value for rule logging option of rules on/error only/off. */
	public static int LOGGING_OPTION = 1;
	
	/** The String for the timeout option. */
	public static final String TIMEOUT_STRING = "timeout";
	/** The timeout for message showing in ms. */
	public static int MULTIPLE_STEPS_TIMEOUT = 500;
	
	/** The String for option of rule priority warnings. */
	public static final String RULES_WARNING_STRING = "rules_warning";
	/** The enumeration value for rules priority warnings not to print. */
	public static final boolean RULES_WARNING_OFF = false;
	/** The enumeration value for rules priority warnings to print. */
	public static final boolean RULES_WARNING_ON = true;
	/** The option value for performing the rules priority warnings. */
	public static boolean RULES_WARNING_OPTION = RULES_WARNING_ON;
	
	/** The String for option of position changes. */
	public static final String POSITION_CHANGES_LAST_STRING = "position_changes_last";
	/** The option value for position changes and communication rules of an agent. */
	public static boolean POSITION_CHANGES_LAST = false;
	/** The String for option of performing messages, before or after movement. */
	public static final String PERFORM_MESSAGES_FIRST_STRING = "perform_messages_first_move_last";
	/** The option value for performing messages first, or movement first. */
	public static boolean PERFORM_MESSAGES_FIRST = true;

	/** The String for colors option of background color of the canvas. */
	public static final String COLOR_BACKGROUND_STRING = "color_bg";
	/** The String for colors option of grid color of the canvas. */
	public static final String COLOR_GRID_STRING = "color_grid";
	/** The String for colors option of the color for not attached agents. */
	public static final String COLOR_AGENT_ALONE_STRING = "color_agent_not_att";
	/** The String for colors option of the color for attached agents. */
	public static final String COLOR_AGENT_ATTACHED_STRING = "color_agent_att";
	/** The String for colors option of the color for attached arms. */
	public static final String COLOR_ATTACHED_ARM_STRING = "color_attached_arm";
	/** The String for colors option of the color for text on the canvas. */
	public static final String COLOR_TEXT_STRING = "color_text";
	/** The String for colors option of the color for error text on the canvas. */
	public static final String COLOR_ERROR_STRING = "color_error_text";
	/** The String for colors option of the color for tool tip background color. */
	public static final String COLOR_TOOLTIP_STRING = "color_tooltip";
	/** The String for colors option of the color for tool tip text color. */
	public static final String COLOR_TOOLTIP_TEXT_STRING = "color_tooltip_text";
	
	/** The color option value for the background of the canvas area. */
	public static Color COLOR_BACKGROUND   = Color.WHITE;
	/** The color option value for the grid on the canvas. */
	public static Color COLOR_GRID         = Color.BLACK;
	/** The color option value for the drawing of not attached agents. */
	public static Color COLOR_AGENT_ALONE  = Color.GREEN;
	/** The color option value for the drawing of attached agents. */
	public static Color COLOR_AGENT_ATTACHED = Color.GREEN.darker().darker();
	/** The color option value for the drawing of attached arms. */
	public static Color COLOR_ATTACHED_ARM = Color.RED;
	/** The color option value for the text color. */
	public static Color COLOR_TEXT         = Color.black;
	/** The color option value for the error text color. */
	public static Color COLOR_ERROR        = Color.RED;
	/** The color option value for the tool tip background color. */
	public static Color COLOR_TOOLTIP      = Color.YELLOW;
	/** The color option value for the tool tip text color. */
	public static Color COLOR_TOOLTIP_TEXT      = Color.BLACK;
	/** The color option value for the new paint colour. */
	public static Color COLOR_AGENT_NEW = Color.BLUE;
	/** The color option value for the remove paint colour. */
	public static Color COLOR_AGENT_REMOVE = Color.RED;
	/** The color option value for the colour for selecting agents on the canvas. */
	public static Color COLOR_AGENT_SELECT = Color.GRAY;
		
	/** The String for font option of current font. */
	public static final String CURRENT_FONT_STRING = "current_font";
	/** The current font. */
	public static String CURRENT_FONT = getStandardFont();
	/** The available font sizes. */
    public static final String[] FONT_SIZES = {"6","8","10","12","14","16","18","20","22","24","26","28","30","32"};
	/** The String for font option of current font size. */
	public static final String CURRENT_FONT_SIZE_STRING = "current_font_size";
	/** The font option value for the font size. */
	public static int CURRENT_FONT_SIZE = 12;	
	/** The minimum font size value. */
	public static final int MIN_FONT_SIZE = 6;	
    
    /** The String for range option of coordinates. */
	public static final String COORDINATES_RANGE = "coordinates_range";
	/** The range_option for the minimum x-coordinate. */
	public static int MIN_X = -5;
	/** The range_option for the minimum y-coordinate. */
	public static int MIN_Y = -5;
	/** The range_option for the maximum x-coordinate. */
	public static int MAX_X = 70;
	/** The range_option for the maximum y-coordinate. */
	public static int MAX_Y = 27;	
	/** The range_option for the minimum x-coordinate. */
	public static int MIN_X_CREATOR = -5;
	/** The range_option for the minimum y-coordinate. */
	public static int MIN_Y_CREATOR = -5;
	/** The range_option for the maximum x-coordinate. */
	public static int MAX_X_CREATOR = 70;
	/** The range_option for the maximum y-coordinate. */
	public static int MAX_Y_CREATOR = 27;	
    
	/** Parameter, if to switch debugging on. */
	public static final String PARAMETER_DEBUG = "-d";
	/** Parameter for the agent file. */
	public static final String PARAMETER_AGENTS_FILE = "-a";
	/** Parameter for the rules file. */
	public static final String PARAMETER_RULES_FILE = "-r";
	
	/** The String, which marks that the following are iteration steps */
	public static final String ITERATION_BREAKER = new StringBuffer("------------------------------------------------------- ").
			append(LSEP).append(" later iterations:").append(LSEP).append(LSEP).toString();
	
	/** The Style for normal Text. */
	public static final String NORMAL_TEXT = "regular";
	/** The Style for bold Text. */
	public static final String BOLD_TEXT = "bold";
	/** The Style for comment Text. */
	public static final String COMMENT_TEXT = "grey";
	/** The Style for error Text. */
	public static final String ERROR_TEXT = "red";	
	
	/** Comment String for the iteration steps */
	public static final String ITERATION_STRING_CMT = "% Iteration ";
	/** String for identify the iteration step within rules output */
	public static final String ITERATION_STRING = "Iteration ";
	
	// SYNTAX
	
	/** Number of directions. */
    public static final int NUM_OF_DIRECTIONS_2D = 4;
	/** Length of condition sign of counters. */
	public static final int COUNTER_NAME_LENGTH = 3;
	/** Length of condition sign of comparison between numbers (precedence, counter). */
	public static final int COMP_VALUE_LENGTH = 4;
	/** Length of condition sign of numeric comparison. */
	public static final int NUMERIC_COMPARISON_LENGTH = 9;
    /** Maximum value of a counter. */
    public static final int MAX_COUNTER = (new Double(Math.pow(2,15)-1)).intValue();
    /** Minimum value of a counter. */
    public static final int MIN_COUNTER = (new Double(-Math.pow(2,15)+1)).intValue();
	/** Maximum value of a text messages. */
	public static final int MAX_NUM_MESSAGE = 0x7FFF;
	/** Minimum value of a text messages. */
	public static final int MIN_NUM_MESSAGE = -0x7FFF;	
	
	/** Space for better view in rule file. */
	public static final String SPACE = " ";
	/** Tab for better view in rule file. */
	public static final String TAB = "  ";
	/** Special tab string for better view in rule file. */
	public static final String TAB12 = "                      ";
	/** Character to distinguish agents and environment. */
	public static final String COLON = ":";
	/** The slash character. */
	public static final String SLASH = "/";
	/** The slash backslash character. */
	public static final String BACKSLASH = "\\";
	/** Agent String. */
	public static final String AGENT = "Agent";
	
	/** Opening Bracket. */
	public static final char BRACKET_OPEN = '(';
	/** Closing Bracket. */
	public static final char BRACKET_CLOSE = ')';
	/** Comment Sign. */
	public static final char COMMENT_SIGN = '%';
	/** Sign to separate multiple numbers. */
	public static final char COMMA = ',';
	/** Sign to denote don't care. */
	public static final char ASTERISK = '*';
	/** Indicator sign, that the condition is a Counter. */
	public static final char COUNTER_SIGN = 'C';
	/** Sign for an equal condition. */
	public static final char EQUAL_SIGN = '=';
	/** Sign for a negation. */
	public static final char NEGATION = '!';
	/** Indicator sign, that the condition is a Universe. */
	public static final char UNIVERSE_SIGN = 'U';
	/** Underscore char. */
	public static final char UNDERSCORE = '_';
	/** Zero char. */
	public static final char ZERO = '0';
	/** Plus char. */
	public static final char PLUS = '+';
	/** Minus char. */
	public static final char MINUS = '-';


	// ### GROUP OPTIONS
	
	/** Length of a state. */
	public static final int STATE_LENGTH = 5;
	/** Indicator sign, that the condition is a State. */
	public static final char STATE_SIGN = 'S';
	
	/** Content length of text message: max. 5 digits. */
	public static final int TEXT_MESSAGE_LENGTH = 5;
	/** Indicator sign, that the condition is a text message. */
	public static final char TEXT_MESSAGE_SIGN = 'M';
	
	// ### GROUP PRECONDITION
	
	/** Indicator sign, that the condition is a Neighbour. */
	public static final char NEIGHBOURS_BEGIN = 'N';
	/** Denote sign for a Position Empty. */
	public static final char NEIGHBOUR_EMPTY = '0';
    /** Denote sign for a Position Full. */
    public static final char NEIGHBOUR_FULL = '1';
    /** Denote sign don't care. */
    public static final char NEIGHBOUR_DONT_CARE = '*';
	/** Indicator sign, that the condition is Empty. */
	public static final char EMPTY_BEGIN = 'E';
	/** Indicator sign, that the condition is Filled. */
	public static final char FILLED_BEGIN = 'F';
	/** Indicator sign, that the condition is Smaller Priority. */
	public static final char SMALLER_PRIORITY_BEGIN = 'L';
	/** Indicator sign, that the condition is Smaller or Equal Priority. */
	public static final char SMALLER_OR_EQUAL_PRIORITY_BEGIN = 'Q';
	/** Indicator sign, that the condition is State Field. */
	public static final char STATE_FIELD_BEGIN = 'T';
	/** Indicator sign, that the condition is a Position. */
	public static final char POSITION_BEGIN = 'P';
	/** Indicator sign, that the condition is smaller. */
	public static final char COUNTER_SMALLER = 'V';
	/** Indicator sign, that the condition is smaller or equal. */
	public static final char COUNTER_SMALLER_OR_EQUAL = 'W';
	
	/** Indicator sign, that the precondition is a Priority. */
	public static final char PRIORITIES_SIGN = 'P';
	/** Indicator sign, that the priority is smaller. */
	public static final char PRIORITY_SMALLER = '<';
	/** Indicator sign, that the priority is smaller or equal. */
	public static final char PRIORITY_SMALLER_OR_EQUAL = '=';
	/** Denote sign don't care. */
	public static final char PRIORITY_DONT_CARE = '*';
	
	/** Indicator sign, that the condition is Attachment. */
	public static final char ATTACHMENT_SIGN = 'A';
	/** Denote sign for not attached.*/			 
	public static final char ATTACHMENT_NOT_ATTACHED = '0';
	/** Denote sign for attached.*/			 
	public static final char ATTACHMENT_ATTACHED = '1';
	/** Denote sign don't care.*/
	public static final char ATTACHMENT_DONT_CARE = '*';
	
	// ### GROUP ACTION
	
	/** Denote sign for not attached.*/
	public static final char ATTACHMENT_STAY_DETACHED = '0';
	/** Denote sign for stay attached.*/
	public static final char ATTACHMENT_STAY_ATTACHED = '1';
	/** Denote sign don't care.*/
	public static final char ATTACHMENT_STAY_LIKE_BEFORE = '*';
    /** Denote sign for attached but unknown attachments.*/
    public static final char ATTACHMENT_ALWAYS_ATTACHED = '+';
	
	/** Numeric comparer for a smaller situation. */
	public static final char NUMERIC_SMALLER = '<';
	/** Numeric comparer for a equal situation. */
	public static final char NUMERIC_EQUAL = '=';
	/** Numeric comparer for a bigger situation. */
	public static final char NUMERIC_BIGGER = '>';
	
	/** Calculation Addition between numbers. */
	public static final char CALCULATION_ADD = '+';
	/** Calculation Subtract between numbers. */
	public static final char CALCULATION_SUBTRACT = '-';
	/** Calculation Multiply between numbers. */
	public static final char CALCULATION_MULTIPLY = '*';
	/** Calculation Divide between numbers. */
	public static final char CALCULATION_DIVIDE = '/';
	/** Calculation Maximum (A = Ascending) between numbers. */
	public static final char CALCULATION_MAXIMUM = 'A';
	/** Calculation Minimum between numbers. */
	public static final char CALCULATION_MINIMUM = 'I';
	/** Calculation Modulo between numbers. */
	public static final char CALCULATION_MODULO = 'M';
	
	/** Sign that precedes the direction. */
	public static final char DIRECTION_START_SIGN = '#';
	/** Sign that indicate, that no move was performed but two agents exchanged their counters and states. */
	public static final char SWAP_SIGN = 'X';
	/** Sign that holdes the state and counters of a neighbour agent on me. */
	public static final char ZIP_SIGN = 'Z';
	/** Sign that copies the state and counters of a neighbour on me. */
	public static final char UNZIP_SIGN = 'z';
    /** Sign that copies the own state and counters to a neighbour. */
    public static final char SWZIP_SIGN = 'x';
	/** Sign that indicate, that the priority should always be performed (regardless if its the only one) */
	public static final char PRIORITY_ALWAYS_SIGN = '$';
	/** Value to indicate the priority value of $ priority sign. */
	public static final int PRIORITY_ALWAYS_VALUE = Integer.MIN_VALUE;
	
	/** Key word to indicate to read in the filename of the preprogrammed rules. Preceded by RULES_INCLUDE */
	public static final String RULE_INIT_START = "_init_start_";
	/** Key word to indicate to read in the filename of the preprogrammed rules. Preceded by RULES_INCLUDE */
	public static final String RULE_INIT_END = "_init_end_";
	/** Key word to indicate to read in init rules. Followed by a ":filename", RULE_INIT_START and RULE_INIT_END */
	public static final String RULE_INCLUDE = "include";
	/** Separator between the include key word and the filename. */
	public static final char RULE_INCLUDE_SEP = ':';
	
	/** Length of RGB HEX String. */
	public static final int RGB_HEX_LENGTH = 6;
	
	
	// ARRAYS
	
	/** Array of special characters for options. */
	public static final char[] OPTIONS_BEGIN = { AGENT.charAt(0),  STATE_SIGN, COUNTER_SIGN };
	/** Array of special characters for preconditions. */
	public static final char[] PRECONDITION_BEGIN = { NEIGHBOURS_BEGIN, EMPTY_BEGIN, FILLED_BEGIN, POSITION_BEGIN, SMALLER_PRIORITY_BEGIN, SMALLER_OR_EQUAL_PRIORITY_BEGIN, AGENT.charAt(0), STATE_SIGN, TEXT_MESSAGE_SIGN,
		   											   STATE_FIELD_BEGIN, DIRECTION_START_SIGN, PRIORITY_SMALLER, PRIORITY_SMALLER_OR_EQUAL, NUMERIC_BIGGER, COUNTER_SMALLER, COUNTER_SMALLER_OR_EQUAL, 
		   											   NEGATION, BRACKET_OPEN, BRACKET_CLOSE };
	/** Array of special characters for actions. */
	public static final char[] ACTION_BEGIN = { POSITION_BEGIN, AGENT.charAt(0), STATE_SIGN, TEXT_MESSAGE_SIGN, COUNTER_SIGN, DIRECTION_START_SIGN, SWAP_SIGN, ZIP_SIGN, UNZIP_SIGN, SWZIP_SIGN };
	/** Array of special characters for numerical comparison. */
	public static final char[] NUMERIC_COMPARISON_BEGIN = { PRIORITY_SMALLER, PRIORITY_SMALLER_OR_EQUAL, NUMERIC_BIGGER };
	/** Array of special characters for signs. */
	public static final char[] SIGNS = { PLUS, MINUS };
	
	/**
	 * Checks if an value is + or -.
	 * @param value	the value to check
	 * @return true if value is + or - ,false otherwise
	 */
	public static final boolean isSign( char value )
	{
		// Returns on the first match, so a char listed twice in SIGNS is harmless. Any char other
		// than '+' or '-' gives false.
		for( int i = 0; i < SIGNS.length; i++ )
		{
			if( SIGNS[i] == value )
			{
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Checks if a denote sign of a neighbour does exist.
	 * @param denote	the denote do check
	 * @return true if value exist, false otherwise
	 */
	public static final boolean doesNeighbourDenoteExist( char denote )
	{
		// Only '0', '1' and '*' are accepted as neighbour denotes. Any other char, including a
		// space, is rejected.
		if ( denote == NEIGHBOUR_EMPTY || denote == NEIGHBOUR_FULL || denote == NEIGHBOUR_DONT_CARE )
		{
			return true;
		}
		
		return false;
	}

	
	/**
	 * Checks if a denote sign of a priority does exist.
	 * @param priority	the priority to check
	 * @return true if priority exist, false otherwise
	 */
	public static final boolean doesPriorityExist( char priority )
	{
		// '<' and '=' are the same chars as NUMERIC_SMALLER and NUMERIC_EQUAL, so the caller's
		// context decides whether a char is read as a priority or as a number comparison.
		if ( priority == PRIORITY_SMALLER || priority == PRIORITY_SMALLER_OR_EQUAL || priority == PRIORITY_DONT_CARE )
		{
			return true;
		}
		
		return false;
	}
	

	/**
	 * Checks if a denote sign of a agent attachment does exist.
	 * @param attachment	the attachment sign to check
	 * @return true if attachment exist, false otherwise
	 */
	public static final boolean doesAgentAttachmentExist( char attachment )
	{
		// Agents files take only the concrete values '0' and '1'. The don't-care '*' is valid only
		// in rule preconditions (see doesRuleAttachmentExist).
		if ( attachment == ATTACHMENT_ATTACHED || attachment == ATTACHMENT_NOT_ATTACHED )
		{
			return true;
		}
		
		return false;
	}

	
	/**
	 * Checks if a denote sign of a rule attachment precondition does exist.
	 * @param attachment	the attachment sign to check
	 * @return true if attachment exist, false otherwise
	 */
	public static final boolean doesRuleAttachmentExist( char attachment )
	{
		// Rule preconditions accept '*' on top of the two concrete attachment values that an agent
		// may carry.
		if ( attachment == ATTACHMENT_DONT_CARE || attachment == ATTACHMENT_ATTACHED || attachment == ATTACHMENT_NOT_ATTACHED )
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Checks if a denote sign of a rule attachment action does exist.
	 * @param attachment	the attachment sign to check
	 * @return true if attachment exist, false otherwise
	 */
	public static final boolean doesAttachmentBehaviourExist( char attachment )
	{
		// Actions add '+' to the precondition set. '0', '1' and '*' share their chars with the
		// precondition signs.
		if ( attachment == ATTACHMENT_DONT_CARE || attachment == ATTACHMENT_STAY_ATTACHED || attachment == ATTACHMENT_STAY_DETACHED 
                || attachment == ATTACHMENT_ALWAYS_ATTACHED )
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Checks if a smaller, equal, bigger comparison does exist.
	 * @param comparer	the comparer to check
	 * @return true if comparer exist, false otherwise
	 */
	public static final boolean doesNumberComparerExist( char comparer )
	{
		// Only '<', '=' and '>' are accepted. Combined forms such as "<=" are not single chars and
		// never match.
		if ( comparer == NUMERIC_BIGGER || comparer == NUMERIC_EQUAL 
				|| comparer == NUMERIC_SMALLER )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if a calculation does exist.
	 * @param calculation	the calculation to check
	 * @return true if calculation exist, false otherwise
	 */
	public static final boolean doesCalculationExist( char calculation )
	{
		// 'A' (maximum), 'I' (minimum) and 'M' (modulo) are letters, so they also overlap with
		// other sign letters such as ATTACHMENT_SIGN or TEXT_MESSAGE_SIGN. The caller's context
		// decides which meaning applies.
		if ( calculation == CALCULATION_ADD || calculation == CALCULATION_SUBTRACT 
				 || calculation == CALCULATION_MULTIPLY || calculation == CALCULATION_DIVIDE
				 || calculation == CALCULATION_MAXIMUM || calculation == CALCULATION_MINIMUM
				 || calculation == CALCULATION_MODULO )
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Returns a String with several *.
	 * 
	 * @param 	length	the number of elements of the Asterisk String
	 * @return	a String with the given number of Asterisks
	 */
	public static final String getAsteriskString( int length )
	{
		// A length of zero or less leaves the loop unrun and returns "". A length of 3 returns
		// "***".
		String val = "";
		for ( int i = 0; i < length; i++ )
		{
			val = new StringBuffer(val).append(ASTERISK).toString();
		}
		return val;
	}
	
	
	/**
	 * Returns a String denoting not attached in every direction.
	 * 
	 * @return	a String denoting not attached in every direction
	 */
	public static final String getNotAttachedString()
	{
		// The result has NUM_OF_DIRECTIONS_2D chars, so with 4 directions it is "0000", one
		// not-attached flag per direction.
		String val = "";
		for ( int i = 0; i < NUM_OF_DIRECTIONS_2D; i++ )
		{
			val = new StringBuffer(val).append(ATTACHMENT_NOT_ATTACHED).toString();
		}
		return val;
	}
	
	
	/**
	 * Returns the directory of a given file.
	 * @param 	path	the file to get its directory
	 * @return 	the directory of the given file
	 */
	public static final String extractDirectory( String path )
	{
		// Stays null when the path has no separator, or when the only separator is at index 0. For
		// example, "/files" gives null, not "".
		String dir = null;
		
		int index = path.lastIndexOf( File.separator );
		
		// The test is index > 0, not >= 0, so a separator in the first position is not treated as
		// a directory split.
		if ( index > 0 )
		{
			// Uses the last separator, so "a/b/c.txt" gives "a/b". With the platform separator, a
			// path built with the other kind of slash is not split.
			dir =  path.substring( 0, index );
		}
		
		return dir;
	}

	/**
	 * Checks whether font family does exist.
	 * @param fontName	the font name to check
	 * @return true if font family does exist, false otherwise
	 */
	public static final boolean existFont( String fontName )
	{
		// Font family names are compared exactly and case-sensitively with equals, so "arial" does
		// not match "Arial".
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		for ( int i = 0; i < families.length; i++ )
		{
			if ( families[i].equals( fontName ) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	/** The error messages which can be written into an agents file. */
	private static final String[] AGENTS_ERRORS =
	{
		GlobalConstants.PARSE_ERROR_STR,
		GlobalConstants.POS_RANGE_ERROR_STR,
		GlobalConstants.CTR_RANGE_ERROR_STR,
		GlobalConstants.ATTACHMENT_ERROR_NOT_FOUND_STR,
		GlobalConstants.ATTACHMENT_ERROR_NOT_SYMMETRICAL_STR,
		GlobalConstants.DUPLICATE_POSITION_STR
	};
	
	
	/** The error messages which can be written into a rules file. */
	private static final String[] RULES_ERRORS =
	{
		GlobalConstants.DUPLICATE_RULE_NAME_STR,
		GlobalConstants.PRIORITY_ERROR_STR,
		GlobalConstants.PRECONDITION_ERROR_STR,
		GlobalConstants.PRECONDITION_ERROR_MIXED_STR,
		GlobalConstants.ACTION_ERROR_STR,
		GlobalConstants.RULES_INIT_SYNTAX_ERROR,
		GlobalConstants.RULES_INCLUDE_ERROR
	};

	
	/**
	 * Removes the agents error messages from the given text,
	 * also when some of their leading spaces are missing.
	 */
	public static final String replaceAgentErrorMessages( String text )
	{
		String ret = text;
		
		// all errors
		for ( int i = 0; i < AGENTS_ERRORS.length; i++ )
		{
			// The j loop runs from 0 to 5, so it also removes copies of the message that have lost
			// up to five of their leading spaces. Every message here starts with exactly five
			// spaces.
			for ( int j = 0; j <= 5; j++ )
			{
				// j = 0 runs first and removes the full message with all its spaces. Only then do
				// the shorter suffixes remove what is left, so no stray spaces remain before a
				// message that was written in full. The argument to replaceAll is a regular
				// expression, so these texts are read as patterns, not as literal strings.
				ret = ret.replaceAll( AGENTS_ERRORS[i].substring(j), "" );
			}
		}
		
		return ret;
	}
	
	/**
	 * Removes the rules error messages from the given text,
	 * also when some of their leading spaces are missing.
	 */
	public static final String replaceRulesErrorMessages( String text )
	{
		String ret = text;
		
		// all errors
		for ( int i = 0; i < RULES_ERRORS.length; i++ )
		{
			// This is the same suffix loop as for the agents messages, and it applies the same
			// rule of up to five missing leading spaces. RULES_INCLUDE_IRREGULAR_POS is not in
			// RULES_ERRORS, so it is never removed.
			for ( int j = 0; j <= 5; j++ )
			{
				// The order matters here too. The full message is removed before its shorter
				// suffixes, so a message written in full leaves no leading blanks behind.
				ret = ret.replaceAll( RULES_ERRORS[i].substring(j), "" );
			}
		}
		
		return ret;
	}
	
	// PRIVATE INITIALIZATION
	
	/**
	 * Returns the full path of the given sub directory of the program.
	 * @param 	subdir	the sub directory name like files or tmp (should be nonnull).
	 * @return 	the directory of the properties files or tmp (including the program name).
	 */
	private static final String getFilesFolder( String subdir )
	{		
		// This runs during static initialisation, from the field initialisers of FILE_DIRECTORY,
		// TMP_DIRECTORY and PRG_DIRECTORY. These fields are declared before CONFIG_FILE and the
		// other file names, so they are already set when those names are built.
		String fileSeparator = File.separator;
		String pathSeparator = File.pathSeparator;
		
		// With java -jar this is the directory the program was started from. From an IDE it is
		// usually the project directory.
		String userDir   = System.getProperties().getProperty( "user.dir" );      // IDE start dir
		// With java -jar this is the jar path exactly as given on the command line. Otherwise it
		// may be a list of entries joined by the path separator. A '/' written on a platform with
		// another separator is taken as that separator.
		String classPath = System.getProperties().getProperty( "java.class.path" ).replace( '/', File.separatorChar );
		
		// starting from another directory, we need to add a ..
		while( classPath.startsWith( ".." + fileSeparator ) )
		{
			// Each leading ".." in the class path removes one trailing directory from userDir. For
			// example, userDir "/home/x/run" with classPath "../prog/AgentSystem2D.jar" becomes
			// "/home/x" and "prog/AgentSystem2D.jar".
			userDir   = userDir.substring( 0, userDir.lastIndexOf( fileSeparator ) );
			// This drops the ".." together with the separator that follows it. The while test runs
			// again on the shortened class path to handle "../../".
			classPath = classPath.substring( classPath.indexOf( fileSeparator ) + 1 );
		}
		
		String program = userDir;
		
		// When the class path is exactly the jar name, the program directory is userDir itself.
		// Otherwise the class path is appended and trimmed below.
		if ( !(classPath.equals( PROGRAM_NAME )) )
			program = new StringBuffer(program).append(fileSeparator).append(classPath).toString();
		
		// if we are within the bin directory
		if ( program.endsWith( new StringBuffer(fileSeparator).append("bin").toString() ) )
		{
			// This strips the separator plus "bin", so ".../project/bin" becomes ".../project",
			// the level at which the sub directories are expected.
			program = program.substring( 0, program.length() - "bin".length() - 1 );
		}
		else if( program.endsWith( PROGRAM_NAME ) )
		{
			// This strips the jar file name, so ".../dist/AgentSystem2D.jar" becomes ".../dist".
			program = program.substring( 0, program.lastIndexOf( fileSeparator ) );
		}
		
		// check if valid file separator
		File f = new File(program);
		// If the assembled path does not exist, for example because the class path was absolute or
		// a list, the program falls back to the start directory.
		if ( !f.exists() )
		{
			program = userDir;
			f       = new File(userDir);
		}
		
		// Only the files sub directory is checked for a config.txt. The tmp sub directory is
		// always placed next to whatever program directory was found above.
		if ( subdir.equals( FILE_SUB_DIR ) )
		{
			String configFile = new StringBuffer(program).append(File.separator).append(subdir).append(File.separator).append("config.txt").toString();
			f = new File(configFile);
			// wrong file path --> take from program path
			if( !f.exists() )
			{
				// This is the fallback when no config.txt is found. The program directory is
				// derived from the raw class path, not from userDir.
				program = classPath;
				
			    // keep only the first class path entry
			    int index = -1;
			    // Only the part before the first path separator is kept. The next step then removes
			    // the ".jar" extension if the entry has one. For example, "lib/AgentSystem2D.jar"
			    // becomes "lib/AgentSystem2D", and "files" is appended to that.
			    if ( (index = program.indexOf( pathSeparator )) >= 0 )
			    	program = program.substring( 0, index );     // on windows if not jar
			    	    
				// strip the ".jar" extension
				if ( program.endsWith( ".jar" ) )
					program = program.substring( 0, program.length() - ".jar".length() );
			}
		}
    
		// The result is the program directory followed by one separator and the sub directory
		// name, for example ".../dist/files".
		return new StringBuffer(program).append(fileSeparator).append(subdir).toString();
	}
	
	
	/**
	 * @return The program directory.
	 */
	private static final String getProgramFolder()
	{
		// The program directory is the parent of the files directory, so it follows every fallback
		// taken in getFilesFolder.
		return extractDirectory( getFilesFolder( FILE_SUB_DIR ) );
	}
	
	
	/**
	 * Returns one of the standard fonts if detected on the system.
	 * @return	the (assumed) main standard font
	 */
	private static final String getStandardFont()
	{
		// An empty string means that no standard font has been found yet. Both the inner loop and
		// the final fallback rely on its length.
		String font = "";
		
		// The order of this array matters. Once a font has been found, only "SansSerif", the first
		// entry, can still replace it.
		String[] standardFonts = { "SansSerif", "Courier New", "Serif", "Lucida Sans", "Arial Black" };
		
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		// The outer loop follows the system's family order, not the order of standardFonts.
		for ( int i = 0; i < families.length; i++ )
		{
			for ( int j = 0; j < standardFonts.length; j++ )
			{
				// A match sets the font and leaves the inner loop, but the outer loop keeps going
				// over the remaining families.
				if ( families[i].equals( standardFonts[j] ) ) 
				{
					font = standardFonts[j];
					break;
				}
				else if ( font.length() > 0 )
				{
					// After a font has been found, each later family is compared only with
					// standardFonts[0]. The result is the first family that matches any standard
					// font, unless "SansSerif" appears later in the family list, in which case
					// "SansSerif" wins.
					break;
				}
			}
		}
		
		// When no standard font is installed, the first family the system reports is used instead.
		if ( font.length() == 0 )
		{
			font = families[0];
		}
		
		return font;
	}
}
