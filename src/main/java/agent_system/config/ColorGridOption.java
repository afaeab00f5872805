package agent_system.config;

import agent_system.global.AgentParser;
import agent_system.global.GlobalConstants;

import java.awt.Color;

/**
 * This option contains the color to use as display grid color!
 */
public class ColorGridOption extends ColorOption
{
    /**
     * Store the value as option.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public void storeValue(String value) throws IllegalArgumentException
    {
        // The standard value is taken from the global constant before it is overwritten below, so
        // it holds the previous color rather than the parsed one.
        super.setStandardValue( GlobalConstants.COLOR_GRID );

        // parse the red, green and blue parts of the rgb value
        final AgentParser parser = new AgentParser();
        parser.setString(value);
        final String red = parser.getAndRemoveStringBeforeSign(',');
        // remove ',' sign
        parser.getAndRemoveFirstSign();
        final String green = parser.getAndRemoveStringBeforeSign(',');
        // remove ',' sign
        parser.getAndRemoveFirstSign();
        final String blue = parser.getText();

        // Checked before parsing so a non-numeric part becomes an IllegalArgumentException; the
        // global and current value stay unchanged on failure.
        if (!parser.isNumber(red) || !parser.isNumber(green) || !parser.isNumber(blue))
            throw new IllegalArgumentException();
        else
        {
            final int red_int = Integer.parseInt(red);
            final int green_int = Integer.parseInt(green);
            final int blue_int = Integer.parseInt(blue);
            // java.awt.Color rejects parts outside 0 to 255 with an IllegalArgumentException, e.g.
            // "0,0,256" fails here.
            final Color new_color = new Color(red_int, green_int, blue_int);
            GlobalConstants.COLOR_GRID = new_color;
            super.setCurrentValue(new_color);
        }
    }
}
