package agent_system.io.gui.universe;

import agent_system.Commander;
import agent_system.agent.Agent2D;
import agent_system.agent.AgentSteer;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.Agent2DComparator;
import agent_system.io.gui.AgentGUI;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.event.MouseInputAdapter;

/**
 * <p>Title: DrawPanel</p>
 * <p>Description: The panel where all the drawing takes place. Holds a BufferedImage onto which is rendered all the agents, grid,
 * error - text, iteration number etc. Uses ToolTipListener to show the details about every agent in the panel. This ToolTipListener
 * also references an AgentPopupMenu which is used to display the details of the selected agent. This class also holds information
 * about various component sizes - the sizes depend on the selected agent size.
 *
 * <p>Access: public</p>
 *
 */
public class DrawPanel extends Canvas {

	/**
	 * The AgentGUI instance, which holds all the runtime information concerning the universe
	 */
	protected AgentGUI gui;

	/**
	 * The minimal number of lines of a tooltip
	 */
	public static final int MINIMAL_NUM_OF_TOOLTIP_LINES = 6;

	private static final long serialVersionUID = 1L;

	/**
	 * Agent steering reference (not used by this panel)
	 */
	private static AgentSteer agentManager;

	/**
	 * The agents to be drawn on the canvas
	 */
	private ArrayList agents = new ArrayList();

	/**
	 * The error message / status to be drawn on the canvas
	 */
	private String error = "", status = "";

	/**
	 * A buffer strategy for the buffered image
	 */
	private BufferStrategy buffer;

	/**
	 * The main buffered image to be drawn to
	 */
	private BufferedImage bufferedImage;

	/**
	 * This image's graphics configuration
	 */
	private GraphicsConfiguration gc;

	/**
	 * The Graphics2D object used to draw to the buffered image
	 */
	private Graphics2D g2d;

	/**
	 * A Range2DDirectory object used to assign ranges of the buffered image to objects (agents/error message)
	 */
	private static Range2DDirectory rangeDirectory = new Range2DDirectory();

	/**
	 * A comparator for the Range2Ds
	 */
	private static Range2DComparator rangeComp = new Range2DComparator();

	/**
	 * A tree map containing all the ranges of all the on-screen objects and their values (agents/error message)
	 */
	private static TreeMap rangeMap = new TreeMap(rangeComp);

	/**
	 * A comparator for Agent2Ds
	 */
	private static Agent2DComparator agentComp = new Agent2DComparator();

	/**
	 * A tree map containing all the agents represented in the universe paired with their tooltips
	 */
	private TreeMap toolTips = new TreeMap(agentComp);

	/**
	 * The reference to an AgentPopupMenu (tooltip) which is currently opened (if any)
	 */
	private AgentPopupMenu openedMenu;

	/**
	 * The reference for the popup menu shown, when the error text is clicked
	 */
	private static ErrorPopupMenu errorMenu = null;

	/**
	 * Denotes that the canvas size has been changed and the buffered image has to be recalculated
	 */
	private static boolean newSize = false;

	/**
	 * Denotes that the window rendering procedure started and the buffered image needs to be prepared accordingly
	 */
	private static boolean renderWindow = false;

	/**
	 * Denotes which pixel of the window will be rendered at start - x coordinate
	 */
	private static int windowX = 0;

	/**
	 * Denotes which pixel of the window will be rendered at start - y coordinate
	 */
	private static int windowY = 0;

	/**
	 * Denotes what is the width of the drawn window
	 */
	private static int windowWidth = 0;

	/**
	 * Denotes what is the height of the drawn window
	 */
	private static int windowHeight = 0;

