package agent_system.io.gui.steer;

import agent_system.config.ConfigManager;
import agent_system.config.CoordinatesOption;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tab of the options dialog that edits the range of the valid coordinates.
 */
public class LimitationsPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    private ConfigDialog configDialog;
    
    private static String limitationsString = "Limitations";
    
    /**
     * The labels of the fields, in the order of the option values: min x, max x, min y, max y.
     */
    private static final String[] coordinateLabels = {
        "Minimum x-coordinate",
        "Maximum x-coordinate",
        "Minimum y-coordinate",
        "Maximum y-coordinate"
    };
    
    /**
     * One field per entry of coordinateLabels, in the same order, so index 0 to 3 means min x, max
     * x, min y and max y, as storeValues reads them.
     */
    private JTextField[] coordinateFields = new JTextField[coordinateLabels.length];
    
    /**
     * The warning dialog about invalid input opened last, or null.
     */
    private JDialog warningDialog;
    
    private JButton standardButton = new JButton("Reset to standard limitations");
    
    
    public LimitationsPanel(ConfigDialog configDialog) {
        this.configDialog = configDialog;
    }
    
    
    /**
     * Builds the tab, loads the current values and registers it with the dialog.
     */
    public void create() {
        setLayout(new BorderLayout(ConfigDialog.standardHGapOuter, ConfigDialog.standardVGapOuter));
        
        JPanel fieldsPanel = new JPanel(new GridLayout(coordinateLabels.length, 2,
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        for (int i = 0; i < coordinateLabels.length; i++) {
            coordinateFields[i] = new JTextField();
            coordinateFields[i].setPreferredSize(
                    new Dimension(ConfigDialog.standardTextWidth, ConfigDialog.standardTextHeight));
            coordinateFields[i].addKeyListener(ConfigDialog.keyListenerConfigDialog);
            fieldsPanel.add(new JLabel(coordinateLabels[i]));
            fieldsPanel.add(coordinateFields[i]);
        }
        
        JPanel dataPanel = new JPanel(new BorderLayout(
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        dataPanel.add(new JLabel("Range of the coordinates", JLabel.CENTER), BorderLayout.NORTH);
        dataPanel.add(fieldsPanel, BorderLayout.CENTER);
        JPanel dataHolder = new JPanel(new BorderLayout());
        dataHolder.add(dataPanel, BorderLayout.NORTH);
        
        add(dataHolder, BorderLayout.WEST);
        add(new JPanel(), BorderLayout.EAST);
        
        setValues();
        
        // The reset only changes the fields; nothing is stored until OK or Enter.
        standardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFields(getCoordinatesOption().getStandardValue());
                repaint();
            }
        });
        standardButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        configDialog.addButtonPanel(this, standardButton);
        configDialog.configPanel.addTab(limitationsString, null, this, null);
    }
    
    
    /**
     * Reloads the fields from the current option value, dropping unsaved input.
     */
    public void setValues() {
        setFields(getCoordinatesOption().getCurrentValue());
    }
    
    
    /**
     * Stores a changed range: the old range is kept in the option, the creator range is adapted and
     * the agents are read again, which applies the new limits. Invalid input, that is no number or
     * a minimum not below its maximum, shows a warning and keeps the old range.
     */
    public void storeValues() {
        CoordinatesOption coordinatesOption = getCoordinatesOption();
        int[] currentValue = coordinatesOption.getCurrentValue();
        // The checks below read indices 0 to 3, so they depend on there being four fields.
        int[] newValue = new int[coordinateFields.length];
        
        try {
            for (int i = 0; i < coordinateFields.length; i++) {
                // Leading and trailing spaces are accepted. One field that is not an integer
                // aborts the whole store, so no part of the range is written.
                newValue[i] = Integer.parseInt(coordinateFields[i].getText().trim());
            }
        }
        catch (NumberFormatException e) {
            showWarning();
            return;
        }
        // A minimum equal to its maximum is rejected too. For example, min x 5 and max x 5 shows
        // the warning.
        if (newValue[0] >= newValue[1] || newValue[2] >= newValue[3]) {
            showWarning();
            return;
        }
        
        // An unchanged range returns here, so the old value is not overwritten and the agents are
        // not read again.
        if (newValue[0] == currentValue[0] && newValue[1] == currentValue[1]
                && newValue[2] == currentValue[2] && newValue[3] == currentValue[3]) {
            return;
        }
        
        // The option keeps the given arrays, so copies are passed.
        coordinatesOption.setOldValue(currentValue.clone());
        coordinatesOption.setCurrentValue(newValue.clone());
        
        // The creator range is adapted before the agents are read again.
        ConfigDialog.gui.adaptCreatorRange(newValue);
        
        // With no agent input file set, the new range is stored but no agents are read.
        if (GlobalConstants.AGENT_INPUT_FILE.length() != 0) {
            AgentGUI.getCommander().readNewAgents(new File(GlobalConstants.AGENT_INPUT_FILE));
        }
    }
    
    
    /**
     * Returns true, after bringing it to front, while the warning dialog of this panel is visible.
     */
    boolean grabFocusToOpenedDialog() {
        // The dialog is disposed once closed, so isVisible is false after that and this returns
        // false.
        if (warningDialog != null && warningDialog.isVisible()) {
            warningDialog.toFront();
            return true;
        }
        return false;
    }
    
    
    private CoordinatesOption getCoordinatesOption() {
        // The cast assumes the option stored under COORDINATES_RANGE is a CoordinatesOption; any
        // other type throws ClassCastException.
        return (CoordinatesOption)ConfigManager.getLimitationsOption(
                GlobalConstants.COORDINATES_RANGE);
    }
    
    
    private void setFields(int[] value) {
        for (int i = 0; i < coordinateFields.length; i++) {
            // The array must have at least as many entries as there are fields.
            coordinateFields[i].setText(String.valueOf(value[i]));
        }
    }
    
    
    /**
     * Shows a modal warning about invalid input and reloads the fields from the current range.
     */
    private void showWarning() {
        JOptionPane pane = new JOptionPane(new String[] {
                "The coordinates must be integers and each minimum must be less than its maximum!",
                "The limitations are not changed."},
                JOptionPane.WARNING_MESSAGE);
        warningDialog = pane.createDialog(this, limitationsString);
        // The dialog from createDialog is modal, so this call blocks until the user closes the
        // warning.
        warningDialog.setVisible(true);
        warningDialog.dispose();
        // Runs after the warning is closed and replaces the invalid input with the stored range.
        setValues();
    }
}
