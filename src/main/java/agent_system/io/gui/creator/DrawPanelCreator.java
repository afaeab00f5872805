package agent_system.io.gui.creator;

import agent_system.agent.Agent2D;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.io.gui.AgentGUI;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.event.MouseInputAdapter;

/**
 * The canvas of the agents generator. The agents of the generator, the grid and a text strip are
 * rendered to a buffered image, which is shown through a buffer strategy. Mouse events go to the
 * steer panel of the generator, which turns them into drawing actions.
 * The cell of universe position (x,y) starts at pixel ((x-minX)*size, (maxY-y+1)*size); the top
 * row of cells is the text strip.
 */
public class DrawPanelCreator extends Canvas {
	/**
	 * Canvas is Serializable through Component, so the version id is fixed here.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Maps pixel positions of the canvas to cells; read by the steer panel for mouse positions.
	 */
	static Range2DDirectory rangeDirectory = new Range2DDirectory();

	/**
	 * The generator view holding this canvas
	 */
	private CreatorPanel creatorPanel;

	/**
	 * The agents to be drawn
	 */
	private ArrayList agents = new ArrayList();

	/**
	 * The positions ("x,y") of the selected agents
	 */
	private HashSet selection = new HashSet();

	/**
	 * The cells (Position2D) of the temporary line or rectangle and their colour
	 */
	private ArrayList temporaryCells = new ArrayList();
	private Color temporaryColor = GlobalConstants.COLOR_AGENT_NEW;

	private BufferStrategy buffer;
	private BufferedImage bufferedImage;
	private GraphicsConfiguration gc;
	private Graphics2D g2d;

	/**
	 * Denotes that the canvas size has been changed and the buffers have to be created again
	 */
	private boolean newSize = false;

	/**
	 * Sizes in pixels depending on the agent size index; same order and length as
	 * CreatorPanel.getAgentSize().
	 */
	private int[] bodySize = {9, 15};
	/**
	 * Number of nested rectangles per body; drawBody moves each one 1 pixel inwards and shrinks it
	 * by 2.
	 */
	private int[] rectCount = {2, 2};
	private int[] armWidth = {1, 2};
	private int[] unattachedArmLength = {3, 3};
	private int[] attachedArmLength = {5, 5};
	private int[] attachedArmHeight = {2, 2};
	private int[] fontSize = {9, 12};

	/**
	 * Registers the listeners. The buffers are created on the first rendering, when the canvas is
	 * displayable.
	 * 
	 * @param creatorPanel The generator view holding this canvas; its steer panel must exist
	 */
	public DrawPanelCreator(CreatorPanel creatorPanel) {
		this.creatorPanel = creatorPanel;
		// Painting is driven only by renderAll, so AWT repaint requests are ignored.
		this.setIgnoreRepaint(true);
		this.addKeyListener(creatorPanel.getSteerPanelCreator().getKeyListener());
		MouseListenerCreator mouseListener = new MouseListenerCreator(this);
		this.addMouseListener(mouseListener);
		this.addMouseMotionListener(mouseListener);
	}

	/**
	 * Creates the buffer strategy and the buffered image for the current size.
	 */
	public void init() {
		// Creating a buffer strategy needs a displayable canvas, which renderAll checks before
		// calling init.
		createBufferStrategy(2);
		buffer = getBufferStrategy();
		gc = getGraphicsConfiguration();
		// getGraphicsConfiguration gives null while the canvas is not in a displayed hierarchy, so
		// the default screen configuration is used then.
		if (gc == null) gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		bufferedImage = gc.createCompatibleImage(getWidth(), getHeight());
		newSize = false;
	}

	/** If the size of the component has been changed the buffers are created again. */
	public void setSize(int width, int height) {
		int oldWidth = getWidth();
		int oldHeight = getHeight();
		super.setSize(width, height);
		// Only a real change sets the flag. renderAll also compares the image size with the canvas
		// size, so a resize that bypasses this method still rebuilds the buffers.
		if (oldWidth != width || oldHeight != height)
			newSize = true;
	}

	/**
	 * Sets the agents to be drawn.
	 * 
	 * @param agents The list of Agent2D
	 */
	public void setAgents(ArrayList agents) {
		this.agents = agents;
	}

	/**
	 * Sets the positions of the agents drawn as selected.
	 * 
	 * @param selection The set of position strings "x,y"
	 */
	public void setSelection(HashSet selection) {
		this.selection = selection;
	}

	/**
	 * Sets the cells of the temporary line or rectangle.
	 * 
	 * @param cells The list of Position2D, empty for none
	 * @param color The colour of the cells
	 */
	public void setTemporaryCells(ArrayList cells, Color color) {
		this.temporaryCells = cells;
		this.temporaryColor = color;
	}

