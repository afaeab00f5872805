package agent_system.rules;

import agent_system.RuleCheckerAssistant;
import agent_system.agent.Agent2D;
import agent_system.global.AgentParser;
import agent_system.global.Direction2D;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;
import agent_system.tree.NonPriorityCondition;

import java.util.Iterator;

/**
 * Tests if exists a common, predefined message for an agent.
 * 
 * The format is <b>M*xxxxx</b> where '*' represents the direction and xxxxx the 
 * fixed size message.
 * 
 * The directions are always indicated with exactly <b>one</b> character.
 * 
 *
 */
public final class TextMessageRule extends NonPriorityCondition
{
	/**
	 * Never read; lookups use DirectionDirectory2D's static methods.
	 */
	private static DirectionDirectory2D directory = new DirectionDirectory2D();
	
	private Direction2D direction;
	private String message;
	
	public TextMessageRule() { super(); }

   /**
    * Sets what will be the message this rule will consider.
    *
    *@param message a string representing a message as <b>Mxxxxx</b> or <b>M*xxxx</b>
	*@exception IllegalArgumentException if the string does <b>not</b> represent a message
    */
	public void setMessage(String message) throws IllegalArgumentException 
	{
		// Check for bad strings
		if (! isMessage("M" + message)) // Since the method receives a string without 'M'
			throw new IllegalArgumentException();

		// Break the string in its elements
		AgentParser p = new AgentParser();
		p.setString(message);

		String shortcut = String.valueOf(p.getAndRemoveFirstSign());
		// With a '*' direction isMessage passes, but this lookup then decides whether '*' is
		// accepted.
		direction = DirectionDirectory2D.getDirectionToShortcut(shortcut);

		if (direction == null)
			throw new IllegalArgumentException();
		else
			this.message = p.getText();
	}
	
	/**
	 * Tests if the given string complies the message format.
     * 
     * This method allows messages from the asterisk ('coordinator role' for the agents).
	 * 
	 * @param message to be tested
	 * @return true if the rule complies with the rules format; false otherwise (except for bad parameters)
	 */
	public boolean isMessage(String message)
	{
	    // M -- Messages for agent
	    if (message.length() != 7) return false; // Incorrect number of signs to be a message
	    
	    AgentParser p = new AgentParser();
	    p.setString(message);
	    // First letter:
	    char sign = p.getAndRemoveFirstSign();
	    if (sign != 'M') return false;
	    // Second letter: indicates the direction of origin of the message.
	    sign = p.getAndRemoveFirstSign();
	    // Third to seventh letter: xxxxx -- The message for the agent.
	    if (p.getText().equals(GlobalConstants.getAsteriskString(GlobalConstants.TEXT_MESSAGE_LENGTH))) 
	        return false; // Can't accept a message consisting only of asterisks 
	    
	    // The asterisk is accepted as a direction of origin without looking it up.
	    if (sign == '*') return true;
	    Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
	    while(iter.hasNext())
	    {
	       if (((Direction2D) iter.next()).getShortcut().charAt(0) == sign) return true;
	    }
	    return false;
	}

	/**
	 *@return the direction associated with this rule
	 */
	public Direction2D getDirection() { return direction; }

	/**
	 *@return the message associated with this rule
	 */
	public String getMessage()  throws IllegalArgumentException { return message; }
	 
	/**
	 * Tests if the message associated to the direction is the same as the one 
     * specified in this rule.
	 * 
	 * Checks only the message associated to the direction of this rule.
	 * 
     * @see NonPriorityCondition#evaluateNonPriorityCondition(Agent2D)
     */ 
    public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException
    {
       // Throws NullPointerException if setMessage has not succeeded before.
       String shortcut = direction.getShortcut();
       return RuleCheckerAssistant.matchMessages(this.message, agent.getTextMessage(shortcut));
    }
}
