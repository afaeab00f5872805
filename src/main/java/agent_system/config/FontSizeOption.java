package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains the current text font size in the application!
 */
public class FontSizeOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static int standardValue = GlobalConstants.CURRENT_FONT_SIZE;

    /**
     * Stores the current value.
     */
    private static int currentValue = GlobalConstants.CURRENT_FONT_SIZE;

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
        int size = -1;
        // Any non-integer text, including an empty string, is turned into IllegalArgumentException
        // so the manager reports the line.
        try
        {
            size = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }

        // just allow font size bigger than 5
        if (size < GlobalConstants.MIN_FONT_SIZE)
            throw new IllegalArgumentException();
        else
        {
            // Only sizes of 6 or more reach here, e.g. "5" fails and "6" is stored.
            GlobalConstants.CURRENT_FONT_SIZE = size;
            // Static, so the value is shared by all FontSizeOption instances.
            currentValue = size;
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
        // Holds the size when the class was loaded, never updated by storeValue.
        return standardValue;
    }

    /**
     * Setter for the current value.
     *
     * @param value   The current value to set.
     */
    public void setCurrentValue(int value)
    {
        // Has no lower bound check, so a size below 6 set here is written to the file and then
        // rejected on the next read.
        this.currentValue = value;
    }
}
