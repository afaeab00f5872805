package agent_system.rules;

import agent_system.global.Direction2D;

/**
 * This class models the swapping action: the agent exchanges its place with the neighbour in
 * the given direction.
 */
public class Swap {
    /**
     * Stays null until setDirection is called.
     */
    private Direction2D direction;

    public Direction2D getDirection() {
        return direction;
    }

    /**
     * Accepts null, which leaves the swap without a direction.
     */
    public void setDirection(Direction2D direction) {
        this.direction = direction;
    }
}
