package agent_system.global;

import agent_system.agent.Agent2D;
import agent_system.exception.PosOutOfRangeException;

/**
 * A position relative to an agent, "x,y". Each part is either a number or a counter name
 * ("Cnn") whose value is read from the agent.
 */
public class DynamicPosition2D {
	
	/**
	 * One part of a dynamic position: a number or a counter name.
	 */
	public static class DynamicCountervalue {
		
		/** The counter name, or null if the part is a number. */
		private String counterName;
		
		/** The number, if the part is no counter. */
		private int value;
		
		/**
		 * Creates a part holding a number.
		 * @param value the number
		 */
		private DynamicCountervalue(int value) {
			this.counterName = null;
			this.value = value;
		}
		
		/**
		 * Creates a part holding a counter name.
		 * @param counterName the counter name
		 */
		private DynamicCountervalue(String counterName) {
			this.counterName = counterName;
			this.value = 0;
		}
		
		/**
		 * @return true if the part is a counter name
		 */
		public boolean isCounterName() {
			return counterName != null;
		}
		
		/**
		 * @return the counter name, or null if the part is a number
		 */
		public String getCounterName() {
			return counterName;
		}
		
		/**
		 * @return the number; 0 if the part is a counter name
		 */
		public int getValue() {
			return value;
		}
	}
	
	/** The x part. */
	private DynamicCountervalue x;
	
	/** The y part. */
	private DynamicCountervalue y;
	
	/** Parser to split the position string. */
	private AgentParser parser = new AgentParser();
	
	/**
	 * Creates the position 0,0, i.e. no offset.
	 */
	public DynamicPosition2D() {
		x = new DynamicCountervalue(0);
		y = new DynamicCountervalue(0);
	}
	
	/**
	 * Checks the format "A,B", where each part is a number (sign allowed) or an existing
	 * counter name. The range is not checked.
	 * @param positionString the string to check
	 * @return true if the string has this format
	 */
	public boolean isDynamicPositionString(String positionString) {
		parser.setString(positionString);
		String first = parser.getAndRemoveStringBeforeSign(GlobalConstants.COMMA);
		if (!parser.containsSign(GlobalConstants.COMMA))
			return false;
		parser.getAndRemoveFirstSign();
		String second = parser.getText();
		return isPart(first) && isPart(second);
	}
	
	/**
	 * Sets both parts from a string "A,B". A number must not exceed the width (x) or height (y)
	 * of the universe, MAX - MIN, in either direction. Counter parts are not range checked. On
	 * failure the old value is kept.
	 * @param positionString the position string
	 * @throws IllegalArgumentException if the format is wrong, see isDynamicPositionString
	 * @throws PosOutOfRangeException if a number exceeds the size of the universe
	 */
	public void setValue(String positionString) throws IllegalArgumentException, PosOutOfRangeException {
		if (!isDynamicPositionString(positionString))
			throw new IllegalArgumentException();
		
		parser.setString(positionString);
		DynamicCountervalue newX = createPart(parser.getAndRemoveStringBeforeSign(GlobalConstants.COMMA));
		parser.getAndRemoveFirstSign();
		DynamicCountervalue newY = createPart(parser.getText());
		
		if (!newX.isCounterName() && Math.abs(newX.getValue()) > GlobalConstants.MAX_X - GlobalConstants.MIN_X)
			throw new PosOutOfRangeException();
		if (!newY.isCounterName() && Math.abs(newY.getValue()) > GlobalConstants.MAX_Y - GlobalConstants.MIN_Y)
			throw new PosOutOfRangeException();
		
		x = newX;
		y = newY;
	}
	
	/**
	 * Returns the value of a part for the given agent: the number, or the value of the agent's
	 * counter.
	 * @param agent the agent whose counters are read
	 * @param coordinate 1 for x, 2 for y
	 * @return the value of the part
	 * @throws IllegalArgumentException if the coordinate is neither 1 nor 2
	 */
	public int getValue(Agent2D agent, int coordinate) throws IllegalArgumentException {
		DynamicCountervalue part = getDynamicCountervalue(coordinate);
		if (part.isCounterName())
			return agent.getCounterValue(part.getCounterName());
		return part.getValue();
	}
	
	/**
	 * @param coordinate 1 for x, 2 for y
	 * @return the part of the coordinate
	 * @throws IllegalArgumentException if the coordinate is neither 1 nor 2
	 */
	public DynamicCountervalue getDynamicCountervalue(int coordinate) throws IllegalArgumentException {
		if (coordinate == 1)
			return x;
		if (coordinate == 2)
			return y;
		throw new IllegalArgumentException();
	}
	
	/**
	 * @return true if the part is a number or an existing counter name
	 */
	private boolean isPart(String part) {
		return parser.isNumber(part) || CounterDirectory.doesCounterExist(part);
	}
	
	/**
	 * @return the part for a string that passed isPart
	 */
	private DynamicCountervalue createPart(String part) {
		if (CounterDirectory.doesCounterExist(part))
			return new DynamicCountervalue(part);
		return new DynamicCountervalue(Integer.parseInt(part));
	}
}
