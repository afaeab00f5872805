package agent_system.rules;

import agent_system.Commander;
import agent_system.agent.Agent2D;
import agent_system.exception.NoFixedPriorityException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.Direction2D;
import agent_system.global.Direction2DComparator;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;
import agent_system.tree.PriorityCondition;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Priorities2D class provides methods for comparing the priority of the
 * neighbouring fields of the source agent with a given priority defining String.
 * The condition has the string representation P followed by one priority char
 * per available direction.
 * If no agent on a denoted neighbour field has a higher priority (or an equal
 * one, unless '=' is denoted for that field) the function returns true,
 * otherwise it returns false. Fields denoted with '*' are ignored.
 */
public class Priorities2D extends PriorityCondition {
    /**
     * The comparator which the map uses.
     */
    private static Direction2DComparator comparator = new Direction2DComparator();

    /**
     * A tree map for the elements specific for this rule:
     * &lt;direction, priority&gt; (Key: direction, Value: priority)
     * They're stored in a TreeMap to let them being sorted.
     */
    private TreeMap priorities = new TreeMap(comparator);

    /**
     * The only constructor of this Class as there are no other fields for a Priorities2D
     */
    public Priorities2D() throws InstantiationException {
        // Initialise the tree map.
        priorities.clear();
        // Every direction starts as '*', so a fresh condition never blocks.
        try {
            Vector directions = DirectionDirectory2D.getAvailableDirections();
            Iterator iter = directions.iterator();
            while (iter.hasNext()) {
                // Adds the neighbour directions to the map
                priorities.put(iter.next(), String.valueOf('*'));
            }
        }
        catch (Exception e) {
            // Any failure while reading the directions becomes an InstantiationException.
            throw new InstantiationException();
        }
    }

    /**
     * Sets the possible field definition chars to the priorities tree of this object
     * @param prioritiesString string denoting the priority definitions
     * @throws IllegalArgumentException The given string is no priorities
     * string as defined with isPriorityString method.
     */
    public void setPriority(String prioritiesString) throws IllegalArgumentException {
        // Test if the given string is a valid priorities string
        if (isPriorityString("P" + prioritiesString)) {
            // Replace the old priorities with the new values.
            Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
            AgentParser p = new AgentParser();
            p.setString(prioritiesString);
            // Chars map to directions in the directory's order, so the string order must follow
            // it.
            while (iter.hasNext()) {
                Direction2D dir = (Direction2D)iter.next();
                priorities.remove(dir);
                priorities.put(dir, String.valueOf(p.getAndRemoveFirstSign()));
            }
        }
        else {
            throw new IllegalArgumentException();
        }

    }

    /**
     * Tests if a given String is a valid priorities string representation.
     * Every char after the leading identifier must be a priority denotation
     * known by the GlobalConstants class.
     * @param prioritiesString String representation
     * @return true if the parameter string is a valid priorities string
     */
    public boolean isPriorityString(String prioritiesString) {
        // Test if the given string has the right size
        if (prioritiesString.length() != 5) {
            return false;
        }
        AgentParser p = new AgentParser();
        p.setString(prioritiesString);
        char sign = p.getAndRemoveFirstSign();
        if (sign != 'P') {
            return false;
        }
        // Test if all remaining chars are valid priority denotations
        while (p.getText().length() > 0) {
            sign = p.getAndRemoveFirstSign();
            if (!GlobalConstants.doesPriorityExist(sign)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the char which denotes the priority of the field given by its shortcut.
     * @param shortcut The shortcut of the field.
     * @return The priority as a char (see "isPriorityString" method for detailed information)
     * @throws IllegalArgumentException No denotation type is related to the direction.
     */
    public char getPriority(String shortcut) throws IllegalArgumentException {
        // An unknown shortcut or a missing key throws IllegalArgumentException.
        Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
        if ((dir != null) && (priorities.containsKey(dir))) {
            return ((String)priorities.get(dir)).charAt(0);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Evaluates the priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     * @throws NoFixedPriorityException A relevant neighbour has no fixed priority yet.
     */
    public boolean evaluatePriorityCondition(Agent2D agent) throws IllegalAccessException, NoFixedPriorityException {
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        boolean returnValue = true;
        while (iter.hasNext()) {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            char priority = getPriority(shortcut);
            // Don't evaluate agents priority if the field is ignored
            if (priority != '*') {
                Agent2D foundAgent = null;
                int posX = agent.getPosition().getX() + dir.getXOffset();
                int posY = agent.getPosition().getY() + dir.getYOffset();
                try {
                    foundAgent = Commander.findAgent(posX, posY);
                }
                catch (PosOutOfRangeException e) {
                    StringBuffer b = new StringBuffer("Try to evaluate");
                    b.append(" a Priority condition on agent ");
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
                    // A higher neighbour always blocks. An equal one blocks unless the field is
                    // denoted '='. For example, with priorities 3 and 3, '<' fails and '=' passes.
                    if ((foundAgentPriority > agentPriority)
                            || ((foundAgentPriority == agentPriority) && (priority != '='))) {
                        // Only a fixed priority gives a final answer. Otherwise the neighbour must
                        // be settled first, hence the exception.
                        if (foundAgent.getPriorityState()) {
                            returnValue = false;
                            // One blocking neighbour is enough to return false.
                            break;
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
            }

        }
        return returnValue;
    }
}
