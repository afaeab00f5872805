package agent_system.rules;

import agent_system.tree.Condition;
import agent_system.tree.Node;
import agent_system.tree.Not;

/**
 * Holds the tree of the precondition of a rule.
 */
public class Precondition2D {
    /**
     * Root of the precondition tree; stays null until setRoot is called.
     */
    private Node root;

    /**
     * Return codes of isValidPrecondition; only a valid tree gives a positive value.
     */
    private static final int VALID = 1;
    private static final int IRREGULAR = -1;
    private static final int MIXED = -2;

    public void setRoot(Node root) {
        this.root = root;
    }

    public Node getRoot() {
        return root;
    }

    /**
     * Checks the precondition tree.
     * @return 1 if the tree is valid, -1 if it is irregular (no root, or an
     * 'and' or 'not' node without child), -2 if a 'not' node negates a subtree
     * that mixes priority and non-priority conditions.
     */
    public int isValidPrecondition() {
        if (root == null) {
            return IRREGULAR;
        }
        // Empty nodes are searched first: the mixture test of a 'not' needs its child.
        if (containsEmptyNode(root)) {
            return IRREGULAR;
        }
        // Runs only after the empty test, because getChild(0) on a 'not' without child would fail.
        if (containsMixedNot(root)) {
            return MIXED;
        }
        return VALID;
    }

    /**
     * Returns true if the node or a node below it is an 'and' or 'not' node
     * without child; such nodes cannot be evaluated.
     */
    private boolean containsEmptyNode(Node node) {
        // Conditions are leaves; every other node needs at least one child to be evaluated.
        if (!(node instanceof Condition) && node.numOfChilds() == 0) {
            return true;
        }
        for (int i = 0; i < node.numOfChilds(); i++) {
            if (containsEmptyNode(node.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the node or a node below it is a 'not' node whose child
     * contains both priority and non-priority conditions. Such a 'not' would be
     * ignored in both evaluations.
     */
    private boolean containsMixedNot(Node node) {
        // containsEmptyNode has already ruled out a 'not' without child, so its child is at index
        // 0.
        if (node instanceof Not) {
            Node child = node.getChild(0);
            if (child.containsPriorityConditions() && child.containsNonPriorityConditions()) {
                return true;
            }
        }
        // The search goes on below a 'not', so nested mixed 'not' nodes are found too.
        for (int i = 0; i < node.numOfChilds(); i++) {
            if (containsMixedNot(node.getChild(i))) {
                return true;
            }
        }
        return false;
    }
}
