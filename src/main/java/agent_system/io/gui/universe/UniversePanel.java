package agent_system.io.gui.universe;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.MyWorkingPanel;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * <p>Title: UniversePanel</p>
 * <p>Description: The 'Universe' tab. It shows the steer panel above the DrawPanel, with a horizontal scroll bar
 * below and a vertical scroll bar to the right of the DrawPanel. The panel decides how many cells of the universe
 * are visible (the draw size) and which part of the universe is shown (gui.minX, gui.minY and gui.maxY).
 * It also holds the agent sizes, i.e. the cell sizes in pixels, between which the user can switch.</p>
 *
 * <p>Access: public</p>
 *
 */
public class UniversePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The cell sizes in pixels. Index 0 is the large cell, index 1 the small one; the per-index arrays of the
	 * DrawPanel (bodySize etc.) have the same length and order.
	 */
	private static final int[] agentSize = {20, 14};

	/**
	 * The index of the current cell size in agentSize
	 */
	private static int agentIndex = 0;

	/**
	 * The AgentGUI instance, which holds the visible window of the universe (minX, minY, maxY)
	 */
	private AgentGUI gui;

	/**
	 * The steer panel above the DrawPanel
	 */
	private SteerPanel steerPanel;

	/**
	 * The canvas on which the universe is rendered
	 */
	private DrawPanel drawPanel;

	/**
	 * The scroll bars; the horizontal value is minX - MIN_X, the vertical value is MAX_Y - maxY
	 */
	private JScrollBar horizontalScrollBar;

	private JScrollBar verticalScrollBar;

	/**
	 * False while the scroll bars are locked (during runs)
	 */
	private boolean scrollBarsEnabled = true;

	/**
	 * The number of visible cells; the height includes the text strip in the top row
	 */
	private int drawWidth = 0;

	private int drawHeight = 0;

	/**
	 * The offsets of this panel inside the working panel (tab header and borders), measured once laid out
	 */
	private Insets tabInsets = null;

	/**
	 * The universe limits which the visible window was last adjusted to
	 */
	private int lastMinX, lastMaxX, lastMinY, lastMaxY;

	/**
	 * Creates the steer panel, the DrawPanel and the scroll bars.
	 * @param gui	The AgentGUI object, containing runtime information about the universe
	 * @param name	The name of this panel, which is also the title of its tab
	 */
	public UniversePanel(AgentGUI gui, String name) {
		this.gui = gui;
		setName(name);
		setLayout(new BorderLayout());

		// The DrawPanel takes its key listener from the steer panel, so the steer panel is created first.
		steerPanel = new SteerPanel(gui);
		drawPanel = new DrawPanel(gui, this);

		// The holder is the direct parent of the DrawPanel, so this panel is the parent's parent. The canvas sits
		// in its upper left corner with the size set in setDrawSize.
		JPanel drawPanelHolder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		drawPanelHolder.add(drawPanel);

		// Both listeners start from the value 0, which the bars have when created.
		horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		horizontalScrollBar.addAdjustmentListener(new HorizontalAdjustmentListener(gui));
		verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
		verticalScrollBar.addAdjustmentListener(new VerticalAdjustmentListener());

		add(steerPanel, BorderLayout.NORTH);
		add(drawPanelHolder, BorderLayout.CENTER);
		add(horizontalScrollBar, BorderLayout.SOUTH);
		add(verticalScrollBar, BorderLayout.EAST);

		addHierarchyBoundsListener(new HierarchyListener(gui));
		// The DrawPanel ignores repaint requests, so the universe is rendered again whenever its tab is shown.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				UniversePanel.this.gui.renderAll();
			}
		});
	}

	/**
	 * Sets the initial draw size and scroll bars, showing the universe from its upper left corner.
	 * The frame is not displayable yet, so the size is worked out for the largest window on the screen;
	 * the buffer strategy of the DrawPanel is created by its first renderAll.
	 * The steer buttons start disabled but Start, which needs both input files read.
	 */
	public void init() {
		steerPanel.initButtons();
		gui.setMinX(GlobalConstants.MIN_X);
		gui.setMaxY(GlobalConstants.MAX_Y);
		// No frame size exists yet, so the largest window bounds of the screen are used.
		setDrawSize(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize(), true);
		adjustScrollValues();
	}

	/**
	 * @return The cell sizes in pixels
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
	 * Sets the index of the current cell size, clamped to the available sizes.
	 * @param index The new index
	 */
	public static void setAgentIndex(int index) {
		// Out-of-range indices are clamped. For example, 5 becomes 1 and -1 becomes 0.
		agentIndex = Math.max(0, Math.min(index, agentSize.length - 1));
	}

	/**
	 * Sets whether pressing the mouse on the DrawPanel should be ignored for opening tooltips.
	 * @param verbose True if no tooltip should be opened on a mouse press
	 */
	public static void verboseTooltips(boolean verbose) {
		DrawPanel.verboseTooltips(verbose);
	}

	/**
	 * @return The steer panel above the DrawPanel
	 */
	public SteerPanel getSteerPanel() {
		return steerPanel;
	}

	/**
	 * @return The number of visible columns
	 */
	public int getDrawWidth() {
		return drawWidth;
	}

	/**
	 * @return The number of visible rows, including the text strip in the top row
	 */
	public int getDrawHeight() {
		return drawHeight;
	}

	/**
	 * @return The number of columns of the universe
	 */
	public int getUniverseWidth() {
		// The limits are inclusive. For example, MIN_X 0 and MAX_X 9 give 10 columns.
		return GlobalConstants.MAX_X - GlobalConstants.MIN_X + 1;
	}

	/**
	 * @return The number of rows of the universe plus the text strip
	 */
	public int getUniverseHeight() {
		// One row is added because the limits are inclusive and one for the text strip. For
		// example, MIN_Y 0 and MAX_Y 9 give 11.
		return GlobalConstants.MAX_Y - GlobalConstants.MIN_Y + 2;
	}

	/**
	 * Works out how many cells fit into the given frame size, and sizes the DrawPanel to these whole cells.
	 * At most the whole universe is shown.
	 * @param frameSize			The size of the whole frame
	 * @param resizeManually	True if the frame was resized by the user
	 */
	public void setDrawSize(Dimension frameSize, boolean resizeManually) {
		int size = agentSize[agentIndex];
		Insets frameInsets = gui.getInsets();
		Insets tab = getTabInsets();
		// Without a menu bar, no height is reserved for it.
		int menuHeight = (gui.getJMenuBar() != null) ? gui.getJMenuBar().getPreferredSize().height : 0;

		// The canvas gets what is left of the frame beside the vertical bar, and below the menu bar, the tab
		// header and the steer panel and above the horizontal bar.
		int availableWidth = frameSize.width - frameInsets.left - frameInsets.right - tab.left - tab.right
				- verticalScrollBar.getPreferredSize().width;
		int availableHeight = frameSize.height - frameInsets.top - frameInsets.bottom - menuHeight - tab.top - tab.bottom
				- steerPanel.getPreferredSize().height - horizontalScrollBar.getPreferredSize().height;

		// At least one column and one universe row below the text strip are kept, so the canvas never gets
		// an empty size.
		drawWidth = Math.max(1, Math.min(getUniverseWidth(), availableWidth / size));
		// The minimum of 2 is the text strip plus one universe row. For example, 500 available
		// pixels at size 20 give 25 rows, capped at the universe height.
		drawHeight = Math.max(2, Math.min(getUniverseHeight(), availableHeight / size));

		// Whole cells only, so pixels left over from the division are not part of the canvas.
		Dimension d = new Dimension(drawWidth * size, drawHeight * size);
		drawPanel.setPreferredSize(d);
		// setSize flags the new size, so the next renderAll rebuilds the buffers.
		drawPanel.setSize(d.width, d.height);
		revalidate();
	}

	/**
	 * Sets the scroll bars to the universe size versus the draw size, and keeps the visible window inside the
	 * universe: gui.minX is the leftmost column, gui.maxY the top row below the text strip and gui.minY the
	 * bottom row, so maxY - minY + 1 = drawHeight - 1.
	 */
	public void adjustScrollValues() {
		// The listeners add every change of a bar value to the window. So the window is first set off by the
		// coming change, and the listener then moves it to the wanted place.
		int minX = Math.max(GlobalConstants.MIN_X, Math.min(gui.getMinX(), GlobalConstants.MAX_X - drawWidth + 1));
		int horizontalValue = minX - GlobalConstants.MIN_X;
		// For example, minX 5, MIN_X -10 and a bar at 3 give value 15, so minX is set to -7 and
		// the change of 12 brings it back to 5. An unchanged value fires no event, and then the
		// difference is 0.
		gui.setMinX(minX - (horizontalValue - horizontalScrollBar.getValue()));
		horizontalScrollBar.setValues(horizontalValue, drawWidth, 0, getUniverseWidth());

		int rows = drawHeight - 1;
		// The clamp keeps the bottom row at or above MIN_Y and the top row at or below MAX_Y.
		int maxY = Math.min(GlobalConstants.MAX_Y, Math.max(gui.getMaxY(), GlobalConstants.MIN_Y + rows - 1));
		int verticalValue = GlobalConstants.MAX_Y - maxY;
		int verticalDiff = verticalValue - verticalScrollBar.getValue();
		// For example, MAX_Y 50, maxY 40 and a bar at 4 give value 10 and a difference of 6, so 46
		// is set and the listener's subtraction of 6 gives 40.
		gui.setMaxY(maxY + verticalDiff);
		gui.setMinY(maxY - rows + 1 + verticalDiff);
		// The maximum is the number of universe rows and the extent is the visible rows, so the
		// strip is not scrolled.
		verticalScrollBar.setValues(verticalValue, rows, 0, getUniverseHeight() - 1);

		// The limits are recorded so that renderAll can detect that new agents changed them.
		lastMinX = GlobalConstants.MIN_X;
		lastMaxX = GlobalConstants.MAX_X;
		lastMinY = GlobalConstants.MIN_Y;
		lastMaxY = GlobalConstants.MAX_Y;
		setScrollBarsEnabled();
	}

	/**
	 * Enables or disables the scroll bars; an enabled bar is only usable if the universe exceeds the view.
	 * @param enable False to lock the scroll bars
	 */
	public void enableScrollBars(boolean enable) {
		scrollBarsEnabled = enable;
		setScrollBarsEnabled();
	}

	/**
	 * Sets the agents to be drawn.
	 * @param agents The agents of the current iteration
	 */
	public void setAgents(ArrayList agents) {
		drawPanel.setAgents(agents);
	}

	/**
	 * Sets the error text of the DrawPanel.
	 * @param error The error text
	 */
	public void setError(String error) {
		drawPanel.setError(error);
	}

	/**
	 * Adds an error text to the pending error texts of the DrawPanel.
	 * @param error The error text
	 */
	public void addError(String error) {
		drawPanel.addError(error);
	}

	/**
	 * Sets the status line of the DrawPanel.
	 */
	public void setStatus(String text1, String text2, String text3, String text4) {
		drawPanel.setStatus(text1, text2, text3, text4);
	}

	/**
	 * Renders only the agents that have changed since the last step.
	 */
	public void render() {
		drawPanel.renderChanged();
	}

	/**
	 * Renders only the error text and the status.
	 */
	public void renderError() {
		drawPanel.renderError();
	}

	/**
	 * Renders the part of the universe below a closed tooltip.
	 */
	public void renderWindow() {
		drawPanel.renderWindow();
	}

	/**
	 * Renders the whole universe. After the universe limits have changed (new agents read), the draw size and
	 * scroll bars are set again and the new universe is shown from its upper left corner.
	 */
	public void renderAll() {
		if (lastMinX != GlobalConstants.MIN_X || lastMaxX != GlobalConstants.MAX_X
				|| lastMinY != GlobalConstants.MIN_Y || lastMaxY != GlobalConstants.MAX_Y) {
			gui.setMinX(GlobalConstants.MIN_X);
			gui.setMaxY(GlobalConstants.MAX_Y);
			// Unlike init, the current frame size is used here.
			setDrawSize(gui.getSize(), true);
			adjustScrollValues();
		}
		drawPanel.renderAll();
	}

	/**
	 * Performs several steps through the steer panel.
	 * @param number	Number of steps, 0 for an endless run
	 * @param jump		If the steps are jumped over
	 * @param stopAfter	If the program ends after the steps
	 */
	public void performMultipleSteps(int number, boolean jump, boolean stopAfter) {
		steerPanel.performMultipleSteps(number, jump, stopAfter);
	}

	/**
	 * @return True if a dialog of the steer panel has grabbed the focus
	 */
	public boolean grabFocusToOpenedDialog() {
		return steerPanel.grabFocusToOpenedDialog();
	}

	/**
	 * @return The distance in pixels from the top edge of the frame to the top of the DrawPanel
	 */
	public int getTopBorder() {
		return SwingUtilities.convertPoint(drawPanel, 0, 0, gui).y;
	}

	/**
	 * Hides an opened tooltip.
	 */
	public void disableTooltips() {
		drawPanel.disableTooltips();
	}

	/**
	 * Each bar is usable only while not locked and while the universe exceeds the view in its direction.
	 */
	private void setScrollBarsEnabled() {
		horizontalScrollBar.setEnabled(scrollBarsEnabled && drawWidth < getUniverseWidth());
		// Both sides count the text strip, so the comparison is between whole rows.
		verticalScrollBar.setEnabled(scrollBarsEnabled && drawHeight < getUniverseHeight());
	}

	/**
	 * Returns the space the working panel takes around this panel (tab header and borders).
	 * It is measured while the working panel is laid out; before the first layout it is estimated from the
	 * preferred sizes, which add the same space to the largest tab.
	 * @return The insets of this panel inside the working panel
	 */
	private Insets getTabInsets() {
		MyWorkingPanel workingPanel = AgentGUI.getWorkingPanel();
		// The insets are measured only when this panel is laid out directly in the working panel
		// with a real size; after that, the last measurement is reused.
		if (workingPanel.isValid() && getParent() == workingPanel && getWidth() > 0 && getHeight() > 0) {
			tabInsets = new Insets(getY(), getX(), workingPanel.getHeight() - getY() - getHeight(),
					workingPanel.getWidth() - getX() - getWidth());
		}
		if (tabInsets != null)
			return tabInsets;

		Dimension pref = workingPanel.getPreferredSize();
		int maxWidth = 0, maxHeight = 0;
		for (int i = 0; i < workingPanel.getTabCount(); i++) {
			Dimension d = workingPanel.getComponentAt(i).getPreferredSize();
			maxWidth = Math.max(maxWidth, d.width);
			maxHeight = Math.max(maxHeight, d.height);
		}
		// The extra height of the working panel is taken as the tab header at the top, and the
		// extra width is placed on the right.
		return new Insets(pref.height - maxHeight, 0, 0, pref.width - maxWidth);
	}

//////////////////////////////////////////////////////// INNER CLASS //////////////////////////////////////////////////////////

	/**
	 * Moves the visible rows by the change of the vertical scroll bar. A higher value shows lower rows, so both
	 * minY and maxY are lowered and the window height stays the same.
	 */
	private class VerticalAdjustmentListener implements AdjustmentListener {

		/**
		 * Events carry only the absolute value, so the last value is kept to get the change.
		 */
		private int oldValue = 0;

		public void adjustmentValueChanged(AdjustmentEvent e) {
			int diff = e.getValue() - oldValue;
			gui.setMinY(gui.getMinY() - diff);
			gui.setMaxY(gui.getMaxY() - diff);
			oldValue = e.getValue();
			// Every change of the bar renders the whole universe.
			gui.renderAll();
		}
	}
}
