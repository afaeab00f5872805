/*
 * Builds a Swing toolbar for placing, removing and selecting agents, and forwards mouse input to a
 * CreatorPanelIF according to the toolbar's state. Three button groups choose the shape (single
 * cell, line, rectangle), the action (add, remove, select) and the attach mode used when adding;
 * undo, redo and two value buttons complete the bar. A caller feeds mouse events into the consume
 * methods: a press starts a line or rectangle, drags update it and a release commits it, while
 * single mode acts on the press alone. Each toolbar button is a subclass that copies its enabling
 * and selection into the generator menu of the application's menu bar. The state and counter
 * buttons open dialogs whose input is checked here before it is written to the selected agents,
 * with an error dialog shown on bad input.
 */
package agent_system.io.gui.creator;

import agent_system.global.CounterDirectory;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.global.State;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.MenuBar;
import agent_system.io.gui.universe.Range2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Toolbar panel. Everything is built by create(), which the constructor calls after gui,
 * creatorPanelIF and keyListenerCreator are set, because the buttons and dialogs read those
 * fields.
 */
public class SteerPanelCreator extends JPanel {
	/**
	 * Toolbar push button that also enables or disables its matching entry in the generator menu,
	 * identified by menuIndex.
	 */
	public static class MenuJButton extends JButton {
		/*****************************************************************************
		 * ATTRIBUTES                                                                *
		 *****************************************************************************/
		private static final long serialVersionUID = 1L;
		/**
		 * Entry index within the generator menu, passed on every enable change.
		 */
		private int menuIndex = -1;
		
		/**
		 * Owning toolbar, read only to check whether its gui is set before the menu bar is
		 * touched.
		 */
		final SteerPanelCreator steerPanel;
		
		/*****************************************************************************
		 * CONSTRUCTOR                                                               *
		 *****************************************************************************/
		public MenuJButton(final SteerPanelCreator creator, final String name, final int menuIndex) {
			super(name);
			this.steerPanel = creator;
			this.menuIndex = menuIndex;
		}
		
		/*****************************************************************************
		 * UTITILTY METHOD                                                           *
		 *****************************************************************************/
		/**
		 * @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
		 */
		public Point getToolTipLocation( final MouseEvent e ) {
			// Places the tooltip 20 pixels right of and 10 pixels above the button's top-left
			// corner, relative to the button.
			return new Point( 20, -10 );
		}
		
