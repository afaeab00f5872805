package agent_system.io.gui;

import javax.swing.JTabbedPane;

/**
 * The working panel of the GUI, a tabbed pane whose tabs can be enabled and disabled as a whole.
 */
public class MyWorkingPanel extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /**
     * Enables every tab.
     */
    public void enableAllTabs() {
        for (int i = 0; i < getTabCount(); i++)
            setEnabledAt(i, true);
    }

    /**
     * Enables the tab at the given index and disables all others.
     * 
     * @param index The index of the tab that stays enabled.
     */
    public void disableAllOtherTabs(int index) {
        // An index outside 0 to getTabCount() - 1 disables every tab instead of failing.
        for (int i = 0; i < getTabCount(); i++)
            setEnabledAt(i, i == index);
    }

    /**
     * Enables or disables the tab at the given index.
     * 
     * @param index The index of the tab.
     * @param value True to enable the tab, false to disable it.
     */
    public void setEnabledTab(int index, boolean value) {
        // Unlike the loops above, an index out of range makes JTabbedPane throw an
        // IndexOutOfBoundsException.
        setEnabledAt(index, value);
    }
}
