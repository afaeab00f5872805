package agent_system.io.gui.agents_rules;

import agent_system.agent.MyDocument;
import agent_system.global.ErrorHandlerObservable;
import agent_system.global.GlobalConstants;
import agent_system.global.LoggingObservable;
import agent_system.io.gui.AgentGUI;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Panel for showing logging files after finishing the run.
 */
public class TextReadOnlyPanel extends JPanel implements ActionListener, Finder {

	private static final long serialVersionUID = 1L;
	
   // document with the content of the current opened file
   private MyDocument document;
   // text pane with the logging content 
   private JTextPane textPane;
   
   // scroll pane for scrolling the text pane with the logging content 
   private JScrollPane scrollPane;
   
   private JButton save = new JButton("Save as");
   
   // panel with all steer elements of this panel  
   private JPanel steerPanel = new JPanel(new FlowLayout());
   
   private JComboBox iterationChoice = new JComboBox();
   
   // observable for informing this panel
   private LoggingObservable loggingObservable;
   // observable for informing this panel, for error.log file
   private ErrorHandlerObservable errorHandlerObservable;
   
   // list with the names of the logging iterations saved in this panel
   private ArrayList items = new ArrayList();
   
   // key listener for this panel
   private LoggingKeyListener keyListener;
   
   // the finder to find parts of the text
   private Find finder= new Find();
	
	// scrollbar of the text pane 
   private JScrollBar verticalScrollbar;
   
   // current position of slider of the Vertical Scollbars
   private int currentValue = 0;
   // the current position of the caret
   private int currentCursorPos = 0;
   // the current selection length
   private int currentSelectionLength = 0;
   
   
	
	/**
	 * Creates a panel to show the content of a file and creates the key listener of this panel.
	 * @param name	the name of the panel
	 */
	public TextReadOnlyPanel(String name) {
		this.setName(name);
		setLayout(new BorderLayout());
		keyListener= new LoggingKeyListener(this);
	}
	
   /**
    * Repaints this panel an sets the cursor to the last read or selected position.
    */
   public void repaint() {
   	super.repaint();

   	// set the position of the scrollbar
   	if (verticalScrollbar != null) {
   		// Repainting puts back the stored scroll value and selection, so switching tabs keeps the
   		// reading position.
   		verticalScrollbar.setValue(currentValue);
   	}

   	//set the caretposition 
   	if (textPane != null) {
   		textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
   	}
   }
   
	/**
	 * Gets the key listener used in this panel.
	 * @return  the key listener used in this panel.
	 */
	public LoggingKeyListener getKeyListener(){
		return keyListener;	
	}
	
   /**
    * Sets the observable for reading and copying the actions and positions log files.
    * @param observable  the observable for the actions and positions log files
    */
   public void setLoggingObservable(LoggingObservable observable) {
   	loggingObservable = observable;
   }
   
   /**
    * Sets the observable for reading and copying the error log file.
    * @param observable  the observable for the error log file
    */
   public void setErrorHandlerObservable(ErrorHandlerObservable observable) {
   	errorHandlerObservable = observable;
   }
   
   /** 
	 * Sets the size of all elements in this panel. 
	 * @param d	dimension of the new size of this panel
    */
   public void setDrawSize(Dimension d) {
		if(scrollPane != null) {
	   		// Leaves a margin of 3 pixels in width and 10 in height; for example, 800x600 gives
	   		// 797x590.
	   		scrollPane.setPreferredSize( new Dimension( ((Double) d.getWidth()).intValue()-3, ((Double) d.getHeight()).intValue() -10));
		}
   }
    
	/**
	 * Sets the document with the new file input for reading.
	 * @param doc  document with the new file input for reading.
	 */
   public void setDocument(MyDocument doc) {
      // A null document is ignored and the previous content stays shown.
      if (doc == null) return;

      this.document = doc;
      if (textPane != null) {
      	textPane.setStyledDocument(doc);
      }      
   }   