		@Override
		public void setEnabled(final boolean value) {
			// Menu mirroring is skipped while gui is null, as it is during field initialisation
			// before the outer constructor assigns it, and while the menu bar does not exist yet.
			if( this.steerPanel.gui != null && AgentGUI.getMenubar() != null ) {
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_GENERATOR_POS, this.menuIndex, value);
			}
			super.setEnabled(value);
		}
	}
	
	/**
	 * Toolbar radio button bound to one sub-entry (menuIndex, subMenuIndex) of the generator menu;
	 * enabling and selection changes are copied to that sub-entry, and its group is handed to the
	 * menu bar along with each selection change.
	 */
	public static class MenuRadioButton extends JRadioButton {
		/*****************************************************************************
		 * ATTRIBUTES                                                                *
		 *****************************************************************************/
		private static final long serialVersionUID = 1L;
		private int menuIndex = -1;
		private int subMenuIndex = -1;
		/**
		 * setButtonGroups adds this radio to the same group; the reference is kept for
		 * getMyButtonGroup and the menu mirroring.
		 */
		private MyButtonGroup buttonGroup;
		
		final SteerPanelCreator steerPanel;
		
		/*****************************************************************************
		 * CONSTRUCTOR                                                               *
		 *****************************************************************************/
		public MenuRadioButton(final SteerPanelCreator creator, final String name, final int menuIndex, final int subMenuIndex, final MyButtonGroup buttonGroup ) {
			super(name);
			this.steerPanel = creator;
			this.menuIndex = menuIndex;
			this.subMenuIndex = subMenuIndex;
			this.buttonGroup = buttonGroup;
		}
		
		/*****************************************************************************
		 * UTITILTY METHOD                                                           *
		 *****************************************************************************/
		/**
		 * @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
		 */
		public Point getToolTipLocation( final MouseEvent e ) {
			// Places the tooltip 10 pixels right of and 5 pixels above the radio's corner.
			return new Point(10, -5);
		}
		
		public MyButtonGroup getMyButtonGroup() {
			return this.buttonGroup;
		}
		
		@Override
		public void setEnabled(final boolean value) {
			// The radio updates itself before its menu sub-entry, whereas MenuJButton updates the
			// menu first.
			super.setEnabled(value);
			if( this.steerPanel.gui != null && AgentGUI.getMenubar() != null ) {
				AgentGUI.getMenubar().setEnabledSubEntry(MenuBar.MENU_GENERATOR_POS, this.menuIndex, this.subMenuIndex, value);
			}
		}
		
		@Override
		public void setSelected(final boolean b) {
			// Selections made in code, as in initButtons and setButtonGroups, reach the menu the
			// same way as those made by the click listeners, which also call setSelected(true), so
			// toolbar and menu show the same choice.
			super.setSelected(b);
			if( this.steerPanel.gui != null && AgentGUI.getMenubar() != null ) {
				AgentGUI.getMenubar().setSelectedSubEntry(MenuBar.MENU_GENERATOR_POS, this.menuIndex, this.subMenuIndex, this.buttonGroup, b);
			}
		}
	}
	
	/**
	 * Keys for the state dialog: Enter submits the field through saveState and Escape hides the
	 * dialog. It is attached to the text field and both buttons, so it works wherever focus sits
	 * in that dialog.
	 */
	class StateKeyListener implements KeyListener {
		/**
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode()==KeyEvent.VK_ENTER) {
				saveState();
			} else if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
				closeStateDialog();
			}		
		}

		/**
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {
			// do nothing
		}

		/**
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent e) {
			// do nothing
		}
	}	
	
	/**
	 * Same Enter and Escape handling for the counters dialog, attached to its text field, its
	 * buttons and every checkbox.
	 */
	class CountersKeyListener implements KeyListener {
		/**
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode()==KeyEvent.VK_ENTER) {
					saveCounters();
			} else if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
					closeCountersDialog();
			}		
		}

		/**
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {
			// do nothing
		}

		/**
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent e) {
			// do nothing
		}
	}	

	
	/**
	 * Attached to all four dialogs; only a move triggers anything.
	 */
	class CreatorComponentListener implements ComponentListener {
		/**
		 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
		 */
		public void componentHidden(ComponentEvent e) {
			// do nothing
		}

		/**
		 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
		 */
		public void componentMoved(ComponentEvent e) {	
			// Redraws the whole gui after a dialog has been moved.
			gui.renderAll();
		}

		/**
		 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
		 */
		public void componentResized(ComponentEvent e) {
			// do nothing
		}

		/**
		 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
		 */
		public void componentShown(ComponentEvent e) {
			// do nothing
		}	
	}

	/*****************************************************************************
	 * PROTECTED CONSTANTS                                                       *
	 *****************************************************************************/
	protected static final int ATTACH_MODE_NONE = 0;
	/**
	 * Attach modes handed to creatorPanelIF together with each addition; NONE is 0 and is the
	 * starting mode.
	 */
	protected static final int ATTACH_MODE_LINE = 1;
	protected static final int ATTACH_MODE_ALL = 2;

	/*****************************************************************************
	 * PRIVATE VARIABLES                                                         *
	 *****************************************************************************/
	private static boolean debug = false;
	
	/**
	 * Tooltip texts, assigned to the buttons in the add methods.
	 */
	private static String singleModeTooltipText = "Single agent";
	private static String lineModeTooltipText = "Line of agents";
	private static String rectangleModeTooltipText = "Rectangle of agents";
	private static String addAgentsTooltipText = "Add agents";
	private static String deleteAgentsTooltipText = "Remove agents";
	private static String markAgentsTooltipText = "Select agents";
	private static String attachAllTooltipText = "Attach all when adding";
	private static String attachLineTooltipText = "Attach along cursur when adding";
	private static String attachNoneTooltipText = "Detach all when adding";
	private static String undoTooltipText = "Undo";
	private static String redoTooltipText = "Redo";
	private static String changeStateTooltipText = "Change state";
	private static String changeCounterTooltipText = "Change counters";
	
	/**
	 * Shape radios; setButtonGroups adds them to this group, and each radio also holds it for menu
	 * mirroring.
	 */
	private MyButtonGroup modes = new MyButtonGroup("ModesGroup");
	
	/**
	 * Each radio names its menu (MODE_CREATOR) and sub-entry, so toolbar and menu address the same
	 * choice. The text is empty because the icons carry the look.
	 */
	protected MenuRadioButton singleMode = new MenuRadioButton(this, "", MenuBar.MODE_CREATOR, MenuBar.SINGLE_MODE, this.modes);
	protected MenuRadioButton lineMode = new MenuRadioButton(this, "", MenuBar.MODE_CREATOR, MenuBar.LINE_MODE, this.modes);
	protected MenuRadioButton rectangleMode = new MenuRadioButton(this, "", MenuBar.MODE_CREATOR, MenuBar.RECT_MODE, this.modes);
	
	/**
	 * Group for the add, remove and select actions.
	 */
	private MyButtonGroup actions = new MyButtonGroup("ActionsGroup");
	
	protected MenuRadioButton addAgents = new MenuRadioButton(this, "", MenuBar.ACTIONS_CREATOR, MenuBar.ADD_AGENTS, this.actions);
	protected MenuRadioButton deleteAgents = new MenuRadioButton(this, "", MenuBar.ACTIONS_CREATOR, MenuBar.REMOVE_AGENTS, this.actions);
	protected MenuRadioButton selectAgents = new MenuRadioButton(this, "", MenuBar.ACTIONS_CREATOR, MenuBar.SELECT_AGENTS, this.actions);
	
	/**
	 * Group for the three attach modes; their click listeners also set the static attachMode.
	 */
	private MyButtonGroup attachModeDuringAdd = new MyButtonGroup("AttachGroup") ;
	
	private MenuRadioButton attachAllRadio = new MenuRadioButton(this, "", MenuBar.OPTIONS_CREATOR, MenuBar.ATTACH_ALL_AGENTS, this.attachModeDuringAdd);
	private MenuRadioButton attachLineRadio = new MenuRadioButton(this, "", MenuBar.OPTIONS_CREATOR, MenuBar.ATTACH_LINE_AGENTS, this.attachModeDuringAdd);
	private MenuRadioButton attachNoneRadio = new MenuRadioButton(this, "", MenuBar.OPTIONS_CREATOR, MenuBar.DETACH_AGENTS, this.attachModeDuringAdd);

	/**
	 * Static, so the attach mode is shared by every instance. initButtons sets it back to none
	 * through the radio: its selection is mirrored to the menu, whose click runs the radio's action.
	 */
	private static int attachMode = SteerPanelCreator.ATTACH_MODE_NONE;

	/**
	 * Undo and redo start disabled; their enabling is driven by setEnabledUndo and setEnabledRedo
	 * and by the result of each undo or redo call.
	 */
	private MenuJButton undo = new MenuJButton(this, "", MenuBar.UNDO_CREATOR);
	private MenuJButton redo = new MenuJButton(this, "", MenuBar.REDO_CREATOR);

	/**
	 * Open the state and counters dialogs; they are enabled only while agents are selected in
	 * select mode, see setEnabledAll and setChangeButtons.
	 */
	private MenuJButton changeState = new MenuJButton(this, "", MenuBar.CHANGE_STATE);
	private MenuJButton changeCounters = new MenuJButton(this, "", MenuBar.CHANGE_COUNTERS);
	
	/**
	 * Bordered sub-panels, one per button group, laid out left to right in the order create adds
	 * them.
	 */
	private JPanel actionsPanel = new JPanel(new FlowLayout());
	private JPanel modePanel = new JPanel(new FlowLayout());
	private JPanel attachModeDuringAddPanel = new JPanel(new FlowLayout());
	private JPanel undoPanel = new JPanel(new FlowLayout());
	private JPanel valuesPanel = new JPanel(new FlowLayout());
	
	/**
	 * Non-modal dialog asking for a new state string; it is built once in createSetStatusDialog
	 * and shown again on each press of the state button.
	 */
	private JDialog changeStateDialog;
	private JLabel changeStateLabel = new JLabel("New state:");
	private JTextField changeStateField;
	private StateKeyListener changeStateKeyListener = new StateKeyListener();
	
	/**
	 * Child of the state dialog, shown by saveState when the string is rejected.
	 */
	private JDialog stateErrorDialog;
	
	private JDialog changeCountersDialog;
	/**
	 * When checked, saveCounters writes to every counter and ignores the single checkboxes.
	 */
	private JCheckBox changeCountersAllCheckBox = new JCheckBox("Set all counters");
	/**
	 * One checkbox per available counter, built in createCountersDialog; each checkbox's text is
	 * the counter name used when saving.
	 */
	private JCheckBox[] changeCountersCheckBoxes;
	/**
	 * Number of columns in the counter checkbox grid.
	 */
	private static final int COUNTERS_IN_ONE_LINE = 5;
	private JLabel changeCountersLabel = new JLabel("Value:");
	private JTextField changeCountersField = new JTextField();
	private CountersKeyListener changeCountersKeyListener = new CountersKeyListener();	
	/**
	 * Child of the counters dialog; the text of errorLabel is set for each error before the dialog
	 * is shown.
	 */
	private JDialog countersErrorDialog;
	private JLabel errorLabel = new JLabel();

	/**
	 * Leading and trailing spaces pad the message inside the error dialog.
	 */
	private static final String ERROR_IRREGULAR_COUNTER = "    Error: Irregular counter value! Possibly out of Range!   ";
	private static final String ERROR_NO_COUNTER_SELECTED = "    Error: No counter selected!   ";

	/**
	 * Owner of both dialogs and target of renderAll; the menu-mirroring buttons also check it.
	 */
	private AgentGUI gui;
	/**
	 * Receives every edit (additions, removals, selections, undo, redo, state and counter values)
	 * and supplies grid positions and the anchor point for the dialogs.
	 */
	private CreatorPanelIF creatorPanelIF;
	private KeyListenerCreator keyListenerCreator;
	private CreatorComponentListener creatorComponentListener = new CreatorComponentListener();

	private static final long serialVersionUID = 1L;
		
	/*****************************************************************************
	 * CONSTRUCTOR                                                               *
	 *****************************************************************************/
	public SteerPanelCreator(AgentGUI gui, CreatorPanelIF creatorPanelIF, KeyListenerCreator keyListenerCreator) {
		super();
		this.gui = gui;
		this.creatorPanelIF = creatorPanelIF;
		this.keyListenerCreator = keyListenerCreator;
		// Builds all buttons and dialogs; it must stay after the three assignments, since the
		// buttons get keyListenerCreator and the dialogs use gui as owner.
		create() ;		
	}
	
	/*****************************************************************************
	 * UTITILTY METHODS                                                          *
	 *****************************************************************************/
	public void initButtons() {
		// Restores the default choices (single, add, detach), then disables every control until
		// setEnabledAll switches them on.
		this.singleMode.setSelected(true);
		this.singleMode.setEnabled(false);
		
		this.lineMode.setEnabled(false);
		
		this.rectangleMode.setEnabled(false);
		
		this.addAgents.setSelected(true);
		this.addAgents.setEnabled(false);
		
		this.deleteAgents.setEnabled(false);
		
		this.selectAgents.setEnabled(false);
		
		this.attachNoneRadio.setSelected(true);
		this.attachNoneRadio.setEnabled(false);
		
		this.attachLineRadio.setEnabled(false);
		
		this.attachAllRadio.setEnabled(false);
		
		this.undo.setEnabled(false);
		this.redo.setEnabled(false);
		
		this.changeState.setEnabled(false);
		this.changeState.setEnabled(false);
		
		// With false, the state and counters buttons are disabled whatever action is selected.
		setChangeButtons(false);
	}
	
	/**
	 * Switches every choice button together; the state and counters buttons follow value only when
	 * isAnyAgentSelected is true. Undo and redo are left alone and have their own setters.
	 */
	public void setEnabledAll(boolean value, boolean isAnyAgentSelected) {
		this.singleMode.setEnabled(value);
		this.lineMode.setEnabled(value);
		this.rectangleMode.setEnabled(value);
		this.addAgents.setEnabled(value);
		this.deleteAgents.setEnabled(value);
		this.selectAgents.setEnabled(value);
		this.attachNoneRadio.setEnabled(value);
		this.attachLineRadio.setEnabled(value);
		this.attachAllRadio.setEnabled(value);
		
		// Example: value true with no agent selected turns the choice buttons on and the change
		// buttons off; value false disables all of them regardless of selection.
		if (value && ! isAnyAgentSelected) {
			value = false;
		}
		this.changeState.setEnabled(value);
		this.changeCounters.setEnabled(value);
	}

	public void setEnabledRedo(boolean v) {
		this.redo.setEnabled(v);
	}

	public void setEnabledUndo(boolean v) {
		this.undo.setEnabled(v);
	}
		
	/**
	 * Debug flag shared by all instances; when it is set, creation and focus steps print trace
	 * lines to standard output.
	 */
	public static boolean isDebug() {
		return debug;
	}
	
	public static void setDebug(boolean debug) {
		SteerPanelCreator.debug = debug;
	}
	
	/**
	 * The same listener is attached to every toolbar button in the add methods.
	 */
	public KeyListenerCreator getKeyListener() {
		return this.keyListenerCreator;
	}
	
	/**
	 * gives focus to one of the action buttons
	 */
	public void grabFocus() {
		if( isDebug() ) {
			System.out.println("******************** SteerPanelCreator.grabFocusToNext ********************");
		}
		// setEnabledAll and initButtons switch addAgents together with the rest of the bar, so a
		// disabled addAgents means the toolbar is off and focus is not moved.
		if( ! this.addAgents.isEnabled() ) {
			return;
		}

		// Focus goes to whichever action radio is selected; if none is, nothing happens.
		if( this.addAgents.isSelected() ) {
			this.addAgents.grabFocus();
		} else {
			if( this.deleteAgents.isSelected() )
				this.deleteAgents.grabFocus();
			else if( this.selectAgents.isSelected() )
				this.selectAgents.grabFocus();
		}
	}
	
	/**
	 * Begins an edit on mouse press. Single mode applies it at once; line and rectangle mode only
	 * place a temporary start point, which drags extend and the release commits.
	 */
	public void consumeMousePressed(MouseEvent e) {
		// singleMode is switched with the rest of the toolbar by setEnabledAll and initButtons, so
		// its state stands for the whole bar.
		if( !this.singleMode.isEnabled() ) {
			return;
		}

		// Select accepts any mouse button, since the button is passed on below; add and remove
		// react only to the left button. Example: a right press while removing returns here.
		if ( ! (this.selectAgents.isSelected() || e.getButton()==MouseEvent.BUTTON1) ) {
			return;
		}

		// Presses after the first one in a multi-click (clickCount 2 or more) are ignored, so the
		// action is not repeated.
		if( e.getClickCount() > 1 ) {
			return;
		}
		
		if( this.singleMode.isSelected() ) {
			Position2D pos = getPositionToClick(e);
			if( this.addAgents.isSelected() ) {
				this.creatorPanelIF.addAgentAtPosition(pos, SteerPanelCreator.attachMode);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.removeAgentFromPosition(pos);
			} else if( this.selectAgents.isSelected() ) {
				// Passes whether Control is held and whether the left button was used; what they
				// mean is up to creatorPanelIF.
				this.creatorPanelIF.selectAgentAtPosition(pos, e.isControlDown(), (e.getButton()==MouseEvent.BUTTON1));				
			}
		} else if (this.lineMode.isSelected()) {
			Position2D pos = getPositionToClick(e);
			if( this.addAgents.isSelected() ) {
				// The two flags mark the temporary start point for adding or for removing;
				// selection has its own method.
				this.creatorPanelIF.addTemporaryLineAgentAtPosition(pos, true, false);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.addTemporaryLineAgentAtPosition(pos, false, true);
			} else if( this.selectAgents.isSelected()) {
				this.creatorPanelIF.addTemporaryLineSelectionAtPosition(pos);
			}
		} else if (this.rectangleMode.isSelected()) {
			Position2D pos = getPositionToClick(e);
			if( this.addAgents.isSelected() ) {
				this.creatorPanelIF.addTemporaryRectAgentAtPosition(pos, true, false);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.addTemporaryRectAgentAtPosition(pos, false, true);
			} else if( this.selectAgents.isSelected()) {
				this.creatorPanelIF.addTemporaryRectSelectionAtPosition(pos);
			}
		}
	}

	/**
	 * Completes a line or rectangle started in consumeMousePressed, using the release point as the
	 * far end, with the same enable, button and click-count filters as the press.
	 */
	public void consumeMouseReleased(MouseEvent e) {
		if( !this.singleMode.isEnabled() ) {
			return;
		}

		if ( ! (this.selectAgents.isSelected() || e.getButton()==MouseEvent.BUTTON1) ) {
			return;
		}

		if( e.getClickCount() > 1 ) {
			return;
		}
		// Single mode does nothing here because its edit happened on the press; focus is still
		// passed to the text pane below.
		Position2D pos = getPositionToClick(e);
		if( this.lineMode.isSelected() ) {
			if (this.addAgents.isSelected()) {
				// attachMode is read at release time, so the attach radio chosen by then decides
				// how the new agents attach.
				this.creatorPanelIF.storeAgentsOnLine(pos, SteerPanelCreator.attachMode);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.removeAgentsOnLine(pos);
			} else if (this.selectAgents.isSelected()) {
				// Here the Control state is passed negated; the press handler passes it unchanged.
				this.creatorPanelIF.storeSelectedAgentsOnLine(pos, !e.isControlDown(), (e.getButton()==MouseEvent.BUTTON1) );
			}
		}else if( this.rectangleMode.isSelected() ) {
			if (this.addAgents.isSelected()) {
				this.creatorPanelIF.storeAgentsRect(pos, SteerPanelCreator.attachMode);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.removeAgentsOnRect(pos);
			} else if (this.selectAgents.isSelected()) {
				this.creatorPanelIF.storeSelectedAgentsOnRect(pos, !e.isControlDown(), (e.getButton()==MouseEvent.BUTTON1) );
			}
		}
		// Runs after every accepted release, whatever the mode.
		this.creatorPanelIF.grabFocusToTextPane();
			
	}
	
	/**
	 * Updates the temporary line or rectangle during a drag; of the three flags, only the one for
	 * the active action is true. Unlike press and release, drags are not filtered by mouse button
	 * or click count.
	 */
	public void consumeMouseDragged(MouseEvent e) {
		if( !this.singleMode.isEnabled() ) {
			return;
		}

		if( this.lineMode.isSelected() ) {
			Position2D pos = getPositionToClick(e);
			if( this.addAgents.isSelected() ) {
				this.creatorPanelIF.storeLine(pos, true, false, false);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.storeLine(pos, false, true, false);
			} else if( this.selectAgents.isSelected()) {
				this.creatorPanelIF.storeLine(pos, false, false, true);
			}
		} else if( this.rectangleMode.isSelected() ) {
			Position2D pos = getPositionToClick(e);
			if( this.addAgents.isSelected() ) {
				this.creatorPanelIF.storeRect(pos, true, false, false);
			} else if( this.deleteAgents.isSelected() ) {
				this.creatorPanelIF.storeRect(pos, false, true, false);
			} else if( this.selectAgents.isSelected()) {
				this.creatorPanelIF.storeRect(pos, false, false, true);
			}
		}
	}
	
	/**
	 * Mouse moves need no handling.
	 */
	public void consumeMouseMoved(MouseEvent e) {
	}
	
	/**
	 * The state and counters buttons are enabled only when select is true and the select action is
	 * chosen; any other combination disables them.
	 */
	public void setChangeButtons(boolean select) {
		if( select && this.selectAgents.isSelected() ) {
			setEnabledChangeButtons(true);
		} else {
			setEnabledChangeButtons(false);
		}
	}

	/**
	 * @return the addAgents
	 */
	public MenuRadioButton getAddAgents() {
		return this.addAgents;
	}

	/**
	 * @return the attachAllRadio
	 */
	public MenuRadioButton getAttachAllRadio() {
		return this.attachAllRadio;
	}

	/**
	 * @return the attachLineRadio
	 */
	public MenuRadioButton getAttachLineRadio() {
		return this.attachLineRadio;
	}

	/**
	 * @return the attachNoneRadio
	 */
	public MenuRadioButton getAttachNoneRadio() {
		return this.attachNoneRadio;
	}

	/**
	 * @return the changeCounters
	 */
	public MenuJButton getChangeCounters() {
		return this.changeCounters;
	}

	/**
	 * @return the changeState
	 */
	public MenuJButton getChangeState() {
		return this.changeState;
	}

	/**
	 * @return the deleteAgents
	 */
	public MenuRadioButton getDeleteAgents() {
		return this.deleteAgents;
	}

	/**
	 * @return the lineMode
	 */
	public MenuRadioButton getLineMode() {
		return this.lineMode;
	}

	/**
	 * @return the rectangleMode
	 */
	public MenuRadioButton getRectangleMode() {
		return this.rectangleMode;
	}

	/**
	 * @return the redo
	 */
	public MenuJButton getRedo() {
		return this.redo;
	}

	/**
	 * @return the selectAgents
	 */
	public MenuRadioButton getSelectAgents() {
		return this.selectAgents;
	}

	/**
	 * @return the singleMode
	 */
	public MenuRadioButton getSingleMode() {
		return this.singleMode;
	}

	/**
	 * @return the undo
	 */
	public MenuJButton getUndo() {
		return this.undo;
	}

	/*****************************************************************************
	 * PRIVATE METHODS                                                           *
	 *****************************************************************************/
	private void create() {
		if(isDebug()) {
			System.out.println("Debug: "+isDebug());
			System.out.println("******************** SteerPanelCreator.create ********************");
		}

		// Sub-panels are added in this order: modes, actions, attach, undo and redo, values;
		// FlowLayout keeps that order from left to right.
		setLayout(new FlowLayout());	

				
		addSingleModeButton();
		addLineButton();
		addRectangleModeButton();
		this.modePanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		add(this.modePanel);
		
		addAddAgentsButton();
		addDeleteAgentsButton();
		addSelectAgentsButton();
		this.actionsPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));		
		add(this.actionsPanel);
		
		// Added as none, line, all. The attach panel uses FlowLayout, which ignores the
		// BorderLayout constraints given in the add methods, so this call order fixes the visible
		// order.
		addAttachmentNoneRadio();
		addAttachmentLineRadio();
		addAttachmentAllRadio();
		this.attachModeDuringAddPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		add(this.attachModeDuringAddPanel);

		addUndoButton();
		addRedoButton();
		this.undoPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		add(this.undoPanel);

		addChangeStateButton();
		addChangeCountersButton();
		this.valuesPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		add(this.valuesPanel);
		
		// The groups are filled only once all buttons exist; this also sets the default
		// selections.
		setButtonGroups();
		
		// Both dialogs are built now but stay hidden until their buttons are pressed.
		createSetStatusDialog();
		createCountersDialog();
		
		

	}
	
	/**
	 * Registers each radio in its group and selects the defaults: single mode, add, and no
	 * attachment, which matches the starting value of attachMode.
	 */
	private void setButtonGroups() {
		this.modes.add(this.singleMode);
		this.modes.add(this.lineMode);
		this.modes.add(this.rectangleMode);
		this.singleMode.setSelected(true);
		this.actions.add(this.addAgents);
		this.actions.add(this.deleteAgents);
		this.actions.add(this.selectAgents);
		this.addAgents.setSelected(true);
		this.attachModeDuringAdd.add(this.attachNoneRadio);
		this.attachModeDuringAdd.add(this.attachLineRadio);
		this.attachModeDuringAdd.add(this.attachAllRadio);
		this.attachNoneRadio.setSelected(true);
	}

	/**
	 * Each add method sets the active and inactive icons from the image directory, the tooltip, a
	 * click listener that reselects the button, and the shared key listener, then places the
	 * button in its sub-panel.
	 */
	private void addSingleModeButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addSingleModeButton ********************");
		}
		this.singleMode.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "single_mode_active.gif"));
		this.singleMode.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "single_mode_inactive.gif"));
		this.singleMode.setToolTipText(singleModeTooltipText);
		this.singleMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reselecting through the overridden setSelected copies the choice into the menu.
				singleMode.setSelected(true);
			}
		});
		this.singleMode.addKeyListener(this.keyListenerCreator);
		// Stays disabled until initButtons and setEnabledAll switch the toolbar on.
		this.singleMode.setEnabled(false);
		this.modePanel.add(this.singleMode);
	}
	
	private void addLineButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addLineButton ********************");
		}
		this.lineMode.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "line_mode_active.gif"));
		this.lineMode.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "line_mode_inactive.gif"));
		this.lineMode.setToolTipText(lineModeTooltipText);
		this.lineMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lineMode.setSelected(true);
			}
		});
		this.lineMode.addKeyListener(this.keyListenerCreator);
		this.lineMode.setEnabled(false);
		this.modePanel.add(this.lineMode);
	}
	
	private void addRectangleModeButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addRectangleModeButton ********************");
		}
		this.rectangleMode.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "rect_mode_active.gif"));
		this.rectangleMode.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "rect_mode_inactive.gif"));
		this.rectangleMode.setToolTipText(rectangleModeTooltipText);
		this.rectangleMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rectangleMode.setSelected(true);
			}
		});
		this.rectangleMode.addKeyListener(this.keyListenerCreator);
		this.rectangleMode.setEnabled(false);
		this.modePanel.add(this.rectangleMode);
	}

	private void addAddAgentsButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addAddAgentsButton ********************");
		}
		this.addAgents.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "add_agent_active.gif"));
		this.addAgents.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "add_agent_inactive.gif"));
		this.addAgents.setToolTipText(addAgentsTooltipText);
		this.addAgents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addAgents.setSelected(true);
			}
		});
		this.addAgents.addKeyListener(this.keyListenerCreator);
		// addAgents is left unselected and enabled here; setButtonGroups selects it and
		// initButtons disables it.
		this.addAgents.setSelected(false);
		// The action sub-panel shows the default arrow cursor.
		this.actionsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
		this.actionsPanel.add(this.addAgents);
	}
	
	private void addDeleteAgentsButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addDeleteAgentsButton ********************");
		}
		this.deleteAgents.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "rubber_active.gif"));
		this.deleteAgents.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "rubber_inactive.gif"));
		this.deleteAgents.setToolTipText(deleteAgentsTooltipText);
		this.deleteAgents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteAgents.setSelected(true);
			}
		});
		this.deleteAgents.addKeyListener(this.keyListenerCreator);
		this.deleteAgents.setEnabled(false);
		this.actionsPanel.add(this.deleteAgents);
	}

	private void addSelectAgentsButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addMarkAgentsButton ********************");
		}
		this.selectAgents.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "select_active.gif"));
		this.selectAgents.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "select_inactive.gif"));
		this.selectAgents.setToolTipText(markAgentsTooltipText);
		this.selectAgents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAgents.setSelected(true);
			}
		});
		this.selectAgents.addKeyListener(this.keyListenerCreator);
		this.selectAgents.setEnabled(false);
		this.actionsPanel.add(this.selectAgents);
	}
	
	private void addAttachmentAllRadio() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addAttachmentAllRadio ********************");
		}
		this.attachAllRadio.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "attach_all_active.gif"));
		this.attachAllRadio.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "attach_all_inactive.gif"));
		this.attachAllRadio.setToolTipText(attachAllTooltipText);
		this.attachAllRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attachAllRadio.setSelected(true);
				// Setting the mode next to the selection keeps the radio shown and the mode used
				// by the mouse handlers the same.
				attachMode = SteerPanelCreator.ATTACH_MODE_ALL;
			}
		});
		this.attachAllRadio.addKeyListener(this.keyListenerCreator);
		this.attachAllRadio.setEnabled(false);
		this.attachModeDuringAddPanel.add(this.attachAllRadio, BorderLayout.NORTH);
	}

	private void addAttachmentLineRadio() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addAttachmentLineRadio ********************");
		}
		this.attachLineRadio.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "attach_line_active.gif"));
		this.attachLineRadio.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "attach_line_inactive.gif"));
		this.attachLineRadio.setToolTipText(attachLineTooltipText);
		this.attachLineRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attachLineRadio.setSelected(true);
				// Line attachment, passed to additions from the next release on.
				attachMode = SteerPanelCreator.ATTACH_MODE_LINE;
			}
		});
		this.attachLineRadio.addKeyListener(this.keyListenerCreator);
		this.attachLineRadio.setEnabled(false);
		this.attachModeDuringAddPanel.add(this.attachLineRadio, BorderLayout.SOUTH);		
	}
	
	private void addAttachmentNoneRadio() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addAttachmentNoneRadio ********************");
		}
		this.attachNoneRadio.setSelectedIcon( 
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "attach_none_active.gif"));
		this.attachNoneRadio.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "attach_none_inactive.gif"));
		this.attachNoneRadio.setToolTipText(attachNoneTooltipText);
		this.attachNoneRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attachNoneRadio.setSelected(true);
				// No attachment, the starting mode.
				attachMode = SteerPanelCreator.ATTACH_MODE_NONE;
			}
		});
		this.attachNoneRadio.addKeyListener(this.keyListenerCreator);
		this.attachNoneRadio.setEnabled(false);
		this.attachModeDuringAddPanel.add(this.attachNoneRadio, BorderLayout.SOUTH);		
	}
	
	private void addUndoButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addUndoButton ********************");
		}	
		this.undo.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "undo.gif"));
		this.undo.setToolTipText(undoTooltipText);
		this.undo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The boolean returned by undo() becomes the button's enabled state.
				if (SteerPanelCreator.this.creatorPanelIF.undo()) {
					SteerPanelCreator.this.undo.setEnabled(true);
				} else {
					SteerPanelCreator.this.undo.setEnabled(false);					
				}
			}
		});
		this.undo.addKeyListener(this.keyListenerCreator);
		this.undo.setEnabled(false);
		this.undoPanel.add(this.undo);
	}

	private void addRedoButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addRedoButton ********************");
		}	
		this.redo.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "redo.gif"));
		this.redo.setToolTipText(redoTooltipText);
		this.redo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The boolean returned by redo() becomes the button's enabled state.
				if (SteerPanelCreator.this.creatorPanelIF.redo()) {
					SteerPanelCreator.this.redo.setEnabled(true);
				} else {
					SteerPanelCreator.this.redo.setEnabled(false);					
				}
			}
		});
		this.redo.addKeyListener(this.keyListenerCreator);
		this.redo.setEnabled(false);
		this.undoPanel.add(this.redo);
	}

	private void addChangeStateButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addChangeStateButton ********************");
		}	
		this.changeState.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "state.gif"));
		this.changeState.setToolTipText(changeStateTooltipText);
		this.changeState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    // Centres the dialog horizontally below the universe's top-middle point. Example:
			    // p = {400, 120} and a 300-pixel-wide dialog give the location (250, 120).
			    int[] p = SteerPanelCreator.this.creatorPanelIF.getUniversePositionTopMiddle();
			    int x = p[0] - SteerPanelCreator.this.changeStateDialog.getWidth()/2;
			    
			    SteerPanelCreator.this.changeStateDialog.setLocation( x, p[1]);		
				SteerPanelCreator.this.changeStateDialog.setVisible(true);
			}
		});
		this.changeState.addKeyListener(this.keyListenerCreator);
		this.changeState.setEnabled(false);
		this.valuesPanel.add(this.changeState);
	}

	private void addChangeCountersButton() {
		if(isDebug()) {
			System.out.println("******************** SteerPanelCreator.addChangeCountersButton ********************");
		}	
		this.changeCounters.setIcon(
				new ImageIcon(GlobalConstants.IMG_SUB_DIR + File.separator + "counters.gif"));
		this.changeCounters.setToolTipText(changeCounterTooltipText);
		this.changeCounters.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] p = SteerPanelCreator.this.creatorPanelIF.getUniversePositionTopMiddle();
				int x = p[0] - SteerPanelCreator.this.changeCountersDialog.getWidth()/2;

				SteerPanelCreator.this.changeCountersDialog.setLocation(x, p[1]);
				SteerPanelCreator.this.changeCountersDialog.setVisible(true);
			}
		});
		this.changeCounters.addKeyListener(this.keyListenerCreator);
		this.changeCounters.setEnabled(false);
		this.valuesPanel.add(this.changeCounters);
	}

	private void createSetStatusDialog() {
		// Owned by the gui frame, so the dialog stays above that window.
		this.changeStateDialog = new JDialog(this.gui, "Set state");
		this.changeStateDialog.getContentPane().setLayout(new BorderLayout());
		this.changeStateDialog.addComponentListener(this.creatorComponentListener);		
		
	
		JPanel fieldPanel = new JPanel(new FlowLayout());
		this.changeStateField = new JTextField();
		// Five columns are enough for a short state string.
		this.changeStateField.setColumns(5);
		this.changeStateField.addKeyListener(this.changeStateKeyListener);
		fieldPanel.add(this.changeStateLabel);
		fieldPanel.add(this.changeStateField);
	
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveState();
			}			
		});
		ok.addKeyListener(this.changeStateKeyListener);
		buttonPanel.add(ok);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeStateDialog();
			}			
		});
		cancel.addKeyListener(this.changeStateKeyListener);
		buttonPanel.add(cancel);
		
		this.changeStateDialog.getContentPane().add(fieldPanel , BorderLayout.CENTER);
		this.changeStateDialog.getContentPane().add(buttonPanel , BorderLayout.SOUTH);
		this.changeStateDialog.pack();
		// Packed first for its natural size, then widened by 100 pixels and fixed in size.
		this.changeStateDialog.setSize(this.changeStateDialog.getWidth()+100, this.changeStateDialog.getHeight());
		this.changeStateDialog.setResizable(false);

		// The change buttons stay disabled until agents are selected.
		setEnabledChangeButtons(false);
		
		createStateErrorDialog();
		
	}
	
	private void createStateErrorDialog() {
		// Owned by the state dialog, so it appears over it.
		this.stateErrorDialog = new JDialog(this.changeStateDialog);
		this.stateErrorDialog.getContentPane().setLayout(new BorderLayout());
		this.stateErrorDialog.setTitle("ERROR");
    	
    	JLabel l = new JLabel("    Error: Irregular state string!   ");
    	l.setForeground(Color.RED);
    	this.stateErrorDialog.getContentPane().setBackground(Color.WHITE);
    	this.stateErrorDialog.getContentPane().add(l, BorderLayout.CENTER);
    	this.stateErrorDialog.addComponentListener(this.creatorComponentListener);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing the error returns to the state dialog, with the field's text selected
				// for correction.
				changeToStateDialog();
			}
		});	
		close.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Enter and Escape both close the error.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					changeToStateDialog();
				}						
			}
			public void keyReleased(KeyEvent e) {
				//do nothing;			
			}
			public void keyTyped(KeyEvent e) {
				//do nothing;			
			}
		});
		this.stateErrorDialog.getContentPane().add(close, BorderLayout.SOUTH);
		this.stateErrorDialog.setResizable(false);
		// Packed once at creation because its message never changes, unlike the counters error
		// dialog, which is packed each time it is shown.
		this.stateErrorDialog.pack();
		l.setSize(l.getWidth()+30, l.getHeight());				
	}
	
	private void createCountersDialog() {
		this.changeCountersDialog = new JDialog(this.gui, "Set counters");
		this.changeCountersDialog.getContentPane().setLayout(new BorderLayout());
		this.changeCountersDialog.addComponentListener(this.creatorComponentListener);		
		
	
		JPanel countersPanel = new JPanel(new BorderLayout());
		countersPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		JPanel allPanel = new JPanel(new BorderLayout());
		allPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));		
		// While "Set all counters" is checked, the single checkboxes are disabled, because
		// saveCounters then ignores them. The listener reads changeCountersCheckBoxes, which is
		// filled further down in this method before the dialog can be shown.
		this.changeCountersAllCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					for (int i = 0; i < SteerPanelCreator.this.changeCountersCheckBoxes.length; i++) {
						SteerPanelCreator.this.changeCountersCheckBoxes[i].setEnabled(false);		
					}
				} else {
					for (int i = 0; i < SteerPanelCreator.this.changeCountersCheckBoxes.length; i++) {
						SteerPanelCreator.this.changeCountersCheckBoxes[i].setEnabled(true);		
					}			
				}
			}		
		});		
		this.changeCountersAllCheckBox.addKeyListener(this.changeCountersKeyListener);
		allPanel.add(this.changeCountersAllCheckBox, BorderLayout.EAST);
		countersPanel.add(allPanel, BorderLayout.WEST);
		
		// The counter names come from CounterDirectory; saveCounters fetches them again when all
		// counters are set.
		Vector counters = CounterDirectory.getAvailableCounters();
		// The row count is the ceiling of counters / 5. Example: 12 counters give 12/5 = 2, and
		// since 2*5 = 10 < 12 a row is added, making 3; exactly 10 stay at 2. With no counters
		// rows is 0, which GridLayout accepts because the column count is nonzero.
		int rows = counters.size() / SteerPanelCreator.COUNTERS_IN_ONE_LINE;
		if (rows * SteerPanelCreator.COUNTERS_IN_ONE_LINE < counters.size()) {
			rows++;
		}
		JPanel ctrPanel = new JPanel(new GridLayout(rows, SteerPanelCreator.COUNTERS_IN_ONE_LINE));
		ctrPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		this.changeCountersCheckBoxes = new JCheckBox[counters.size()];
		for (int i = 0; i < counters.size(); i++) {
			// The checkbox label is the counter name and is passed back as the key in
			// saveCounters.
			this.changeCountersCheckBoxes[i] = new JCheckBox((String)counters.get(i));
			this.changeCountersCheckBoxes[i].addKeyListener(this.changeCountersKeyListener);
			ctrPanel.add(this.changeCountersCheckBoxes[i]);
		}
		countersPanel.add(ctrPanel, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel valuePanel = new JPanel(new FlowLayout());
		valuePanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		valuePanel.add(this.changeCountersLabel);
		this.changeCountersField = new JTextField();
		// Twenty columns leave room for a signed number.
		this.changeCountersField.setColumns(20);
		this.changeCountersField.addKeyListener(this.changeCountersKeyListener);
		valuePanel.add(this.changeCountersField);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton apply = new JButton("Apply");
		// Apply writes the value but leaves the dialog open, so several values can be set one
		// after another.
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveCounters();
			}
		});
		apply.addKeyListener(this.changeCountersKeyListener);
		buttonPanel.add(apply);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeCountersDialog();
			}
		});
		close.addKeyListener(this.changeCountersKeyListener);
		buttonPanel.add(close);
		
		southPanel.add(valuePanel, BorderLayout.NORTH);
		southPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		
		this.changeCountersDialog.getContentPane().add(countersPanel , BorderLayout.CENTER);
		this.changeCountersDialog.getContentPane().add(southPanel , BorderLayout.SOUTH);
		this.changeCountersDialog.pack();
		// Sized like the state dialog: packed, widened by 100 pixels, then fixed.
		this.changeCountersDialog.setSize(this.changeCountersDialog.getWidth()+100, this.changeCountersDialog.getHeight());
		this.changeCountersDialog.setResizable(false);

		setEnabledChangeButtons(false);
		
		createCountersErrorDialog();		
	}
	
	private void createCountersErrorDialog() {
		// Not packed here; startCountersErrorDialog packs it after setting the message, since the
		// two messages differ in length.
		this.countersErrorDialog = new JDialog(this.changeCountersDialog);
		this.countersErrorDialog.getContentPane().setLayout(new BorderLayout());
		this.countersErrorDialog.setTitle("ERROR");
    	
    	this.errorLabel.setForeground(Color.RED);
    	this.countersErrorDialog.getContentPane().setBackground(Color.WHITE);
    	this.countersErrorDialog.getContentPane().add(this.errorLabel, BorderLayout.CENTER);
    	this.countersErrorDialog.addComponentListener(this.creatorComponentListener);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Returns to the counters dialog with the value field selected.
				changeToCountersDialog();
			}
		});	
		close.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					changeToCountersDialog();
				}						
			}
			public void keyReleased(KeyEvent e) {
				//do nothing;			
			}
			public void keyTyped(KeyEvent e) {
				//do nothing;			
			}
		});
		this.countersErrorDialog.getContentPane().add(close, BorderLayout.SOUTH);
		this.countersErrorDialog.setResizable(false);		
	}

	/**
	 * Hides the error and gives focus back to the field with its text selected, so typing replaces
	 * the rejected input.
	 */
	private void changeToStateDialog() {
		this.stateErrorDialog.setVisible(false);
		this.changeStateDialog.toFront();
		this.changeStateField.selectAll();
		this.changeStateField.grabFocus();
	}
	
	private void changeToCountersDialog() {
		this.countersErrorDialog.setVisible(false);
		this.changeCountersDialog.toFront();
		this.changeCountersField.selectAll();
		this.changeCountersField.grabFocus();
		
	}
	
	/**
	 * The field text is checked by State.isState with STATE_SIGN in front; on success, the text
	 * without the sign goes to the selected agents and the dialog closes.
	 */
	private void saveState() {
		State state = new State();
		
		if (state.isState(Character.valueOf(GlobalConstants.STATE_SIGN).toString() + this.changeStateField.getText())) {
			this.creatorPanelIF.saveStateOnSelectedAgents(this.changeStateField.getText());
			this.changeStateDialog.setVisible(false);
		} else {
		    // On failure, the error is centred 50 pixels below the anchor point used for the state
		    // dialog, which stays open.
		    int[] p = this.creatorPanelIF.getUniversePositionTopMiddle();
		    int x = p[0] - this.stateErrorDialog.getWidth()/2;
		    
		    this.stateErrorDialog.setLocation( x, p[1] + 50);		
			this.stateErrorDialog.setVisible(true);
		}		
	}
	
	/**
	 * Hides the dialog without saving; the dialog and its field keep their contents for the next
	 * opening.
	 */
	private void closeStateDialog() {		
		this.changeStateDialog.setVisible(false);
	}

	/**
	 * Checks the value first, then writes it to the chosen counters of the selected agents, so a
	 * bad value is reported even when no counter is checked.
	 */
	private void saveCounters() {
		int val;
		try {
			// Empty or non-numeric text, or a number beyond the int range, throws
			// NumberFormatException, which shows the irregular-value error.
			val = Integer.parseInt(this.changeCountersField.getText());			
			// Accepts -32767 through 32767. Example: "40000" and "-32768" are rejected, "-5"
			// passes.
			if ((val > Short.MAX_VALUE) || (val < -Short.MAX_VALUE)) {
				startCountersErrorDialog(SteerPanelCreator.ERROR_IRREGULAR_COUNTER);
				return;
			}		
		} catch (NumberFormatException e) {
			startCountersErrorDialog(SteerPanelCreator.ERROR_IRREGULAR_COUNTER);
			return;
		}				
		
		// "Set all" ignores the single checkboxes and writes to every counter that
		// CounterDirectory lists at this moment.
		if (this.changeCountersAllCheckBox.isSelected()) {
			Vector counters = CounterDirectory.getAvailableCounters();
			for (int i = 0; i < counters.size(); i++) {
				this.creatorPanelIF.saveCountersOnSelectedAgents((String)counters.get(i), val);				
			}
			return;
		}
		
		// Records whether at least one checkbox was ticked, so that an empty choice can be
		// reported.
		boolean anyStored = false;
		for (int i = 0; i < this.changeCountersCheckBoxes.length; i++) {
			if (this.changeCountersCheckBoxes[i].isSelected()) {
				this.creatorPanelIF.saveCountersOnSelectedAgents(this.changeCountersCheckBoxes[i].getText(), val);
				anyStored = true;
			}
		}
		if (! anyStored) {	
			startCountersErrorDialog(SteerPanelCreator.ERROR_NO_COUNTER_SELECTED);			
		}
	}
	
	/**
	 * Error display shared by both counter errors: sets the message, packs the dialog to fit it,
	 * and centres it 50 pixels below the universe's top-middle point.
	 */
	private void startCountersErrorDialog(String text) {
		this.errorLabel.setText(text);
		this.countersErrorDialog.pack();
		this.errorLabel.setSize(this.errorLabel.getWidth()+30, this.errorLabel.getHeight());
 	    int[] p = this.creatorPanelIF.getUniversePositionTopMiddle();
 	    int x = p[0] - this.countersErrorDialog.getWidth()/2;
 	    this.countersErrorDialog.setLocation( x, p[1] + 50);		
		this.countersErrorDialog.setVisible(true);
	}


	/**
	 * Hides the dialog; checkbox ticks and the value remain for the next opening.
	 */
	private void closeCountersDialog() {		
		this.changeCountersDialog.setVisible(false);
	}
	
	/**
	 * Called by setChangeButtons and by dialog creation; MenuJButton.setEnabled also copies the
	 * change to the menu.
	 */
	private void setEnabledChangeButtons(boolean value) {
		this.changeState.setEnabled(value);
		this.changeCounters.setEnabled(value);		
	}

	/**
	 * Turns the pixel under the mouse into a grid position in two steps: the static range
	 * directory of DrawPanelCreator finds the range that holds the pixel, and creatorPanelIF maps
	 * that range to a Position2D.
	 */
	private Position2D getPositionToClick(MouseEvent e) {
		int xPos = e.getPoint().x;
		int yPos = e.getPoint().y;
		Range2D range = DrawPanelCreator.rangeDirectory.getRangeToPosition(xPos, yPos);
		return this.creatorPanelIF.getPositionToRange(range);
	}
}
