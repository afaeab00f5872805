package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains whether and how many computation steps are stored in the history!
 */
public class HistoryOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static int standardValue = GlobalConstants.HISTORY_OPTION;

    /**
     * Stores the current value.
     */
    private static int currentValue = GlobalConstants.HISTORY_OPTION;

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
        int history;
        try
        {
            // A null or a number with spaces throws NumberFormatException, which becomes
            // IllegalArgumentException.
            history = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }

        // just allow off, all steps or the last 20 steps
        if (history != GlobalConstants.HISTORY_OFF
            && history != GlobalConstants.HISTORY_ALL
            && history != GlobalConstants.HISTORY_LAST_20)
            throw new IllegalArgumentException();
        else
        {
            // History reads GlobalConstants.HISTORY_OPTION on every call, so the new value counts
            // from the next step on.
            GlobalConstants.HISTORY_OPTION = history;
            currentValue = history;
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
        // The value is not checked and GlobalConstants.HISTORY_OPTION is not changed, so History
        // keeps working with the old option.
        currentValue = value;
    }
}
