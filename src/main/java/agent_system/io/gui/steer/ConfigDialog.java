/*
 * A modal options dialog whose tabs are four option panels. Each panel's create() adds itself as a
 * tab and, through addButtonPanel, gets its own OK, Cancel and reset row, and every OK and Cancel
 * is routed back to this dialog. Showing the dialog first reloads every panel from the stored
 * settings. OK or Enter stores all four panels, and Cancel or Escape reloads them, and either one
 * hides the dialog. The AgentGUI and the key listener are kept in static fields, which the panels
 * read directly.
 */
package agent_system.io.gui.steer;

import agent_system.io.gui.AgentGUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ConfigDialog extends JDialog implements ActionListener {
    
    private static final long serialVersionUID = 1L;
    
    protected final static int standardHGapOuter = 20;
    protected final static int standardVGapOuter = 5;
    protected final static int standardHGapInner = 20;
    protected final static int standardVGapInner = 5;
    protected final static int standardTextWidth = 50;
    protected final static int standardTextHeight = 20;
    protected final static int standardColorField = 20;
    
    protected JTabbedPane configPanel = new JTabbedPane();
    
    protected RunningOptionsPanel runningOptionsPanel = new RunningOptionsPanel(this);
    protected LayoutOptionsPanel layoutOptionsPanel = new LayoutOptionsPanel(this);
    protected BehaviourOptionsPanel behaviourOptionsPanel = new BehaviourOptionsPanel(this);
    protected LimitationsPanel limitationsPanel = new LimitationsPanel(this);
    
    
    /**
     * Static, so the last constructed dialog's GUI is the one used, including by clearHistory().
     */
    protected static AgentGUI gui;
    
    /**
     * Created before create() runs, because the panels' create() methods attach it to their
     * widgets.
     */
    protected static KeyListenerConfigDialog keyListenerConfigDialog;
    
    private final static int posXOffset = 0;
    /**
     * The dialog opens 40 pixels below the point passed in: a caller passing (100, 200) gets (100,
     * 240).
     */
    private final static int posYOffset = 40;
    private static int posX = 0;
    private static int posY = 0;
    
    private static String okText = "OK";
    private static String cancelText = "Cancel";
    
    
    public ConfigDialog(AgentGUI gui, int posX_, int posY_) {
        ConfigDialog.gui = gui;
        posX = posX_ + posXOffset;
        posY = posY_ + posYOffset;
        keyListenerConfigDialog = new KeyListenerConfigDialog(this);
        
        create();
    }
    
    
    /**
     * Reloads the values into every panel before showing; since the dialog is modal, super.show()
     * returns only after OK, Cancel, Enter or Escape hides it.
     */
    public void show() {
        runningOptionsPanel.setValues();
        layoutOptionsPanel.setValues();
        behaviourOptionsPanel.setValues();
        limitationsPanel.setValues();
        
        repaint();
        super.show();
    }
    
    
    /**
     * Returns true only when neither the color chooser nor a limitations sub-dialog took focus and
     * this dialog is visible; in that case the dialog is raised.
     */
    public boolean grabFocusToDialog() {
        if (!layoutOptionsPanel.grabFocusToColorChooser()
                && !limitationsPanel.grabFocusToOpenedDialog()
                && isVisible()) {
            super.toFront();
            return true;
        }
        else {
            return false;
        }
    }
    
    
    public static void storeFontSize() {
        LayoutOptionsPanel.storeFontSize();
    }
    
    
    public void clearHistory() {
        gui.clearHistory();
    }
    
    
    /**
     * The action commands are the button texts that addButtonPanel sets, so changing okText or
     * cancelText changes both sides together.
     */
    public void actionPerformed (ActionEvent e) {
        if (e.getActionCommand().equals(okText)) {
            storeValuesAndClose();
        }
        else if (e.getActionCommand().equals(cancelText)) {
            resetValuesAndClose();
        }
    }
    
    
    protected void storeValuesAndClose() {
        runningOptionsPanel.storeValues();
        layoutOptionsPanel.storeValues();
        behaviourOptionsPanel.storeValues();
        limitationsPanel.storeValues();
        
        setVisible(false);
    }
    
    
    protected void resetValuesAndClose() {
        runningOptionsPanel.setValues();
        layoutOptionsPanel.setValues();
        behaviourOptionsPanel.setValues();
        limitationsPanel.setValues();
        
        setVisible(false);
    }
    
    
    /**
     * Called once by each panel, so each tab gets its own OK and Cancel buttons, all wired to this
     * dialog's actionPerformed and key listener.
     */
    protected void addButtonPanel(JPanel panel, JButton standardButton) {
        
        JButton ok =  new JButton(okText);
        ok.setActionCommand(okText);
        ok.addKeyListener(keyListenerConfigDialog);
        JButton cancel =  new JButton(cancelText);
        cancel.setActionCommand(cancelText);
        cancel.addKeyListener(keyListenerConfigDialog);
        
        ok.addActionListener(this);
        cancel.addActionListener(this);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(standardButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
    }
    
    
    private void create() {
        
        setTitle("Options");
        setLocation(posX, posY);
        setModal(true);
        
        configPanel.addKeyListener(keyListenerConfigDialog);
        
        // Each panel's create() adds its tab, so the tabs appear in the order of these calls.
        layoutOptionsPanel.create();
        runningOptionsPanel.create();
        behaviourOptionsPanel.create();
        limitationsPanel.create();
        
        // The running tab is selected while pack() sizes the dialog; after that the static layout
        // options panel becomes the selected tab.
        configPanel.setSelectedComponent(runningOptionsPanel);
        
        this.getContentPane().add(configPanel);
        
        pack();
        setVisible(false);
        
        configPanel.setSelectedComponent(LayoutOptionsPanel.layoutOptionsPanel);
    }
}