	/**
	 * Renders the text strip, the grid, the agents and the temporary cells. Does nothing while
	 * the canvas is not displayable or has no size.
	 */
	public void renderAll() {
		if (!isDisplayable() || getWidth() <= 0 || getHeight() <= 0)
			return;
		// The agent size may have changed since the last rendering.
		rangeDirectory.init();
		// The buffers are rebuilt when flagged, when they were never created or when the image no
		// longer matches the canvas size.
		if (newSize || buffer == null || bufferedImage == null
				|| bufferedImage.getWidth() != getWidth() || bufferedImage.getHeight() != getHeight())
			init();
		Graphics g = null;
		try {
			// The draw methods below all paint through this field, so it must be set before any of
			// them runs.
			g2d = bufferedImage.createGraphics();
			g2d.setColor(GlobalConstants.COLOR_BACKGROUND);
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setBackground(GlobalConstants.COLOR_BACKGROUND);

			drawStrip();
			drawGrid();
			for (int i = 0; i < agents.size(); i++) {
				drawAgent((Agent2D) agents.get(i));
			}
			for (int i = 0; i < temporaryCells.size(); i++) {
				drawTemporaryCell((Position2D) temporaryCells.get(i));
			}
			g = buffer.getDrawGraphics();
			g.drawImage(bufferedImage, 0, 0, null);
			// A frame whose buffer contents were lost is not shown; the next rendering repaints it.
			if (!buffer.contentsLost())
				buffer.show();
		}
		finally {
			// Either graphics object may still be null if an exception came before its assignment.
			if (g != null)
				g.dispose();
			if (g2d != null)
				g2d.dispose();
		}
	}

