package agent_system.config;

import agent_system.global.AgentParser;
import agent_system.global.ErrorHandler;
import agent_system.global.GlobalConstants;
import agent_system.io.file.MyFileReader;
import agent_system.io.file.MyFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class manages the configuration of the single options.
 * The manager reads the options of the config file and stores them in hash maps.
 */
public class ConfigManager
{
    /**
     * Stores the configuration file object.
     */
    private File configFile;

    /**
     * Stores the reader for reading the configuration file.
     */
    private MyFileReader reader;

    /**
     * Stores the writer for writing the configuration file.
     */
    private MyFileWriter writer;

    /**
     * Stores the parser for parsing each line of the file.
     */
    private static AgentParser parser = new AgentParser();

    /**
     * Stores the error handler used when writing the configuration fails.
     */
    private ErrorHandler errorHandler;



    // constants

    /**
     * Partition of the running options.
     */
    private static final HashMap RUNNING_OPTIONS = new HashMap();

    /**
     * Partition of the layout options.
     */
    private static final HashMap LAYOUT_OPTIONS = new HashMap();

    /**
     * Partition of the behaviour options.
     */
    private static final HashMap BEHAVIOUR_OPTIONS = new HashMap();

    /**
     * Constant representing the limitations for the valid grid coordinates of the calculation.
     */
    private static final HashMap LIMITATIONS = new HashMap();

    /**
     * Stores the lines of the config file.
     */
    private static Vector fileLines = new Vector();

    /**
     * Stores the number of read options.
     */
    private static int numOfReadOptions = 0;



    /**
     * Constructor of the manager.
     *
     */
    public ConfigManager(ErrorHandler errorHandler)
    {
        // The partitions are static, so each new manager replaces the option objects stored under
        // every key; options fetched from an earlier manager are no longer the ones read or
        // written.
        this.errorHandler = errorHandler;

        // initialise the hash map partitions of the configuration files
        RUNNING_OPTIONS.put(GlobalConstants.HISTORY_STRING, new HistoryOption());
        // The keys put here are exactly the option names accepted in the config file; a name not
        // found in any partition is neither stored nor counted.
        RUNNING_OPTIONS.put(GlobalConstants.LOGGING_STRING, new LoggingOption());
        RUNNING_OPTIONS.put(GlobalConstants.TIMEOUT_STRING, new TimeoutOption());
        RUNNING_OPTIONS.put(GlobalConstants.RULES_WARNING_STRING, new RulesWarningOption());

        // Each color option writes its parsed color into a global constant as a side effect of
        // reading the file.
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_BACKGROUND_STRING, new ColorBGOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_GRID_STRING, new ColorGridOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_AGENT_ALONE_STRING, new ColorAgentAloneOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_AGENT_ATTACHED_STRING, new ColorAgentAttOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_ATTACHED_ARM_STRING, new ColorAttachmentOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_TEXT_STRING, new ColorTextOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_ERROR_STRING, new ColorErrorTextOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_TOOLTIP_STRING, new ColorTooltipOption());
        LAYOUT_OPTIONS.put(GlobalConstants.COLOR_TOOLTIP_TEXT_STRING, new ColorTooltipTextOption());
        LAYOUT_OPTIONS.put(GlobalConstants.CURRENT_FONT_STRING, new FontOption());
        LAYOUT_OPTIONS.put(GlobalConstants.CURRENT_FONT_SIZE_STRING, new FontSizeOption());

        // Both behaviour options share one map, so either behaviour getter below can return either
        // option, depending only on the key.
        BEHAVIOUR_OPTIONS.put(GlobalConstants.POSITION_CHANGES_LAST_STRING, new PositionChangesLastOption());
        BEHAVIOUR_OPTIONS.put(GlobalConstants.PERFORM_MESSAGES_FIRST_STRING, new PerformMessagesFirstOption());

