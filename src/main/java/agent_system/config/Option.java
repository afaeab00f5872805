package agent_system.config;

/**
 * Represents an option of the configuration file.
 */
public interface Option
{
    /**
     * Stores the value read from the configuration file as option.
     *
     * @param value   The value to store.
     *
     * @throws IllegalArgumentException Throws exception if value to store is not valid!
     */
    public void storeValue(String value) throws IllegalArgumentException;

    /**
     * Getter for the current value as a string, in the form accepted by storeValue.
     *
     * @return The current value of the option.
     */
    public String getCurrentStringValue();
}
