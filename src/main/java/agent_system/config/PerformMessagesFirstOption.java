package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains whether all messages are sent and delivered before the agents move!
 */
public class PerformMessagesFirstOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static boolean standardValue = GlobalConstants.PERFORM_MESSAGES_FIRST;

    /**
     * Stores the current value.
     */
    private static boolean currentValue = GlobalConstants.PERFORM_MESSAGES_FIRST;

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

        GlobalConstants.PERFORM_MESSAGES_FIRST = currentValue;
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