   /**
	 * Creates a read-only text pane for showing the current read content, a combo-box for choosing iterations
	 * and a button for saving the log file.
	 * Adds focus listener, key listener, mouse listener and listener for listening the current scrollbar value.
	 */
	public void create() {
		addKeyListener(keyListener);
		addFocusListener(new FocusListener() {
			/**
			 * Gets the focus on the current text area and sets the cursor to the start position
			 * @param e -
			 */
			public void focusGained(FocusEvent e) {
				textPane.grabFocus();
				// Focus always puts the caret back at the start of the text.
				textPane.setCaretPosition(0);
			}

			public void focusLost(FocusEvent e) {}
		});
		
    	// If create runs before setDocument, the document is still null here and the pane starts
    	// with its own default document.
    	textPane = document != null ? new JTextPane(document) : new JTextPane();
    	textPane.addKeyListener(keyListener);
    	textPane.setEditable(false);
    	
		textPane.addMouseListener(new MouseListener(){
			/**
			 * Does nothing.
			 * @param e
			 */
			public void mouseClicked(MouseEvent e) {}

			/* Does nothing.
			 * @param e
			 */			
			 public void mouseEntered(MouseEvent e) {}

			/* Does nothing.
			 * @param e
			 */			
			 public void mouseExited(MouseEvent e) {}

			/**
			 * Stores the pressed position.
			 */
			public void mousePressed(MouseEvent e) {
				currentCursorPos = textPane.getCaretPosition();
			}

			/**
			 * Stores the start and the length of the selected text.
			 */
			public void mouseReleased(MouseEvent e) {
				// A click without dragging leaves no selection, so the length is set to 0.
				if(textPane.getSelectedText() != null) {
					currentCursorPos = textPane.getSelectionStart();
					currentSelectionLength = textPane.getSelectedText().length();
				}
				else {
					currentSelectionLength = 0;
				}
			}
		});
    	
    	scrollPane = new JScrollPane(textPane);
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		
		
		// The size comes from the working panel minus 8 pixels in width and 40 in height.
		int w= (new Double( (AgentGUI.getWorkingPanel().getSize().getWidth() - 8.0) )).intValue();
		int h= (new Double(  (AgentGUI.getWorkingPanel().getSize().getHeight() - 40.0) )).intValue();
		scrollPane.setPreferredSize(new Dimension(w,h));
		scrollPane.setMinimumSize( new Dimension(10,10) );
		
		// listens to the scrollbar pos
		verticalScrollbar = new JScrollBar(Adjustable.VERTICAL);
		verticalScrollbar.addAdjustmentListener(new AdjustmentListener() {
			/** 
			 * The value of the adjustment has changed. Store this value 
			 * @param e	adjustment event
			 */
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// store the value if the current panel is showing
				if(isShowing()) {
					currentValue = e.getValue();			
				}
			}
		});
		verticalScrollbar.setUnitIncrement(10);
		scrollPane.setVerticalScrollBar(verticalScrollbar);
		 
		add(scrollPane, BorderLayout.CENTER);
		   