	/**
	 * Position where to draw the error text (in pixels)
	 */
	private static int ERROR_POS_X = 8 * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] + AgentGUI.getAgentIndex() * 3;

	private static int ERROR_POS_Y = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 3;

	/**
	 * The size of the agent's body in pixels (excluding the borders!) depending on it's agent size
	 */
	private int[] bodySize = {15, 9};

	/**
	 * The number of smaller rectangles that combine to form the agents body rectangle.
	 * A value of 1, for example, only draws one larger rectangle, 2 (recommended) - one rectangle in the middle of the first one.
	 */
	private int[] rectCount = {2, 2};

	/**
	 * The armWidth denotes the width of the horizontal / vertical arms that the unattached agent possesses
	 * It depends on the agentSize.
	 */
	private int[] armWidth = {2, 1};

	/**
	 * The unattached agent's arm length, depending on the agentSize
	 */
	private int[] unattachedArmLength = {3, 3};

	/**
	 * The attached agent's arm length, depending on the agentSize
	 */
	private int[] attachedArmLength = {5, 5};

	/**
	 * The attached agent's arm height, depending on the agentSize
	 */
	private int[] attachedArmHeight = {2, 2};

	/**
	 * The font size, which depends on the agent size
	 */
	private int[] fontSize = {12, 12};

	/**
	 * The internal listener, which displays the tooltips of the agents:
	 * On mouse press over an agent.
	 * On mouse press, when the mouse is over the error text.
	 */
	private ToolTipListener tooltipListener;

	/**
	 * When set, pressing the mouse does not open any tooltip
	 */
	private static boolean verboseTooltips = false;

	/**
	 * The constructor sets the universe counterpart to the gui and registers the listeners
	 * @param aGui				The AgentGUI object, containing runtime information about the universe
	 * @param universePanel		The panel which holds this DrawPanel
	 */

	public DrawPanel(AgentGUI aGui, UniversePanel universePanel) {

		// The listener needs the owner reference before it is registered, and the error popup must
		// exist before setError or addError is called, because both call errorMenu without a null
		// check.
		this.gui = aGui;
		tooltipListener = new ToolTipListener(this);
		// Painting is driven only by the render methods below, so AWT repaint requests are
		// ignored.
		this.setIgnoreRepaint(true);
		this.addKeyListener(universePanel.getSteerPanel().getKeyListener());
		this.addMouseListener(tooltipListener);
		addErrorToolTip();
	}

	/**
	 * Create the buffer strategy
	 */
	public void init()
	{
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DRAWPANEL.init, displayable? "+this.isDisplayable()+" "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");
		// Two buffers give page flipping. This must run once the canvas is displayable, which is
		// why createStrategy calls it again after a resize.
		createBufferStrategy(2);
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DRAWPANEL.init, after createBuffer Strategy "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");
		buffer = this.getBufferStrategy();

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		// gc is assigned here on the calling thread, so the wait loop in createStrategy ends as
		// soon as init returns.
		gc = gd.getDefaultConfiguration();
	}

	/** If the size of the component has been changed set newSize to true. */
	public void setSize(int width, int height) {
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DrawPanel.setSize ~~~~~~~~~~~~~~~~~~~~");
		// The old size is read before super.setSize replaces it, so a real change can be detected.
		int oldWidth = new Double(this.getSize().getWidth()).intValue();
		int oldHeight = new Double(this.getSize().getHeight()).intValue();
		super.setSize(width, height);
		// A repeated call with the same size leaves newSize untouched, which avoids rebuilding the
		// buffers for nothing.
		if (oldWidth != width || oldHeight != height)
			newSize = true;
	}

	/**
	 * Completely render the universe. Draw all the axies, agents, error messages, iteration number
	 */
	public void renderAll() {
		// Range2DDirectory is reset on every full render; the grid-label and mouse lookups below
		// depend on it.
		rangeDirectory.init();
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DrawPanel.renderAll, newSize? "+newSize+" "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");

		// After a resize both the buffer strategy and the back image are rebuilt. Otherwise the
		// image is only created lazily on first use.
		if (newSize)
			createStrategy();
		else if (bufferedImage == null)
			createBackBuffer();
		Graphics g = null;
		try {
			g2d = bufferedImage.createGraphics();
			g2d.setColor(GlobalConstants.COLOR_BACKGROUND);
			// A full render wipes the whole canvas, so anything not redrawn below disappears.
			g2d.fillRect(0, 0, (int) this.getSize().getWidth(), (int) this.getSize().getHeight());
			g2d.setBackground(GlobalConstants.COLOR_BACKGROUND);

			// Order matters. Text goes first, then the grid, then agents, so agents sit on top of
			// the grid lines.
			drawIter();
			if (error.length() > 0)
				drawError();
			drawStatus();
			drawGrid();
			// Ranges and tooltips are rebuilt from scratch. Only agents drawn in this pass can be
			// clicked afterwards.
			rangeMap.clear();
			// The error range goes in before the agents, so drawGrid on the next pass can skip a Y
			// label that would overlap it.
			addErrorRange();
			toolTips.clear();
			for(int i=0;i<agents.size();i++) {
				Agent2D agent = (Agent2D)agents.get(i);
				drawRealAgent(agent);
			}
			g = buffer.getDrawGraphics();
			g.drawImage(bufferedImage, 0, 0,null);
			// A frame whose buffer contents were lost is not shown; the next render repaints it.
			if(!buffer.contentsLost())
				buffer.show();
		}
		finally {
			// Both graphics objects are released even if drawing throws. g2d is recreated at the
			// start of every render.
			if (g != null)
				g.dispose();
			if (g2d != null)
				g2d.dispose();
		}
	}

	/** Only render the agents that have changed since last step.
	 * This is much faster than 'renderAll'. */
	public void renderChanged()
	{
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DrawPanel.renderChanged, newSize? "+newSize+" "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");

		// Incremental rendering reuses the existing image, so it does not handle a pending resize;
		// only renderAll does.
		if (bufferedImage == null)
			createBackBuffer();
		Graphics g = null;
		try {
			g2d = bufferedImage.createGraphics();
			g2d.setBackground(GlobalConstants.COLOR_BACKGROUND);
			drawIter();
			if (error.length() > 0)
				drawError();
			drawStatus();
			// Old cells are cleared before the grid is drawn, so grid lines that crossed the
			// cleared cells are restored.
			clearOldAgents();
			drawGrid();
			for(int i=0;i<agents.size();i++) {
				Agent2D agent = (Agent2D)agents.get(i);
				// Agents lying on a grid line, where X is a multiple of 5 or Y+1 is, are always
				// redrawn because drawGrid has just painted over them. isChangedLast also redraws
				// agents that changed in the previous step.
				if (agent.isChanged() || agent.isChangedLast() || agent.getPosition().getX()%5==0 || (agent.getPosition().getY()+1)%5==0)
					drawRealAgent(agent);
			}
			g = buffer.getDrawGraphics();
			g.drawImage(bufferedImage, 0, 0,null);
			if(!buffer.contentsLost())
				buffer.show();
		}
		finally {
			if (g != null)
				g.dispose();
			if (g2d != null)
				g2d.dispose();
		}
	}

	/** Used to hide / show details for a selected window in the universe
	 * by rendering only the part of the universe below the window.
	 */
	public void renderWindow() {

		// The method works only after a mouse release has set renderWindow and the window bounds;
		// any other call does nothing.
		if (!renderWindow)
			return;
		g2d = bufferedImage.createGraphics();
		int xLast = windowX + windowWidth, yLast = windowY + windowHeight;
		// The area is widened by one agent size up and left, clamped at 0, so agents whose corner
		// lies just before the window are included.
		int xFirst = windowX - AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()], yFirst = windowY - AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
		int px, py;
		if (xFirst < 0)
			xFirst = 0;
		if (yFirst < 0)
			yFirst = 0;

		g2d.setColor(GlobalConstants.COLOR_BACKGROUND);

		// Adding the agent size back makes the fill start at the window origin itself, unless the
		// origin was clamped. Example: windowX 40 with size 20 gives xFirst 20 and a fill from x
		// 40 to xLast.
		g2d.fillRect(xFirst+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()], yFirst + AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()], xLast-xFirst-AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()], yLast-yFirst-AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]);
		drawIter();
		drawGrid();
		drawError();
		drawStatus();
		int xOffset = gui.getMinX();
		int yOffset = gui.getMaxY();
		for(int i=0;i<agents.size();i++) {
			Agent2D agent = (Agent2D)agents.get(i);
			px = (agent.getPosition().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			py = (yOffset-agent.getPosition().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			// Agents whose upper-left corner lies strictly inside the widened area are redrawn,
			// plus all agents on grid lines, since the grid was repainted.
			if ((px > xFirst && px < xLast && py > yFirst && py < yLast) || (agent.getPosition().getX()%5==0 || (agent.getPosition().getY()+1)%5==0))
				drawRealAgent(agent);
		}

		Graphics g = buffer.getDrawGraphics();
		g.drawImage(bufferedImage, 0, 0,null);
		if(!buffer.contentsLost())
			buffer.show();
		// Both graphics objects are released, as the other render methods do.
		g.dispose();
		g2d.dispose();
		((UniversePanel)this.getParent().getParent()).getSteerPanel().grabFocusToNext();
		// The flag is cleared so the next call does nothing until another mouse release.
		renderWindow = false;
	}

	/**
	 * Redraws only the error text and the status to the buffered image.
	 */
	public void renderError()
	{
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DrawPanel.renderError, newSize? "+newSize+" "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");

		if (bufferedImage == null)
			createBackBuffer();
		Graphics g = null;
		try {
			g2d = bufferedImage.createGraphics();
			g2d.setBackground(GlobalConstants.COLOR_BACKGROUND);
			if (error.length() > 0)
				drawError();
			drawStatus();
			g = buffer.getDrawGraphics();
			g.drawImage(bufferedImage, 0, 0,null);
			if(!buffer.contentsLost())
				buffer.show();
		}
		finally {
			if (g != null)
				g.dispose();
			if (g2d != null)
				g2d.dispose();
		}
	}

	/**
	 * Sets the agents for the panel, so it can render them
	 * @param agents
	 */
	public void setAgents(ArrayList agents) {
		this.agents = agents;
	}

	/**
	 * Sets the error message to be written to the bufferedImage, if this message is empty the error text is not displayed.
	 * @param	error The new text of the error. Overwrites any previously set error texts.
	 */
	public void setError(String error) {
		// Null is treated as an empty message, which clears all pending errors and the clickable
		// error range.
		if (error == null)
			error = "";
		this.error = error;
		if (error.length() > 0) {
			// An error is added to the popup list rather than replacing its content, even though
			// the displayed text is overwritten.
			errorMenu.addError(error);
			addErrorRange();
		}
		else {
			errorMenu.removeErrors();
			removeErrorRange();
		}
	}

	/**
	 * Returns the reference to the agent with the given ID if the agent exists, null otherwise.
	 * @param id The ID of the agent to return
	 * @return The agent found according to the ID
	 */
	private Agent2D getAgentToId(int id) {
		// Linear search over the current agent list. The result is null when no agent has that id.
		for(int i=0;i<agents.size();i++) {
			if (((Agent2D)agents.get(i)).getId() == id)
				return (Agent2D)agents.get(i);
		}
		return null;
	}

	/**
	 * Builds the status text from the given parts, each one separated by a bar. Null parts are skipped.
	 * @param text1 The first part of the status
	 * @param text2 The second part of the status
	 * @param text3 The third part of the status
	 * @param text4 The fourth part of the status
	 */
	public void setStatus(String text1, String text2, String text3, String text4) {
		// Example: ("a", null, "b", null) gives "  |  a  |  b  |". With all four null the status
		// is "  |", which is not empty, so drawStatus still draws it.
		status = (text1 != null) ? "  |  " + text1 : "";
		status += (text2 != null) ? "  |  " + text2 : "";
		status += (text3 != null) ? "  |  " + text3 : "";
		status += (text4 != null) ? "  |  " + text4 : "";
		status += "  |";
	}

	/**
	 * Adds another error message to the already pending list of messages
	 * @param	error The new text to be added
	 */
	public void addError(String error) {
		// Null and empty messages are ignored and leave the current error unchanged.
		if (error == null)
			return;
		if (error.length() > 0) {
			errorMenu.addError(error);
			this.error = error;
			addErrorRange();
		}
	}

	/**
	 * For situations where the tooltip needs to be disabled until further notice
	 */
	public void disableTooltips()
	{
		if (openedMenu != null) {
			if (openedMenu.isShowing())
				openedMenu.setVisible(false);
		}
	}

	/** Creates the buffer strategy and the buffered image onto which the grid, agents and texts are finally rendered to */
	private void createStrategy() {
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DrawPanel.createStrategy "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");
		// init recreates the buffer strategy and sets gc before the back buffer is sized from the
		// current canvas size.
		init();
		while (gc == null) {};
		createBackBuffer();
		// Cleared only after both buffers exist, so an exception leaves the resize pending for the
		// next renderAll.
		newSize = false;
	}

	/**
	 * Recreate the buffered image
	 */
	private void createBackBuffer()
	{
		if (Commander.debug) System.out.println("~~~~~~~~~~~~~~~~~~~~ DrawPanel.createBackBuffer "+Thread.currentThread().getName()+" ~~~~~~~~~~~~~~~~~~~~");
		int width = new Double(this.getSize().getWidth()).intValue();
		int height = new Double(this.getSize().getHeight()).intValue();

		// A compatible image matches the screen's pixel format, so copying it to the buffer needs
		// no conversion.
		bufferedImage = gc.createCompatibleImage(width, height);
	}

	/**
	 * Rerender the iteration string counter on the buffered image
	 */
	private void drawIter()
	{
		// The top row, one agent size high, is the text strip. It is cleared before the iteration
		// string is written, so old digits do not remain.
		int beginX = 0, endX = gui.getDrawWidth() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		g2d.setColor(GlobalConstants.COLOR_BACKGROUND);
		g2d.fillRect(beginX, 0, endX, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
		g2d.setColor(GlobalConstants.COLOR_TEXT);
		Font font = new Font(g2d.getFont().getFontName(),Font.PLAIN,fontSize[AgentGUI.getAgentIndex()]);
		g2d.setFont(font);
		g2d.drawString(gui.getIterationString(), 2*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()], ERROR_POS_Y);
	}

	/** Render the error message overwriting anything that stands below it */
	private void drawError()
	{
		int endX = gui.getDrawWidth() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		g2d.setColor(GlobalConstants.COLOR_BACKGROUND);
		// The error area from ERROR_POS_X to the right is cleared first, so a shorter message does
		// not leave parts of a longer one behind.
		g2d.fillRect(ERROR_POS_X, 0, endX, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
		g2d.setColor(GlobalConstants.COLOR_ERROR);
		Font font = new Font(g2d.getFont().getFontName(),Font.PLAIN,fontSize[AgentGUI.getAgentIndex()]);
		g2d.setFont(font);
		// A "+" prefix signals that the error popup holds more than one message.
		if (errorMenu.getOpenedComponentsCount() > 1)
			g2d.drawString("+   "+error, ERROR_POS_X, ERROR_POS_Y);
		else
			g2d.drawString(error, ERROR_POS_X, ERROR_POS_Y);
	}

	/** Render the status in the top right corner onto the universe picture */
	private void drawStatus()
	{
		if (status.length() == 0)
			return;
		int endX = gui.getDrawWidth() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		g2d.setColor(GlobalConstants.COLOR_ERROR);
		Font font = new Font(g2d.getFont().getFontName(),Font.PLAIN,fontSize[AgentGUI.getAgentIndex()]);
		g2d.setFont(font);
		// The status is placed at a fixed 300 pixels left of the right grid edge.
		g2d.drawString(status, endX-300, ERROR_POS_Y);
	}

	/**
	 * Render the grid marking the X and Y axes onto the buffered image
	 */
	private void drawGrid() {


		g2d.setColor(GlobalConstants.COLOR_GRID);

		int xOffset = gui.getMinX();
		int yOffset = gui.getMinY();

		int beginX = 0;
		int endX = gui.getDrawWidth() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		// beginY is the bottom edge and endY the top edge, just below the text strip. Y lines
		// count upward from the bottom.
		int beginY = gui.getDrawHeight() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		int endY = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
		int x = -1, y = -1;

		g2d.drawLine(beginX,endY,endX,endY);
		g2d.drawLine(endX,beginY,endX,endY);
		g2d.drawLine(beginX,beginY,beginX,endY);
		g2d.drawLine(beginX,beginY,endX,beginY);

		g2d.setColor(GlobalConstants.COLOR_GRID);
		Font font = new Font(g2d.getFont().getFontName(),Font.PLAIN,fontSize[AgentGUI.getAgentIndex()]);
		g2d.setFont(font);

		// Grid lines fall on universe coordinates that are multiples of 5. firstLine is the column
		// or row offset of the first such line from the minimum.
		int firstLineX = calcFirstLine(xOffset, 5);
		int firstLineY = calcFirstLine(yOffset, 5);
		for(int i=firstLineX;i<gui.getDrawWidth();i+=5) {
			x =i*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			g2d.drawLine(x,beginY,x,endY);
			// Labels show universe coordinates, not screen columns.
			g2d.drawString(String.valueOf(i+xOffset), x+1, beginY-2);
		}
		// The topmost row is excluded, so no line is drawn over the text strip.
		for(int i=firstLineY;i<gui.getDrawHeight()-1;i+=5) {
			y = (gui.getDrawHeight()-i)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			g2d.drawLine(beginX,y,endX,y);
			Range2D range = rangeDirectory.getRangeToPosition(beginX+1, y-2);
			// A Y label is skipped where its position falls in an occupied range, for example the
			// error text.
			if (!rangeMap.containsKey(range))
				g2d.drawString(String.valueOf(i+yOffset), beginX+1, y-2);

		}
	}

	/** Calculate the distance from val to the first grid line, i.e. the next multiple of div above val */
	private int calcFirstLine(int val, int div) {
		// Example: val 7 gives rest 2 and result 3; val -7 gives rest -2 and result 2. A value
		// already on a multiple, such as 10, returns 5, never 0.
		int rest = val%div;
		int returnValue = 0;
		if (rest >=0)
			returnValue = val+div-rest;
		else
			returnValue = val-rest;
		return returnValue-val;
	}

	/** Clear all the fields covered by old agent positions (used in the renderChanged step) */
	private void clearOldAgents() {

		int pxOld, pyOld;
		int xOffset = gui.getMinX();
		int yOffset = gui.getMaxY();
		for(int i=0;i<agents.size();i++) {
			Agent2D agent = (Agent2D)agents.get(i);
			// Only agents that moved in this step and have a previous position leave a stale cell
			// behind.
			if (!agent.isChanged() || agent.getPositionLast() == null)
				continue;
			// Screen Y is inverted, with row 1 holding the largest Y because row 0 is the text
			// strip. Example: with agent size 20, minX 0 and maxY 10, cell (3, 10) maps to pixel
			// (60, 20).
			pxOld = (agent.getPositionLast().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			pyOld = (yOffset-agent.getPositionLast().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			clearField(pxOld, pyOld, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()], AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]);
		}
	}

	/** Renders one agent to the buffered image.
	 * @param agent The agent to be rendered */
	private void drawRealAgent(Agent2D agent) {
		// Size 1 is a plain agent. Other sizes are composite agents, drawn only when not zipped,
		// with an inner square in the colour of the agent whose id getIdzip returns.
		if (agent.getSize() == 1)
		{
			// The step where the rectangles are drawn
			int middle = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]/2;
			// The body is centred in the cell. Example: a cell of 20 with body 15 gives rectStart
			// 2 and rectEnd 17.
			int rectStart = (AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - bodySize[AgentGUI.getAgentIndex()])/2;
			int rectEnd = (AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] + bodySize[AgentGUI.getAgentIndex()])/2;
			int unattLen = unattachedArmLength[AgentGUI.getAgentIndex()]/2;
			int attLen = attachedArmLength[AgentGUI.getAgentIndex()]/2;
			int beginLevel = 0;
			int beginNext = armWidth[AgentGUI.getAgentIndex()];
			int endNext = rectStart - 1;
			int attUpEnd = middle - attLen;
			int unattUpEnd = middle - unattLen;
			int dividingLine = middle;
			int unattUpStart = middle + unattLen;
			int attUpStart = middle + attLen;
			int attDownEnd = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - attachedArmHeight[AgentGUI.getAgentIndex()] - armWidth[AgentGUI.getAgentIndex()] + 2;
			int attDownStart = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - armWidth[AgentGUI.getAgentIndex()];

			int xOffset = gui.getMinX();
			int yOffset = gui.getMaxY();
			int px, py;

			px = (agent.getPosition().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			py = (yOffset-agent.getPosition().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];

			// The previous range is dropped before the on-display check, so an agent that moved
			// off screen stops being clickable.
			removeOldRange(agent);

			if (!isOnDisplay(px, py))
				return;

			// Clearing leaves a 1-pixel margin, so grid lines along the cell edges survive.
			clearField(px+1, py+1, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-2, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-2);

			// Add the agent to the tooltip list
			if (gui.isPaintDetailsSet())
				addToolTip(agent, px, py);

			Color agentColor = AgentGUI.getCommander().getAgentColor(agent);

			g2d.setColor(agentColor);
			int cnt = rectCount[AgentGUI.getAgentIndex()], size = bodySize[AgentGUI.getAgentIndex()]-1;
			int start = rectStart;
			// Tile the rectangle if there is more than 1 (by default there are two of them)
			for(;cnt>0;cnt--,start++,size-=2)
				g2d.drawRect(px+start,py+start,size,size);

			// Draw the attached / unattached arms coming out of the head
			if (agent.getAttachedNeighbours().getAttachment("S") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+attUpEnd-1,py+attDownStart+1,px+attUpStart-1,py+attDownStart+1);
				g2d.drawLine(px+dividingLine-1,py+rectEnd,px+dividingLine-1,py+attDownEnd);
			}
			else {
				g2d.setColor(agentColor);
				g2d.drawLine(px+unattUpEnd-1,py+attDownEnd,px+unattUpStart-1,py+attDownEnd);
				g2d.drawLine(px+dividingLine-1,py+rectEnd,px+dividingLine-1,py+rectEnd);
			}
			if (agent.getAttachedNeighbours().getAttachment("W") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+beginLevel,py+attUpEnd-1,px+beginLevel,py+attUpStart-1);
				g2d.drawLine(px+beginNext,py+dividingLine-1,px+endNext,py+dividingLine-1);
			}
			else {
				g2d.setColor(agentColor);
				g2d.drawLine(px+beginNext-2,py+unattUpEnd-1,px+beginNext-2,py+unattUpStart-1);
				g2d.drawLine(px+endNext,py+dividingLine-1,px+endNext,py+dividingLine-1);
			}
			if (agent.getAttachedNeighbours().getAttachment("E") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+attDownStart+1,py+attUpEnd-1,px+attDownStart+1,py+attUpStart-1);
				g2d.drawLine(px+rectEnd,py+dividingLine-1,px+attDownEnd,py+dividingLine-1);
			}
			else {
				g2d.setColor(agentColor);
				g2d.drawLine(px+attDownEnd,py+unattUpEnd-1,px+attDownEnd,py+unattUpStart-1);
				g2d.drawLine(px+rectEnd,py+dividingLine-1,px+rectEnd,py+dividingLine-1);
			}
			if (agent.getAttachedNeighbours().getAttachment("N") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+attUpEnd-1,py+beginLevel,px+attUpStart-1,py+beginLevel);
				g2d.drawLine(px+dividingLine-1,py+beginNext,px+dividingLine-1,py+endNext);
			}
			else {
				g2d.setColor(agentColor);
				g2d.drawLine(px+unattUpEnd-1,py+beginNext-2,px+unattUpStart-1,py+beginNext-2);
				g2d.drawLine(px+dividingLine-1,py+endNext,px+dividingLine-1,py+endNext);
			}
		}
		else
		{
			// A zipped composite loses its clickable range and is not drawn at all.
			if (agent.getZipped())
				removeOldRange(agent);

			if (!agent.getZipped())
			{

			// The step where the rectangles are drawn
			int middle = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]/2;
			int rectStart = (AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - bodySize[AgentGUI.getAgentIndex()])/2;
			int rectEnd = (AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] + bodySize[AgentGUI.getAgentIndex()])/2;
			int unattLen = unattachedArmLength[AgentGUI.getAgentIndex()]/2;
			int attLen = attachedArmLength[AgentGUI.getAgentIndex()]/2;
			int beginLevel = 0;
			int beginNext = armWidth[AgentGUI.getAgentIndex()];
			int endNext = rectStart - 1;
			int attUpEnd = middle - attLen;
			int unattUpEnd = middle - unattLen;
			int dividingLine = middle;
			int unattUpStart = middle + unattLen;
			int attUpStart = middle + attLen;
			int attDownEnd = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - attachedArmHeight[AgentGUI.getAgentIndex()] - armWidth[AgentGUI.getAgentIndex()] + 2;
			int attDownStart = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - armWidth[AgentGUI.getAgentIndex()];

			int xOffset = gui.getMinX();
			int yOffset = gui.getMaxY();
			int px, py;

			px = (agent.getPosition().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			py = (yOffset-agent.getPosition().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];

			removeOldRange(agent);

			if (!isOnDisplay(px, py))
				return;

			clearField(px+1, py+1, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-2, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-2);

			// Add the agent to the tooltip list
			if (gui.isPaintDetailsSet())
				addToolTip(agent, px, py);

			Color agentColorEXT = AgentGUI.getCommander().getAgentColor(agent);

			g2d.setColor(agentColorEXT);
			int cnt = rectCount[AgentGUI.getAgentIndex()], size = bodySize[AgentGUI.getAgentIndex()]-1;
			int start = rectStart;
			// Tile the rectangle if there is more than 1 (by default there are two of them)
			for(;cnt>0;cnt--,start++,size-=2)
				g2d.drawRect(px+start,py+start,size,size);

			// inner cube
			int ID = agent.getIdzip();
			// May return null when no agent has that id; the colour lookup then receives null.
			Agent2D agentint = getAgentToId(ID);
			Color agentColorINT = AgentGUI.getCommander().getAgentColor(agentint);
			g2d.setColor(agentColorINT);
			// The inner loop stops when cnt reaches 0, and size may go negative before then;
			// drawRect paints nothing for a negative size.
			cnt = (rectCount[AgentGUI.getAgentIndex()]/2)+10;
			size = (((bodySize[AgentGUI.getAgentIndex()]-2)/2));
			start = rectStart;
			for(;cnt>0;cnt--,start++,size-=2)
				g2d.drawRect(px+((bodySize[AgentGUI.getAgentIndex()]/4)+1)+start,py+((bodySize[AgentGUI.getAgentIndex()]/4)+1)+start,size,size);

			// Draw the attached / unattached arms coming out of the head
			if (agent.getAttachedNeighbours().getAttachment("S") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+attUpEnd-1,py+attDownStart+1,px+attUpStart-1,py+attDownStart+1);
				g2d.drawLine(px+dividingLine-1,py+rectEnd,px+dividingLine-1,py+attDownEnd);
			}
			else {
				g2d.setColor(agentColorEXT);
				g2d.drawLine(px+unattUpEnd-1,py+attDownEnd,px+unattUpStart-1,py+attDownEnd);
				g2d.drawLine(px+dividingLine-1,py+rectEnd,px+dividingLine-1,py+rectEnd);
			}
			if (agent.getAttachedNeighbours().getAttachment("W") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+beginLevel,py+attUpEnd-1,px+beginLevel,py+attUpStart-1);
				g2d.drawLine(px+beginNext,py+dividingLine-1,px+endNext,py+dividingLine-1);
			}
			else {
				g2d.setColor(agentColorEXT);
				g2d.drawLine(px+beginNext-2,py+unattUpEnd-1,px+beginNext-2,py+unattUpStart-1);
				g2d.drawLine(px+endNext,py+dividingLine-1,px+endNext,py+dividingLine-1);
			}
			if (agent.getAttachedNeighbours().getAttachment("E") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+attDownStart+1,py+attUpEnd-1,px+attDownStart+1,py+attUpStart-1);
				g2d.drawLine(px+rectEnd,py+dividingLine-1,px+attDownEnd,py+dividingLine-1);
			}
			else {
				g2d.setColor(agentColorEXT);
				g2d.drawLine(px+attDownEnd,py+unattUpEnd-1,px+attDownEnd,py+unattUpStart-1);
				g2d.drawLine(px+rectEnd,py+dividingLine-1,px+rectEnd,py+dividingLine-1);
			}
			if (agent.getAttachedNeighbours().getAttachment("N") == '1') {
				g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
				g2d.drawLine(px+attUpEnd-1,py+beginLevel,px+attUpStart-1,py+beginLevel);
				g2d.drawLine(px+dividingLine-1,py+beginNext,px+dividingLine-1,py+endNext);
			}
			else {
				g2d.setColor(agentColorEXT);
				g2d.drawLine(px+unattUpEnd-1,py+beginNext-2,px+unattUpStart-1,py+beginNext-2);
				g2d.drawLine(px+dividingLine-1,py+endNext,px+dividingLine-1,py+endNext);
			}
			}
		}
	}

	/** Draws a background-colored field of specified size onto the bufferedImage
	 * @param x The x coordinate of the field on the buffered image (in pixels)
	 * @param y The y coordinate of the field on the buffered image (in pixels)
	 * @param width The width of the cleared field (in pixels)
	 * @param height The height of the cleared field (in pixels)
	 */
	private void clearField(int x, int y, int width, int height) {

		g2d.setColor(GlobalConstants.COLOR_BACKGROUND);
		g2d.fillRect(x,y,width,height);
	}

	/**
	 * Checks wether the pixel (whose upper left corner coordinates are given) is on display (i.e. inside the universe)
	 * This is the result of that the workspace in the universe can be sometimes bigger than the canvas displaying it.
	 * And, conversely, the canvas displays some part of the universe lying close to the border
	 * @param	px The X pixel coordinate to be checked
	 * @param	py The Y pixel coordinate to be checked
	 * @return	True if this pixel's is on display
	 */
	private boolean isOnDisplay(int px, int py) {

		int beginX = 0;
		int endX = gui.getDrawWidth() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		// The top row is the text strip, so agents there count as off display. The check uses only
		// the upper-left corner.
		int beginY = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
		int endY = gui.getDrawHeight() * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
		if (px >= beginX && px <= endX && py >= beginY && py <= endY)
			return true;
		else
			return false;
	}

	/** Store the agent's tooltip into the tooltip list
	 * @param agent The agent to be rendered with the details
	 * @param px The X coordinate of the upper left corner of the rendered agent
	 * @param py The Y coordinate of the upper left corner of the rendered agent
	 */
	private void addToolTip(Agent2D agent, int px, int py) {

		// Cell ranges are inclusive, so they span agentSize pixels from the corner.
		Range2D range = new Range2D(px, py, px+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1, py+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
		if (rangeMap.containsKey(range))
			rangeMap.remove(range);
		rangeMap.put(range, agent);

		AgentPopupMenu menu = null;
		if (toolTips.containsKey(agent))
			menu = (AgentPopupMenu)toolTips.remove(agent);
		// A fresh popup is built on every draw, so the tooltip always reflects the agent's current
		// state.
		menu = new AgentPopupMenu();
		menu.setAgent(agent);
		menu.setBackground(GlobalConstants.COLOR_TOOLTIP);
		menu.setForeground(GlobalConstants.COLOR_TOOLTIP_TEXT);
		menu.pack();
		Font font = new Font(g2d.getFont().getFontName(),Font.BOLD,fontSize[AgentGUI.getAgentIndex()]);
		menu.setFont(font);
		menu.storeValues();
		menu.setVisible(false);

		// Because any old entry was removed above, this always stores the new menu.
		if (!toolTips.containsKey(agent))
			toolTips.put(agent, menu);
	}
	/**
	 * Create the error message popup
	 */
	private void addErrorToolTip() {

		// errorMenu is static, so the most recently constructed panel owns the shared popup.
		errorMenu = new ErrorPopupMenu();
		errorMenu.setBackground(GlobalConstants.COLOR_BACKGROUND);
		errorMenu.setForeground(GlobalConstants.COLOR_ERROR);
		errorMenu.pack();
		errorMenu.setVisible(false);

	}

	/**
	 * Adds the range taken by the error message to the tree map.
	 */
	private static void addErrorRange() {

		// This overwrites the initial field values. The clickable error range is one agent size
		// wide at the start of the error text.
		ERROR_POS_X = 7 * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
		ERROR_POS_Y = AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 3 - AgentGUI.getAgentIndex();
		// The error is only clickable once the popup holds more than one message.
		if (errorMenu.getOpenedComponentsCount() > 1)
		{
			Range2D range = new Range2D(ERROR_POS_X, 0,ERROR_POS_X +AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
			if (!rangeMap.containsKey(range))
				rangeMap.put(range, errorMenu);
		}

	}

	/**
	 * Removes the range taken by the error message from the tree map.
	 */
	private void removeErrorRange() {

		// Uses the same bounds as addErrorRange; the key must compare equal to remove it.
		Range2D range = new Range2D(ERROR_POS_X, 0,ERROR_POS_X +AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1, AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
		if (rangeMap.containsKey(range))
			rangeMap.remove(range);

	}

	/**
	 * Removes the old range of an agent, which had moved to another part of the canvas
	 * @param agent The agent which's old range is to be deleted
	 */
	private void removeOldRange(Agent2D agent)
	{
		int px, py;
		int xOffset = gui.getMinX();
		int yOffset = gui.getMaxY();
		// Without a previous position the current cell is checked instead, which covers an agent's
		// first draw.
		if (agent.getPositionLast() != null)
		{
			px = (agent.getPositionLast().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			py = (yOffset-agent.getPositionLast().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			Range2D range = new Range2D(px, py, px+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1, py+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
			if (rangeMap.containsKey(range))
			{
				Agent2D agentFound = (Agent2D)rangeMap.get(range);
				// The range is removed only if it still belongs to this agent, so another agent
				// now in that cell stays clickable.
				if (agentFound.getId() == agent.getId())
					rangeMap.remove(range);
			}
		}
		else
		{
			px = (agent.getPosition().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			py = (yOffset-agent.getPosition().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			Range2D range = new Range2D(px, py, px+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1, py+AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]-1);
			if (rangeMap.containsKey(range))
			{
				Agent2D agentFound = (Agent2D)rangeMap.get(range);
				if (agentFound.getId() == agent.getId())
					rangeMap.remove(range);
			}
		}
	}

	/** Sets whether pressing the mouse should be ignored for opening tooltips.
	 * @param verbose True if no tooltip should be opened on a mouse press
	 */
	public static void verboseTooltips(boolean verbose)
	{
		// Static, so it applies to every DrawPanel.
		DrawPanel.verboseTooltips = verbose;
	}

//////////////////////////////////////////////////////// INNER CLASS //////////////////////////////////////////////////////////

	/**
	 * Class used to display the tooltip aka popup menu for the agents
	 */
	private static class ToolTipListener extends MouseInputAdapter {
		final DrawPanel owner;

		// Constructor only sets the owner variable
		private ToolTipListener(DrawPanel panel) { owner = panel; }

		/**
		 * Denotes that the mouse has been released: hides an opened error menu / agent tooltip and rerenders the area below it
		 */
		public void mouseReleased(MouseEvent e) {

			// Releasing the mouse closes any open popup. The error popup takes precedence over the
			// agent tooltip.
			if (errorMenu != null && errorMenu.isVisible())
				errorMenu.setVisible(false);
			else
			{
				if (owner.openedMenu != null)
				{
					if (owner.openedMenu.isVisible() && owner.openedMenu.isShowing())
					{
						int x = (int)owner.openedMenu.getLocationOnScreen().getX() - (int)owner.getLocationOnScreen().getX();
						int y = (int)owner.openedMenu.getLocationOnScreen().getY() - (int)owner.getLocationOnScreen().getY();
						owner.openedMenu.setVisible(false);
						// The popup's bounds are stored in canvas coordinates so renderWindow can
						// repaint what it covered.
						windowX = x;
						windowY = y;
						windowWidth = owner.openedMenu.getWidth();
						windowHeight = owner.openedMenu.getHeight();
					}
				}
			}
			// Set on every release, even if nothing was open, so the area from the last stored
			// bounds is redrawn.
			renderWindow = true;
			owner.gui.renderWindow();
		}

		/**
		 * Denotes that the mouse has been pressed and, therefore, a tooltip must be rendered for the selected agent
		 */
		public void mousePressed(MouseEvent e) {

			if (verboseTooltips)
				return;

			int xPos = e.getPoint().x, yPos = e.getPoint().y;

			// A press while a tooltip is open only closes it. Another press is needed to open a
			// new one.
			if (owner.openedMenu != null && owner.openedMenu.isVisible()) {
				owner.openedMenu.setVisible(false);
				return;
			}
			try
			{
				// An IllegalArgumentException from the lookup or the map is caught below and the
				// press is ignored.
				Range2D range = rangeDirectory.getRangeToPosition(xPos, yPos);
				if (rangeMap.containsKey(range))
				{
					Object obj = rangeMap.get(range);
					if (obj instanceof ErrorPopupMenu)
					{
						ErrorPopupMenu menu = (ErrorPopupMenu)obj;
						if (menu != null) {
							setErrorLocation(xPos, yPos);
							menu.setVisible(true);
						}
					}
					else
					{
						Agent2D foundAgent = (Agent2D)obj;
						// This is null when the agent was drawn without details enabled, and then
						// nothing opens.
						owner.openedMenu = (AgentPopupMenu)owner.toolTips.get(foundAgent);
						if (owner.openedMenu != null) {
							setLocation(foundAgent, owner.openedMenu);
							owner.openedMenu.setVisible(true);
						}
					}
				}
			}
			catch (IllegalArgumentException ex)
			{}
		}

		/** Sets the tooltip to its new location according to the agent position.
		 * @param agent The agent who's tooltip we're moving
		 * @param openedMenu The tooltip to be moved */
		private void setLocation(Agent2D agent, AgentPopupMenu openedMenu) {

			int xOffset = owner.gui.getMinX();
			int yOffset = owner.gui.getMaxY();
			int px, py;
			px = (agent.getPosition().getX()-xOffset)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			py = (yOffset-agent.getPosition().getY()+1)*AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
			// Canvas coordinates are shifted by the window position to place the popup on screen.
			int x = px+owner.gui.getX();
			// The popup is lifted three agent sizes plus 16 pixels per entry, so it appears above
			// the agent.
			int y = 3+py+owner.gui.getY() + owner.gui.getTopBorder() - AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]*3 - openedMenu.getOpenedComponentsCount()*16;

			openedMenu.setLocation(x,y);
		}

		/** Sets the location for the error popup menu */
		private void setErrorLocation(int px, int py) {

			int x = px+owner.gui.getX();
			// The same lift as for agent tooltips, sized by the number of stored error messages.
			int y = 3+py+owner.gui.getY() + owner.gui.getTopBorder() - AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()]*3 - errorMenu.getOpenedComponentsCount()*16;
			errorMenu.setLocation(x, y);
		}

	}
}