	/**
	 * @return The cell size in pixels
	 */
	private int getCellSize() {
		return CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()];
	}

	/**
	 * Writes the number of agents and selected agents into the top row.
	 */
	private void drawStrip() {
		int s = getCellSize();
		g2d.setColor(GlobalConstants.COLOR_TEXT);
		g2d.setFont(new Font(g2d.getFont().getFontName(), Font.PLAIN, fontSize[CreatorPanel.getAgentIndex()]));
		// The baseline s - 3 keeps the text inside the top row, and the text starts two cells in.
		g2d.drawString("Agents: " + agents.size() + "   Selected: " + selection.size(), 2 * s, s - 3);
	}

	/**
	 * Draws the border and a line with its coordinate every 5 cells.
	 */
	private void drawGrid() {
		int s = getCellSize();
		int drawWidth = creatorPanel.getDrawWidth();
		int drawHeight = creatorPanel.getDrawHeight();
		int xOffset = CreatorPanel.getMinX();
		int yOffset = CreatorPanel.getMinY();

		int beginX = 0;
		int endX = drawWidth * s - 1;
		// beginY is the bottom edge and endY the top edge, just below the text strip.
		int beginY = drawHeight * s - 1;
		int endY = s;

		g2d.setColor(GlobalConstants.COLOR_GRID);
		g2d.drawLine(beginX, endY, endX, endY);
		g2d.drawLine(endX, beginY, endX, endY);
		g2d.drawLine(beginX, beginY, beginX, endY);
		g2d.drawLine(beginX, beginY, endX, beginY);

		g2d.setFont(new Font(g2d.getFont().getFontName(), Font.PLAIN, fontSize[CreatorPanel.getAgentIndex()]));
		// Index of the first grid line from the left or bottom edge. Example: minX 3 gives 2,
		// which is coordinate 5. minX 5 gives 5, which is coordinate 10, because index 0 is the
		// border line already drawn.
		int firstLineX = calcFirstLine(xOffset, 5);
		int firstLineY = calcFirstLine(yOffset, 5);
		for (int i = firstLineX; i < drawWidth; i += 5) {
			int x = i * s;
			g2d.drawLine(x, beginY, x, endY);
			g2d.drawString(String.valueOf(i + xOffset), x + 1, beginY - 2);
		}
		// The topmost row is the text strip, so no line is drawn there.
		for (int i = firstLineY; i < drawHeight - 1; i += 5) {
			// Rows are counted upwards from the bottom edge, so a larger i gives a smaller pixel
			// y.
			int y = (drawHeight - i) * s;
			g2d.drawLine(beginX, y, endX, y);
			g2d.drawString(String.valueOf(i + yOffset), beginX + 1, y - 2);
		}
	}

	/** Calculates the distance from val to the next multiple of div above val */
	private int calcFirstLine(int val, int div) {
		// Java's % keeps the sign of val, so a negative rest needs its own branch. Example: val -7
		// gives rest -2 and a result of 2, which is -5.
		int rest = val % div;
		if (rest >= 0)
			return div - rest;
		return -rest;
	}

	/**
	 * @return The left pixel of the cell of the position
	 */
	private int getPixelX(Position2D pos) {
		return (pos.getX() - CreatorPanel.getMinX()) * getCellSize();
	}

	/**
	 * @return The top pixel of the cell of the position
	 */
	private int getPixelY(Position2D pos) {
		// Universe y grows upwards while pixel y grows downwards; the + 1 skips the text strip.
		// Example: maxY 10 and size 15 give y 10 → 15 and y 9 → 30.
		return (CreatorPanel.getMaxY() - pos.getY() + 1) * getCellSize();
	}

	/**
	 * Checks whether the upper left pixel of a cell lies on the canvas below the text strip.
	 */
	private boolean isOnDisplay(int px, int py) {
		int s = getCellSize();
		int endX = creatorPanel.getDrawWidth() * s - 1;
		int endY = creatorPanel.getDrawHeight() * s - 1;
		// Only the upper left pixel is tested, so a cell near the right or bottom edge may be
		// drawn partly beyond the grid.
		return px >= 0 && px <= endX && py >= s && py <= endY;
	}

	/**
	 * Draws an agent with its arms; attached arms in the colour of attached arms. Selected agents
	 * are drawn in the selection colour.
	 */
	private void drawAgent(Agent2D agent) {
		int index = CreatorPanel.getAgentIndex();
		int s = getCellSize();
		int px = getPixelX(agent.getPosition());
		int py = getPixelY(agent.getPosition());
		if (!isOnDisplay(px, py))
			return;

		int middle = s / 2;
		// The body is centred in the cell. Example: a cell of 20 with body 15 gives rectStart 2
		// and rectEnd 17.
		int rectStart = (s - bodySize[index]) / 2;
		int rectEnd = (s + bodySize[index]) / 2;
		// These are half lengths by integer division. Example: 3 and 5 give 1 and 2, so arms reach
		// middle ± 1 unattached or ± 2 attached.
		int unattLen = unattachedArmLength[index] / 2;
		int attLen = attachedArmLength[index] / 2;
		int beginLevel = 0;
		int beginNext = armWidth[index];
		int endNext = rectStart - 1;
		int attUpEnd = middle - attLen;
		int unattUpEnd = middle - unattLen;
		int dividingLine = middle;
		int unattUpStart = middle + unattLen;
		int attUpStart = middle + attLen;
		// Example for a cell of 20 at index 1: 20 - 2 - 2 + 2 = 18, and attDownStart is also 18.
		int attDownEnd = s - attachedArmHeight[index] - armWidth[index] + 2;
		int attDownStart = s - armWidth[index];

		// Clearing leaves a 1-pixel margin, so grid lines along the cell edges survive.
		clearField(px + 1, py + 1, s - 2, s - 2);

		Color agentColor;
		// The lookup relies on Position2D.toString matching the "x,y" strings stored in the
		// selection.
		if (selection.contains(agent.getPosition().toString()))
			agentColor = GlobalConstants.COLOR_AGENT_SELECT;
		else
			agentColor = AgentGUI.getCommander().getAgentColor(agent);

		drawBody(px, py, agentColor);

		// Each side is drawn either as an arm reaching the cell edge in the attached colour, or as
		// a short stub plus a single pixel at the body edge in the agent colour.
		if (agent.getAttachedNeighbours().getAttachment("S") == GlobalConstants.ATTACHMENT_ATTACHED) {
			g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
			// Pixel y grows downwards, so S is the bottom side of the cell and N the top.
			g2d.drawLine(px + attUpEnd - 1, py + attDownStart + 1, px + attUpStart - 1, py + attDownStart + 1);
			g2d.drawLine(px + dividingLine - 1, py + rectEnd, px + dividingLine - 1, py + attDownEnd);
		}
		else {
			g2d.setColor(agentColor);
			g2d.drawLine(px + unattUpEnd - 1, py + attDownEnd, px + unattUpStart - 1, py + attDownEnd);
			// Identical end points make drawLine set a single pixel.
			g2d.drawLine(px + dividingLine - 1, py + rectEnd, px + dividingLine - 1, py + rectEnd);
		}
		if (agent.getAttachedNeighbours().getAttachment("W") == GlobalConstants.ATTACHMENT_ATTACHED) {
			g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
			g2d.drawLine(px + beginLevel, py + attUpEnd - 1, px + beginLevel, py + attUpStart - 1);
			g2d.drawLine(px + beginNext, py + dividingLine - 1, px + endNext, py + dividingLine - 1);
		}
		else {
			g2d.setColor(agentColor);
			g2d.drawLine(px + beginNext - 2, py + unattUpEnd - 1, px + beginNext - 2, py + unattUpStart - 1);
			g2d.drawLine(px + endNext, py + dividingLine - 1, px + endNext, py + dividingLine - 1);
		}
		if (agent.getAttachedNeighbours().getAttachment("E") == GlobalConstants.ATTACHMENT_ATTACHED) {
			g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
			g2d.drawLine(px + attDownStart + 1, py + attUpEnd - 1, px + attDownStart + 1, py + attUpStart - 1);
			g2d.drawLine(px + rectEnd, py + dividingLine - 1, px + attDownEnd, py + dividingLine - 1);
		}
		else {
			g2d.setColor(agentColor);
			g2d.drawLine(px + attDownEnd, py + unattUpEnd - 1, px + attDownEnd, py + unattUpStart - 1);
			g2d.drawLine(px + rectEnd, py + dividingLine - 1, px + rectEnd, py + dividingLine - 1);
		}
		if (agent.getAttachedNeighbours().getAttachment("N") == GlobalConstants.ATTACHMENT_ATTACHED) {
			g2d.setColor(GlobalConstants.COLOR_ATTACHED_ARM);
			g2d.drawLine(px + attUpEnd - 1, py + beginLevel, px + attUpStart - 1, py + beginLevel);
			g2d.drawLine(px + dividingLine - 1, py + beginNext, px + dividingLine - 1, py + endNext);
		}
		else {
			g2d.setColor(agentColor);
			g2d.drawLine(px + unattUpEnd - 1, py + beginNext - 2, px + unattUpStart - 1, py + beginNext - 2);
			g2d.drawLine(px + dividingLine - 1, py + endNext, px + dividingLine - 1, py + endNext);
		}
	}

	/**
	 * Draws a cell of the temporary line or rectangle as an agent body in its colour.
	 */
	private void drawTemporaryCell(Position2D pos) {
		int px = getPixelX(pos);
		int py = getPixelY(pos);
		// Temporary cells are drawn after the agents, so they cover agent bodies on the same cell.
		if (isOnDisplay(px, py))
			drawBody(px, py, temporaryColor);
	}

	/**
	 * Draws the nested rectangles of an agent body.
	 */
	private void drawBody(int px, int py, Color color) {
		int index = CreatorPanel.getAgentIndex();
		g2d.setColor(color);
		int cnt = rectCount[index];
		int size = bodySize[index] - 1;
		int start = (getCellSize() - bodySize[index]) / 2;
		// drawRect covers size + 1 pixels, so size = body - 1 fills exactly the body width.
		// Example for body 15, start 2: rectangles at 2 with size 14 and at 3 with size 12.
		for (; cnt > 0; cnt--, start++, size -= 2)
			g2d.drawRect(px + start, py + start, size, size);
	}

	/** Draws a background-coloured field */
	private void clearField(int x, int y, int width, int height) {
		g2d.setColor(GlobalConstants.COLOR_BACKGROUND);
		g2d.fillRect(x, y, width, height);
	}

