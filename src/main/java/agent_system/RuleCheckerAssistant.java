package agent_system;

import agent_system.agent.Agent2D;
import agent_system.global.CounterDirectory;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.DynamicPosition2D;
import agent_system.global.GlobalConstants;

/**
 * Additional checks for the RuleChecker and the conditions: universe check of a move,
 * pattern matching of states and messages, and numeric comparisons.
 */
public class RuleCheckerAssistant {

    // Pre-condition: agentManager filled with agents.
    // Post-condition: -
    // Returns: True if the agent and all agents attached to it stay inside the universe when
    // moved by the given dynamic position. A zero move is always inside.
    // Function: Lets the agentManager check the move of the agent and its attached group. The
    // marks left by the last move are cleared first, as before a move (RulePerformer).
    public boolean checkIfInUniverse(DynamicPosition2D dynamicPosition, Agent2D agent) {
        // Keep this before the check, so the check starts without marks of an earlier move or
        // check.
        Commander.agentManager.unMarkAttachedAgents();
        return Commander.agentManager.checkMoveAndAllAttached(agent, dynamicPosition);
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: True if value matches pattern: both have the same length and every character of
    // pattern is '*' or equals the character of value at the same index. False if one of them
    // is null.
    // Function: Compares a state or message pattern of a rule with the value of an agent. Only
    // the pattern may hold the wildcard '*'.
    public static boolean matchMessages(String pattern, String value) {
        if (pattern == null || value == null) {
            return false;
        }
        // Equal length is required, so '*' stands for exactly one character: "N*1" matches "N01"
        // but not "N001".
        if (pattern.length() != value.length()) {
            return false;
        }
        for (int i = 0; i < pattern.length(); i++) {
            // A '*' in value gets no special treatment; it only matches a '*' or a '*' in pattern.
            if (pattern.charAt(i) != GlobalConstants.ASTERISK && pattern.charAt(i) != value.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // Pre-condition: Both values are numeric messages ("N01"), counters ("C05") or numbers
    // ("0002", "-0004").
    // Post-condition: -
    // Returns: The result of the comparison firstValue operator secondValue.
    // Function: Resolves both values for the given agent and compares them. '<' and 'V' test
    // smaller, 'W' smaller or equal, '=' equal and '>' bigger.
    public static boolean checkComparison(char operator, String firstValue, String secondValue,
                                          Agent2D agent) throws IllegalAccessException {
        // Both operands are resolved before the operator is looked at, so a bad operand throws
        // even with an unknown operator.
        int first = getValue(firstValue, agent);
        int second = getValue(secondValue, agent);

        switch (operator) {
            // Both smaller operators give the same test.
            case GlobalConstants.NUMERIC_SMALLER:
            case GlobalConstants.COUNTER_SMALLER:
                return first < second;
            case GlobalConstants.COUNTER_SMALLER_OR_EQUAL:
                return first <= second;
            case GlobalConstants.NUMERIC_EQUAL:
                return first == second;
            case GlobalConstants.NUMERIC_BIGGER:
                return first > second;
            default:
                // The parser only creates the operators above.
                throw new IllegalAccessException();
        }
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: The int value of the given operand for the given agent.
    // Function: An operand starting with a direction shortcut is a numeric message of that
    // direction with the following channel number; otherwise an existing counter name gives the
    // agent's counter value; otherwise the operand is a number.
    private static int getValue(String operand, Agent2D agent) throws IllegalArgumentException {
        // An empty operand throws StringIndexOutOfBoundsException here.
        String shortcut = operand.substring(0, 1);
        if (DirectionDirectory2D.getDirectionToShortcut(shortcut) != null) {
            // For "N01" the shortcut is "N" and the channel is parseInt("01") = 1.
            return agent.getNumericMessageValue(shortcut, Integer.parseInt(operand.substring(1)));
        } else if (CounterDirectory.doesCounterExist(operand)) {
            return agent.getCounterValue(operand);
        }
        // Leading zeros and a minus sign are accepted, "-0004" gives -4; other text throws
        // NumberFormatException.
        return Integer.parseInt(operand);
    }
}
