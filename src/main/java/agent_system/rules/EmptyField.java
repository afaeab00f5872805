package agent_system.rules;

import agent_system.Commander;
import agent_system.agent.Agent2D;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.DynamicPosition2D;
import agent_system.tree.NonPriorityCondition;

/**
 * EmptyField class checks if a field is not occupied by any agent.
 * If there is no agent at the given position the function returns true,
 * otherwise false.
 */
public final class EmptyField extends NonPriorityCondition {
    /**
     * Offsets relative to the evaluating agent, resolved on each evaluation.
     */
    private DynamicPosition2D dynamicPosition;

    /**
     * Returns the DynamicPosition2D field
     * @return the dynamic position
     */
    public DynamicPosition2D getDynamicPosition() {
        return dynamicPosition;
    }

    /**
     * Sets the dynamic field position
     * @param dynamicPositionString dynamic field position string
     * @throws IllegalArgumentException The string format is wrong.
     * @throws PosOutOfRangeException The position is out of range
     */
    public void setField(String dynamicPositionString) throws IllegalArgumentException, PosOutOfRangeException {
        // The old position is dropped even when the new string is rejected.
        dynamicPosition = new DynamicPosition2D();
        if (!dynamicPosition.isDynamicPositionString(dynamicPositionString)) {
            throw new IllegalArgumentException();
        }
        dynamicPosition.setValue(dynamicPositionString);
    }

    /**
     * Evaluates the non priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     */
    public boolean evaluateNonPriorityCondition(Agent2D agent)
            throws IllegalAccessException
    {
        boolean agentFound = false;
        // Index 1 gives the x offset and index 2 the y offset.
        int posX = agent.getPosition().getX() + dynamicPosition.getValue(agent, 1);
        int posY = agent.getPosition().getY() + dynamicPosition.getValue(agent, 2);
        try {
            Agent2D foundAgent = Commander.findAgent(posX, posY);
            if (foundAgent != null) {
                agentFound = true;
            }
        }
        catch (PosOutOfRangeException e) {
            StringBuffer b = new StringBuffer("Try to evaluate");
            b.append(" an Empty field condition on agent ");
            b.append(agent.getId());
            b.append(" where the search field is at ");
            b.append(posX);
            b.append(",");
            b.append(posY);
            Commander.printWarning(b.toString());
        }
        // True when no agent was found, including the out-of-range case.
        return !agentFound;
    }

}
