/*
 * Builds the layout tab of the options dialog: one row per colour, holding a label, a swatch and a
 * Change button, plus boxes for the font and the font size. Choices live only in selectedColors
 * and the two boxes until storeValues copies them into GlobalConstants and the config options.
 * setValues and the reset button refill the widgets from the current or the standard option
 * values. create must run first, because it builds the swatches and boxes that the other methods
 * use. The static layoutOptionsPanel points to the panel constructed last, so the static
 * storeFontSize can update its size box.
 */
package agent_system.io.gui.steer;

import agent_system.Commander;
import agent_system.config.ColorOption;
import agent_system.config.ConfigManager;
import agent_system.config.FontOption;
import agent_system.config.FontSizeOption;
import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab of the options dialog that edits the colors, the font and the font size.
 */
public class LayoutOptionsPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The panel of the options dialog, used by storeFontSize().
     */
    static LayoutOptionsPanel layoutOptionsPanel;
    
    /**
     * Provides the button panel and the tab pane that create registers this panel with.
     */
    private ConfigDialog configDialog;
    
    /**
     * The title of the tab.
     */
    private static String layoutOptionsString = "Layout options";
    
    /**
     * The keys of the color options, in the order of the rows.
     */
    private static final String[] colorKeys = {
        GlobalConstants.COLOR_BACKGROUND_STRING,
        GlobalConstants.COLOR_GRID_STRING,
        GlobalConstants.COLOR_AGENT_ALONE_STRING,
        GlobalConstants.COLOR_AGENT_ATTACHED_STRING,
        GlobalConstants.COLOR_ATTACHED_ARM_STRING,
        GlobalConstants.COLOR_TEXT_STRING,
        GlobalConstants.COLOR_ERROR_STRING,
        GlobalConstants.COLOR_TOOLTIP_STRING,
        GlobalConstants.COLOR_TOOLTIP_TEXT_STRING
    };
    
    /**
     * Row labels, index-aligned with colorKeys and also used as chooser titles; setGlobalColor's
     * case numbers follow the same order, so reordering one means reordering the other two.
     */
    private static final String[] colorLabels = {
        "Background",
        "Grid",
        "Agent not attached",
        "Agent attached",
        "Attachment arm",
        "Text",
        "Error text",
        "Tooltip",
        "Tooltip text"
    };
    
    /**
     * The colors chosen in the dialog, not yet stored.
     */
    private Color[] selectedColors = new Color[colorKeys.length];
    
    /**
     * Swatches showing selectedColors; setColor updates both at once so they never drift apart.
     */
    private JPanel[] colorFields = new JPanel[colorKeys.length];
    
    /**
     * One chooser is reused for every row; chooseColor presets its colour before each dialog.
     */
    private JColorChooser colorChooser = new JColorChooser();
    
    /**
     * The color chooser dialog opened last, or null.
     */
    private JDialog colorDialog;
    
    /**
     * Filled by create with the family names of all installed fonts.
     */
    private JComboBox fontBox;
    
    /**
     * Holds sizes as strings, parsed with Integer.parseInt; selectFontSize relies on them being in
     * ascending order.
     */
    private JComboBox fontSizeBox;
    
    private JButton standardButton = new JButton("Reset to standard layout options");
    
    
    /**
     * Only records the dialog and registers itself as the static instance; the widgets are built
     * later in create.
     */
    public LayoutOptionsPanel(ConfigDialog configDialog) {
        this.configDialog = configDialog;
        layoutOptionsPanel = this;
    }
    
    
    /**
     * Copies the font size changed by the short keys into the option and the size box.
     */
    static void storeFontSize() {
        ((FontSizeOption)ConfigManager.getLayoutOption(
                GlobalConstants.CURRENT_FONT_SIZE_STRING)).setCurrentValue(
                        GlobalConstants.CURRENT_FONT_SIZE);
        // fontSizeBox is null until create has run, so before that only the option value is
        // updated.
        if (layoutOptionsPanel != null && layoutOptionsPanel.fontSizeBox != null) {
            layoutOptionsPanel.selectFontSize(GlobalConstants.CURRENT_FONT_SIZE);
        }
    }
    
    
    /**
     * Builds the tab, loads the current values and registers it with the dialog.
     */
    public void create() {
        setLayout(new BorderLayout(ConfigDialog.standardHGapOuter, ConfigDialog.standardVGapOuter));
        
        // Three columns per row: label, swatch and Change button.
        JPanel colorPanel = new JPanel(new GridLayout(colorKeys.length, 3,
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        for (int i = 0; i < colorKeys.length; i++) {
            colorPanel.add(new JLabel(colorLabels[i]));
            
            colorFields[i] = new JPanel();
            colorFields[i].setPreferredSize(new Dimension(
                    ConfigDialog.standardColorField, ConfigDialog.standardColorField));
            colorFields[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
            JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
            fieldPanel.add(colorFields[i]);
            colorPanel.add(fieldPanel);
            
            JButton colorButton = new JButton("Change...");
            // A final copy of i, so each button's listener opens the chooser for its own row.
            final int index = i;
            colorButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chooseColor(index);
                }
            });
            // Key presses on the button reach the dialog's shared key listener, as on the other
            // widgets of this tab.
            colorButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
            colorPanel.add(colorButton);
        }
        JPanel colorsPanel = new JPanel(new BorderLayout(
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        colorsPanel.add(new JLabel("Colors", JLabel.CENTER), BorderLayout.NORTH);
        colorsPanel.add(colorPanel, BorderLayout.CENTER);
        
        fontBox = new JComboBox(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        fontBox.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        fontSizeBox = new JComboBox(GlobalConstants.FONT_SIZES);
        fontSizeBox.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        
        JPanel fontPanel = new JPanel(new GridLayout(2, 2,
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        fontPanel.add(new JLabel("Font"));
        fontPanel.add(fontBox);
        fontPanel.add(new JLabel("Font size"));
        fontPanel.add(fontSizeBox);
        JPanel fontsPanel = new JPanel(new BorderLayout(
                ConfigDialog.standardHGapInner, ConfigDialog.standardVGapInner));
        fontsPanel.add(new JLabel("Text font", JLabel.CENTER), BorderLayout.NORTH);
        fontsPanel.add(fontPanel, BorderLayout.CENTER);
        // Placed at NORTH so the font grid keeps its preferred height instead of being stretched.
        JPanel fontsHolder = new JPanel(new BorderLayout());
        fontsHolder.add(fontsPanel, BorderLayout.NORTH);
        
        JPanel dataPanel = new JPanel(new BorderLayout(
                ConfigDialog.standardHGapOuter, ConfigDialog.standardVGapOuter));
        dataPanel.add(colorsPanel, BorderLayout.WEST);
        dataPanel.add(fontsHolder, BorderLayout.CENTER);
        
        add(dataPanel, BorderLayout.WEST);
        add(new JPanel(), BorderLayout.EAST);
        
        // Needs fontBox and fontSizeBox, so it must come after they are created.
        setValues();
        
        // The reset only changes the widgets; nothing is stored until OK or Enter.
        standardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setStandardValues();
                repaint();
            }
        });
        standardButton.addKeyListener(ConfigDialog.keyListenerConfigDialog);
        // The reset button goes into the dialog's button panel for this tab, then the tab itself
        // is added.
        configDialog.addButtonPanel(this, standardButton);
        configDialog.configPanel.addTab(layoutOptionsString, null, this, null);
    }
    
    
    /**
     * Reloads the widgets from the current option values, dropping unsaved choices.
     */
    public void setValues() {
        // Overwrites any unsaved choice with the stored value of each option.
        for (int i = 0; i < colorKeys.length; i++) {
            setColor(i, getColorOption(i).getCurrentValue());
        }
        fontBox.setSelectedItem(((FontOption)ConfigManager.getLayoutOption(
                GlobalConstants.CURRENT_FONT_STRING)).getCurrentValue());
        selectFontSize(((FontSizeOption)ConfigManager.getLayoutOption(
                GlobalConstants.CURRENT_FONT_SIZE_STRING)).getCurrentValue());
    }
    
    
    /**
     * Writes the chosen colors, font and font size to the global constants and to the options,
     * then refreshes the text panels and the universe view if something changed.
     */
    public void storeValues() {
        // Becomes true if any colour, the font or the size differs from its stored option.
        boolean changed = false;
        
        for (int i = 0; i < colorKeys.length; i++) {
            ColorOption colorOption = getColorOption(i);
            // selectedColors is filled by setValues in create, so this needs create to have run;
            // Color.equals compares the RGBA values.
            if (!selectedColors[i].equals(colorOption.getCurrentValue())) {
                changed = true;
            }
            // The global and the option are written even when unchanged; only the refresh below
            // depends on changed.
            setGlobalColor(i, selectedColors[i]);
            colorOption.setCurrentValue(selectedColors[i]);
        }
        
        String font = (String)fontBox.getSelectedItem();
        FontOption fontOption =
            (FontOption)ConfigManager.getLayoutOption(GlobalConstants.CURRENT_FONT_STRING);
        if (!font.equals(fontOption.getCurrentValue())) {
            changed = true;
        }
        GlobalConstants.CURRENT_FONT = font;
        fontOption.setCurrentValue(font);
        
        // The box items are strings, so the selected size is parsed back to an int.
        int fontSize = Integer.parseInt((String)fontSizeBox.getSelectedItem());
        FontSizeOption fontSizeOption =
            (FontSizeOption)ConfigManager.getLayoutOption(GlobalConstants.CURRENT_FONT_SIZE_STRING);
        if (fontSize != fontSizeOption.getCurrentValue()) {
            changed = true;
        }
        GlobalConstants.CURRENT_FONT_SIZE = fontSize;
        fontSizeOption.setCurrentValue(fontSize);
        
        // With nothing changed, e.g. the same font chosen again, the text panels and the view are
        // not rebuilt.
        if (changed) {
            Commander.setAgentsAndRules();
            ConfigDialog.gui.renderAll();
        }
    }
    
    
    /**
     * Returns true, after bringing it to front, while a color chooser dialog of this panel is
     * visible.
     */
    boolean grabFocusToColorChooser() {
        // colorDialog keeps its reference after being disposed, but then it is not visible, so
        // false is returned.
        if (colorDialog != null && colorDialog.isVisible()) {
            colorDialog.toFront();
            return true;
        }
        return false;
    }
    
    
    /**
     * Fills the widgets from the standard values without storing them.
     */
    private void setStandardValues() {
        for (int i = 0; i < colorKeys.length; i++) {
            setColor(i, getColorOption(i).getStandardValue());
        }
        fontBox.setSelectedItem(((FontOption)ConfigManager.getLayoutOption(
                GlobalConstants.CURRENT_FONT_STRING)).getStandardValue());
        selectFontSize(((FontSizeOption)ConfigManager.getLayoutOption(
                GlobalConstants.CURRENT_FONT_SIZE_STRING)).getStandardValue());
    }
    
    
    private ColorOption getColorOption(int index) {
        return (ColorOption)ConfigManager.getLayoutOption(colorKeys[index]);
    }
    
    
    /**
     * The only place that writes selectedColors, keeping it in step with the swatch.
     */
    private void setColor(int index, Color color) {
        selectedColors[index] = color;
        colorFields[index].setBackground(color);
    }
    
    
    /**
     * Opens a modal color chooser for the given row; OK takes the chosen color.
     */
    private void chooseColor(final int index) {
        // Starts the chooser at the row's unsaved colour, not at the stored one.
        colorChooser.setColor(selectedColors[index]);
        // Modal, so setVisible below blocks until the dialog is closed; only OK runs the listener,
        // and Cancel (null listener) leaves the row unchanged.
        colorDialog = JColorChooser.createDialog(this, colorLabels[index], true, colorChooser,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setColor(index, colorChooser.getColor());
                    }
                }, null);
        colorDialog.setVisible(true);
        // Runs after the modal dialog has closed and releases its resources.
        colorDialog.dispose();
    }
    
    
    /**
     * Selects the size in the size box; a size missing from the box is inserted in order.
     */
    private void selectFontSize(int size) {
        // With items "8","10","12" and size 11: 8 and 10 are smaller, 12 is larger, so the loop
        // breaks at i=2 and "11" is inserted and selected there; size 14 ends the loop at i=3 and
        // is appended.
        int i = 0;
        for (; i < fontSizeBox.getItemCount(); i++) {
            int item = Integer.parseInt((String)fontSizeBox.getItemAt(i));
            if (item == size) {
                fontSizeBox.setSelectedIndex(i);
                return;
            }
            if (item > size) {
                break;
            }
        }
        fontSizeBox.insertItemAt(String.valueOf(size), i);
        fontSizeBox.setSelectedIndex(i);
    }
    
    
    /**
     * Case numbers follow the order of colorKeys; any index outside 0 to 8 changes nothing.
     */
    private static void setGlobalColor(int index, Color color) {
        switch (index) {
            case 0:
                GlobalConstants.COLOR_BACKGROUND = color;
                break;
            case 1:
                GlobalConstants.COLOR_GRID = color;
                break;
            case 2:
                GlobalConstants.COLOR_AGENT_ALONE = color;
                break;
            case 3:
                GlobalConstants.COLOR_AGENT_ATTACHED = color;
                break;
            case 4:
                GlobalConstants.COLOR_ATTACHED_ARM = color;
                break;
            case 5:
                GlobalConstants.COLOR_TEXT = color;
                break;
            case 6:
                GlobalConstants.COLOR_ERROR = color;
                break;
            case 7:
                GlobalConstants.COLOR_TOOLTIP = color;
                break;
            case 8:
                GlobalConstants.COLOR_TOOLTIP_TEXT = color;
                break;
        }
    }
}
