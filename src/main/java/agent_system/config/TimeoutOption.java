package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains the delay in ms between the steps of a multiple steps run!
 */
public class TimeoutOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static int standardValue = GlobalConstants.MULTIPLE_STEPS_TIMEOUT;

    /**
     * Stores the current value.
     */
    private static int currentValue = GlobalConstants.MULTIPLE_STEPS_TIMEOUT;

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
        int timeout;
        try
        {
            timeout = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }

        // just allow a timeout of 0 ms or more
        if (timeout < 0)
            throw new IllegalArgumentException();
        else
        {
            GlobalConstants.MULTIPLE_STEPS_TIMEOUT = timeout;
            currentValue = timeout;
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
