package agent_system;

import agent_system.global.Direction2D;
import agent_system.global.Position2D;

/**
 * A message sent by an agent during one iteration: either a text message or a numeric message
 * on a channel. It is kept in the PostOffice until it is delivered to the agent at its position.
 */
public class PostMessage {

    // Text of the message; null if this is no text message.
    private String message = null;
    // Channel of a numeric message.
    private int channel = 0;
    // Id of the sending agent.
    private int id = 0;
    // Direction in which the message is sent.
    private Direction2D direction = null;
    // Position of the receiving field.
    private Position2D position = null;
    // Value of a numeric message; -2147483647 marks a message without numeric value.
    private int value = -2147483647;

    /**
     * A non-null text makes this a text message; channel and value keep their defaults unless they
     * are set too.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * The id is only stored; this class has no getter for it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setDirection(Direction2D direction) {
        this.direction = direction;
    }

    public Direction2D getDirection() {
        return direction;
    }

    public void setPosition(Position2D position) {
        this.position = position;
    }

    public Position2D getPosition() {
        return position;
    }

    /**
     * Setting -2147483647 makes the message count as one without numeric value again.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
