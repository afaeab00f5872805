package agent_system.config;

import agent_system.global.GlobalConstants;

/**
 * This option contains the current text font in the application!
 */
public class FontOption implements Option
{
    /**
     * Stores the standard value.
     */
    private static String standardValue = GlobalConstants.CURRENT_FONT;

    /**
     * Stores the current value.
     */
    private static String currentValue = GlobalConstants.CURRENT_FONT;

    /**
     * Stores the value as option.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public void storeValue(String value) throws IllegalArgumentException
    {
        // check if font is available on the machine
        if (!GlobalConstants.existFont(value))
            throw new IllegalArgumentException();
        else
        {
            // A name not available on the machine is rejected before either value changes.
            GlobalConstants.CURRENT_FONT = value;
            // Static, so the value is shared by all FontOption instances.
            currentValue = value;
        }
    }

    /**
     * Getter for the current value.
     *
     * @return The current value of the option.
     */
    public String getCurrentValue()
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
        // String.valueOf yields "null" if the value was set to null, and that text is written to
        // the file.
        return String.valueOf(currentValue);
    }

    /**
     * Getter for the standard value.
     *
     * @return The standard value of the option.
     */
    public String getStandardValue()
    {
        // Holds the font when the class was loaded, never updated by storeValue.
        return standardValue;
    }

    /**
     * Setter for the current value.
     *
     * @param value   The current value to set.
     */
    public void setCurrentValue(String value)
    {
        this.currentValue = value;
    }
}
