package agent_system.io.gui.steer;

import agent_system.Commander;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentCommunicator;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.ProgramEnd;
import agent_system.io.gui.agents_rules.HandlerPanel;
import agent_system.io.gui.agents_rules.RedoAction;
import agent_system.io.gui.agents_rules.TextReadOnlyPanel;
import agent_system.io.gui.agents_rules.UndoAction;
import agent_system.io.gui.creator.CreatorHandlerPanel;
import agent_system.io.gui.creator.ExtendedTextPanel;
import agent_system.io.gui.creator.MyButtonGroup;
import agent_system.io.gui.creator.SteerPanelCreator;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;

/**
 * Menubar for SteerPanel.
 */
public class MenuBar extends JMenuBar implements ActionListener, ActionObserver {

	//Default version ID is 1L.
	private static final long serialVersionUID = 1L;

	//Position in menu bar
	public static final int MENU_EXIT_POS = 0;
	/**
	 * Indices into this bar's menus; the getMenu/getMenuComponents lookups in the methods below
	 * rely on the menus having been added in this order.
	 */
	public static final int MENU_UNIVERSE_POS = 1;
	public static final int MENU_AGENT_POS = 2;
	public static final int MENU_RULES_POS = 3;
	public static final int MENU_ACTIONS_POS = 4;
	public static final int MENU_POSITIONS_POS = 5;
	public static final int MENU_ERROR_POS = 6;
	public static final int MENU_GENERATOR_POS = 7;
	public static final int MENU_OPTIONS_POS = 8;
	public static final int MENU_HELP_POS = 9;

	// exit-menu
	public static final int EXIT = 0;	

	// universe-menu		
	public static final int START = 0;
	/**
	 * Universe entry indices; the skipped values (3, 7, 13) are presumably the places where
	 * separators were inserted by addSeparation.
	 */
	public static final int STOP = 1;
	public static final int RESET_UNIV = 2;
	public static final int BACK_TO_START = 4;
	public static final int BACK_10 = 5;
	public static final int BACK = 6;
	public static final int NEXT = 8;
	public static final int NEXT_10 = 9;
	public static final int NEXT_N = 10;
	public static final int JUMP = 11;
	public static final int RUN = 12;
	public static final int SAVE_AGENTS = 14;
	public static final int SAVE_AND_INIT_AGENTS = 15;
	
	//agent-menu
	public static final int NEW = 0;
	/**
	 * Agent-menu option flags; actionPerformed switches on these values, so changing one needs the
	 * matching case updated too.
	 */
	public static final int OPEN = 1;	
	public static final int MODIFY = 2;	
	public static final int RESET = 3;	
	public static final int SAVE = 4;	
	public static final int SAVEAS = 5;	
	public static final int UNDO = 7;	
	public static final int REDO = 8;	
	public static final int FIND = 9;	
	public static final int REPLACE = 10;

	//creator-menu
	public static final int NEW_CREATOR = 0;	
	/**
	 * Creator-menu option flags; several share numeric values with the agent flags, which only
	 * works because handler type is checked before the flag is read.
	 */
	public static final int OPEN_CREATOR = 1;	
	public static final int MODIFY_CREATOR = 2;	
	public static final int REFRESH_CREATOR = 3;	
	public static final int RESET_CREATOR = 4;	
	public static final int SAVE_CREATOR = 5;	
	public static final int SAVEAS_CREATOR = 6;	
	public static final int SAVE_AND_INIT_CREATOR = 7;	
	public static final int FIND_CREATOR = 8;	
	public static final int REPLACE_CREATOR = 9;	
	/**
	 * This text is compared against a JLabel in SteerPanelCreator, so the two strings have to stay
	 * different.
	 */
	public static final String MODE_CREATOR_TEXT = "Mode";	//text must not muss with the JLabel of SteerPanelCreator
	public static final int MODE_CREATOR = 11;	
	/**
	 * Indices within the Mode submenu.
	 */
	public static final int SINGLE_MODE = 0;
	public static final int LINE_MODE = 1;
	public static final int RECT_MODE = 2;
	public static final String ACTIONS_CREATOR_TEXT = "Actions";
	public static final int ACTIONS_CREATOR = 12;	
	/**
	 * Indices within the Actions submenu.
	 */
	public static final int ADD_AGENTS = 0;
	public static final int REMOVE_AGENTS = 1;
	public static final int SELECT_AGENTS = 2;
	public static final String OPTIONS_CREATOR_TEXT = "Options";
	public static final int OPTIONS_CREATOR = 13;	
	/**
	 * Indices within the Options submenu.
	 */
	public static final int DETACH_AGENTS = 0;
	public static final int ATTACH_LINE_AGENTS = 1;
	public static final int ATTACH_ALL_AGENTS = 2;
	public static final int UNDO_CREATOR = 15;	
	public static final int REDO_CREATOR = 16;	
	public static final int CHANGE_STATE = 17;	
	public static final int CHANGE_COUNTERS = 18;
	
