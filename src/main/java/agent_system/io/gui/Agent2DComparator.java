package agent_system.io.gui;

import agent_system.agent.Agent2D;

import java.util.Comparator;

/**
 * Orders Agent2D objects by their id, so the copies of one agent in different iterations compare
 * as equal.
 */
public class Agent2DComparator implements Comparator {

    /**
     * Compares two Agent2D objects by their ids.
     * @param o1 The first agent.
     * @param o2 The second agent.
     * @return A negative number, 0 or a positive number as the first id is lower, equal or higher.
     */
    public int compare(Object o1, Object o2) {
        // Both arguments must be Agent2D; anything else fails with a ClassCastException.
        int id1 = ((Agent2D) o1).getId();
        int id2 = ((Agent2D) o2).getId();
        // Compared instead of subtracted, so ids at opposite ends of the int range cannot overflow
        // to the wrong sign.
        if (id1 < id2)
            return -1;
        else if (id1 > id2)
            return 1;
        else
            return 0;
    }
}
