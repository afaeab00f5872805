package agent_system.global;

import agent_system.RuleCheckerAssistant;
import agent_system.agent.Agent2D;
import agent_system.tree.NonPriorityCondition;

/**
 * Class for state-string
 */
public class State extends NonPriorityCondition {
	
	private String name = "";
	
	/**
	 * Creates a state consisting of five '*' characters
	 */
	public State() {
		String helpChar = String.valueOf('*');
		for(int i = 0; i<GlobalConstants.STATE_LENGTH; i++)
			name += helpChar;
	}
	
	/**
	 * set state name (w/o 'state-character')
	 * @param name
	 * @throws IllegalArgumentException
	 */
	public void setString(String name) throws IllegalArgumentException {
		// The name is stored without the leading 'S', so it is added only for validation; five
		// characters without '%' are accepted.
		if(!isState('S' + name))
			throw new IllegalArgumentException();
		this.name = name;
	}
	
	/**
	 * checks if the string is a state: 'S' followed by five characters, no '%'
	 * @param name
	 * @return true if the string is a valid state
	 */
	public boolean isState(String name){
		if(name.length()!= 6)
			return false;
		if(name.charAt(0)!='S') 
			return false;
		// A '%' anywhere is rejected; in the reader test data '%' begins a comment.
		if(name.lastIndexOf('%')!=-1) 
			return false;
		return true;
	}
	
	/**
	 * get string of this state
	 * @return
	 */
	public String getString() {
		return this.name;
	}
	
   /**
    * The agent's state string is compared through matchMessages rather than equals, so this state
    * may act as a pattern for the agent's state.
    */
   public boolean evaluateNonPriorityCondition(Agent2D agent) 
			throws IllegalAccessException {
		String stateString = getString();
		String agentState = agent.getState().getString();
		return RuleCheckerAssistant.matchMessages(stateString, agentState);
    }
}
