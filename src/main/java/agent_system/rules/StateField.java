package agent_system.rules;

import agent_system.Commander;
import agent_system.RuleCheckerAssistant;
import agent_system.agent.Agent2D;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.DynamicPosition2D;
import agent_system.global.State;
import agent_system.tree.NonPriorityCondition;

/**
 * StateField class checks if a field is occupied and if the state of the agent
 * at the specified position is the expected one.
 * The field is set with the string representation &lt;dynamicPos&gt;,&lt;state&gt; where &lt;dynamicPos&gt;
 * denotes a dynamic position string and &lt;state&gt; denotes a state string.
 * It returns true if an agent occupies dynamicPosX and dynamicPosY relative to the destination
 * agent posX and posY, and its state matches the given state. Otherwise it
 * returns false.
 */
public class StateField extends NonPriorityCondition {
    private DynamicPosition2D dynamicPosition;
    private State state;

    /**
     * Returns the dynamic position of the field
     * @return DynamicPosition object
     */
    public DynamicPosition2D getDynamicPosition() {
        return dynamicPosition;
    }

    /**
     * Returns the state object
     * @return state object
     */
    public State getState() {
        return state;
    }

    /**
     * Sets the dynamic field position and state
     * @param dynamicPositionString dynamic field position string with state
     * data
     * @throws IllegalArgumentException The position or the state string is invalid
     * @throws PosOutOfRangeException The position is out of range
     *
     */
    public void setField(String dynamicPositionString) throws IllegalArgumentException, PosOutOfRangeException {
        AgentParser p = new AgentParser();
        p.setString(dynamicPositionString);
        // Splits at the last comma. For example, "3,2,idle" gives the position "3,2" and leaves
        // ",idle".
        String posString = p.getAndRemoveStringBeforeLastContainedSign(',');
        // Drops the separating comma, so the state text is the rest of the string.
        p.getAndRemoveFirstSign();
        String stateString = p.getText();
        dynamicPosition = new DynamicPosition2D();
        state = new State();
        // The state check needs the 'S' prefix, but only the bare text is stored. Nothing is
        // assigned unless both parts are valid.
        if (dynamicPosition.isDynamicPositionString(posString) && state.isState("S" + stateString)) {
            dynamicPosition.setValue(posString);
            state.setString(stateString);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Evaluates the non priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     */
    public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException {
        Agent2D foundAgent = null;
        int posX = agent.getPosition().getX() + dynamicPosition.getValue(agent, 1);
        int posY = agent.getPosition().getY() + dynamicPosition.getValue(agent, 2);
        try {
            foundAgent = Commander.findAgent(posX, posY);
        }
        catch (PosOutOfRangeException e) {
            StringBuffer b = new StringBuffer("Try to evaluate");
            b.append(" a State field condition on agent ");
            b.append(agent.getId());
            b.append(" where the search field is at ");
            b.append(posX);
            b.append(",");
            b.append(posY);
            Commander.printWarning(b.toString());
        }
        if (foundAgent == null) {
            return false;
        }
        else {
            // The configured state is the pattern, matched against the found agent's current
            // state.
            return RuleCheckerAssistant.matchMessages(state.getString(), foundAgent.getState().getString());
        }
    }

}
