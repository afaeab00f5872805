package agent_system.io.gui.steer;

/**
 * Observer of the undo/redo actions, which switches their menu entries on and off.
 */
public interface ActionObserver {

	/**
	 * Enable/disable a menu entry.
	 * 
	 * @param menuPos
	 * @param entryPos
	 * @param value
	 */
	public void setEnabledEntry(int menuPos, int entryPos, boolean value);
}
