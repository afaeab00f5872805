package agent_system.rules;

import agent_system.global.Direction2D;

/**
 *This class models the unzipping action.
 *
 */
public class Unzip 
{	
	/**
	 * Stays null until setDirection is called.
	 */
	private Direction2D direction;

	public Direction2D getDirection() { return direction;	}

	public void setDirection(Direction2D d) { direction = d; }
}
