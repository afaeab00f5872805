package agent_system;

import java.util.ArrayList;

/**
 * Collects the messages sent by the agents during one iteration until they are delivered.
 */
public class PostOffice {

    // All messages posted since the last clear, in the order they were added.
    private ArrayList messages = new ArrayList();

    // Pre-condition: -
    // Post-condition: The message is appended to the stored messages.
    // Returns: -
    // Function: Stores a message sent by the agent with the given id. An agent may post several
    // messages in one iteration, so messages with the same id are all kept.
    public void addMessage(int id, PostMessage message) {
        messages.add(message);
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: All stored messages in the order they were added.
    // Function: Getter for the stored messages.
    public ArrayList getAllMessages() {
        // The stored list itself is returned, so callers see later additions and the effect of
        // clear().
        return messages;
    }

    // Pre-condition: -
    // Post-condition: No messages are stored.
    // Returns: -
    // Function: Removes all stored messages.
    public void clear() {
        // A list taken earlier from getAllMessages is emptied as well, since it is the same list.
        messages.clear();
    }
}
