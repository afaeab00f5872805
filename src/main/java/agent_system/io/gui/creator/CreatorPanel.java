package agent_system.io.gui.creator;

import agent_system.agent.Agent2D;
import agent_system.agent.Attachments2D;
import agent_system.agent.MyDocument;
import agent_system.exception.CtrOutOfRangeException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.CounterDirectory;
import agent_system.global.Direction2D;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.global.State;
import agent_system.io.file.MyFileReader;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.universe.Range2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * The view of the agents generator: its steer panel above the canvas on which the agents are
 * drawn, with scroll bars to the right and below. The agents come from the agents text of the
 * generator: every file the text panel hands over is read, shown in the text with its erroneous
 * lines marked, and drawn on the canvas. Every drawing step writes the changed agents back into
 * the text, which the text panel stores as a temporary file; these files form the history of
 * undo and redo.
 * The shown part of the generator is static: minX is its left column, minY and maxY its lowest
 * and highest row. The scroll bar values are always minX - MIN_X_CREATOR and
 * MAX_Y_CREATOR - maxY, since their listeners move the window by the change of the value.
 */
public class CreatorPanel extends AbstractCreatorPanel implements CreatorPanelIF, CreatorKeyListenerIF, AgentCreatorLoader {
	private static final long serialVersionUID = 1L;

	/**
	 * Results of reading a line of an agents file, as in AgentManager
	 */
	private static final int EMPTY_LINE = 1;
	/**
	 * Results below zero are errors: readAgents counts them and createDocument marks those lines.
	 */
	private static final int WITHOUT_ERROR = 0;
	private static final int PARSE_ERROR = -1;
	private static final int POS_RANGE_ERROR = -2;
	private static final int ATTACHMENT_ERROR_NOT_SYMMETRICAL = -3;
	private static final int ATTACHMENT_ERROR_NOT_FOUND = -4;
	private static final int DUPLICATE_POSITION = -5;
	private static final int CTR_RANGE_ERROR = -6;

	/**
	 * Kinds of the temporary shape drawn while the mouse is dragged
	 */
	private static final int NO_SHAPE = 0;
	private static final int LINE_SHAPE = 1;
	private static final int RECT_SHAPE = 2;

	/**
	 * The cell sizes in pixels, from small to large; a higher index gives larger agents.
	 */
	private static final int[] agentSize = {12, 20};

	/**
	 * Static, so every generator view shares one cell size; it starts at the largest one, 20
	 * pixels.
	 */
	private static int agentIndex = agentSize.length - 1;

	/**
	 * The window starts at the left column and the top row of the range; setDrawSize then derives
	 * minY from maxY and the number of rows.
	 */
	private static int minX = GlobalConstants.MIN_X_CREATOR;
	private static int minY = GlobalConstants.MIN_Y_CREATOR;
	private static int maxY = GlobalConstants.MAX_Y_CREATOR;

	private AgentGUI gui;
	private AgentsPanelIF agentsPanel;
	private KeyListenerCreator keyListenerCreator;
	private SteerPanelCreator steerPanelCreator;
	private VerticalAdjustmentListener verticalAdjustmentListener;
	private DrawPanelCreator drawPanel;
	private JPanel drawHolder;
	private JScrollBar horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
	private JScrollBar verticalBar = new JScrollBar(JScrollBar.VERTICAL);
	private FileUndoIF fileUndoManager;

	/**
	 * The number of shown columns, and of shown rows including the text strip
	 */
	private int drawWidth = 1;
	/**
	 * Two rows are the smallest height, one row of cells plus the text strip, as setDrawSize also
	 * keeps.
	 */
	private int drawHeight = 2;

	/**
	 * True while the canvas can be drawn on
	 */
	private boolean drawEnabled = false;

	/**
	 * The last read file: its lines, the agent read from each line (or null) and each line's
	 * result
	 */
	private ArrayList lines = new ArrayList();
	/**
	 * The three lists run in parallel: index i of each belongs to line i of the read file, so they
	 * must always grow together.
	 */
	private ArrayList lineAgents = new ArrayList();
	private ArrayList lineErrors = new ArrayList();
	private int numOfErrors = 0;
	/**
	 * Together they allow a limitation line only once and only before the first agent line.
	 */
	private boolean positionRead = false;
	private boolean limitationsRead = false;
	private AgentParser parser = new AgentParser();

	/**
	 * The current agents, the same agents by position ("x,y"), the agents added since the last
	 * reading and the agents changed since then
	 */
	private ArrayList agents = new ArrayList();
	/**
	 * Keys come from Position2D.toString(), and getNeighbour builds the same keys as x + "," + y;
	 * both forms must agree.
	 */
	private HashMap agentsByPosition = new HashMap();
	/**
	 * getAgentsText appends new agents after the read lines; removed ones stay in this list and
	 * are skipped there by identity.
	 */
	private ArrayList newAgents = new ArrayList();
	/**
	 * Only agents in this set get their line rewritten; other lines, comments included, are copied
	 * as read.
	 */
	private HashSet changedAgents = new HashSet();

	/**
	 * The positions ("x,y") of the selected agents, and the ones remembered for a refresh
	 */
	private HashSet selectedPositions = new HashSet();
	/**
	 * Positions, not agents, are remembered, since a refresh reads new Agent2D objects for the
	 * same cells.
	 */
	private HashSet savedSelection = new HashSet();

	/**
	 * The temporary line (its cells in the order the mouse crossed them) or rectangle
	 */
	private int shape = NO_SHAPE;
	/**
	 * These flags only pick the colour of the shape; the method that ends it decides the action.
	 */
	private boolean shapeAdd = false;
	private boolean shapeDelete = false;
	/**
	 * Consecutive cells of the path are always neighbours, which attaching along a line depends
	 * on.
	 */
	private ArrayList linePath = new ArrayList();
	/**
	 * Both corners are null while no rectangle is drawn, so getRectCells may only run while shape
	 * is RECT_SHAPE.
	 */
	private Position2D rectAnchor;
	private Position2D rectCorner;

	/**
	 * True while a write-back of changed counters is queued
	 */
	private boolean commitPending = false;

