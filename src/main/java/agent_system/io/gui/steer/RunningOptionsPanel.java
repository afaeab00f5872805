/*
 * Edits four running options: history, logging, the multiple-steps timeout and the rules priority
 * warnings. create lays out the widgets, puts each radio set into its own ButtonGroup and then
 * fills them through setValues from the options' current values. The reset button fills the same
 * widgets from the options' standard values. storeValues reads the widgets back and writes each
 * value twice: to a GlobalConstants field and to the matching option's current value. It clears
 * the history when the history choice changes and rejects an unusable timeout.
 */
package agent_system.io.gui.steer;

import agent_system.config.ConfigManager;
import agent_system.config.HistoryOption;
import agent_system.config.LoggingOption;
import agent_system.config.RulesWarningOption;
import agent_system.config.TimeoutOption;
import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Tab of the options dialog that edits the history, logging, timeout and rules warning options.
 */
public class RunningOptionsPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    private ConfigDialog configDialog;
    
    private static String runningOptionsString = "Running options";
    
    /**
     * The three history buttons are put into one ButtonGroup in createRadioPanel, so choosing one
     * deselects the others.
     */
    private JRadioButton historyOff = new JRadioButton("Off");
    private JRadioButton historyAll = new JRadioButton("Store all steps");
    private JRadioButton historyLast20 = new JRadioButton("Store the last 20 steps");
    
    private JRadioButton loggingOff = new JRadioButton("Off");
    private JRadioButton loggingAll = new JRadioButton("Log all preconditions and results");
    private JRadioButton loggingError = new JRadioButton("Log errors only");
    
    /**
     * Holds the timeout as free text, so it is only checked when storeValues parses it.
     */
    private JTextField timeoutField = new JTextField();
    
    private JRadioButton rulesWarningOn = new JRadioButton("On");
    private JRadioButton rulesWarningOff = new JRadioButton("Off");
    
    private JButton standardButton = new JButton("Reset to standard running options");
    
    
    public RunningOptionsPanel(ConfigDialog configDialog) {
        this.configDialog = configDialog;
    }
    
    
    /**
     * Builds the tab, loads the current values and registers it with the dialog.
     */
    public void create() {
        setLayout(new BorderLayout(ConfigDialog.standardHGapOuter, ConfigDialog.standardVGapOuter));
        
        // GridLayout fills row by row, so history and logging form the top row and timeout and
        // rules warnings the bottom row.
        JPanel dataPanel = new JPanel(new GridLayout(2, 2,
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        dataPanel.add(createOptionPanel("History option",
                createRadioPanel(new JRadioButton[] {historyOff, historyAll, historyLast20})));
        dataPanel.add(createOptionPanel("Logging option",
                createRadioPanel(new JRadioButton[] {loggingOff, loggingAll, loggingError})));
        
        timeoutField.setPreferredSize(
                new Dimension(ConfigDialog.standardTextWidth, ConfigDialog.standardTextHeight));
        timeoutField.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        JPanel timeoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeoutPanel.add(timeoutField);
        timeoutPanel.add(new JLabel("ms"));
        dataPanel.add(createOptionPanel("Delay option 'timeout'", timeoutPanel));
        
        dataPanel.add(createOptionPanel("Rules priority warnings",
                createRadioPanel(new JRadioButton[] {rulesWarningOn, rulesWarningOff})));
        
        add(dataPanel, BorderLayout.WEST);
        add(new JPanel(), BorderLayout.EAST);
        
        // Runs after the radio buttons are grouped, so the selections it makes are already
        // exclusive.
        setValues();
        
        // The reset only changes the widgets; nothing is stored until OK or Enter.
        standardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setStandardValues();
                repaint();
            }
        });
        standardButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        configDialog.addButtonPanel(this, standardButton);
        configDialog.configPanel.addTab(runningOptionsString, null, this, null);
    }
    
    
    /**
     * Reloads the widgets from the current option values, dropping unsaved choices.
     */
    public void setValues() {
        setHistoryOption(((HistoryOption)ConfigManager.getRunningOption(
                GlobalConstants.HISTORY_STRING)).getCurrentValue());
        setLoggingOption(((LoggingOption)ConfigManager.getRunningOption(
                GlobalConstants.LOGGING_STRING)).getCurrentValue());
        setTimeoutOption(((TimeoutOption)ConfigManager.getRunningOption(
                GlobalConstants.TIMEOUT_STRING)).getCurrentValue());
        setRulesWarningOption(((RulesWarningOption)ConfigManager.getRunningOption(
                GlobalConstants.RULES_WARNING_STRING)).getCurrentValue());
    }
    
    
    /**
     * Writes the widget values to the global constants and to the options. An invalid timeout
     * keeps the old value; a changed history option clears the history.
     */
    public void storeValues() {
        HistoryOption historyOption =
            (HistoryOption)ConfigManager.getRunningOption(GlobalConstants.HISTORY_STRING);
        int history;
        // HISTORY_ALL is the fallback, so any state other than Off or Last 20 selected, including
        // no selection, is stored as all steps.
        if (historyOff.isSelected()) {
            history = GlobalConstants.HISTORY_OFF;
        }
        else if (historyLast20.isSelected()) {
            history = GlobalConstants.HISTORY_LAST_20;
        }
        else {
            history = GlobalConstants.HISTORY_ALL;
        }
        // Compared before setCurrentValue overwrites the option, since afterwards the values would
        // always be equal and the history would never be cleared.
        boolean historyChanged = (history != historyOption.getCurrentValue());
        GlobalConstants.HISTORY_OPTION = history;
        historyOption.setCurrentValue(history);
        if (historyChanged) {
            configDialog.clearHistory();
        }
        
        int logging;
        // As with history, anything other than Off or Errors only falls through to LOGGING_ALL.
        if (loggingOff.isSelected()) {
            logging = GlobalConstants.LOGGING_OFF;
        }
        else if (loggingError.isSelected()) {
            logging = GlobalConstants.LOGGING_ERROR;
        }
        else {
            logging = GlobalConstants.LOGGING_ALL;
        }
        GlobalConstants.LOGGING_OPTION = logging;
        ((LoggingOption)ConfigManager.getRunningOption(
                GlobalConstants.LOGGING_STRING)).setCurrentValue(logging);
        
        TimeoutOption timeoutOption =
            (TimeoutOption)ConfigManager.getRunningOption(GlobalConstants.TIMEOUT_STRING);
        // -1 marks an unusable entry: text that is not an integer becomes -1, and a typed negative
        // number fails the same check. For example, "abc" and "-5" are both rejected, while "0" is
        // accepted and stored.
        int timeout = -1;
        try {
            timeout = Integer.parseInt(timeoutField.getText().trim());
        }
        catch (NumberFormatException e) {
            timeout = -1;
        }
        if (timeout >= 0) {
            GlobalConstants.MULTIPLE_STEPS_TIMEOUT = timeout;
            timeoutOption.setCurrentValue(timeout);
        }
        else {
            // Puts the stored timeout back into the field, so the rejected text does not stay
            // visible as if it had been saved.
            setTimeoutOption(timeoutOption.getCurrentValue());
        }
        
        // Only the On button is read, so a state with neither button selected is stored as off.
        boolean rulesWarning = rulesWarningOn.isSelected();
        GlobalConstants.RULES_WARNING_OPTION = rulesWarning;
        ((RulesWarningOption)ConfigManager.getRunningOption(
                GlobalConstants.RULES_WARNING_STRING)).setCurrentValue(rulesWarning);
    }
    
    
    /**
     * Only changes the widgets from the options' standard values; the options and GlobalConstants
     * stay unchanged until storeValues runs.
     */
    private void setStandardValues() {
        setHistoryOption(((HistoryOption)ConfigManager.getRunningOption(
                GlobalConstants.HISTORY_STRING)).getStandardValue());
        setLoggingOption(((LoggingOption)ConfigManager.getRunningOption(
                GlobalConstants.LOGGING_STRING)).getStandardValue());
        setTimeoutOption(((TimeoutOption)ConfigManager.getRunningOption(
                GlobalConstants.TIMEOUT_STRING)).getStandardValue());
        setRulesWarningOption(((RulesWarningOption)ConfigManager.getRunningOption(
                GlobalConstants.RULES_WARNING_STRING)).getStandardValue());
    }
    
    
    /**
     * Each button is compared with its own constant, so only the button that matches the given
     * value is set selected.
     */
    private void setHistoryOption(int history) {
        historyOff.setSelected(history == GlobalConstants.HISTORY_OFF);
        historyAll.setSelected(history == GlobalConstants.HISTORY_ALL);
        historyLast20.setSelected(history == GlobalConstants.HISTORY_LAST_20);
    }
    
    
    private void setLoggingOption(int logging) {
        loggingOff.setSelected(logging == GlobalConstants.LOGGING_OFF);
        loggingAll.setSelected(logging == GlobalConstants.LOGGING_ALL);
        loggingError.setSelected(logging == GlobalConstants.LOGGING_ERROR);
    }
    
    
    /**
     * Written as plain decimal text, the form that storeValues reads back with Integer.parseInt.
     */
    private void setTimeoutOption(int timeout) {
        timeoutField.setText(String.valueOf(timeout));
    }
    
    
    /**
     * Both buttons are set explicitly from one boolean: true selects On and false selects Off.
     */
    private void setRulesWarningOption(boolean rulesWarning) {
        rulesWarningOn.setSelected(rulesWarning);
        rulesWarningOff.setSelected(!rulesWarning);
    }
    
    
    /**
     * Groups the buttons, stacks them vertically and adds the dialog's key listener to each.
     */
    private JPanel createRadioPanel(JRadioButton[] buttons) {
        ButtonGroup group = new ButtonGroup();
        // One column with one row per button stacks the choices vertically, whatever their number
        // (three for history, two for warnings).
        JPanel radioPanel = new JPanel(new GridLayout(buttons.length, 1));
        for (int i = 0; i < buttons.length; i++) {
            group.add(buttons[i]);
            // Each button gets the dialog's shared key listener, as the text fields and reset
            // buttons do, so keys typed while a radio button has focus reach the dialog.
            buttons[i].addKeyListener(ConfigDialog.keyListenerConfigDialog);
            radioPanel.add(buttons[i]);
        }
        return radioPanel;
    }
    
    
    /**
     * Puts a title label above the widgets of one option.
     */
    private JPanel createOptionPanel(String title, JComponent content) {
        JPanel optionPanel = new JPanel(new BorderLayout(
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        optionPanel.add(new JLabel(title, JLabel.CENTER), BorderLayout.NORTH);
        // The content sits in the NORTH of an extra holder, so it keeps its preferred height
        // instead of being stretched to fill the grid cell.
        JPanel immediatePanel = new JPanel(new BorderLayout());
        immediatePanel.add(content, BorderLayout.NORTH);
        optionPanel.add(immediatePanel, BorderLayout.CENTER);
        return optionPanel;
    }
}