        // Counts toward the expected total, so the file must contain a coordinates_range line for
        // reading to succeed.
        LIMITATIONS.put(GlobalConstants.COORDINATES_RANGE, new CoordinatesOption());
    }

    /**
     * Reads the configuration file and stores the options in the hash maps.
     *
     * @param file   The configuration file name to read.
     *
     * @throws IllegalArgumentException   Throws exception when some errors occurred on reading!
     * @throws IOException   Throws exception when some errors occurred on reading the file!
     */
    public void readConfig(String file) throws IllegalArgumentException, IOException
    {
        // open config file for reading
        openReaderFile(file);

        // read lines from the file
        String line;
        // Every line is recorded in fileLines, including comments and blank lines, so writeConfig
        // can rewrite the file in its original order.
        while ( (line=reader.readLine()) != null )
        {
            parser.setString(line);
            // A failing line raises IllegalArgumentException here, after closing the reader,
            // leaving fileLines and the count partly filled.
            readOption();
        }

        // close configuration file
        closeReaderFile();

        // not every configuration option was read
        if ((numOfReadOptions != (RUNNING_OPTIONS.size()
                + LAYOUT_OPTIONS.size()
                + BEHAVIOUR_OPTIONS.size()
                + LIMITATIONS.size()))
        )
            throw new IllegalArgumentException(
                new StringBuffer("Error on reading the file \"")
                    .append(configFile)
                    .append("\"!")
                    .append(GlobalConstants.LSEP)
                    .append(numOfReadOptions)
                    .append(" options instead of ")
                    .append((RUNNING_OPTIONS.size()
                        + LAYOUT_OPTIONS.size()
                        + BEHAVIOUR_OPTIONS.size()
                        + LIMITATIONS.size()))
                    .append(" read!").toString()
            );
    }

    /**
     * Writes the current values of the options into the file and overwrites it.
     *
     */
    public void writeConfig()
    {
        // open configuration file
        openWriterFile();

        // write each line
        for (int i=0; i<fileLines.size(); i++)
        {
            // Each entry holds only the raw line, or the option name followed by its Option
            // object.
            Vector entry = (Vector)fileLines.get(i);
            String key = (String)(entry.get(0));

            // On a write failure the file is closed and printErrorAndExit is called, so the rest
            // of the lines are not written.
            try
            {
                // there is a option, write value to the line
                if (entry.size() > 1)
                {
                    // Writing the current value back means values changed at runtime replace those
                    // read from the file, in "name=value" form.
                    Option option = (Option)(entry.get(1));
                    writer.printLine
                        (new StringBuffer(String.valueOf(key)).append('=')
                             .append(option.getCurrentStringValue())
                             .toString()
                        );
                }
                // just write comment as line
                else
                    writer.printLine(key);
            }
            catch (IOException e)
            {
                closeWriterFile();
                // Any later loop iterations and the final close run only if printErrorAndExit
                // returns.
                errorHandler.printErrorAndExit(e);
            }
        }

        // close configuration file
        closeWriterFile();
    }

    /**
     * Getter for an option stored in the partition of the running options.
     *
     * @param key   The key of the option to retrieve.
     *
     * @return   The retrieved option of the partition.
     */
    public static Object getRunningOption(String key)
    {
        // Returns null for an unknown key instead of throwing; callers must cast the result to the
        // concrete option type.
        if (RUNNING_OPTIONS.containsKey(key))
            return RUNNING_OPTIONS.get(key);
        return null;
    }

    /**
     * Getter for an option stored in the partition of the layout options.
     *
     * @param key   The key of the option to retrieve.
     *
     * @return   The retrieved option of the partition.
     */
    public static Object getLayoutOption(String key)
    {
        if (LAYOUT_OPTIONS.containsKey(key))
            return LAYOUT_OPTIONS.get(key);
        return null;
    }

    /**
     * Getter for an option stored in the partition of the behaviour options.
     *
     * @param key   The key of the option to retrieve.
     *
     * @return   The retrieved option of the partition.
     */
    public static Object getPositionChangesLastOption(String key)
    {
        if (BEHAVIOUR_OPTIONS.containsKey(key))
            return BEHAVIOUR_OPTIONS.get(key);
        return null;
    }

    /**
     * Getter for an option stored in the partition of the behaviour options.
     *
     * @param key   The key of the option to retrieve.
     *
     * @return   The retrieved option of the partition.
     */
    public static Object getPerformMessagesFirstOption(String key)
    {
        if (BEHAVIOUR_OPTIONS.containsKey(key))
            return BEHAVIOUR_OPTIONS.get(key);
        return null;
    }

    /**
     * Getter for an option stored in the partition of the limitation options.
     *
     * @param key   The key of the option to retrieve.
     *
     * @return   The retrieved option of the partition.
     */
    public static Object getLimitationsOption(String key)
    {
        if (LIMITATIONS.containsKey(key))
            return LIMITATIONS.get(key);
        return null;
    }

    /**
     * Opens the configuration file for reading.
     *
     * @param file   The file name to open.
     *
     * @throws IllegalArgumentException Throws exception when unable to open the config file!
     */
    private void openReaderFile(String file) throws IllegalArgumentException
    {
        reader = null;
        writer = null;
        try
        {
            // configFile is kept for writeConfig, which rewrites the same file; writing before a
            // successful read uses a null file.
            configFile = new File(file);
            reader = new MyFileReader(configFile);
        }
        catch (Exception e)
        {
            // Every failure, including a missing file, is turned into this
            // IllegalArgumentException with a usage hint.
            throw new IllegalArgumentException(
                new StringBuffer("Error on reading the file \"")
            .append(configFile)
            .append("\"!")
            .append(GlobalConstants.LSEP)
            .append("Please check usage of the program and if file exists!").toString()
            );
        }
    }

    /**
     * Closes the reader for the configuration file.
     *
     */
    private void closeReaderFile()
    {
        reader.close();
    }

    /**
     * Opens the configuration file for writing.
     *
     * @throws IllegalArgumentException   Throws exception when an error happens on opening the file!
     */
    private void openWriterFile() throws IllegalArgumentException
    {
        writer = null;
        try
        {
            writer = new MyFileWriter();
            // The false flag is passed to open the file for overwriting, so the whole file is
            // rewritten from fileLines.
            writer.setOutputFile(configFile, false);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(
                new StringBuffer("Error on writing to file \"")
                    .append(configFile)
                    .append("\"!")
                    .toString()
            );
        }
    }

    /**
     * Closes the writer for the configuration file.
     *
     */
    private void closeWriterFile()
    {
        try
        {
            // Close failures are ignored, so a partly flushed file is not reported.
            writer.close();
        }
        catch (IOException e)
        {
            // no error handling
        }
    }

    /**
     * Reads the options line by line and stores it in a corresponding hash map.
     *
     * @throws IllegalArgumentException Throws exception in the case that the config option
     *                                  from the file name is invalid!
     */
    private void readOption() throws IllegalArgumentException
    {
        // create defaults
        Vector entry = new Vector();

        // store the option line into the file lines vector
        entry.add( 0, parser.getOriginalText() );
        // Added first so the line is kept even when it turns out to be a comment or blank;
        // replaced below once an option is parsed.
        fileLines.add(entry);

        // try to retrieve the option name
        String option_name = null;
        String option_value = null;
        Option option = null;
        // A line that is empty or starts with the '%' comment sign is kept as raw text and is not
        // counted as an option.
        if (getTextWithoutComment() == null)
            return;
        else
        {
            try
            {
                // The name is the text before '=', without the trailing comment.
                option_name = parser.getOriginalTextBeforeSignWithoutCmt('=');
                // remove = sign from the parser!
                parser.getAndRemoveFirstSign();
                option_value = parser.getOriginalTextAfterSignWithoutCmt('=');
                // An empty value such as "timeout=" is rejected as invalid rather than left at its
                // previous value.
                if (option_value.length() == 0)
                    throw new IllegalArgumentException();

                // the option is a running option
                if (RUNNING_OPTIONS.containsKey(option_name))
                {
                    // get object from hash map and store
                    // the new value
                    option = (Option)RUNNING_OPTIONS.get(option_name);
                    option.storeValue(option_value);
                }
                // the option is a layout option
                else if (LAYOUT_OPTIONS.containsKey(option_name))
                {
                    // get object from hash map and store
                    // the new value
                    option = (Option)LAYOUT_OPTIONS.get(option_name);
                    option.storeValue(option_value);
                }
                // the option is a behaviour option
                else if (BEHAVIOUR_OPTIONS.containsKey(option_name))
                {
                    // get object from hash map and store
                    // the new value
                    option = (Option)BEHAVIOUR_OPTIONS.get(option_name);
                    option.storeValue(option_value);
                }
                // the option is a limitations option
                else if (LIMITATIONS.containsKey(option_name))
                {
                    // get object from hash map and store
                    // the new value
                    option = (Option)LIMITATIONS.get(option_name);
                    option.storeValue(option_value);
                }

            }
            catch (IllegalArgumentException e)
            {
                // The line number is the size of fileLines, which counts every line read so far,
                // comments included.
                closeReaderFile();
                throw new IllegalArgumentException(
                    new StringBuffer("Error on reading the file \"")
            .append(configFile)
            .append("\" in line ")
            .append(fileLines.size())
            .toString()
                );
            }
        }

        // an unknown name is kept as raw text and not counted
        if (option == null)
            return;

        // replace the line by the option in the file lines vector
        fileLines.remove(fileLines.size()-1);
        // A known option line is replaced by the name and Option object, so writeConfig
        // regenerates it from the option instead of copying the raw text.
        entry = new Vector();
        entry.add(0, option_name);
        entry.add(1, option);
        fileLines.add(entry);

        // update number of read options; a repeated option is counted once
        if (fileLines.indexOf(entry) == fileLines.size()-1)
            numOfReadOptions++;
    }

    /**
     * Returns the text without comment.
     *
     * @return   The text without comment.
     */
    private String getTextWithoutComment()
    {
        // Returns null for a blank line or one where the '%' comment sign starts the line.
        String text = null;
        // between the start and the % char there is a text
        try
        {
            // getStringBeforeSign throws IllegalArgumentException when no '%' exists, handled
            // below.
            if ((text = parser.getStringBeforeSign('%')).length() == 0 )
                text = null;
        }
        // text is the complete rest
        catch (IllegalArgumentException e)
        {
            // Without a comment sign the whole remaining text counts as content.
            text = parser.getText();
            if (text.length() == 0)
                text = null;
        }

        return text;
    }
}
