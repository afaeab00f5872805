package agent_system.rules;

import agent_system.global.AgentParser;
import agent_system.global.Direction2D;
import agent_system.global.Direction2DComparator;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * AttachmentsBehaviour2D class holds the attachment behaviour of an action.
 * The action part has the string representation A followed by one behaviour
 * char per available direction.
 * '1' attaches the neighbour, '0' detaches it, '*' keeps the attachment as
 * before and '+' keeps the neighbour attached during the move.
 */
public class AttachmentsBehaviour2D {
    /**
     * The comparator which the map uses.
     */
    private static Direction2DComparator comparator = new Direction2DComparator();

    /**
     * A tree map for the elements specific for this action:
     * &lt;direction, behaviour&gt; (Key: direction, Value: behaviour)
     */
    private TreeMap attachments = new TreeMap(comparator);

    /**
     * The only constructor of this Class; every direction is initialised
     * to keep its attachment as before.
     * @throws InstantiationException No available directions found.
     */
    public AttachmentsBehaviour2D() throws InstantiationException {
        attachments.clear();
        try {
            Vector directions = DirectionDirectory2D.getAvailableDirections();
            Iterator iter = directions.iterator();
            while (iter.hasNext()) {
                // Each behaviour is stored as a one-char String; getAttachment reads it back with
                // charAt(0).
                attachments.put(iter.next(), String.valueOf(GlobalConstants.ATTACHMENT_STAY_LIKE_BEFORE));
            }
        }
        catch (Exception e) {
            // Any failure while reading the directions is reported as this exception, and the
            // cause is dropped.
            throw new InstantiationException();
        }
    }

    /**
     * Sets the behaviour chars, one per available direction in the order of
     * the direction directory.
     * @param attachmentsString string of the behaviour definitions (without 'A')
     * @throws IllegalArgumentException The given string is no attachments
     * string as defined with isAttachmentString method.
     */
    public void setAttachments(String attachmentsString) throws IllegalArgumentException {
        // The sign is put in front so the full representation can be tested, e.g. "1*0+" is tested
        // as "A1*0+".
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
     * 'A' followed by four attachment behaviour denotations.
     * @param attachmentsString String representation
     * @return true if the parameter string is a valid attachments string
     */
    public boolean isAttachmentString(String attachmentsString) {
        // The sign plus exactly four chars; setAttachments reads one char for each available
        // direction.
        if (attachmentsString.length() != 5) {
            return false;
        }
        if (attachmentsString.charAt(0) != GlobalConstants.ATTACHMENT_SIGN) {
            return false;
        }
        for (int i = 1; i < attachmentsString.length(); i++) {
            if (!GlobalConstants.doesAttachmentBehaviourExist(attachmentsString.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the behaviour denotation of the direction given by its shortcut.
     * @param shortcut The shortcut of the direction.
     * @return The behaviour denotation as a char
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
}
