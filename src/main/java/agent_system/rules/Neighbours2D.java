package agent_system.rules;

import agent_system.Commander;
import agent_system.agent.Agent2D;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.Direction2D;
import agent_system.global.Direction2DComparator;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;
import agent_system.tree.NonPriorityCondition;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Neighbours2D class provides methods for comparing the state of the
 * neighbouring fields of the source agent with the neighbour definition as a
 * whole.
 * The condition has the string representation N followed by one state char
 * per available direction.
 * If every neighbour field is in the denoted state the function returns true,
 * otherwise it returns false.
 * '0' denotes an empty field, '1' an occupied field and '*' a field which
 * is ignored.
 */
public final class Neighbours2D extends NonPriorityCondition {
    /**
     * The directory of the available directions.
     */
    private static DirectionDirectory2D directory = new DirectionDirectory2D();

    /**
     * The comparator which the map uses.
     */
    private static Direction2DComparator comparator = new Direction2DComparator();

    /**
     * A tree map for the elements specific for this rule:
     * &lt;direction, neighbour&gt; (Key: direction, Value: neighbour)
     * They're stored in a TreeMap to let them being sorted.
     */
    private TreeMap neighbours = new TreeMap(comparator);

    /**
     * The only constructor of this Class; every direction is initialised
     * with the don't care denotation.
     * @throws InstantiationException No available directions found.
     */
    public Neighbours2D() throws InstantiationException {
        // Initialise the tree map.
        neighbours.clear();
        // Every available direction starts as '*', so a fresh condition matches any neighbourhood.
        try {
            Vector directions = directory.getAvailableDirections();
            Iterator iter = directions.iterator();
            while (iter.hasNext()) {
                // Adds the neighbour directions to the map
                neighbours.put(iter.next(), String.valueOf('*'));
            }
        }
        catch (Exception e) {
            // Any failure while reading the directions is reported only as an
            // InstantiationException.
            throw new InstantiationException();
        }
    }

    /**
     * Sets the possible field definition chars to the neighbours tree of this object
     * @param denoteString string denoting the neighbour definitions
     * @throws IllegalArgumentException The given string is no neighbourhood definition
     * string as defined with isNeighbourString method.
     */
    public void setNeighbour(String denoteString) throws IllegalArgumentException {
        // The 'N' identifier is added here because isNeighbourString expects it, while callers
        // pass only the denotations.
        StringBuffer b = new StringBuffer("");
        b.append('N');
        b.append(denoteString);
        if (isNeighbourString(b.toString())) {
            // Replace the old denotations with the new values.
            Iterator iter = directory.getAvailableDirections().iterator();
            AgentParser p = new AgentParser();
            p.setString(denoteString);
            while (iter.hasNext()) {
                Direction2D dir = (Direction2D)iter.next();
                // Removing first makes sure the key object from the directory replaces any equal
                // key already in the map.
                neighbours.remove(dir);
                neighbours.put(dir, String.valueOf(p.getAndRemoveFirstSign()));
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Tests if a given String is a valid Neighbours2D string representation.
     * Every char after the leading identifier must be a neighbour denotation
     * known by the GlobalConstants class.
     * @param neighbourString String representation
     * @return true if the parameter string is a valid neighbour string
     */
    public boolean isNeighbourString(String neighbourString) {
        // Test if the given string has the right size
        if (neighbourString.length() != 5) {
            return false;
        }
        AgentParser p = new AgentParser();
        p.setString(neighbourString);
        char sign = p.getAndRemoveFirstSign();
        if (sign != 'N') {
            return false;
        }
        // Test if all remaining chars are valid neighbour denotations
        while (p.getText().length() > 0) {
            sign = p.getAndRemoveFirstSign();
            if (!GlobalConstants.doesNeighbourDenoteExist(sign)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the char which denotes the state of the field given simply by its shortcut.
     * @param shortcut The shortcut of the field.
     * @return The state as a char (see "isNeighbourString" method for detailed information)
     * @throws IllegalArgumentException No denotation type is related to the direction.
     */
    public char getDenotation(String shortcut) throws IllegalArgumentException {
        // An unknown shortcut, or a direction missing from the map, ends in
        // IllegalArgumentException.
        Direction2D dir = directory.getDirectionToShortcut(shortcut);
        if ((dir != null) && (neighbours.containsKey(dir))) {
            return ((String)neighbours.get(dir)).charAt(0);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Evaluates the neighbourhood condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     */
    public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException {
        boolean returnValue = true;
        Iterator iter = directory.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            Direction2D dir = (Direction2D)iter.next();
            // An unknown shortcut throws IllegalArgumentException here rather than being skipped.
            char denotation = getDenotation(dir.getShortcut());
            // If it's not the don't care type compare it with the occupation of the field
            if (denotation != '*') {
                Agent2D findAgent = null;
                int posX = agent.getPosition().getX() + dir.getXOffset();
                int posY = agent.getPosition().getY() + dir.getYOffset();
                try {
                    findAgent = Commander.findAgent(posX, posY);
                }
                catch (PosOutOfRangeException e) {
                    StringBuffer b = new StringBuffer("Try to evaluate");
                    b.append(" a Neigborhood condition on agent ");
                    b.append(agent.getId());
                    b.append(" where the neighbor field is at ");
                    b.append(posX);
                    b.append(",");
                    b.append(posY);
                    Commander.printWarning(b.toString());
                }
                if ((denotation == '0') && (findAgent != null)) {
                    // Agent exist, but noone expected
                    returnValue = false;
                    // The first mismatch decides the result, so the remaining directions are not
                    // checked.
                    break;
                }
                else if ((denotation == '1') && (findAgent == null)) {
                    // Agent doesn't exist, but one expected
                    returnValue = false;
                    break;
                }
            }
        }
        return returnValue;
    }

}