	//position-menu
	public static final int SAVE_LOG = 0;	
	/**
	 * The value FIND_LOG is tested in actionPerformed; any other flag on a log panel entry leads
	 * to a save.
	 */
	public static final int FIND_LOG = 1;	
	
	//help-menu
	public static final int SHORTKEY = 0;
	public static final int COLORSTATES = 1;
	public static final int ABOUT = 2;
	
	
	/**
	 * Wrapper class for JRadioButtonMenuItem for the synchronisation with
	 * RadioButtons in SteerPanelCreator. Using the same ButtonGroup.
	 */
	static class MyJRadioButtonMenuItem extends JRadioButtonMenuItem {

		// Default version ID is 1L.
		private static final long serialVersionUID = 1L;
		
		/** Associated RadioButtonGroup. */
		private MyButtonGroup buttonGroup;
		
		/** Reference for updating GUI. */
		final MenuBar menuBar;
		
		/**
		 * Constructor synchronizes with the buttons of SteerPanelCreator.
		 * 
		 * @param bar
		 * @param menuRadioButton
		 */
		public MyJRadioButtonMenuItem(MenuBar bar, SteerPanelCreator.MenuRadioButton menuRadioButton) {
			
			// super class constructor
			super(menuRadioButton.getToolTipText());
			
			// Stored for getForeground, which runs during painting and uses this reference to
			// trigger a full render.
			menuBar = bar;
			
			// save name of button
			this.setName(menuRadioButton.getToolTipText());

			// get button group for synchronization
			this.buttonGroup = menuRadioButton.getMyButtonGroup();
			
			// tool tip
			setToolTipText(menuRadioButton.getToolTipText());
		}	
		
		/**
		 * Getter button group.
		 * 
		 * @return the button group.
		 */
		public ButtonGroup getButtonGroup() {
			return this.buttonGroup;
		}
		
		/**
		 * Synchronizes the button with the associated RadioButton of
		 * SteerPanelCreator, if any clicked.
		 * 
		 * @param b true if radio button choosen
		 */
		public void setSelected(boolean b) {
		    // The item's name is set in the constructor, so the null check skips calls that reach
		    // this method during super construction. An item that is already selected is not
		    // clicked again, and false is ignored, so deselecting only happens through the button
		    // group.
		    if ( (this.getName() != null) && (!this.isSelected()) && (b)) {
		        // A click, rather than a plain state change, fires this item's action listeners,
		        // and that keeps the shared button group consistent with the creator panel.
		        doClick(); //emulate button click
		    }
		}
		
		/**
		 * Handle for foreground; renders the full GUI if the item is shown.
		 * 
		 * @return the foreground
		 */
		public Color getForeground(){
			//parent is not null if the item is on screen
			if(this.getParent() != null){
				// This renders the whole GUI on each foreground lookup while the item sits in a
				// container, and that happens on every repaint of the item.
				menuBar.renderGUI();
			}
			return super.getForeground();
		}
	}
		
	//list for handler objects attached to menu entries
	private HashMap handlerList = new HashMap();
	
	//list for flags attached to menu entries
	private HashMap flagList = new HashMap();
	
	
	//list for button groups
	private TreeMap buttonGroups = new TreeMap();

	// config dialog
	private ConfigDialog configDialog;

	/** Reference to GUI for updating. */
	private AgentGUI gui = null;

	/**
	 * Constructor.
	 * 
	 * @param gui
	 */
	public MenuBar(AgentGUI gui) {
		super();
		
		this.gui = gui;
		
		// config dialog
		configDialog = new ConfigDialog(gui, 0, 0);
		// The dialog gets the GUI's component listener, so it is tracked in the same way as the
		// other dialogs.
		configDialog.addComponentListener(gui.getDialogComponentListener());
		
		// Make popups above heavy-weight components visible
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	}
	
	/**
	 * Render full GUI.
	 */
	public void renderGUI() {
		
		if (gui != null) {
			gui.renderAll();
		}
	}

