package agent_system.agent;

import agent_system.global.Direction2D;
import agent_system.global.Direction2DComparator;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Contains the attachments of an agent to its neighbours, one flag per direction: '1' attached,
 * '0' not attached. As a string the flags follow the order of the direction directory (N, W, E, S).
 */
public class Attachments2D
{
    private static Direction2DComparator comparator = new Direction2DComparator();
    /**
     * Lookups go through Direction2DComparator, not equals or hashCode of the directions.
     */
    private TreeMap attachments = new TreeMap(comparator); // Direction2Ds are the keys, the values are the flags as Characters

    /**
     * Constructor. The agent starts without attachments.
     * @throws InstantiationException if the directions cannot be read
     */
    public Attachments2D() throws InstantiationException
    {
        try
        {
            Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
            while (iter.hasNext())
            {
                // Every direction of the directory gets a flag here, so the casts in
                // getAttachments and getAttachment always find a value for a directory direction.
                this.attachments.put(iter.next(), new Character(GlobalConstants.ATTACHMENT_NOT_ATTACHED));
            }
        }
        catch (ClassCastException e)
        {
            throw new InstantiationException();
        }
        catch (NullPointerException e)
        {
            throw new InstantiationException();
        }
    }

    /**
     * Tests if a string is an attachment option of an agent: the attachment sign 'A' followed by one
     * flag '0' or '1' per direction, e.g. "A1001".
     * @param attachmentString The string to test
     * @return true if the string is an attachment option
     */
    public boolean isAttachmentString(String attachmentString)
    {
        // With four directions the string has 5 characters: 'A' plus one flag each. A null string
        // throws NullPointerException.
        if (attachmentString.length() != GlobalConstants.NUM_OF_DIRECTIONS_2D + 1
            || attachmentString.charAt(0) != GlobalConstants.ATTACHMENT_SIGN)
        {
            return false;
        }
        for (int i = 1; i < attachmentString.length(); i++)
        {
            if (!GlobalConstants.doesAgentAttachmentExist(attachmentString.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets all flags. The i-th char is the flag of the i-th direction of the directory.
     * @param attachmentFlags The flags without the attachment sign, e.g. "1001"
     */
    public void setAttachments(String attachmentFlags)
    {
        // The flags are not checked here; test the string with its 'A' by isAttachmentString
        // first. Fewer chars than directions throw StringIndexOutOfBoundsException, extra chars
        // are ignored.
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        for (int i = 0; iter.hasNext(); i++)
        {
            this.attachments.put(iter.next(), new Character(attachmentFlags.charAt(i)));
        }
    }

    /**
     * Returns all flags in the order of the direction directory, "0000" if there are no attachments.
     * @return The flags without the attachment sign
     */
    public String getAttachments()
    {
        StringBuffer flags = new StringBuffer();
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            // Directory order is used, not the map's comparator order, so the string matches the
            // order setAttachments reads.
            flags.append(((Character)this.attachments.get(iter.next())).charValue());
        }
        return flags.toString();
    }

    /**
     * Returns the flag of one direction.
     * @param shortcut The shortcut of the direction, e.g. "N"
     * @return The flag '1' or '0'
     * @throws IllegalArgumentException if the shortcut denotes no direction
     */
    public char getAttachment(String shortcut) throws IllegalArgumentException
    {
        return ((Character)this.attachments.get(getDirection(shortcut))).charValue();
    }

    /**
     * Sets the flag of one direction.
     * @param shortcut The shortcut of the direction, e.g. "N"
     * @param attachment The flag '1' or '0'
     * @throws IllegalArgumentException if the shortcut denotes no direction
     */
    public void setAttachment(String shortcut, char attachment) throws IllegalArgumentException
    {
        // Any char is stored; standAlone only looks for ATTACHMENT_ATTACHED.
        this.attachments.put(getDirection(shortcut), new Character(attachment));
    }

    /**
     * Returns true if the agent is attached to no neighbour.
     * @return true if no flag is '1'
     */
    public boolean standAlone()
    {
        // Character values are compared with equals, so a new Character finds the stored flag.
        return !this.attachments.containsValue(new Character(GlobalConstants.ATTACHMENT_ATTACHED));
    }

    /**
     * Returns the direction to a shortcut.
     * @param shortcut The shortcut of the direction
     * @return The direction
     * @throws IllegalArgumentException if the shortcut denotes no direction
     */
    private Direction2D getDirection(String shortcut) throws IllegalArgumentException
    {
        Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
        if (dir == null)
        {
            throw new IllegalArgumentException();
        }
        return dir;
    }
}