		// add a button for saving the log file 
		save.addActionListener(new ActionListener(){
			/**
			 * Performes the action defined in save
			 */
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		save.addKeyListener(keyListener);
		
		iterationChoice.setEnabled(false);
		iterationChoice.addActionListener(this);
		iterationChoice.addKeyListener(keyListener);
		steerPanel.add(iterationChoice);
		
		steerPanel.add(save);
		add(steerPanel, BorderLayout.NORTH);
		   
 
   }

	/**
	 * Opens a file chooser to select the file where to save the content of the current log file to evaluate it later and copies the current input file into the selected output file. 
	 * @throws IllegalArgumentException	input and output file can not be the same file. 
	 */
	public void save() throws IllegalArgumentException {
		// open a file chooser to select the new file to save the log
		File dir= new File(GlobalConstants.FILE_DIRECTORY);
		MyFileChooser fc= new MyFileChooser(dir);
		fc.setDialogTitle( (new StringBuffer("Save ")).append(getName()).toString() );
		File destFile= fc.showDialogAndGetFile(this);
		textPane.grabFocus();
		if (destFile == null) {
			return;
		}
		// copy the current log file to this new file for later evaluation
		if(this.getName().equals(GlobalConstants.ACTIONS_PANEL_NAME)){
			loggingObservable.copyActionsFile(destFile);
		}
		else if(this.getName().equals(GlobalConstants.POSITIONS_PANEL_NAME)){
			loggingObservable.copyPositionsFile(destFile);
		}
		else if(this.getName().equals(GlobalConstants.ERROR_PANEL_NAME)){
			errorHandlerObservable.copyErrorFile(destFile);
		}
	}

	/**
	 * Adds the iteration steps up to iterationStart to the iterations' combo-box with values from 0 to 9, 10 to 19, 20 to 29 and so on
	 * and reads the content of the selected item.
	 * @param iterationStart	the current running time step
	 */
	public void addIterations(int iterationStart) {
		// add the values from 0 to iterationStart in steps of 10 to the iterations' combo-box
		for(int i=0; i<=(iterationStart); i+=10) {
			//find the current round value  
			int iterRound= (i/10) * 10;
			// add the iteration sequence to the items
			String itemString= (new StringBuffer("Iteration ")).append(iterRound).append(" - ").append(iterRound+9).toString();
			// add this item only, if it is not already done, otherwise the combo-box shows to many identical items
			if(!items.contains(itemString)) {
				items.add(itemString);
				iterationChoice.addItem(itemString);
				if(iterationChoice.getItemCount() > 0)  {
					iterationChoice.setEnabled(true);
				}
				else {
					iterationChoice.setEnabled(false);
				}
			}
		}
		// read the content of the selected item into the text pane
		actionPerformed( new ActionEvent(iterationChoice, 0, ""));
	}

	/**
	 * Removes all items from the iterations' combo-box, disables it and resets the finder.
	 */
	public void initIterations() {
		// remove the action listeners before deleting the values
		iterationChoice.removeActionListener(this);
		
		// destroy all items from the combo box 
		items.clear();
		int numOfItems= 0;
		// Items are removed from the end until the count reaches 0.
		while( (numOfItems= iterationChoice.getItemCount()) > 0) {
				iterationChoice.removeItemAt(numOfItems-1);
		}
		
		// set the iterations' combo-box disabled and add the listeners again
		iterationChoice.setEnabled(false);
		iterationChoice.addActionListener(this);
		finder.init();
	}
		
	/**
	 * Observes the iterations' choice box and sets the content into the text area.
	 */
	public void actionPerformed(ActionEvent e) {
		int index = ((JComboBox) e.getSource()).getSelectedIndex();
		// Each combo index covers 10 iterations; for example, index 2 gives iteration 20, which
		// reads 20 to 30.
		int iteration= index*10;	
		if(this.getName().equals(GlobalConstants.ACTIONS_PANEL_NAME)){
			if(iteration == 0) {
				// the iteration for the first choice is from 1 to 10
				loggingObservable.readActionsIterations(GlobalConstants.ITERATION_STRING_CMT, iteration+1, iteration+10);
			}
			else {
				loggingObservable.readActionsIterations(GlobalConstants.ITERATION_STRING_CMT, iteration, iteration+10);
			}
		}
		else if(this.getName().equals(GlobalConstants.POSITIONS_PANEL_NAME)){
			loggingObservable.readPositionsIterations(GlobalConstants.ITERATION_STRING_CMT, iteration, iteration+10);
		}		
		else if(this.getName().equals(GlobalConstants.ERROR_PANEL_NAME)){
			// Error content is read only when both an agent input file and a rules input file are
			// set; otherwise the error log is closed and read with empty bounds.
			if(GlobalConstants.AGENT_INPUT_FILE.length() != 0 && GlobalConstants.RULES_INPUT_FILE.length() != 0) {
				if(iteration == 0) {
					errorHandlerObservable.readErrorIterations(GlobalConstants.ITERATION_STRING_CMT, iteration, iteration+10);
				}
				else {
					errorHandlerObservable.readErrorIterations(GlobalConstants.ITERATION_STRING_CMT, iteration, iteration+10);
				}
			}
			else {
				// agent and rule input not set so the error content need not be read
				errorHandlerObservable.close();
				errorHandlerObservable.readErrorIterations("", 0, 0);
			}
		}
		// Each new content resets the finder, so an old search does not continue into different
		// text.
		finder.init();
		textPane.setCaretPosition(0);
		textPane.grabFocus();
	}
	
	/**
	 * Show the finder dialog box for finding parts of the text.
	 */
	public void find() {
		textPane.grabFocus();
		finder.setComponent(textPane);
		// position of find- dialog
		int posX= getX() + textPane.getX() + (getWidth()-finder.getWidth())/2;
		int posY= AgentGUI.getMenubar().getHeight()*2;
		finder.setLocation(posX, posY);
		finder.setVisible(true);
	}
	
	/**
	 * Continue with last found string.
	 */
	public void findNext() {
		// With no previous search, the dialog opens instead of searching again.
		if (!finder.wasLastSearch()) find();
		else finder.doNextFind();
	}
}
