package agent_system.io.gui.creator;

import javax.swing.ButtonGroup;

/**
 * A button group with a fixed name; the menu bar uses the name to let the menu items of one
 * steer panel group share a single group.
 */
public class MyButtonGroup extends ButtonGroup {
	private static final long serialVersionUID = 1L;

	/**
	 * Final, because the menu bar matches groups by this name and it must not change after
	 * construction.
	 */
	private final String name;

	/**
	 * Creates an empty group.
	 * 
	 * @param name The name of the group
	 */
	public MyButtonGroup(String name) {
		super();
		this.name = name;
	}

	/**
	 * @return The name given at construction
	 */
	public String getName() {
		return name;
	}
}