	/**
	 * Creates the steer panel, the canvas, the scroll bars and the history of the generator.
	 * 
	 * @param gui The AgentGUI
	 * @param agentsPanel The agents text panel of the generator
	 * @param name The name of the panel
	 */
	public CreatorPanel(AgentGUI gui, AgentsPanelIF agentsPanel, String name) {
		setName(name);
		this.gui = gui;
		this.agentsPanel = agentsPanel;
		agentsPanel.setCreatorPanel(this);
		// The key listener must exist before the steer panel, which adds it to every button.
		keyListenerCreator = new KeyListenerCreator(this);
		steerPanelCreator = new SteerPanelCreator(gui, this, keyListenerCreator);
		verticalAdjustmentListener = new VerticalAdjustmentListener(gui, this);
		drawPanel = new DrawPanelCreator(this);
		drawPanel.addMouseWheelListener(verticalAdjustmentListener);
		drawPanel.setAgents(agents);
		// The selection set is never replaced, only cleared and filled, so the canvas keeps seeing
		// the current one.
		drawPanel.setSelection(selectedPositions);
		// A new canvas shows nothing until it is rendered, for example when its tab is selected.
		drawPanel.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// Only a change to showing counts. The render is queued behind the pending events
				// instead of running inside this event.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && drawPanel.isShowing()) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							renderAll();
						}
					});
				}
			}
		});

		// The canvas is sized in whole cells by setDrawSize, so its holder has no layout. The
		// holder's small preferred size leaves the height of the tabs to the universe view.
		drawHolder = new JPanel(null);
		drawHolder.setPreferredSize(new Dimension(0, 0));
		drawHolder.add(drawPanel);
		drawHolder.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The frame size is only the fallback for a holder without a size.
				setDrawSize(CreatorPanel.this.gui.getSize(), true);
				renderAll();
			}
		});

		// Both scroll bars start at value 0, as their listeners expect.
		horizontalBar.addAdjustmentListener(new HorizontalAdjustmentListener(gui));
		verticalBar.addAdjustmentListener(verticalAdjustmentListener);

		fileUndoManager = new FileUndoManager(this);

		setLayout(new BorderLayout());
		add(steerPanelCreator, BorderLayout.NORTH);
		add(drawHolder, BorderLayout.CENTER);
		add(verticalBar, BorderLayout.EAST);
		add(horizontalBar, BorderLayout.SOUTH);
	}

	/*****************************************************************************
	 * STATIC GETTERS AND SETTERS                                                *
	 *****************************************************************************/

	/**
	 * @return The cell sizes in pixels, indexed by the agent index
	 */
	public static int[] getAgentSize() {
		return agentSize;
	}

	/**
	 * @return The index of the current cell size
	 */
	public static int getAgentIndex() {
		return agentIndex;
	}

	/**
	 * @return The leftmost shown column
	 */
	public static int getMinX() {
		return minX;
	}

	public static void setMinX(int min) {
		minX = min;
	}

	/**
	 * @return The lowest shown row
	 */
	public static int getMinY() {
		return minY;
	}

	public static void setMinY(int min) {
		minY = min;
	}

	/**
	 * @return The highest shown row
	 */
	public static int getMaxY() {
		return maxY;
	}

	public static void setMaxY(int max) {
		maxY = max;
	}

	/*****************************************************************************
	 * VIEW                                                                      *
	 *****************************************************************************/

	/**
	 * Sets the initial state of the buttons and reads the agents file of the generator, if it
	 * exists.
	 */
	public void init() {
		steerPanelCreator.initButtons();
		agentsPanel.initButtons();
		File file = new File(GlobalConstants.AGENT_CREATOR_FILE);
		// Without a generator file the history still starts, with the missing file as its base.
		if (file.exists()) readAndDisplayAgents(file, false, true);
		else fileUndoManager.init(file);
	}

	/**
	 * Renders the canvas.
	 */
	public void renderAll() {
		drawPanel.renderAll();
	}

	/**
	 * Hands agents to the canvas.
	 * 
	 * @param agents The list of Agent2D
	 */
	public void setAgents(ArrayList agents) {
		drawPanel.setAgents(agents);
	}

	/**
	 * Works out how many cells can be shown and sizes the canvas in whole cells. The space is the
	 * holder of the canvas; before it is laid out, it is estimated from the frame size as the
	 * right half of the frame below the menu bar and the steer panel.
	 * 
	 * @param d The size of the frame
	 * @param resizeManually Whether the size was changed by the user
	 */
	public void setDrawSize(Dimension d, boolean resizeManually) {
		int s = agentSize[agentIndex];
		int availableWidth;
		int availableHeight;
		// A holder of width or height 0 has not been laid out yet.
		if (drawHolder.getWidth() > 0 && drawHolder.getHeight() > 0) {
			availableWidth = drawHolder.getWidth();
			availableHeight = drawHolder.getHeight();
		}
		else {
			Insets insets = gui.getInsets();
			int menuHeight = (AgentGUI.getMenubar() != null) ? AgentGUI.getMenubar().getHeight() : 0;
			// Example: a frame 1050 pixels wide with no insets leaves (1050 - 50) / 2 = 500
			// pixels, minus the width of the vertical bar.
			availableWidth = ((int) d.getWidth() - insets.left - insets.right - 50) / 2 - verticalBar.getPreferredSize().width;
			availableHeight = (int) d.getHeight() - insets.top - insets.bottom - menuHeight
				- steerPanelCreator.getPreferredSize().height - horizontalBar.getPreferredSize().height;
		}
		int numOfXCells = GlobalConstants.MAX_X_CREATOR - GlobalConstants.MIN_X_CREATOR + 1;
		int numOfYCells = GlobalConstants.MAX_Y_CREATOR - GlobalConstants.MIN_Y_CREATOR + 1;
		// Example: 500 pixels at 20 per cell give 25 columns, but never more than the range has
		// and never fewer than 1.
		drawWidth = Math.max(1, Math.min(numOfXCells, availableWidth / s));
		// One row of cells is the text strip.
		int rows = Math.max(1, Math.min(numOfYCells, availableHeight / s - 1));
		drawHeight = rows + 1;
		// The top row stays fixed and the window grows or shrinks downwards. Example: maxY 10 and
		// 8 rows give minY 3.
		minY = maxY - rows + 1;
		// The canvas is a whole number of cells, so any remainder of the holder stays empty.
		drawPanel.setSize(drawWidth * s, drawHeight * s);
		// Brings the window back inside the generator's range if it grew beyond it.
		adjustScrollValues();
	}

	/**
	 * Sets range, shown amount and value of both scroll bars. A value out of range is limited,
	 * and its listener moves the window accordingly.
	 */
	public void adjustScrollValues() {
		int numOfXCells = GlobalConstants.MAX_X_CREATOR - GlobalConstants.MIN_X_CREATOR + 1;
		int numOfYCells = GlobalConstants.MAX_Y_CREATOR - GlobalConstants.MIN_Y_CREATOR + 1;
		int rows = drawHeight - 1;
		// Example: a range starting at column -50, minX -40, 100 columns and 25 shown give the
		// value 10, at most 75.
		int hValue = Math.max(0, Math.min(minX - GlobalConstants.MIN_X_CREATOR, numOfXCells - drawWidth));
		// A changed value fires the listener, which moves minX by the difference; this brings a
		// window beyond the range back.
		horizontalBar.setValues(hValue, drawWidth, 0, numOfXCells);
		horizontalBar.setBlockIncrement(drawWidth);
		// The vertical value counts rows down from the top of the range, so it grows as maxY
		// falls.
		int vValue = Math.max(0, Math.min(GlobalConstants.MAX_Y_CREATOR - maxY, numOfYCells - rows));
		verticalBar.setValues(vValue, rows, 0, numOfYCells);
		verticalBar.setBlockIncrement(rows);
	}

	/**
	 * Scrolls vertically for the mouse wheel; the caller has checked the range.
	 * 
	 * @param diff The number of rows to scroll down
	 */
	public void adjustVerticalScrollValues(int diff) {
		verticalBar.setValue(verticalBar.getValue() + diff);
	}

	/**
	 * Widens the range of the generator to the given one where necessary.
	 * 
	 * @param newValue {minX, maxX, minY, maxY}
	 */
	public void adaptCreatorRange(int[] newValue) {
		int oldMinX = minX;
		int oldMinY = minY;
		int oldMaxY = maxY;
		boolean changed = false;
		// The range only ever grows; a smaller limitation keeps the current bounds. newValue must
		// hold four numbers, or an ArrayIndexOutOfBoundsException follows.
		if (newValue[0] < GlobalConstants.MIN_X_CREATOR) {
			GlobalConstants.MIN_X_CREATOR = newValue[0];
			changed = true;
		}
		if (newValue[1] > GlobalConstants.MAX_X_CREATOR) {
			GlobalConstants.MAX_X_CREATOR = newValue[1];
			changed = true;
		}
		if (newValue[2] < GlobalConstants.MIN_Y_CREATOR) {
			GlobalConstants.MIN_Y_CREATOR = newValue[2];
			changed = true;
		}
		if (newValue[3] > GlobalConstants.MAX_Y_CREATOR) {
			GlobalConstants.MAX_Y_CREATOR = newValue[3];
			changed = true;
		}
		if (!changed) return;
		// The scroll values are offsets from the new bounds now. Setting them moves the window
		// through the listeners, so the window is set back afterwards.
		int numOfXCells = GlobalConstants.MAX_X_CREATOR - GlobalConstants.MIN_X_CREATOR + 1;
		int numOfYCells = GlobalConstants.MAX_Y_CREATOR - GlobalConstants.MIN_Y_CREATOR + 1;
		// Example: MIN_X_CREATOR falls from 0 to -20 with minX 5: the value becomes 25, the same
		// window as an offset from the new left bound.
		horizontalBar.setValues(oldMinX - GlobalConstants.MIN_X_CREATOR, drawWidth, 0, numOfXCells);
		verticalBar.setValues(GlobalConstants.MAX_Y_CREATOR - oldMaxY, drawHeight - 1, 0, numOfYCells);
		minX = oldMinX;
		minY = oldMinY;
		maxY = oldMaxY;
		// Rebuilt whenever the range or the cell size changes, as in setAgentIndex.
		DrawPanelCreator.rangeDirectory.init();
		setDrawSize(gui.getSize(), true);
		renderAll();
	}

	/**
	 * @return The key listener of the canvas and the steer panel
	 */
	public KeyListenerCreator getKeyListener() {
		return keyListenerCreator;
	}

	/**
	 * @return The steer panel of the generator
	 */
	public SteerPanelCreator getSteerPanelCreator() {
		return steerPanelCreator;
	}

	/**
	 * Gives the focus to the canvas, whose key listener passes the shortcuts on.
	 */
	public void grabFocus() {
		// This overrides JComponent.grabFocus, so a focus request on this view goes to the canvas.
		drawPanel.requestFocus();
	}

	/**
	 * @return The number of shown columns
	 */
	int getDrawWidth() {
		return drawWidth;
	}

	/**
	 * @return The number of shown rows including the text strip
	 */
	int getDrawHeight() {
		return drawHeight;
	}

	/*****************************************************************************
	 * FILES (AbstractCreatorPanel, AgentCreatorLoader)                           *
	 *****************************************************************************/

	public void readAndDisplayAgents(File file, boolean addUndoStep, boolean newBaseFile) {
		readAgents(file);
		clearShape();
		// A new base file starts the history anew and forgets the selection; a history step keeps
		// the selection on cells that still hold an agent.
		if (newBaseFile) {
			selectedPositions.clear();
			fileUndoManager.init(file);
		}
		else {
			removeSelectionWithoutAgents();
		}
		// Temporary files keep the shown file name.
		displayAgents(newBaseFile ? file.getName() : null);
		if (addUndoStep) {
			fileUndoManager.addUndoableFile(file);
			updateUndoButtons();
		}
		// An opened or saved file is shown until Modify or New.
		if (newBaseFile) setEnabledDrawPanel(false);
	}

	public void readAgentsAndClearUndoEvents(File file) {
		readWithNewHistory(file, true);
	}

	public void resetFile(File file) {
		readWithNewHistory(file, false);
	}

	public void reLoadOldFile(File file) {
		// Reached through undo and redo, so no history step is added and drawing stays as it is.
		readAgents(file);
		clearShape();
		removeSelectionWithoutAgents();
		displayAgents(null);
		updateUndoButtons();
	}

	public void saveAndInitCreatorAgents(File file) {
		// A file that was never saved cannot be read by the universe.
		if (!file.exists()) return;
		gui.saveAndInitCreatorAgents("Save and initialize agents of the generator", file);
		gui.renderAll();
	}

	public void setEnabledDrawPanel(boolean enabled) {
		drawEnabled = enabled;
		// Disabling ends a shape in progress, so no drawing step can finish while drawing is off.
		if (!enabled) clearShape();
		steerPanelCreator.setEnabledAll(enabled, !selectedPositions.isEmpty());
		updateUndoButtons();
		renderAll();
	}

	public void saveSelectedAgents() {
		savedSelection.clear();
		savedSelection.addAll(selectedPositions);
	}

	public void recoverSelectedAgents() {
		selectedPositions.clear();
		selectedPositions.addAll(savedSelection);
		removeSelectionWithoutAgents();
		// The change buttons need both drawing enabled and a selection.
		steerPanelCreator.setChangeButtons(drawEnabled && !selectedPositions.isEmpty());
		renderAll();
	}

	public boolean undo() {
		// Does nothing and returns false while drawing is off, like the disabled buttons.
		if (!drawEnabled || !fileUndoManager.canUndo()) return false;
		fileUndoManager.undo();
		updateUndoButtons();
		return fileUndoManager.canUndo();
	}

	public boolean redo() {
		if (!drawEnabled || !fileUndoManager.canRedo()) return false;
		fileUndoManager.redo();
		updateUndoButtons();
		return fileUndoManager.canRedo();
	}

	public void setAgentIndex(int index) {
		// Example: with two sizes, -1 becomes 0 and 5 becomes 1.
		if (index < 0) index = 0;
		if (index > agentSize.length - 1) index = agentSize.length - 1;
		// An unchanged index skips the resize and the render.
		if (index == agentIndex) return;
		agentIndex = index;
		DrawPanelCreator.rangeDirectory.init();
		setDrawSize(gui.getSize(), true);
		adjustScrollValues();
		renderAll();
	}

	/*****************************************************************************
	 * KEYS (CreatorKeyListenerIF)                                               *
	 *****************************************************************************/

	public void consumeShortkeyPressed(KeyEvent e) {
		gui.consumeShortkeyPressed(e);
	}

	public void consumeShortkeyReleased(KeyEvent e) {
		gui.consumeShortkeyReleased(e);
	}

	public void consumeKeyPressedOnPanel(KeyEvent e) {
		// Presses and releases arrive here; each goes to the shortcuts once.
		if (e.getID() == KeyEvent.KEY_PRESSED) gui.consumeShortkeyPressed(e);
		else if (e.getID() == KeyEvent.KEY_RELEASED) gui.consumeShortkeyReleased(e);
	}

	public void grabFocusToSteerPanel() {
		steerPanelCreator.grabFocus();
	}

	/*****************************************************************************
	 * DRAWING (CreatorPanelIF)                                                  *
	 *****************************************************************************/

	public Position2D getPositionToRange(Range2D range) {
		int s = agentSize[agentIndex];
		// Row 0 is the text strip, row 1 the highest shown row.
		int x = minX + range.getXStart() / s;
		// Example with cell size 20, minX -5 and maxY 10: xStart 60 gives x -2, yStart 40 gives y
		// 9. A yStart below 20 gives maxY + 1, the text strip, which the checks below turn into
		// null.
		int y = maxY + 1 - range.getYStart() / s;
		// Cells outside the generator's range or the shown window give null, which every drawing
		// method treats as no cell.
		if (x < GlobalConstants.MIN_X_CREATOR || x > GlobalConstants.MAX_X_CREATOR
				|| y < GlobalConstants.MIN_Y_CREATOR || y > GlobalConstants.MAX_Y_CREATOR)
			return null;
		if (x > minX + drawWidth - 1 || y < minY || y > maxY)
			return null;
		Position2D pos = new Position2D();
		pos.setPosition(x, y);
		return pos;
	}

	public void addAgentAtPosition(Position2D pos, int attachMode) {
		if (pos == null) return;
		ArrayList cells = new ArrayList();
		cells.add(pos);
		// Attaching along the cursor has no meaning for a single cell.
		if (addAgents(cells, attachMode == SteerPanelCreator.ATTACH_MODE_ALL, false)) commitAgents();
	}

	public void removeAgentFromPosition(Position2D pos) {
		if (pos == null) return;
		ArrayList cells = new ArrayList();
		cells.add(pos);
		if (removeAgents(cells)) commitAgents();
	}

	public void selectAgentAtPosition(Position2D pos, boolean controlDown, boolean select) {
		if (pos == null) return;
		ArrayList cells = new ArrayList();
		cells.add(pos);
		// Without Ctrl the click replaces the selection; with Ctrl it adds to it or removes from
		// it.
		selectAgents(cells, !controlDown, select);
		// The line of a newly selected agent is highlighted in the text.
		if (select && agentsByPosition.containsKey(pos.toString())) agentsPanel.selectText(pos.toString());
	}

	public void addTemporaryLineAgentAtPosition(Position2D pos, boolean add, boolean delete) {
		if (pos == null) return;
		startLine(pos, add, delete);
	}

	public void addTemporaryLineSelectionAtPosition(Position2D pos) {
		if (pos == null) return;
		startLine(pos, false, false);
	}

	public void addTemporaryRectAgentAtPosition(Position2D pos, boolean add, boolean delete) {
		if (pos == null) return;
		startRect(pos, add, delete);
	}

	public void addTemporaryRectSelectionAtPosition(Position2D pos) {
		if (pos == null) return;
		startRect(pos, false, false);
	}

	public void storeLine(Position2D pos, boolean add, boolean delete, boolean select) {
		// A move without a started line is ignored; the add, delete and select flags have no
		// effect while moving.
		if (pos == null || shape != LINE_SHAPE) return;
		extendLine(pos);
		showShape();
	}

	public void storeRect(Position2D pos, boolean add, boolean delete, boolean select) {
		if (pos == null || shape != RECT_SHAPE) return;
		// Only the corner moves; the anchor stays where the drag began.
		rectCorner = pos;
		showShape();
	}

	public void storeAgentsOnLine(Position2D pos, int attachMode) {
		ArrayList cells = endLine(pos);
		if (cells == null) return;
		// Only here are the agents of consecutive cells attached along the path. Without a change
		// no history step is written, but the shape must still vanish, so the canvas is rendered.
		if (addAgents(cells, attachMode == SteerPanelCreator.ATTACH_MODE_ALL, attachMode == SteerPanelCreator.ATTACH_MODE_LINE))
			commitAgents();
		else renderAll();
	}

	public void removeAgentsOnLine(Position2D pos) {
		ArrayList cells = endLine(pos);
		if (cells == null) return;
		if (removeAgents(cells)) commitAgents();
		else renderAll();
	}

	public void storeSelectedAgentsOnLine(Position2D pos, boolean replaceSelection, boolean select) {
		ArrayList cells = endLine(pos);
		if (cells == null) return;
		selectAgents(cells, replaceSelection, select);
	}

	public void storeAgentsRect(Position2D pos, int attachMode) {
		ArrayList cells = endRect(pos);
		if (cells == null) return;
		// Attaching along the cursor has no meaning for a rectangle.
		if (addAgents(cells, attachMode == SteerPanelCreator.ATTACH_MODE_ALL, false)) commitAgents();
		else renderAll();
	}

	public void removeAgentsOnRect(Position2D pos) {
		ArrayList cells = endRect(pos);
		if (cells == null) return;
		if (removeAgents(cells)) commitAgents();
		else renderAll();
	}

	public void storeSelectedAgentsOnRect(Position2D pos, boolean replaceSelection, boolean select) {
		ArrayList cells = endRect(pos);
		if (cells == null) return;
		selectAgents(cells, replaceSelection, select);
	}

	public void grabFocusToTextPane() {
		agentsPanel.grabFocusToTextPanel();
	}

	public void saveStateOnSelectedAgents(String state) {
		boolean changed = false;
		Iterator keys = selectedPositions.iterator();
		while (keys.hasNext()) {
			Agent2D agent = (Agent2D) agentsByPosition.get(keys.next());
			// A selected position without an agent is skipped.
			if (agent == null) continue;
			State newState = new State();
			newState.setString(state);
			agent.setState(newState);
			changedAgents.add(agent);
			changed = true;
		}
		// All selected agents change in one write-back, which gives one history step.
		if (changed) commitAgents();
	}

	public void saveCountersOnSelectedAgents(String counterName, int value) {
		boolean changed = false;
		Iterator keys = selectedPositions.iterator();
		while (keys.hasNext()) {
			Agent2D agent = (Agent2D) agentsByPosition.get(keys.next());
			if (agent == null) continue;
			agent.setCounter(counterName, value);
			changedAgents.add(agent);
			changed = true;
		}
		// The counters dialog calls this once per counter; the write-back runs once after all of
		// them, so they form one history step.
		if (changed && !commitPending) {
			commitPending = true;
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					// Cleared before the write-back, so a counter set during it queues a new one.
					commitPending = false;
					commitAgents();
				}
			});
		}
	}

	public int[] getUniversePositionTopMiddle() {
		// getLocationOnScreen throws while the canvas is not showing, so the frame's top middle is
		// used then.
		if (drawPanel.isShowing()) {
			Point p = drawPanel.getLocationOnScreen();
			return new int[] {p.x + drawPanel.getWidth() / 2, p.y};
		}
		return new int[] {gui.getX() + gui.getWidth() / 2, gui.getY()};
	}

	/**
	 * Ends a temporary line or rectangle without effect.
	 */
	void clearTemporaryShape() {
		// Without a shape there is nothing to clear or render.
		if (shape == NO_SHAPE) return;
		clearShape();
		renderAll();
	}

	/*****************************************************************************
	 * PRIVATE METHODS                                                           *
	 *****************************************************************************/

	/**
	 * Reads an agents file, starts a new history with it and enables or disables drawing.
	 */
	private void readWithNewHistory(File file, boolean enabled) {
		readAgents(file);
		clearShape();
		selectedPositions.clear();
		fileUndoManager.init(file);
		displayAgents(null);
		setEnabledDrawPanel(enabled);
	}

	/**
	 * Enables Undo and Redo as far as the history allows while drawing is enabled.
	 */
	private void updateUndoButtons() {
		steerPanelCreator.setEnabledUndo(drawEnabled && fileUndoManager.canUndo());
		steerPanelCreator.setEnabledRedo(drawEnabled && fileUndoManager.canRedo());
	}

	/**
	 * Shows the read agents in the text and on the canvas.
	 * 
	 * @param name The file name to show, or null to keep the shown one
	 */
	private void displayAgents(String name) {
		// The document is built from the last read lines, so readAgents must run first.
		agentsPanel.setDoc(createDocument());
		agentsPanel.setFileName(name, String.valueOf(agents.size()), numOfErrors, 0);
		// readAgents made a new list, so the canvas gets it again.
		drawPanel.setAgents(agents);
		steerPanelCreator.setChangeButtons(drawEnabled && !selectedPositions.isEmpty());
		renderAll();
	}

	/**
	 * Writes the agents back into the text, which the text panel stores as a new history step
	 * and hands back for reading.
	 */
	private void commitAgents() {
		// Only the text is set here; refresh(true) runs even with the refresh button disabled and
		// reads the text back as a new history step, which replaces the agents held here.
		agentsPanel.setText(getAgentsText());
		agentsPanel.refresh(true);
	}

	/**
	 * Builds the agents text from the last read lines: lines of removed agents are left out,
	 * lines of changed agents are written anew (keeping their comment), new agents are appended.
	 * The text is trimmed like the temporary file the text panel writes from it.
	 */
	private String getAgentsText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			Agent2D agent = (Agent2D) lineAgents.get(i);
			// Lines without an agent, that is empty, limitation and erroneous lines, are kept as
			// written.
			if (agent == null) {
				text.append(line);
			}
			else if (agentsByPosition.get(agent.getPosition().toString()) != agent) {
				continue;
			}
			else if (changedAgents.contains(agent)) {
				text.append(getAgentString(agent));
				// The comment is kept from the first comment sign on, after a single space.
				int commentPos = line.indexOf(GlobalConstants.COMMENT_SIGN);
				if (commentPos >= 0) text.append(GlobalConstants.SPACE).append(line.substring(commentPos));
			}
			else {
				text.append(line);
			}
			text.append(GlobalConstants.LSEP_INT);
		}
		for (int i = 0; i < newAgents.size(); i++) {
			Agent2D agent = (Agent2D) newAgents.get(i);
			// New agents removed again before the write-back are skipped.
			if (agentsByPosition.get(agent.getPosition().toString()) == agent)
				text.append(getAgentString(agent)).append(GlobalConstants.LSEP_INT);
		}
		// Trimming drops leading and trailing empty lines; exactly one line separator ends the
		// text, even an empty one.
		return text.toString().trim() + GlobalConstants.LSEP_INT;
	}

	/**
	 * Writes an agent in the format of agents files; as in AgentManager, the default state and
	 * counters of value 0 are left out.
	 */
	private String getAgentString(Agent2D agent) {
		StringBuffer agentString = new StringBuffer(agent.getPosition().toString());
		String state = agent.getState().getString();
		// The state is left out when it is the default of STATE_LENGTH asterisks.
		if (!state.equals(GlobalConstants.getAsteriskString(GlobalConstants.STATE_LENGTH)))
			agentString.append(GlobalConstants.SPACE).append(GlobalConstants.STATE_SIGN).append(state);
		// A stand-alone agent writes no attachment option.
		if (!agent.getAttachedNeighbours().standAlone())
			agentString.append(GlobalConstants.SPACE).append(GlobalConstants.ATTACHMENT_SIGN).append(agent.getAttachedNeighbours().getAttachments());
		ArrayList ctrNames = agent.getCounterNames();
		ArrayList ctrs = agent.getCounters();
		for (int i = 0; i < ctrNames.size(); i++) {
			// Counters of 0 are left out.
			if (((Integer) ctrs.get(i)).intValue() == 0) continue;
			agentString.append(GlobalConstants.SPACE).append(ctrNames.get(i).toString())
				.append(GlobalConstants.SPACE).append(ctrs.get(i).toString());
		}
		return agentString.toString();
	}

	/**
	 * Adds agents on the empty cells.
	 * 
	 * @param cells The cells (Position2D)
	 * @param attachAll Attach each new agent to all its neighbours
	 * @param attachAlongCells Attach the agents of consecutive cells if one of them is new
	 * @return true if anything changed
	 */
	private boolean addAgents(ArrayList cells, boolean attachAll, boolean attachAlongCells) {
		HashSet added = new HashSet();
		for (int i = 0; i < cells.size(); i++) {
			Position2D pos = (Position2D) cells.get(i);
			// Occupied cells keep their agent; only empty cells get a new one.
			if (agentsByPosition.containsKey(pos.toString())) continue;
			Agent2D agent;
			try {
				// A failed creation skips the cell silently.
				agent = new Agent2D();
			}
			catch (InstantiationException e) {
				continue;
			}
			agent.setPosition(pos.clonePosition());
			agents.add(agent);
			newAgents.add(agent);
			// The new agent gets no id here; readAgent numbers the agents when the written text is
			// read back.
			agentsByPosition.put(pos.toString(), agent);
			changedAgents.add(agent);
			added.add(agent);
		}
		// Attaching runs after all cells are filled, so new agents next to each other attach to
		// each other as well.
		if (attachAll) {
			Iterator iter = added.iterator();
			while (iter.hasNext()) {
				Agent2D agent = (Agent2D) iter.next();
				Iterator dirs = DirectionDirectory2D.getAvailableDirections().iterator();
				while (dirs.hasNext()) {
					Direction2D dir = (Direction2D) dirs.next();
					Agent2D neighbour = getNeighbour(agent, dir);
					if (neighbour != null) attach(agent, neighbour);
				}
			}
		}
		boolean attached = false;
		if (attachAlongCells) {
			// Example: a path A, B, C with only B new attaches A to B and B to C; two old agents
			// next to each other are not attached.
			for (int i = 1; i < cells.size(); i++) {
				Agent2D agent1 = (Agent2D) agentsByPosition.get(cells.get(i - 1).toString());
				Agent2D agent2 = (Agent2D) agentsByPosition.get(cells.get(i).toString());
				if (agent1 != null && agent2 != null && (added.contains(agent1) || added.contains(agent2)))
					attached |= attach(agent1, agent2);
			}
		}
		return !added.isEmpty() || attached;
	}

	/**
	 * Attaches two neighboured agents to each other on both sides.
	 * 
	 * @return false if they are no neighbours
	 */
	private boolean attach(Agent2D agent1, Agent2D agent2) {
		// Only the offset of an available direction attaches; cells further apart return false.
		int xOffset = agent2.getPosition().getX() - agent1.getPosition().getX();
		int yOffset = agent2.getPosition().getY() - agent1.getPosition().getY();
		Iterator dirs = DirectionDirectory2D.getAvailableDirections().iterator();
		while (dirs.hasNext()) {
			Direction2D dir = (Direction2D) dirs.next();
			if (dir.getXOffset() == xOffset && dir.getYOffset() == yOffset) {
				// Both sides are set, since checkAttachments clears a flag whose partner lacks the
				// matching one.
				Direction2D dirC = DirectionDirectory2D.getComplementDirectionToShortcut(dir.getShortcut());
				agent1.getAttachedNeighbours().setAttachment(dir.getShortcut(), GlobalConstants.ATTACHMENT_ATTACHED);
				agent2.getAttachedNeighbours().setAttachment(dirC.getShortcut(), GlobalConstants.ATTACHMENT_ATTACHED);
				changedAgents.add(agent1);
				changedAgents.add(agent2);
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the agents on the cells and the attachments of their neighbours to them.
	 * 
	 * @return true if any agent was removed
	 */
	private boolean removeAgents(ArrayList cells) {
		boolean changed = false;
		for (int i = 0; i < cells.size(); i++) {
			String key = cells.get(i).toString();
			// Removing from the map first also tells whether the cell held an agent.
			Agent2D agent = (Agent2D) agentsByPosition.remove(key);
			if (agent == null) continue;
			agents.remove(agent);
			selectedPositions.remove(key);
			Iterator dirs = DirectionDirectory2D.getAvailableDirections().iterator();
			while (dirs.hasNext()) {
				Direction2D dir = (Direction2D) dirs.next();
				Agent2D neighbour = getNeighbour(agent, dir);
				if (neighbour == null) continue;
				String shortcutC = DirectionDirectory2D.getComplementDirectionToShortcut(dir.getShortcut()).getShortcut();
				// Only neighbours with a flag toward the removed agent count as changed, so the
				// other lines stay as written.
				if (neighbour.getAttachedNeighbours().getAttachment(shortcutC) != GlobalConstants.ATTACHMENT_NOT_ATTACHED) {
					neighbour.getAttachedNeighbours().setAttachment(shortcutC, GlobalConstants.ATTACHMENT_NOT_ATTACHED);
					changedAgents.add(neighbour);
				}
			}
			changed = true;
		}
		return changed;
	}

	/**
	 * Selects or deselects the agents on the cells and renders.
	 */
	private void selectAgents(ArrayList cells, boolean replaceSelection, boolean select) {
		// A replace empties the selection even if no cell below holds an agent.
		if (replaceSelection) selectedPositions.clear();
		for (int i = 0; i < cells.size(); i++) {
			String key = cells.get(i).toString();
			// Empty cells are never selected.
			if (!agentsByPosition.containsKey(key)) continue;
			if (select) selectedPositions.add(key);
			else selectedPositions.remove(key);
		}
		// An empty selection also removes the highlight in the text.
		if (selectedPositions.isEmpty()) agentsPanel.deselect();
		steerPanelCreator.setChangeButtons(!selectedPositions.isEmpty());
		renderAll();
	}

	/**
	 * Drops selected positions without an agent.
	 */
	private void removeSelectionWithoutAgents() {
		// Only the selection shrinks; retainAll leaves the map's key set as it is.
		selectedPositions.retainAll(agentsByPosition.keySet());
	}

	/**
	 * @return The agent next to the given one in the direction, or null
	 */
	private Agent2D getNeighbour(Agent2D agent, Direction2D dir) {
		// Cells outside the range hold no agent and give null.
		return (Agent2D) agentsByPosition.get((agent.getPosition().getX() + dir.getXOffset()) + ","
			+ (agent.getPosition().getY() + dir.getYOffset()));
	}

	private void startLine(Position2D pos, boolean add, boolean delete) {
		shape = LINE_SHAPE;
		shapeAdd = add;
		shapeDelete = delete;
		// A fresh list, since endLine handed the earlier one to its caller.
		linePath = new ArrayList();
		linePath.add(pos);
		showShape();
	}

	private void startRect(Position2D pos, boolean add, boolean delete) {
		shape = RECT_SHAPE;
		shapeAdd = add;
		shapeDelete = delete;
		rectAnchor = pos;
		rectCorner = pos;
		showShape();
	}

	/**
	 * Adds the cells from the end of the line to the position, stepping to a neighbour each
	 * time, so consecutive cells of the line are always neighbours.
	 */
	private void extendLine(Position2D pos) {
		Position2D last = (Position2D) linePath.get(linePath.size() - 1);
		int x = last.getX();
		int y = last.getY();
		// A position equal to the last cell adds nothing.
		while (x != pos.getX() || y != pos.getY()) {
			int dx = pos.getX() - x;
			int dy = pos.getY() - y;
			// Steps along the longer distance first, ties go horizontally, and never diagonally.
			// Example: from 0,0 to 2,1 the path adds 1,0, 2,0 and 2,1.
			if (Math.abs(dx) >= Math.abs(dy)) x += Integer.signum(dx);
			else y += Integer.signum(dy);
			Position2D cell = new Position2D();
			cell.setPosition(x, y);
			linePath.add(cell);
		}
	}

	/**
	 * Ends the temporary line at the position, if given.
	 * 
	 * @return The cells of the line, or null if no line was started
	 */
	private ArrayList endLine(Position2D pos) {
		if (shape != LINE_SHAPE) return null;
		// A null end keeps the line as drawn so far.
		if (pos != null) extendLine(pos);
		// The list is taken before clearShape, which gives linePath a new list instead of clearing
		// this one.
		ArrayList cells = linePath;
		clearShape();
		return cells;
	}

	/**
	 * Ends the temporary rectangle at the position, if given.
	 * 
	 * @return The cells of the rectangle, or null if no rectangle was started
	 */
	private ArrayList endRect(Position2D pos) {
		if (shape != RECT_SHAPE) return null;
		if (pos != null) rectCorner = pos;
		// The cells must be collected before clearShape sets the corners to null.
		ArrayList cells = getRectCells();
		clearShape();
		return cells;
	}

	/**
	 * @return The cells of the temporary rectangle, row by row from the top
	 */
	private ArrayList getRectCells() {
		ArrayList cells = new ArrayList();
		int x1 = Math.min(rectAnchor.getX(), rectCorner.getX());
		int x2 = Math.max(rectAnchor.getX(), rectCorner.getX());
		int y1 = Math.min(rectAnchor.getY(), rectCorner.getY());
		int y2 = Math.max(rectAnchor.getY(), rectCorner.getY());
		// Example: corners 1,1 and 2,3 give six cells in the order 1,3 2,3 1,2 2,2 1,1 2,1.
		for (int y = y2; y >= y1; y--) {
			for (int x = x1; x <= x2; x++) {
				Position2D cell = new Position2D();
				cell.setPosition(x, y);
				cells.add(cell);
			}
		}
		return cells;
	}

	/**
	 * Shows the temporary shape on the canvas in the colour of its action.
	 */
	private void showShape() {
		Color color = GlobalConstants.COLOR_AGENT_SELECT;
		// Adding wins if both flags are set; neither flag means selecting.
		if (shapeAdd) color = GlobalConstants.COLOR_AGENT_NEW;
		else if (shapeDelete) color = GlobalConstants.COLOR_AGENT_REMOVE;
		drawPanel.setTemporaryCells(shape == LINE_SHAPE ? linePath : getRectCells(), color);
		renderAll();
	}

	private void clearShape() {
		shape = NO_SHAPE;
		linePath = new ArrayList();
		rectAnchor = null;
		rectCorner = null;
		drawPanel.setTemporaryCells(new ArrayList(), GlobalConstants.COLOR_AGENT_NEW);
	}

	/*****************************************************************************
	 * READING AGENTS FILES                                                      *
	 *****************************************************************************/

	/**
	 * Reads an agents file line by line like AgentManager does, but checks the positions against
	 * the range of the generator. A missing file gives no agents. A valid limitation line ("U
	 * minX,maxX,minY,maxY") before the first agent widens the generator's range if necessary.
	 */
	private void readAgents(File file) {
		// All state is replaced, so a missing or unreadable file leaves an empty generator instead
		// of the old agents.
		lines = new ArrayList();
		lineAgents = new ArrayList();
		lineErrors = new ArrayList();
		agents = new ArrayList();
		agentsByPosition = new HashMap();
		newAgents = new ArrayList();
		changedAgents = new HashSet();
		numOfErrors = 0;
		positionRead = false;
		limitationsRead = false;

		MyFileReader reader;
		try {
			reader = new MyFileReader(file);
		}
		catch (IllegalArgumentException e) {
			// A file that cannot be opened gives no lines, no agents and no errors.
			return;
		}
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				parser.setString(line);
				Agent2D agent = null;
				int result;
				// A line without parser text is empty and shown grey, never an error.
				if (parser.getText().length() == 0) {
					result = EMPTY_LINE;
				}
				else if (!(positionRead || limitationsRead) && parser.getText().charAt(0) == GlobalConstants.UNIVERSE_SIGN) {
					limitationsRead = true;
					result = readLimitation();
				}
				else {
					try {
						agent = new Agent2D();
						result = readAgent(agent);
					}
					catch (InstantiationException e) {
						result = PARSE_ERROR;
					}
					// Only a fully read agent is kept for its line; erroneous lines keep their
					// text and get no agent.
					if (result != WITHOUT_ERROR) agent = null;
				}
				lines.add(line);
				lineAgents.add(agent);
				lineErrors.add(new Integer(result));
			}
		}
		catch (IOException e) {
		}
		// After a read error the lines read so far are still used, and the reader is closed as
		// well.
		reader.close();
		// Attachments are checked only after all lines are read, since a partner can come on a
		// later line.
		checkAttachments();
		// Errors are counted last, because checkAttachments can turn valid lines into errors.
		for (int i = 0; i < lineErrors.size(); i++) {
			if (((Integer) lineErrors.get(i)).intValue() < 0) numOfErrors++;
		}
	}

	/**
	 * Reads a limitation line and widens the generator's range to it.
	 */
	private int readLimitation() {
		try {
			// Reads four comma separated numbers after the universe sign.
			parser.getAndRemoveFirstSign();
			String minXString = parser.getAndRemoveStringBeforeSign(',');
			parser.getAndRemoveFirstSign();
			String maxXString = parser.getAndRemoveStringBeforeSign(',');
			parser.getAndRemoveFirstSign();
			String minYString = parser.getAndRemoveStringBeforeSign(',');
			parser.getAndRemoveFirstSign();
			String maxYString = parser.getText();
			if (!(parser.isNumber(minXString) && parser.isNumber(maxXString)
					&& parser.isNumber(minYString) && parser.isNumber(maxYString)))
				return PARSE_ERROR;
			// A number too large for int throws a NumberFormatException, an
			// IllegalArgumentException, so the line becomes a parse error.
			int[] range = {Integer.parseInt(minXString), Integer.parseInt(maxXString),
					Integer.parseInt(minYString), Integer.parseInt(maxYString)};
			// The minimum must be below the maximum; equal bounds are a parse error.
			if (range[0] >= range[1] || range[2] >= range[3])
				return PARSE_ERROR;
			// A valid line widens the range at once, before the following agent lines are read.
			adaptCreatorRange(range);
			return WITHOUT_ERROR;
		}
		catch (IllegalArgumentException e) {
			// limitationsRead is already set, so no further limitation line is accepted after a
			// malformed one.
			return PARSE_ERROR;
		}
	}

	/**
	 * Reads the position and options of an agent line and stores the agent.
	 * 
	 * @return WITHOUT_ERROR or the error of the line
	 */
	private int readAgent(Agent2D agent) {
		try {
			Position2D pos = new Position2D();
			String position = getAndRemoveStringBeforeOption();
			if (!pos.isPositionString(position)) return PARSE_ERROR;
			// Throws PosOutOfRangeException for a cell outside the generator's range.
			pos.setPositionCreator(position);
			// A second agent on a taken cell is an error; the first one keeps the cell.
			if (agentsByPosition.containsKey(pos.toString())) return DUPLICATE_POSITION;
			agent.setPosition(pos);
			// From the first agent with a valid, free position on, no limitation line is accepted,
			// even if its options fail.
			positionRead = true;
			// An option error after the position leaves the agent out, but positionRead stays set.
			if (!readOptions(agent)) return PARSE_ERROR;
		}
		catch (PosOutOfRangeException e) {
			return POS_RANGE_ERROR;
		}
		catch (CtrOutOfRangeException e) {
			return CTR_RANGE_ERROR;
		}
		// Ids follow the order of the valid agents, 1, 2, 3 and so on, skipping erroneous lines.
		agent.setId(agents.size() + 1);
		agents.add(agent);
		agentsByPosition.put(agent.getPosition().toString(), agent);
		return WITHOUT_ERROR;
	}

	/**
	 * Reads the attachments, state and counters of an agent line.
	 * 
	 * @return false on a syntax error
	 */
	private boolean readOptions(Agent2D agent) throws CtrOutOfRangeException {
		try {
			while (parser.getText().length() != 0) {
				char nextOption = parser.getNextChar(GlobalConstants.OPTIONS_BEGIN);
				switch (nextOption) {
					case GlobalConstants.ATTACHMENT_SIGN : readAttachment(agent); break;
					case GlobalConstants.STATE_SIGN : readState(agent); break;
					case GlobalConstants.COUNTER_SIGN : readCounter(agent); break;
				}
			}
		}
		catch (IllegalArgumentException e) {
			return false;
		}
		catch (InstantiationException e) {
			return false;
		}
		return true;
	}

	private void readState(Agent2D agent) throws IllegalArgumentException {
		State state = new State();
		// Reads the sign plus STATE_LENGTH characters; the sign is dropped before storing.
		String stateString = parser.getAndRemoveString(GlobalConstants.STATE_LENGTH + 1);
		if (!state.isState(stateString)) throw new IllegalArgumentException();
		state.setString(stateString.substring(1));
		agent.setState(state);
	}

	private void readAttachment(Agent2D agent) throws InstantiationException, IllegalArgumentException {
		Attachments2D attachments = new Attachments2D();
		// Reads the sign plus one flag per direction; the sign is dropped before storing.
		String attachmentString = parser.getAndRemoveString(GlobalConstants.NUM_OF_DIRECTIONS_2D + 1);
		if (!attachments.isAttachmentString(attachmentString)) throw new IllegalArgumentException();
		attachments.setAttachments(attachmentString.substring(1));
		agent.setAttachments(attachments);
	}

	private void readCounter(Agent2D agent) throws CtrOutOfRangeException, IllegalArgumentException {
		String counterName = parser.getAndRemoveString(GlobalConstants.COUNTER_NAME_LENGTH);
		if (!CounterDirectory.doesCounterExist(counterName)) throw new IllegalArgumentException();
		String counterString = getAndRemoveStringBeforeOption();
		if (!parser.isNumber(counterString)) throw new IllegalArgumentException();
		// A number too large for int throws a NumberFormatException, which readOptions turns into
		// a parse error, not a range error.
		int value = Integer.parseInt(counterString);
		// The allowed range is -32767 to 32767.
		if (value < -Short.MAX_VALUE || value > Short.MAX_VALUE) throw new CtrOutOfRangeException();
		agent.setCounter(counterName, value);
	}

	/**
	 * Removes and returns the text up to the next option sign, or all the text if none follows.
	 */
	private String getAndRemoveStringBeforeOption() {
		try {
			char nextOption = parser.getNextChar(GlobalConstants.OPTIONS_BEGIN);
			return parser.getAndRemoveStringBeforeSign(nextOption);
		}
		catch (IllegalArgumentException e) {
			// Without a further option sign the rest of the line is the value, and the emptied
			// parser ends the options loop.
			String rest = parser.getText();
			parser.setString("");
			return rest;
		}
	}

	/**
	 * Clears attachments without a partner, or without the same flag on the partner's side, and
	 * marks the lines; as in AgentManager, only the first wrong attachment of an agent is reported.
	 */
	private void checkAttachments() {
		for (int i = 0; i < agents.size(); i++) {
			Agent2D agent = (Agent2D) agents.get(i);
			if (agent.getAttachedNeighbours().standAlone()) continue;
			Iterator dirs = DirectionDirectory2D.getAvailableDirections().iterator();
			while (dirs.hasNext()) {
				Direction2D dir = (Direction2D) dirs.next();
				char att1 = agent.getAttachedNeighbours().getAttachment(dir.getShortcut());
				if (att1 == GlobalConstants.ATTACHMENT_NOT_ATTACHED) continue;
				Agent2D foundAgent = getNeighbour(agent, dir);
				if (foundAgent == null) {
					agent.getAttachedNeighbours().setAttachment(dir.getShortcut(), GlobalConstants.ATTACHMENT_NOT_ATTACHED);
					// Only the first wrong attachment of an agent is handled; its later flags stay
					// as read.
					setLineError(agent, ATTACHMENT_ERROR_NOT_FOUND);
					break;
				}
				Direction2D dirC = DirectionDirectory2D.getComplementDirectionToShortcut(dir.getShortcut());
				char att2 = foundAgent.getAttachedNeighbours().getAttachment(dirC.getShortcut());
				if (att1 != att2) {
					agent.getAttachedNeighbours().setAttachment(dir.getShortcut(), GlobalConstants.ATTACHMENT_NOT_ATTACHED);
					foundAgent.getAttachedNeighbours().setAttachment(dirC.getShortcut(), GlobalConstants.ATTACHMENT_NOT_ATTACHED);
					// Both lines are marked; a later error on the same line replaces an earlier
					// one.
					setLineError(agent, ATTACHMENT_ERROR_NOT_SYMMETRICAL);
					setLineError(foundAgent, ATTACHMENT_ERROR_NOT_SYMMETRICAL);
					break;
				}
			}
		}
	}

	private void setLineError(Agent2D agent, int error) {
		// The error replaces the line's result, so the count in readAgents includes it.
		int index = lineAgents.indexOf(agent);
		if (index >= 0) lineErrors.set(index, new Integer(error));
	}

	/**
	 * Builds the document of the read lines, with the error of each erroneous line appended in
	 * red and comments in grey, as in AgentManager.
	 */
	private MyDocument createDocument() {
		MyDocument doc = new MyDocument();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			switch (((Integer) lineErrors.get(i)).intValue()) {
				// Attachment and duplicate errors keep the line in normal text and add the message
				// in red; range, parse and counter errors show line and message in red.
				case ATTACHMENT_ERROR_NOT_SYMMETRICAL :
					doc.addString(line, GlobalConstants.NORMAL_TEXT);
					doc.addString(GlobalConstants.ATTACHMENT_ERROR_NOT_SYMMETRICAL_STR + GlobalConstants.LSEP_INT, GlobalConstants.ERROR_TEXT);
					break;
				case ATTACHMENT_ERROR_NOT_FOUND :
					doc.addString(line, GlobalConstants.NORMAL_TEXT);
					doc.addString(GlobalConstants.ATTACHMENT_ERROR_NOT_FOUND_STR + GlobalConstants.LSEP_INT, GlobalConstants.ERROR_TEXT);
					break;
				case POS_RANGE_ERROR :
					doc.addString(line + GlobalConstants.POS_RANGE_ERROR_STR + GlobalConstants.LSEP_INT, GlobalConstants.ERROR_TEXT);
					break;
				case PARSE_ERROR :
					doc.addString(line + GlobalConstants.PARSE_ERROR_STR + GlobalConstants.LSEP_INT, GlobalConstants.ERROR_TEXT);
					break;
				case DUPLICATE_POSITION :
					doc.addString(line, GlobalConstants.NORMAL_TEXT);
					doc.addString(GlobalConstants.DUPLICATE_POSITION_STR + GlobalConstants.LSEP_INT, GlobalConstants.ERROR_TEXT);
					break;
				case CTR_RANGE_ERROR :
					doc.addString(line + GlobalConstants.CTR_RANGE_ERROR_STR + GlobalConstants.LSEP_INT, GlobalConstants.ERROR_TEXT);
					break;
				case EMPTY_LINE :
					// Empty lines are grey like comments.
					doc.addString(line + GlobalConstants.LSEP_INT, GlobalConstants.COMMENT_TEXT);
					break;
				default :
					// Everything from the first comment sign on is grey.
					int index = line.indexOf(GlobalConstants.COMMENT_SIGN);
					if (index >= 0) {
						doc.addString(line.substring(0, index), GlobalConstants.NORMAL_TEXT);
						doc.addString(line.substring(index), GlobalConstants.COMMENT_TEXT);
					}
					else {
						doc.addString(line, GlobalConstants.NORMAL_TEXT);
					}
					doc.addString(GlobalConstants.LSEP_INT, GlobalConstants.NORMAL_TEXT);
					break;
			}
		}
		return doc;
	}
}
