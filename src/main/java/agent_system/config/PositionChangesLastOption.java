package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains whether the rules with position changes of an agent are performed last!
 */
public class PositionChangesLastOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static boolean standardValue = GlobalConstants.POSITION_CHANGES_LAST;

    /**
     * Stores the current value.
     */
    private static boolean currentValue = GlobalConstants.POSITION_CHANGES_LAST;

    /**
     * Stores the value as option.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public void storeValue(String value) throws IllegalArgumentException
    {
        // just allow "true" or "false"
        if (value.equals(String.valueOf(true)))
            currentValue = true;
        else if (value.equals(String.valueOf(false)))
            currentValue = false;
        else
            throw new IllegalArgumentException();

        GlobalConstants.POSITION_CHANGES_LAST = currentValue;
    }

    /**
     * Getter for the current value.
     *
     * @return The current value of the option.
     */
    public boolean getCurrentValue()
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
    public boolean getStandardValue()
    {
        return standardValue;
    }

    /**
     * Setter for the current value.
     *
     * @param value   The current value to set.
     */
    public void setCurrentValue(boolean value)
    {
        currentValue = value;
    }
}
