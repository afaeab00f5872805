package agent_system.rules;

import agent_system.agent.Agent2D;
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
 * AttachmentsRule2D class compares the attachments of the source agent with
 * an attachment definition.
 * The condition has the string representation A followed by one attachment
 * char per available direction.
 * '1' denotes an attached neighbour, '0' a not attached one and '*' a
 * direction which is ignored.
 * If every denoted direction has the denoted attachment the function returns
 * true, otherwise it returns false.
 */
public class AttachmentsRule2D extends NonPriorityCondition {
    /**
     * The comparator which the map uses.
     */
    private static Direction2DComparator comparator = new Direction2DComparator();

    /**
     * A tree map for the elements specific for this rule:
     * &lt;direction, attachment&gt; (Key: direction, Value: attachment)
     */
    private TreeMap attachments = new TreeMap(comparator);

    /**
     * The only constructor of this Class; every direction is initialised
     * with the don't care denotation.
     * @throws InstantiationException No available directions found.
     */
    public AttachmentsRule2D() throws InstantiationException {
        attachments.clear();
        try {
            Vector directions = DirectionDirectory2D.getAvailableDirections();
            Iterator iter = directions.iterator();
            while (iter.hasNext()) {
                // With '*' everywhere, a rule without an attachments part matches any attachments.
                attachments.put(iter.next(), String.valueOf(GlobalConstants.ATTACHMENT_DONT_CARE));
            }
        }
        catch (Exception e) {
            // Any failure while reading the directions is reported as this exception, and the
            // cause is dropped.
            throw new InstantiationException();
        }
    }

    /**
     * Sets the attachment definition chars, one per available direction in
     * the order of the direction directory.
     * @param attachmentsString string of the attachment definitions (without 'A')
     * @throws IllegalArgumentException The given string is no attachments
     * string as defined with isAttachmentString method.
     */
    public void setAttachments(String attachmentsString) throws IllegalArgumentException {
        // The sign is put in front so the full representation can be tested, e.g. "10*1" is tested
        // as "A10*1".
        if (isAttachmentString(GlobalConstants.ATTACHMENT_SIGN + attachmentsString)) {
            // Chars are given out in the iteration order of the directory, so the string must list
            // the directions in that order.
            Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
            AgentParser p = new AgentParser();
            p.setString(attachmentsString);
            while (iter.hasNext()) {
                Direction2D dir = (Direction2D)iter.next();
                // Removing first makes the map keep dir itself as the key; put alone would keep
                // the earlier key object that compares equal.
                attachments.remove(dir);
                attachments.put(dir, String.valueOf(p.getAndRemoveFirstSign()));
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Tests if a given String is a valid attachments string representation:
     * 'A' followed by four attachment denotations of a rule precondition.
     * @param attachmentsString String representation
     * @return true if the parameter string is a valid attachments string
     */
    public boolean isAttachmentString(String attachmentsString) {
        // The sign plus exactly four chars. Only rule denotations are accepted here, so '+' from
        // an action is rejected.
        if (attachmentsString.length() != 5) {
            return false;
        }
        if (attachmentsString.charAt(0) != GlobalConstants.ATTACHMENT_SIGN) {
            return false;
        }
        for (int i = 1; i < attachmentsString.length(); i++) {
            if (!GlobalConstants.doesRuleAttachmentExist(attachmentsString.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the attachment denotation of the direction given by its shortcut.
     * @param shortcut The shortcut of the direction.
     * @return The attachment denotation as a char
     * @throws IllegalArgumentException No denotation is related to the direction.
     */
    public char getAttachment(String shortcut) throws IllegalArgumentException {
        // An unknown shortcut, or a direction missing from the map, throws instead of giving a
        // default.
        Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
        if ((dir != null) && (attachments.containsKey(dir))) {
            return ((String)attachments.get(dir)).charAt(0);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Evaluates the non priority condition
     * @param agent The agent which shall be used
     * @throws IllegalAccessException Indicates that an impossible case is reached.
     */
    public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException {
        // Every available direction must match; the first mismatch ends the test with false.
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            String shortcut = ((Direction2D)iter.next()).getShortcut();
            // The constructor put every available direction into the map, so a denotation is found
            // as long as the directory gives the same directions.
            char attachment = getAttachment(shortcut);
            // Directions denoted with '*' are ignored.
            if (attachment != GlobalConstants.ATTACHMENT_DONT_CARE
                    && attachment != agent.getAttachedNeighbours().getAttachment(shortcut)) {
                return false;
            }
        }
        return true;
    }
}
