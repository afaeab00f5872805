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
 * Contains the received text messages.
 * 
 * Since no agent knows how the team mates enumerates the existing directions
 * around him, this class just consider the directions' shortcut.
 * 
 *
 */
public final class TextMessage2D
{
	/**
	 * Never read inside this class; lookups go through the static methods of DirectionDirectory2D.
	 */
	private static DirectionDirectory2D directory = new DirectionDirectory2D();
	private static Direction2DComparator comparator = new Direction2DComparator();
	
	/**
	 * Keys are Direction2D ordered by the comparator, values are the message text; every available
	 * direction starts with an empty string.
	 */
	private TreeMap messages = new TreeMap(comparator);
	
	public TextMessage2D() throws InstantiationException 
	{
		messages.clear();
		try 
		{
			// Any failure while listing directions is reported as InstantiationException, so
			// callers see one exception type.
			Vector directions = DirectionDirectory2D.getAvailableDirections();
			Iterator iter = directions.iterator();
			while(iter.hasNext()) 
			{
				messages.put((Direction2D) iter.next(), "");
			}
		} 
		catch (Exception e) 
		{
			throw new InstantiationException();
		}
	}
	
   /**
    * Given a string representing a message, fills the corresponding
    * direction with that message.
    *
    *@param message a string representing a message as <b>Me...</b>
	*@exception IllegalArgumentException if the string does <b>not</b> represent a message
    */
	public void addMessage(String message) throws IllegalArgumentException 
	{
		// Check for bad strings
		if (isMessage("M" + message) == null) // Since the method receives a string without 'M'
			throw new IllegalArgumentException();

		// Break the string in its elements
		AgentParser p = new AgentParser();
		p.setString(message);

		// The argument has no leading 'M', so its first sign is the direction shortcut; the rest
		// is the five-sign text.
		String shortcut = String.valueOf(p.getAndRemoveFirstSign());
		Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);

		// isMessage only checks the first character of a shortcut, so the full lookup can still
		// fail here.
		if (dir == null || !messages.containsKey(dir))
			throw new IllegalArgumentException();
		else { // The direction exists, so:
			// The old entry is removed first so the stored key is the directory's Direction2D for
			// this shortcut.
			messages.remove(dir);
			messages.put(dir, p.getText());
		}
	}
	
	/**
	 * Tests if the given string concerns a message to this agent.
	 * 
	 * @param message to be tested
	 * @return the direction associated to the given message; null if the sequence is not a text message to this agent.
	 */
	 public Direction2D isMessage(String message)
	 {
	    // M -- Messages for agent
	    if (message.length() != 7) return null; // Incorrect number of signs to be a message
	    
	    AgentParser p = new AgentParser();
	    p.setString(message);
	    // First letter:
	    char sign = p.getAndRemoveFirstSign();
	    if (sign != 'M') return null;
	    // Second letter: indicates the direction of origin of the message.
	    sign = p.getAndRemoveFirstSign();
	    // Third to seventh letter: xxxxx -- The message for the agent.
	    if (p.getText().equals(GlobalConstants.getAsteriskString(GlobalConstants.TEXT_MESSAGE_LENGTH))) return null; // Can't accept a message consisting only of asterisks 
	    
	    // Returns the first direction whose shortcut starts with the sign; unlike TextMessageRule,
	    // '*' matches only if some direction uses it.
	    Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
	    Direction2D dir = null;
	    while(iter.hasNext())
	    {
	       dir = (Direction2D) iter.next();
	       if (dir.getShortcut().charAt(0) == sign) return dir;
	    }
	    return null;
	 }
	
	/**
	 * Returns the empty string for a known direction that has received no message yet.
	 */
	public String getMessage(String shortcut) throws IllegalArgumentException
	{
		Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
		
		if (dir == null || ! messages.containsKey(dir))
			throw new IllegalArgumentException();
		else
			return (String) messages.get(dir);		
	}
}
