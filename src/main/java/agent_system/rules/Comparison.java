package agent_system.rules;

import agent_system.RuleCheckerAssistant;
import agent_system.agent.Agent2D;
import agent_system.tree.NonPriorityCondition;

/**
 * Comparison class checks a numeric comparison between two values of the
 * evaluated agent.
 * The condition has the string representation of an operator ('&lt;', '=' or
 * '&gt;') followed by two operands. An operand is a numeric message
 * (e.g. "N01"), a counter (e.g. "C05") or a number (e.g. "0002", "-0004").
 * The function returns true if first value operator second value holds.
 */
public class Comparison extends NonPriorityCondition {
    /**
     * Fixed at construction; there is no setter.
     */
    private char operator;
    /**
     * Both values stay null until set and are passed unchanged to the check.
     */
    private String firstValue;
    private String secondValue;

    /**
     * Creates a comparison with the given operator
     * @param operator Operator as a char
     */
    public Comparison(char operator) {
        super();
        this.operator = operator;
    }

    /**
     * Returns the operator
     * @return Operator as a char
     */
    public char getOperator() {
        return operator;
    }

    /**
     * Sets the first value
     * @param val the first value
     */
    public void setFirstValue(String val) {
        firstValue = val;
    }

    /**
     * Returns the first value
     * @return first value
     */
    public String getFirstValue() {
        return firstValue;
    }

    /**
     * Sets the second value
     * @param val the second value
     */
    public void setSecondValue(String val) {
        secondValue = val;
    }

    /**
     * Returns the second value
     * @return second value
     */
    public String getSecondValue() {
        return secondValue;
    }

    /**
     * Evaluates the non priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     */
    public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException {
        // Both operands are read from the given agent, e.g. "C05" against "0002" compares that
        // agent's counter C05 with 2.
        return RuleCheckerAssistant.checkComparison(operator, firstValue, secondValue, agent);
    }
}