//////////////////////////////////////////////////////// INNER CLASS //////////////////////////////////////////////////////////

	/**
	 * Passes the mouse events of the canvas to the steer panel of the generator.
	 */
	private static class MouseListenerCreator extends MouseInputAdapter {
		/**
		 * A static nested class may still read the private creatorPanel field of its owner.
		 */
		final DrawPanelCreator owner;

		private MouseListenerCreator(DrawPanelCreator panel) { owner = panel; }

		public void mousePressed(MouseEvent e) {
			// A point outside the generator's range throws in the range lookup; the press is
			// then ignored.
			try {
				owner.creatorPanel.getSteerPanelCreator().consumeMousePressed(e);
			}
			catch (IllegalArgumentException ex) {}
		}

		public void mouseReleased(MouseEvent e) {
			try {
				owner.creatorPanel.getSteerPanelCreator().consumeMouseReleased(e);
			}
			catch (IllegalArgumentException ex) {
				// A release outside the range ends a temporary line or rectangle without effect.
				owner.creatorPanel.clearTemporaryShape();
			}
		}

		public void mouseDragged(MouseEvent e) {
			try {
				owner.creatorPanel.getSteerPanelCreator().consumeMouseDragged(e);
			}
			catch (IllegalArgumentException ex) {}
		}

		public void mouseMoved(MouseEvent e) {
			owner.creatorPanel.getSteerPanelCreator().consumeMouseMoved(e);
		}
	}
}
