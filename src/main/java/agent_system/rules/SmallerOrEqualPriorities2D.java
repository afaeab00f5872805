package agent_system.rules;

import agent_system.Commander;
import agent_system.agent.Agent2D;
import agent_system.exception.NoFixedPriorityException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.DynamicPosition2D;
import agent_system.tree.PriorityCondition;

/**
 * SmallerOrEqualPriorities2D class checks that a field is not occupied by an
 * agent with a higher priority than the destination agent.
 * If the field is empty or occupied by an agent with a smaller or equal
 * priority the function returns true, otherwise false.
 */
public class SmallerOrEqualPriorities2D extends PriorityCondition {
    private DynamicPosition2D dynamicPosition;

    /**
     * Returns the DynamicPosition object
     * @return The dynamic position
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
        dynamicPosition = new DynamicPosition2D();
        if (!dynamicPosition.isDynamicPositionString(dynamicPositionString)) {
            throw new IllegalArgumentException();
        }
        dynamicPosition.setValue(dynamicPositionString);
    }

    /**
     * Evaluates the priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     * @throws NoFixedPriorityException The found agent has no fixed priority yet.
     */
    public boolean evaluatePriorityCondition(Agent2D agent)
            throws IllegalAccessException, NoFixedPriorityException
    {
        boolean returnValue = true;
        Agent2D foundAgent = null;
        // Index 1 gives the x offset and index 2 the y offset.
        int posX = agent.getPosition().getX() + dynamicPosition.getValue(agent, 1);
        int posY = agent.getPosition().getY() + dynamicPosition.getValue(agent, 2);
        try {
            foundAgent = Commander.findAgent(posX, posY);
        }
        catch (PosOutOfRangeException e) {
            StringBuffer b = new StringBuffer("Try to evaluate");
            b.append(" a Smaller or Equal");
            b.append(" Priority condition on agent ");
            b.append(agent.getId());
            b.append(" where the search field is at ");
            b.append(posX);
            b.append(",");
            b.append(posY);
            Commander.printWarning(b.toString());
        }
        if (foundAgent != null) {
            // An agent occupies the field
            int agentPriority = agent.getCurrentPriority();
            int foundAgentPriority = foundAgent.getCurrentPriority();
            // Strictly greater blocks. An equal priority passes, which is what separates this
            // class from SmallerPriorities2D.
            if ((foundAgentPriority > agentPriority)) {
                // A blocking agent without a fixed priority cannot decide the result yet.
                if (foundAgent.getPriorityState()) {
                    returnValue = false;
                }
                else {
                    // The found agent does not have a fixed priority.
                    // The agents' priorities must be evaluated so that higher priority agents will be evaluated
                    // first.
                    // Therefore the agent is not able to evaluate the priority condition.
                    throw new NoFixedPriorityException();
                }
            }
        }
        return returnValue;
    }

}
