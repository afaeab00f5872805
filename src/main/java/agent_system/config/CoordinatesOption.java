package agent_system.config;

import agent_system.global.AgentParser;
import agent_system.global.GlobalConstants;

/**
 * Represents an option for a coordinate range.
 */
public class CoordinatesOption implements Option
{
    /**
     * Stores the standard values.
     */
    private static int[] standardValue =
        {
                GlobalConstants.MIN_X,
                GlobalConstants.MAX_X,
                GlobalConstants.MIN_Y,
                GlobalConstants.MAX_Y
        };

    /**
     * Stores the configuration values.
     */
    private static int[] configValue =
        {
                GlobalConstants.MIN_X,
                GlobalConstants.MAX_X,
                GlobalConstants.MIN_Y,
                GlobalConstants.MAX_Y
        };

    /**
     * Stores the current values.
     */
    private static int[] currentValue =
        {
                GlobalConstants.MIN_X,
                GlobalConstants.MAX_X,
                GlobalConstants.MIN_Y,
                GlobalConstants.MAX_Y
        };

    /**
     * Stores the old values.
     */
    private static int[] oldValue =
        {
                GlobalConstants.MIN_X,
                GlobalConstants.MAX_X,
                GlobalConstants.MIN_Y,
                GlobalConstants.MAX_Y
        };

    /**
     * Stores the value as option.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public void storeValue(String value) throws IllegalArgumentException
    {
        // Expects four comma-separated integers in the order min_x,max_x,min_y,max_y, e.g.
        // "0,99,0,49".
        final AgentParser parser = new AgentParser();
        parser.setString(value);
        final String min_x = parser.getAndRemoveStringBeforeSign(',');
        // remove ',' sign
        parser.getAndRemoveFirstSign();
        final String max_x = parser.getAndRemoveStringBeforeSign(',');
        // remove ',' sign
        parser.getAndRemoveFirstSign();
        final String min_y = parser.getAndRemoveStringBeforeSign(',');
        // remove ',' sign
        parser.getAndRemoveFirstSign();
        final String max_y = parser.getText();

        // Only the number format is checked; a minimum larger than its maximum, e.g. "10,5,0,0",
        // is accepted as is.
        if (!parser.isNumber(min_x)
            || !parser.isNumber(max_x)
            || !parser.isNumber(min_y)
            || !parser.isNumber(max_y))
            throw new IllegalArgumentException();
        else
        {
            // The global limits change before the arrays are updated; all four are parsed only
            // after every part passed isNumber.
            GlobalConstants.MIN_X = Integer.parseInt(min_x);
            GlobalConstants.MAX_X = Integer.parseInt(max_x);
            GlobalConstants.MIN_Y = Integer.parseInt(min_y);
            GlobalConstants.MAX_Y = Integer.parseInt(max_y);

            // The arrays are static and shared by all instances, so this updates every
            // CoordinatesOption at once.
            currentValue[0] = GlobalConstants.MIN_X;
            currentValue[1] = GlobalConstants.MAX_X;
            currentValue[2] = GlobalConstants.MIN_Y;
            currentValue[3] = GlobalConstants.MAX_Y;

            // The config value keeps the value read from the file, separate from the current value
            // which may be changed later through setCurrentValue.
            configValue[0] = GlobalConstants.MIN_X;
            configValue[1] = GlobalConstants.MAX_X;
            configValue[2] = GlobalConstants.MIN_Y;
            configValue[3] = GlobalConstants.MAX_Y;

            // Reading the file resets the old value too, so all three arrays agree right after a
            // read.
            oldValue[0] = GlobalConstants.MIN_X;
            oldValue[1] = GlobalConstants.MAX_X;
            oldValue[2] = GlobalConstants.MIN_Y;
            oldValue[3] = GlobalConstants.MAX_Y;
        }
    }

    /**
     * Getter for the current value.
     *
     * @return The current value of the option.
     */
    public int[] getCurrentValue()
    {
        // Returns the shared static array itself; changes by the caller alter the value written
        // back to the file.
        return currentValue;
    }

    /**
     * Getter for the current value as a string.
     *
     * @return The current value of the option.
     */
    public String getCurrentStringValue()
    {
        // Produces the same "min_x,max_x,min_y,max_y" form that storeValue parses, so the line can
        // be read back.
        return new StringBuffer( String.valueOf(currentValue[0]) )
                     .append(',')
                     .append(currentValue[1])
                     .append(',')
                     .append(currentValue[2])
                     .append(',')
                     .append(currentValue[3])
                     .toString();
    }

    /**
     * Getter for the config value.
     *
     * @return The config value of the option.
     */
    public int[] getConfigValue()
    {
        return configValue;
    }

    /**
     * Getter for the standard value.
     *
     * @return The standard value of the option.
     */
    public int[] getStandardValue()
    {
        // Holds the limits as they were when the class was loaded, never updated by storeValue.
        return standardValue;
    }

    /**
     * Setter for the current value.
     *
     * @param value   The current value to set.
     */
    public void setCurrentValue(int[] value)
    {
        // Replaces the shared static array for all instances; the passed array is kept, not
        // copied, and is what getCurrentStringValue writes.
        this.currentValue = value;
    }

    /**
     * Setter for the old value.
     *
     * @param value   The old value to set.
     */
    public void setOldValue(int[] value)
    {
        // Replaces the shared array, so a later storeValue writes into the caller's array.
        this.oldValue = value;
    }
}
