package agent_system.io.gui.creator;

import agent_system.global.Position2D;
import agent_system.io.gui.universe.Range2D;

/**
 * The part of the generator that its steer panel talks to: the drawing actions on the canvas,
 * the changes of the selected agents and undo/redo. Every method taking a position ignores a
 * null position (a click outside the shown part of the generator).
 */
public interface CreatorPanelIF {

	/**
	 * Converts a cell of the canvas into coordinates of the generator.
	 * 
	 * @param range The cell in pixels
	 * @return The position, or null if the cell lies outside the generator or the shown part
	 */
	public Position2D getPositionToRange(Range2D range);

	/**
	 * Adds an agent on an empty cell.
	 * 
	 * @param pos The cell
	 * @param attachMode SteerPanelCreator.ATTACH_MODE_NONE, _LINE or _ALL
	 */
	public void addAgentAtPosition(Position2D pos, int attachMode);

	/**
	 * Removes the agent on the cell and its neighbours' attachments to it.
	 * 
	 * @param pos The cell
	 */
	public void removeAgentFromPosition(Position2D pos);

	/**
	 * Selects or deselects the agent on the cell.
	 * 
	 * @param pos The cell
	 * @param controlDown If false, the old selection is cleared first
	 * @param select true to select, false to deselect
	 */
	public void selectAgentAtPosition(Position2D pos, boolean controlDown, boolean select);

	/**
	 * Starts a temporary line for adding or removing agents.
	 * 
	 * @param pos The first cell of the line
	 * @param add true for adding
	 * @param delete true for removing
	 */
	public void addTemporaryLineAgentAtPosition(Position2D pos, boolean add, boolean delete);

	/**
	 * Starts a temporary line for selecting agents.
	 * 
	 * @param pos The first cell of the line
	 */
	public void addTemporaryLineSelectionAtPosition(Position2D pos);

	/**
	 * Starts a temporary rectangle for adding or removing agents.
	 * 
	 * @param pos The anchor corner
	 * @param add true for adding
	 * @param delete true for removing
	 */
	public void addTemporaryRectAgentAtPosition(Position2D pos, boolean add, boolean delete);

	/**
	 * Starts a temporary rectangle for selecting agents.
	 * 
	 * @param pos The anchor corner
	 */
	public void addTemporaryRectSelectionAtPosition(Position2D pos);

	/**
	 * Extends the temporary line to the cell; exactly one flag is true.
	 * 
	 * @param pos The cell reached by the mouse
	 * @param add Line for adding
	 * @param delete Line for removing
	 * @param select Line for selecting
	 */
	public void storeLine(Position2D pos, boolean add, boolean delete, boolean select);

	/**
	 * Moves the opposite corner of the temporary rectangle to the cell; exactly one flag is true.
	 * 
	 * @param pos The cell reached by the mouse
	 * @param add Rectangle for adding
	 * @param delete Rectangle for removing
	 * @param select Rectangle for selecting
	 */
	public void storeRect(Position2D pos, boolean add, boolean delete, boolean select);

	/**
	 * Adds agents on all empty cells of the temporary line.
	 * 
	 * @param pos The last cell of the line
	 * @param attachMode SteerPanelCreator.ATTACH_MODE_NONE, _LINE or _ALL
	 */
	public void storeAgentsOnLine(Position2D pos, int attachMode);

	/**
	 * Removes the agents on the temporary line.
	 * 
	 * @param pos The last cell of the line
	 */
	public void removeAgentsOnLine(Position2D pos);

	/**
	 * Selects or deselects the agents on the temporary line.
	 * 
	 * @param pos The last cell of the line
	 * @param replaceSelection If true, the old selection is cleared first
	 * @param select true to select, false to deselect
	 */
	public void storeSelectedAgentsOnLine(Position2D pos, boolean replaceSelection, boolean select);

	/**
	 * Adds agents on all empty cells of the temporary rectangle.
	 * 
	 * @param pos The opposite corner
	 * @param attachMode SteerPanelCreator.ATTACH_MODE_NONE, _LINE or _ALL
	 */
	public void storeAgentsRect(Position2D pos, int attachMode);

	/**
	 * Removes the agents in the temporary rectangle.
	 * 
	 * @param pos The opposite corner
	 */
	public void removeAgentsOnRect(Position2D pos);

	/**
	 * Selects or deselects the agents in the temporary rectangle.
	 * 
	 * @param pos The opposite corner
	 * @param replaceSelection If true, the old selection is cleared first
	 * @param select true to select, false to deselect
	 */
	public void storeSelectedAgentsOnRect(Position2D pos, boolean replaceSelection, boolean select);

	/**
	 * Gives the focus to the agents text.
	 */
	public void grabFocusToTextPane();

	/**
	 * Sets the state of all selected agents.
	 * 
	 * @param state The state without the leading 'S'
	 */
	public void saveStateOnSelectedAgents(String state);

	/**
	 * Sets a counter of all selected agents.
	 * 
	 * @param counterName The name of the counter
	 * @param value The new value
	 */
	public void saveCountersOnSelectedAgents(String counterName, int value);

	/**
	 * @return The screen position of the middle of the canvas's top edge, as {x, y}
	 */
	public int[] getUniversePositionTopMiddle();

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
