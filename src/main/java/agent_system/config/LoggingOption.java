package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains whether all rule results, only errors or nothing is logged!
 */
public class LoggingOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static int standardValue = GlobalConstants.LOGGING_OPTION;

    /**
     * Stores the current value.
     */
    private static int currentValue = GlobalConstants.LOGGING_OPTION;

    /**
     * Stores the value as option.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public void storeValue(String value) throws IllegalArgumentException
    {
        // parse the int
        int logging;
        try
        {
            logging = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }

        // just allow off, all results or errors only
        if (logging != GlobalConstants.LOGGING_OFF
            && logging != GlobalConstants.LOGGING_ALL
            && logging != GlobalConstants.LOGGING_ERROR)
            throw new IllegalArgumentException();
        else
        {
            GlobalConstants.LOGGING_OPTION = logging;
            currentValue = logging;
        }
    }

    /**
     * Getter for the current value.
     *
     * @return The current value of the option.
     */
    public int getCurrentValue()
    {
        return currentValue;
    }

    /**
     * Getter for the current value as a string.
     *
     * @return The current value of the option.
     */
    public String getCurrentStringValue()
    {
        return String.valueOf(currentValue);
    }

    /**
     * Getter for the standard value.
     *
     * @return The standard value of the option.
     */
    public int getStandardValue()
    {
        return standardValue;
    }

    /**
     * Setter for the current value.
     *
     * @param value   The current value to set.
     */
    public void setCurrentValue(int value)
    {
        currentValue = value;
    }
}