	/**
	 * Add a JMenu to the JMenuBar.
	 * 
	 * @param pos
	 * @param name
	 * @param mnemonic
	 */
	public void addMenu(int pos, String name, char mnemonic) {
		
		JMenu menu = new JMenu(name);
		menu.setMnemonic(mnemonic);
		// An explicit position is passed to add, so menus have to be added in ascending position
		// order or the index throws.
		this.add(menu, pos);		
	}
	
	/**
	 * Add a sub-menu (JMenu) to an existing menu (JMenu).
	 * 
	 * @param menuPos
	 * @param pos
	 * @param name
	 * @param mnemonic
	 */
	public void addSubMenu(int menuPos, int pos, String name, char mnemonic) {
		
		JMenu sub = new JMenu(name);
		sub.setMnemonic(mnemonic);
		
		JMenu menu = null;
		
		try {
			menu = getMenu(menuPos);
			
			if (menu == null) {
				// getMenu returns null when the component at this index is not a JMenu; every
				// failure is turned into an IllegalArgumentException with no message.
				throw new IllegalArgumentException();
			}
		} catch (Exception e) {
			// IllegalArgumentException
			throw new IllegalArgumentException();
		}
		
		// The sub-menu index counts existing menu components, and that includes separators.
		menu.add(sub, pos);		
	}
	
	/**
	 * Add a entry to an existing menu (JMenu).
	 * 
	 * @param menuPos
	 * @param entry
	 * @param entryPos
	 * @param mnemonic
	 * @param handler
	 * @param option
	 * @throws IllegalArgumentException
	 */
	public void addEntry(int menuPos, String entry, int entryPos, char mnemonic, Object handler, int option) throws IllegalArgumentException {
		
		JMenu menu = null;
		
		try {
			menu = getMenu(menuPos);
			
			if (menu == null) {
				throw new IllegalArgumentException();
			}
		} catch (Exception e) {
			// IllegalArgumentException
			throw new IllegalArgumentException();
		}
		
		JMenuItem item = new JMenuItem(entry);
		item.setHorizontalAlignment(SwingConstants.LEFT);
		item.addActionListener(this);
		item.setMnemonic(mnemonic);	
		// The key is the menu position with the entry text, so entries of the same text in two
		// menus (e.g. "Find agent text", "Reset") keep their own handler and flag.
		item.setActionCommand(menuPos + entry);
		menu.add(item, entryPos);
		handlerList.put(item.getActionCommand(), handler);
		flagList.put(item.getActionCommand(), new Integer(option));
	}

	/**
	 * Add a entry to an existing sub-menu (JMenuItem).
	 * 
	 * @param menuPos
	 * @param subMenu
	 * @param entryPos
	 * @param mnemonic
	 * @param handler
	 * @param option
	 * @throws IllegalArgumentException
	 */
	public void addSubMenuEntry(int menuPos, int subMenu, int entryPos, char mnemonic, Object handler, int option) throws IllegalArgumentException {
		
		JMenu menu = null;
		JMenu sub = null;
		
		try {
			menu = getMenu(menuPos);
			
			if (menu == null) {
				throw new IllegalArgumentException();
			}
			
			// This index counts all menu components, separators included; a non-JMenu or an index
			// out of range gives an IllegalArgumentException.
			sub = (JMenu) menu.getMenuComponents()[subMenu];			
		} catch (Exception e) {
			// IllegalArgumentException
			throw new IllegalArgumentException();
		}
		
		JMenuItem item = null;
		
		// radio button item
		if (handler instanceof SteerPanelCreator.MenuRadioButton) {
			
			MyButtonGroup g = (((SteerPanelCreator.MenuRadioButton) handler).getMyButtonGroup());
			
			// create new button group
			MyButtonGroup bG = new MyButtonGroup(g.getName());
			
			// put button group to map
			if (!buttonGroups.containsKey(bG.getName())) {
				buttonGroups.put(bG.getName(), bG);
			} else {
				bG = (MyButtonGroup) buttonGroups.get(bG.getName());
			}
			
			item = new MyJRadioButtonMenuItem(this, (SteerPanelCreator.MenuRadioButton)handler);
			bG.add(item);			
		}
				
		// item is set only for MenuRadioButton handlers; with any other handler this line throws a
		// NullPointerException.
		item.setHorizontalAlignment(SwingConstants.LEFT);
		item.addActionListener(this);
		item.setMnemonic(mnemonic);
		sub.add(item, entryPos);
		// The key is the item name, meaning the tooltip text, while actionPerformed looks handlers
		// up by action command; no flag is stored for these entries.
		handlerList.put(item.getName(), handler);
	}
	
