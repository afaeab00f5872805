package agent_system.config;

import java.awt.Color;

/**
 * Represents an option for color.
 */
public abstract class ColorOption implements Option
{
    /**
     * Stores the standard value.
     */
    protected Color standardValue;

    /**
     * Stores the current value.
     */
    protected Color currentValue;

    /**
     * Has to be implemented by the subclasses.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public abstract void storeValue(String value) throws IllegalArgumentException;

    /**
     * Getter for the current value.
     *
     * @return The current value of the option.
     */
    public Color getCurrentValue()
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
        // Produces the same "red,green,blue" form that storeValue parses, e.g. "255,0,128", so a
        // written line can be read back; throws NullPointerException if no value was stored yet.
        return new StringBuffer( String.valueOf(currentValue.getRed()) )
                     .append(',')
                     .append(currentValue.getGreen())
                     .append(',')
                     .append(currentValue.getBlue())
                     .toString();
    }

    /**
     * Getter for the standard value.
     *
     * @return The standard value of the option.
     */
    public Color getStandardValue()
    {
        return standardValue;
    }

    /**
     * Setter for the standard value.
     *
     * @param value   The standard value to set.
     */
    public void setStandardValue(Color value)
    {
        // Subclasses set this at the start of every storeValue call, from the global constant they
        // are about to replace.
        this.standardValue = value;
    }

    /**
     * Setter for the current value.
     *
     * @param value   The current value to set.
     */
    public void setCurrentValue(Color value)
    {
        // The same Color instance is also assigned to the matching global constant by the
        // subclasses.
        this.currentValue = value;
    }
}
