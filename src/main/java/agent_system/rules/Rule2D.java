package agent_system.rules;

/**
 * A rule read from the rules file: id, name, priority, precondition and action.
 */
public class Rule2D {
    /**
     * Number of the rule in reading order, starting with 0.
     */
    private int id;
    private String name;
    /**
     * A positive priority, or Integer.MIN_VALUE for a rule that is always performed ('$').
     */
    private int priority;
    /**
     * The precondition and the action stay null until set.
     */
    private Precondition2D precondition;
    private Action2D action;

    /**
     * No uniqueness check is done here; the reading order gives the number.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * No range check; the positive range and the MIN_VALUE marker are kept by the caller.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPrecondition(Precondition2D precondition) {
        this.precondition = precondition;
    }

    public Precondition2D getPrecondition() {
        return precondition;
    }

    public void setAction(Action2D action) {
        this.action = action;
    }

    public Action2D getAction() {
        return action;
    }
}