	/**
	 * Method to add a separation line to an existing menu (JMenu).
	 * 
	 * @param menuPos
	 * @throws IllegalArgumentException
	 */
	public void addSeparation(int menuPos) throws IllegalArgumentException {
		
		JMenu menu = null;
		
		try {
			menu = getMenu(menuPos);
			
			if (menu == null) {
				throw new IllegalArgumentException();
			}
		} catch (Exception e) {
			// IllegalArgumentException
			throw new IllegalArgumentException();
		}
		
		menu.addSeparator();
	}
	
	/**
	 * Set state for all menu bar items.
	 * 
	 * @param val
	 */
	public void setEnabledMenuBar(boolean val) {
		
		Component[] menus = getComponents();
		
		// run through all menus
		for (int i = 0; i < menus.length; i++) {			
			
			try {
				// The instanceof check already excludes non-menus, so the catch block is never
				// reached.
				if (menus[i] instanceof JMenu) {
					JMenu menu = (JMenu) menus[i];			
					menu.setEnabled(val);
				}
			} catch (ClassCastException ex) {
				// nothing to do
			}			
		}
	}
	
	/**
	 * Method to disable all menus except the choosen one.
	 * 
	 * @param menuPos
	 */
	public void disableAllOtherMenus(int menuPos) {
		
		Component[] menus = getComponents();
		
		// run through all menus
		for (int i = 0; i < menus.length; i++) {			
			
			try {
				if (menus[i] instanceof JMenu) {
					JMenu menu = (JMenu) menus[i];			

					// This compares against the component index, which matches menuPos only when
					// every component of the bar is a JMenu.
					if (i == menuPos) {
						menu.setEnabled(true);
					}
					
					else {
						menu.setEnabled(false);
					}
				}
			} catch (ClassCastException ex) {
				// nothing to do
			}			
		}		
	}
	
	/**
	 * Enable/disable a menu.
	 * 
	 * @param menuPos
	 * @param value
	 */
	public void setEnabledMenu(int menuPos, boolean value) {
		
		// This throws NullPointerException when the position does not hold a JMenu.
		getMenu(menuPos).setEnabled(value);
	}
	
	/**
	 * Enable/disable a menu entry.
	 * 
	 * @param menuPos
	 * @param entryPos
	 * @param value
	 */
	public void setEnabledEntry(int menuPos, int entryPos, boolean value) {
		
			// Out-of-range or non-menu positions are ignored without any error; a separator at
			// entryPos makes getItem return null, so it is skipped as well.
			if ((getMenuCount() > menuPos) && (getMenu(menuPos) != null) && (getMenu(menuPos).getItem(entryPos) != null)) {
				getMenu(menuPos).getItem(entryPos).setEnabled(value);
			}
	}
	
	/**
	 * Enable/disable a menu entry for a menu entry.
	 * 
	 * @param menuPos
	 * @param subMenuPos
	 * @param entryPos
	 * @param value
	 */
	public void setEnabledSubEntry(int menuPos, int subMenuPos, int entryPos, boolean value) {
		
			if ((getMenuCount() > menuPos) && (getMenu(menuPos) != null) && (getMenu(menuPos).getMenuComponent(subMenuPos) != null) && (getMenu(menuPos).getMenuComponent(subMenuPos) instanceof JMenu) && ((JMenu)getMenu(menuPos).getMenuComponent(subMenuPos)).getItem(entryPos) != null) {		
				((JMenu)getMenu(menuPos).getMenuComponent(subMenuPos)).getItem(entryPos).setEnabled(value);
			}
	}
	
	/**
	 * Select a menu entry and set its enabled state.
	 * 
	 * @param menuPos
	 * @param subMenuPos
	 * @param entryPos
	 * @param g
	 * @param value
	 */
	public void setSelectedSubEntry(int menuPos, int subMenuPos, int entryPos, ButtonGroup g, boolean value) {
		
			if ((getMenuCount() > menuPos) && (getMenu(menuPos) != null) && (getMenu(menuPos).getMenuComponent(subMenuPos) != null) && (getMenu(menuPos).getMenuComponent(subMenuPos) instanceof JMenu) && ((JMenu)getMenu(menuPos).getMenuComponent(subMenuPos)).getItem(entryPos) != null) {		
				// get object
				JMenuItem i = ((JMenu)getMenu(menuPos).getMenuComponent(subMenuPos)).getItem(entryPos);
				
				// action for radio buttons
				if (i instanceof MyJRadioButtonMenuItem) {
					MyJRadioButtonMenuItem r = (MyJRadioButtonMenuItem) i;
					// This selects only when value is true; a false value just disables the item.
					r.setSelected(value);
				}
				
				// set enabled state
				((JMenu)getMenu(menuPos).getMenuComponent(subMenuPos)).getItem(entryPos).setEnabled(value);
			}
	}

