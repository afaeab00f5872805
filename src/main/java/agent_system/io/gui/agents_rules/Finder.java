package agent_system.io.gui.agents_rules;

/**
 * Panel offering a search in its text.
 */
public interface Finder {
}
