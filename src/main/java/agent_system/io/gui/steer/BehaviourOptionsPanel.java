/*
 * A tab of the options dialog with two radio-button pairs: one chooses whether rules with position
 * changes run last, the other whether messages are sent and delivered before agents move. create()
 * builds the tab once and registers it with the ConfigDialog. setValues() copies the current
 * values from ConfigManager into the buttons, and storeValues() writes the selected buttons back
 * to both ConfigManager and the matching GlobalConstants fields. Until storeValues() runs,
 * clicking a button, including the reset button, only changes what is shown. All widgets are
 * static, so every instance of this panel shares them.
 */
package agent_system.io.gui.steer;

import agent_system.config.ConfigManager;
import agent_system.config.PerformMessagesFirstOption;
import agent_system.config.PositionChangesLastOption;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BehaviourOptionsPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Dialog that owns this tab; create() uses it to attach the OK/Cancel row and to add the tab.
     */
    private ConfigDialog configDialog;
    
    /**
     * Holds both option blocks, with the position block in WEST and the message block in CENTER;
     * create() places it in this panel's WEST region.
     */
    private static JPanel dataPanel = new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter,
            ConfigDialog.standardVGapOuter));
    
    /**
     * Used as the tab title in create(), not as a label inside the tab.
     */
    private static String positionChangesLastOptionsString = "Behaviour options";
    private static ButtonGroup positionChangesLastGroup = new ButtonGroup();
    private static String positionChangesLastLabelText = "Agent options";
    private static String positionChangesLastOnString = "Perform rules with position changes last";
    private static String positionChangesLastOffString = "Perform rules in natural order";
    /**
     * The first selection comes from GlobalConstants when the class loads; setValues() later
     * replaces it with ConfigManager's current value.
     */
    private static JRadioButton positionChangesLastOn = new JRadioButton(
            positionChangesLastOnString, GlobalConstants.POSITION_CHANGES_LAST);
    private static JRadioButton positionChangesLastOff = new JRadioButton(
            positionChangesLastOffString, !GlobalConstants.POSITION_CHANGES_LAST);
    
    private static ButtonGroup performMessagesFirstGroup = new ButtonGroup();
    private static String performMessagesFirstLabelText = "Message delivering option";
    private static String performMessagesFirstTrueString = "Send and deliver all messages before moving";
    private static String performMessagesFirstFalseString = "Move agents first; send and deliver messages afterwards";
    private static JRadioButton performMessagesFirstTrueButton = new JRadioButton(
            performMessagesFirstTrueString, GlobalConstants.PERFORM_MESSAGES_FIRST);
    private static JRadioButton performMessagesFirstFalseButton = new JRadioButton(
            performMessagesFirstFalseString, !GlobalConstants.PERFORM_MESSAGES_FIRST);

    /**
     * Shared by both options, and both option setters set whether it is enabled, each using the
     * same iteration test.
     */
    private static JButton standardButton = new JButton("Reset to standard behaviour options");
    
    
    public BehaviourOptionsPanel(ConfigDialog configDialog) {
        this.configDialog = configDialog;
    }
    
    
    /**
     * The current values are loaded into the buttons before the blocks are built, so the tab shows
     * real settings the first time it opens.
     */
    public void create() {
        setLayout(new BorderLayout(ConfigDialog.standardHGapOuter, ConfigDialog.standardVGapOuter));
        
        setPositionChangesLastOptions();
        
        setPerformMessagesFirstOptions();
        
        addPositionChangesLastPanel();
        addPerformMessagesFirstPanel();
        
        add(dataPanel, BorderLayout.WEST);
        
        // The EAST and SOUTH panels are empty and only take up space in the layout.
        add(new JPanel(), BorderLayout.EAST);
        
        add(new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter,
                ConfigDialog.standardVGapOuter)), BorderLayout.SOUTH);
        
        // Resetting changes only the selection; OK or Enter must follow for storeValues() to keep
        // it, and Cancel or Escape brings back the stored values.
        standardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setStandardValues();
                repaint();
            }
        });
        standardButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        // addButtonPanel places the OK, Cancel and reset buttons in this panel's SOUTH region,
        // which takes over from the empty panel added just above.
        configDialog.addButtonPanel(this, standardButton);
        configDialog.configPanel.addTab(positionChangesLastOptionsString, null, this, null);
    }
    
    
    /**
     * Called each time the dialog is shown or cancelled, so edits that were not stored are thrown
     * away.
     */
    public void setValues() {
        setPositionChangesLastOptions();
        setPerformMessagesFirstOptions();
    }
    
    
    /**
     * Called by the dialog on OK or Enter; each option is written to both GlobalConstants and
     * ConfigManager.
     */
    public void storeValues() {
        storePositionChangesLastOptions();
        storePerformMessagesFirstOptions();
    }
    
    
    /**
     * Reads each option's standard value from ConfigManager and shows it through the same setters
     * that setValues() uses, so the rule for enabling the buttons applies here as well.
     */
    private void setStandardValues() {
        PositionChangesLastOption positionChangesLastOption =
            (PositionChangesLastOption)ConfigManager.getPositionChangesLastOption(
                GlobalConstants.POSITION_CHANGES_LAST_STRING);
        setPositionChangesLastOption(positionChangesLastOption.getStandardValue());
        
        PerformMessagesFirstOption performMessagesFirstOption =
            (PerformMessagesFirstOption)ConfigManager.getPerformMessagesFirstOption(
                GlobalConstants.PERFORM_MESSAGES_FIRST_STRING);
        setPerformMessagesFirstOption(performMessagesFirstOption.getStandardValue());
    }
    
    
    /**
     * The key listener is removed before it is added, so each button holds it once however often
     * this runs.
     */
    private void setPositionChangesLastOptions() {
        positionChangesLastOn.removeKeyListener(ConfigDialog.keyListenerConfigDialog);
        positionChangesLastOff.removeKeyListener(ConfigDialog.keyListenerConfigDialog);
        positionChangesLastOn.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        positionChangesLastOff.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        
        boolean positionChangesLastOption =
            ((PositionChangesLastOption)ConfigManager.getPositionChangesLastOption(
                    GlobalConstants.POSITION_CHANGES_LAST_STRING)).getCurrentValue();
        
        setPositionChangesLastOption(positionChangesLastOption);
    }
    
    
    /**
     * The buttons and the reset button can be changed only at iteration 0; at any later iteration,
     * for example 5, they are disabled but still show the value passed in.
     */
    private void setPositionChangesLastOption(boolean positionChangesLastOption) {
        if (AgentGUI.getIteration() == 0) {
            positionChangesLastOn.setEnabled(true);
            positionChangesLastOff.setEnabled(true);
            standardButton.setEnabled(true);
        }
        else {
            positionChangesLastOn.setEnabled(false);
            positionChangesLastOff.setEnabled(false);
            standardButton.setEnabled(false);
        }
        
        // Both buttons are set explicitly, although the ButtonGroup added in create() would also
        // clear the other one.
        if (positionChangesLastOption) {
            positionChangesLastOn.setSelected(true);
            positionChangesLastOff.setSelected(false);
        }
        else {
            positionChangesLastOn.setSelected(false);
            positionChangesLastOff.setSelected(true);
        }
    }
    
    
    /**
     * The selected state of the "on" button decides the value; if neither button were selected,
     * false would be stored.
     */
    private void storePositionChangesLastOptions() {
        if (positionChangesLastOn.isSelected()) {
            GlobalConstants.POSITION_CHANGES_LAST = true;
            
            ((PositionChangesLastOption)ConfigManager.getPositionChangesLastOption(
                GlobalConstants.POSITION_CHANGES_LAST_STRING)).setCurrentValue(true);
        }
        else {
            GlobalConstants.POSITION_CHANGES_LAST = false;
            
            ((PositionChangesLastOption)ConfigManager.getPositionChangesLastOption(
                GlobalConstants.POSITION_CHANGES_LAST_STRING)).setCurrentValue(false);
        }
    }
    
    
    /**
     * The ButtonGroup keeps the two choices exclusive when the user clicks.
     */
    private void addPositionChangesLastPanel() {
        positionChangesLastGroup.add(positionChangesLastOn);
        positionChangesLastGroup.add(positionChangesLastOff);
        
        JPanel positionChangesLastPanel = new JPanel(new BorderLayout(
                ConfigDialog.standardHGapOuter, ConfigDialog.standardVGapOuter));
        // The vertical gap of 10 separates the two radio buttons, which sit in NORTH and CENTER.
        JPanel radioPanel = new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter, 10));
        
        JLabel positionChangesLastLabel =
            new JLabel(positionChangesLastLabelText, JLabel.CENTER);
        positionChangesLastPanel.add(positionChangesLastLabel, BorderLayout.NORTH);
        
        radioPanel.add(positionChangesLastOn, BorderLayout.NORTH);
        radioPanel.add(positionChangesLastOff, BorderLayout.CENTER);
        // Wrapping the radio panel in NORTH of another panel keeps the buttons at their preferred
        // height at the top of the block instead of stretching them.
        JPanel immediatePanel = new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter,
                ConfigDialog.standardVGapOuter));
        immediatePanel.add(radioPanel, BorderLayout.NORTH);
        positionChangesLastPanel.add(immediatePanel, BorderLayout.CENTER);
        
        dataPanel.add(positionChangesLastPanel, BorderLayout.WEST);
    }
    
    
    /**
     * Same as the position option: the key listener is held once.
     */
    private void setPerformMessagesFirstOptions() {
        performMessagesFirstTrueButton.removeKeyListener(ConfigDialog.keyListenerConfigDialog);
        performMessagesFirstFalseButton.removeKeyListener(ConfigDialog.keyListenerConfigDialog);
        performMessagesFirstTrueButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        performMessagesFirstFalseButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        
        boolean performMessagesFirstOption =
            ((PerformMessagesFirstOption)ConfigManager.getPerformMessagesFirstOption(
                GlobalConstants.PERFORM_MESSAGES_FIRST_STRING)).getCurrentValue();
        
        setPerformMessagesFirstOption(performMessagesFirstOption);
    }
    
    
    /**
     * Same iteration-0 rule as the position option; because it runs after that setter in
     * setValues(), its choice for the reset button is the one that stays, and with the same test
     * the result is the same.
     */
    private void setPerformMessagesFirstOption(boolean performMessagesFirstOption) {
        if (AgentGUI.getIteration() == 0) {
            performMessagesFirstTrueButton.setEnabled(true);
            performMessagesFirstFalseButton.setEnabled(true);
            standardButton.setEnabled(true);
        }
        else {
            performMessagesFirstTrueButton.setEnabled(false);
            performMessagesFirstFalseButton.setEnabled(false);
            standardButton.setEnabled(false);
        }
        
        if (performMessagesFirstOption) {
            performMessagesFirstTrueButton.setSelected(true);
            performMessagesFirstFalseButton.setSelected(false);
        }
        else {
            performMessagesFirstTrueButton.setSelected(false);
            performMessagesFirstFalseButton.setSelected(true);
        }
    }
    
    
    /**
     * Same scheme as the position option: the "true" button's state is written to GlobalConstants
     * and ConfigManager.
     */
    private void storePerformMessagesFirstOptions() {
        if (performMessagesFirstTrueButton.isSelected()) {
            GlobalConstants.PERFORM_MESSAGES_FIRST = true;
            
            ((PerformMessagesFirstOption)ConfigManager.getPerformMessagesFirstOption(
                GlobalConstants.PERFORM_MESSAGES_FIRST_STRING)).setCurrentValue(true);
        }
        else {
            GlobalConstants.PERFORM_MESSAGES_FIRST = false;
            
            ((PerformMessagesFirstOption)ConfigManager.getPerformMessagesFirstOption(
                GlobalConstants.PERFORM_MESSAGES_FIRST_STRING)).setCurrentValue(false);
        }
    }
    
    
    private void addPerformMessagesFirstPanel() {
        performMessagesFirstGroup.add(performMessagesFirstTrueButton);
        performMessagesFirstGroup.add(performMessagesFirstFalseButton);
        
        JPanel performMessagesFirstPanel =
            new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter,
                    ConfigDialog.standardVGapOuter));
        JPanel radioPanel = new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter, 10));
        
        JLabel performMessagesFirstLabel = new JLabel(performMessagesFirstLabelText, JLabel.CENTER);
        performMessagesFirstPanel.add(performMessagesFirstLabel, BorderLayout.NORTH);
        
        radioPanel.add(performMessagesFirstTrueButton, BorderLayout.NORTH);
        radioPanel.add(performMessagesFirstFalseButton, BorderLayout.CENTER);
        JPanel immediatePanel = new JPanel(new BorderLayout(ConfigDialog.standardHGapOuter,
                ConfigDialog.standardVGapOuter));
        immediatePanel.add(radioPanel, BorderLayout.NORTH);
        performMessagesFirstPanel.add(immediatePanel, BorderLayout.CENTER);
        
        // Goes into CENTER of the shared data panel, to the right of the position block placed in
        // WEST.
        dataPanel.add(performMessagesFirstPanel, BorderLayout.CENTER);
    }
}