	/**
	 * Grab focus to the config dialog if open, or detect a selected menu.
	 * @return true if the config dialog is open or a menu is selected else false
	 */
	public boolean grabFocusToOpenedOptions() {

		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
			System.out.println("******************** Menubar.grabFocusToOpenedDialog ********************");
		}

		// check if config dialog is open
		if (configDialog.grabFocusToDialog()) {
			// The open config dialog has priority over a menu that is open.
			return true;
		}
		
		Component[] menus = getComponents();
		
		// run through all menus
		for (int i = 0; i < menus.length; i++) {
		
			try {
				if (!(menus[i] instanceof JMenu)) {
					continue;
				}
				
				// get menu
				JMenu menu = (JMenu) menus[i];
				
				// check which one is selected
				if (menu.isSelected()) {
					
					if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
						System.out.println("    Menubar selected!");
					}
					
					return true;
				}				
				
			} catch (ClassCastException ex) {
				// nothing to do
			}	
		}
		
		return false;
	}	
	
	public void actionPerformed(ActionEvent e) {
		
		if (Commander.debug) {
		    System.out.println("******************** Menubar action performed ********************");
		}

		// The source is always one of the JMenuItems registered here, and its command is the key
		// into handlerList.
		String action = ((JMenuItem) e.getSource()).getActionCommand();
		
		//no handler means the config dialog is shown
		Object actionSrc = handlerList.get(action);
		
		// Entries added with a null handler, or radio items whose name does not match their
		// command, fall through to the config dialog.
		if (actionSrc != null) {
		
			// menuCreator
			if (actionSrc instanceof CreatorHandlerPanel) {
			
				CreatorHandlerPanel handler = (CreatorHandlerPanel) handlerList.get(action);
				
				//switch to generator area
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
	            // indexOfTab returns -1 when the tab is missing, and setSelectedIndex(-1) clears
	            // the selection.
	            AgentGUI.getWorkingPanel().setSelectedIndex(index);
	            
				// Only find and replace do anything; the other creator flags are accepted but have
				// no effect.
				switch (((Integer) flagList.get(action)).intValue()) {
					
					case NEW_CREATOR:
						break;
	
					case OPEN_CREATOR:
						break;
						
					case MODIFY_CREATOR:
						break;	
						
					case REFRESH_CREATOR:
						break;	
						
					case RESET_CREATOR:
						break;	
						
					case SAVE_CREATOR:
						break;	
						
					case SAVEAS_CREATOR:
						break;
						
					case SAVE_AND_INIT_CREATOR:
						break;
						
					case FIND_CREATOR:
						
						handler.find();
						break;
						
					case REPLACE_CREATOR:
						
						handler.replace();
						break;	
							
					case MODE_CREATOR:
						break;	
					
					case ACTIONS_CREATOR:
						break;	
						
					case OPTIONS_CREATOR:
						break;	
						
					case UNDO_CREATOR:
						break;	
						
					case REDO_CREATOR:
						break;	
						
					case CHANGE_STATE:
						break;								
				}
			
			// menuAgent	
			} else if (actionSrc instanceof HandlerPanel) {
			
				HandlerPanel handler = (HandlerPanel) actionSrc;
				
				//switch to agents and rules
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_RULES_PANEL_NAME);
		        AgentGUI.getWorkingPanel().setSelectedIndex(index);
		        
				// A HandlerPanel that was registered with an undo/redo flag matches none of these
				// cases and does nothing.
				switch (((Integer) flagList.get(action)).intValue()) {
				
					case NEW:
						
						handler.newFile();
						break;
	
					case OPEN:
						
						handler.openFile();
						break;
						
					case MODIFY:
						
						handler.modifyFile();
						break;	
						
					case RESET:
						
						handler.resetFile();
						break;	
						
					case SAVE:
						
						handler.saveFile();
						break;	
						
					case SAVEAS:
						
						handler.saveAsFile();
						break;
						
						
					case FIND:
						
						handler.find();
						break;
						
					case REPLACE:
						
						handler.replace();
						break;				
				}
			
			// menuGeneratorButton	
			} else if (actionSrc instanceof ExtendedTextPanel.JCreatorButton) {
			
				//switch to generator area
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
	            AgentGUI.getWorkingPanel().setSelectedIndex(index);
	            
				ExtendedTextPanel.JCreatorButton b = (ExtendedTextPanel.JCreatorButton) handlerList.get(action);
				b.doClick();
				
			// menuActionsButton	
			} else if (actionSrc instanceof SteerPanelCreator.MenuJButton) {
			
				//switch to generator area
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
	            AgentGUI.getWorkingPanel().setSelectedIndex(index);
	            
				SteerPanelCreator.MenuJButton b = (SteerPanelCreator.MenuJButton) handlerList.get(action);
				b.doClick();
			
			//radio buttons
			} else if (actionSrc instanceof MyJRadioButtonMenuItem) {
			
				//switch to generator area
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
	            AgentGUI.getWorkingPanel().setSelectedIndex(index);
	            
				MyJRadioButtonMenuItem r = (MyJRadioButtonMenuItem) handlerList.get(action);
				r.doClick();
			
			// menuRadioButton	
			} else if (actionSrc instanceof SteerPanelCreator.MenuRadioButton) {
			
				//switch to generator area
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
		        AgentGUI.getWorkingPanel().setSelectedIndex(index);
	            
		        SteerPanelCreator.MenuRadioButton r = (SteerPanelCreator.MenuRadioButton) handlerList.get(action);
				r.doClick();
			
			// menuUniverseButton	
			} else if (actionSrc instanceof JButton) {
			
				//switch to universe area
				int index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.UNIVERSE_PANEL_NAME);
	            AgentGUI.getWorkingPanel().setSelectedIndex(index);
	            
				JButton b = (JButton) handlerList.get(action);
				b.doClick();
				
			//log panels	
			} else if (actionSrc instanceof TextReadOnlyPanel) {
			
				TextReadOnlyPanel panel = (TextReadOnlyPanel) actionSrc;
				
				int index = -1;
				
				//actions
				if (panel.getName().equals(GlobalConstants.ACTIONS_PANEL_NAME)) {
					// This looks up the tab by the panel's name; a name that is not listed leaves
					// index at -1 and clears the tab selection.
					index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.ACTIONS_PANEL_NAME);
					
				//positions
				} else if (panel.getName().equals(GlobalConstants.POSITIONS_PANEL_NAME)) {
					index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.POSITIONS_PANEL_NAME);
				
				//error
				} else if (panel.getName().equals(GlobalConstants.ERROR_PANEL_NAME)) {
					index = AgentGUI.getWorkingPanel().indexOfTab(GlobalConstants.ERROR_PANEL_NAME);
				}
				
				AgentGUI.getWorkingPanel().setSelectedIndex(index);
				
				// A panel entry always needs a stored flag, or this unboxing throws a
				// NullPointerException.
				if (((Integer) flagList.get(action)).intValue() == FIND_LOG) {
					
					panel.find();
				}
				
				else {
					
					panel.save();
				}
			
			} else if (actionSrc instanceof UndoAction) {
			
				((UndoAction) actionSrc).actionPerformed(e);
			
			} else if (actionSrc instanceof RedoAction) {
			
				((RedoAction) actionSrc).actionPerformed(e);
			
			}
			
			//agent generator 
			else if (actionSrc instanceof AgentCommunicator) {
			
				//Save
				if (((Integer) flagList.get(action)).intValue() == SAVE_AGENTS) {
					
					((AgentCommunicator) actionSrc).saveCurrentAgents("Save current agents");	
				}
				
				//Save&Init
				else if (((Integer) flagList.get(action)).intValue() == SAVE_AND_INIT_AGENTS) {
					
					((AgentCommunicator) actionSrc).saveAndInitCurrentAgents("Save and initialize current agents");	
				}
			
			} else if (actionSrc instanceof ProgramEnd) {

				((ProgramEnd) actionSrc).end();

			}
			
			//frames
			else if (actionSrc instanceof JFrame) {
			
				((JFrame) actionSrc).setVisible(true);
			}
		} else {
			
			// This is the fallback for any entry that has no handler.
			configDialog.show();
		}
	}
}
