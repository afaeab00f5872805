package agent_system.rules;

import agent_system.Commander;
import agent_system.RuleCheckerAssistant;
import agent_system.agent.Agent2D;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.DynamicPosition2D;
import agent_system.tree.NonPriorityCondition;

/**
 * CounterFieldComparison class checks if a comparison with specified operator
 * between the value from a specified counter of the destination agent and a
 * other value is true.
 * It returns true if the comparison of the counter value of the agent at the
 * position denoted by the destination agent posX + dynamicPosX and
 * posY + dynamicPosY with the second value is true.
 * If the specified field is not occupied the function returns false.
 */
public class CounterFieldComparison extends NonPriorityCondition {
    /**
     * Resolved against the evaluating agent's position each time, so the same condition can target
     * a different field per agent.
     */
    private DynamicPosition2D dynamicPosition;
    private char operator;
    private String counter;
    private String firstValue;
    /**
     * Holds the counter value of the last evaluated agent. It stays null until an evaluation
     * reaches an occupied field.
     */
    private String secondValue;

    /**
     * Sets the comparison operator
     * @param operator Operator as a char
     */
    public void setOperator(char operator) {
        this.operator = operator;
    }

    /**
     * Sets the counter field
     * @param dynamicPositionString the counter field
     * @throws IllegalArgumentException The string format is wrong.
     * @throws PosOutOfRangeException The position is out of range.
     */
    public void setCounterField(String dynamicPositionString) throws IllegalArgumentException, PosOutOfRangeException {
        // Replaced before validation, so a rejected string still discards the previous position.
        dynamicPosition = new DynamicPosition2D();
        if (!dynamicPosition.isDynamicPositionString(dynamicPositionString)) {
            throw new IllegalArgumentException();
        }
        dynamicPosition.setValue(dynamicPositionString);
    }

    /**
     * Sets the counter
     * @param counter the counter's name
     */
    public void setCounter(String counter) {
        this.counter = counter;
    }

    /**
     * Sets the second value
     * @param val the second value
     */
    public void setSecondValue(String val) {
        secondValue = val;
    }

    /**
     * Returns the dynamic position of the field
     * @return DynamicPosition2D field
     */
    public DynamicPosition2D getDynamicPosition() {
        return dynamicPosition;
    }

    /**
     * Returns the operator
     * @return Operator as a char
     */
    public char getOperator() {
        return operator;
    }

    /**
     * Returns the first value
     * @return first value
     */
    public String getFirstValue() {
        return firstValue;
    }

    /**
     * Returns the second value
     * @return second value
     */
    public String getSecondValue() {
        return secondValue;
    }

    /**
     * Returns the counter's name
     * @return counter's name
     */
    public String getCounter() {
        return counter;
    }

    /**
     * Evaluates the non priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     */
    public boolean evaluateNonPriorityCondition(Agent2D agent)
            throws IllegalAccessException
    {
        Agent2D foundAgent = null;
        // Index 1 selects the x offset and index 2 the y offset of the dynamic position.
        int posX = agent.getPosition().getX() + dynamicPosition.getValue(agent, 1);
        int posY = agent.getPosition().getY() + dynamicPosition.getValue(agent, 2);
        try {
            foundAgent = Commander.findAgent(posX, posY);
        }
        catch (PosOutOfRangeException e) {
            StringBuffer b = new StringBuffer("Try to evaluate");
            b.append(" a Counter field condition on agent ");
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
        // Stored so getFirstValue can report the compared value. It is overwritten on every
        // evaluation that finds an agent.
        firstValue = Integer.toString(foundAgent.getCounterValue(counter));
        // The source agent is passed along so the comparison can resolve a second value that
        // depends on it.
        return RuleCheckerAssistant.checkComparison(operator, firstValue, secondValue, agent);
    }

}
