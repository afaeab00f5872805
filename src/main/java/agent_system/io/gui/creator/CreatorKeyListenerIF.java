package agent_system.io.gui.creator;

import java.awt.event.KeyEvent;

/**
 * The part of the generator that the key listener of its canvas and steer buttons talks to.
 */
public interface CreatorKeyListenerIF {

	/**
	 * Passes a pressed key on to the shortcut handling of the GUI.
	 * 
	 * @param e The key event
	 */
	public void consumeShortkeyPressed(KeyEvent e);

	/**
	 * Passes a released key on to the shortcut handling of the GUI.
	 * 
	 * @param e The key event
	 */
	public void consumeShortkeyReleased(KeyEvent e);

	/**
	 * Handles a key, pressed or released, that has no own meaning in the generator.
	 * 
	 * @param e The key event
	 */
	public void consumeKeyPressedOnPanel(KeyEvent e);

	/**
	 * Gives the focus to the steer panel of the generator.
	 */
	public void grabFocusToSteerPanel();

	/**
	 * Sets the index of the agent size; out of range values are limited to the available sizes.
	 * 
	 * @param index The new index
	 */
	public void setAgentIndex(int index);

	/**
	 * Goes one step back in the history of drawing steps.
	 * 
	 * @return true if a further undo is possible
	 */
	public boolean undo();

	/**
	 * Goes one step forward in the history of drawing steps.
	 * 
	 * @return true if a further redo is possible
	 */
	public boolean redo();
}
