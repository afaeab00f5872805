package agent_system.global;

/**
 * A panel whose content can be loaded, saved or left as it is; the question dialog calls these
 * methods on the user's answer.
 */
public interface PanelChanger {
	
	/**
	 * Loads the content of the panel.
	 */
	public void load();
	
	/**
	 * Saves the content of the panel.
	 */
	public void save();
	
	/**
	 * Cancels the current operation.
	 */
	public void cancel();
}
