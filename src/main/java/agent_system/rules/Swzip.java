/*
 * Holds one Direction2D that callers read and replace through a getter and setter.
 */
package agent_system.rules;

import agent_system.global.Direction2D;

public class Swzip {
    private Direction2D direction;

    public Direction2D getDirection() {
        return direction;
    }

    public void setDirection(Direction2D direction) {
        this.direction = direction;
    }
}
