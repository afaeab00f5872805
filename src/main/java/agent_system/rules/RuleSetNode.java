package agent_system.rules;

import agent_system.agent.MyDocument;

import java.io.File;
import java.util.ArrayList;

/**
 * A node of the tree of rules files: one node per read file, with the nodes of
 * the included files as children. Each node keeps the rules, the document and
 * the error and warning counts of its own file.
 */
class RuleSetNode {
    private File file;
    private RuleSetNode parent;
    /**
     * The nodes of the included files, in the order of inclusion.
     */
    private ArrayList childs = new ArrayList();
    /**
     * The rules of this file, in reading order.
     */
    private ArrayList rules = new ArrayList();
    /**
     * Each node owns its own document, created with the node.
     */
    private MyDocument doc = new MyDocument();
    private int numOfErrors = 0;
    private int numOfWarnings = 0;

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setParent(RuleSetNode parent) {
        this.parent = parent;
    }

    /**
     * Does not set the child's parent; setParent must be called on the child separately.
     */
    public void addChild(RuleSetNode child) {
        childs.add(child);
    }

    public void addRule(Rule2D rule) {
        rules.add(rule);
    }

    /**
     * Returns the document of this file.
     * @return the document
     */
    public MyDocument getDoc() {
        return doc;
    }

    /**
     * Counts only this file; totals for included files come from getNumOfErrorsInTree.
     */
    public void incrementNumOfErrors() {
        numOfErrors++;
    }

    /**
     * Returns the number of errors of this file only.
     * @return the number of errors
     */
    public int getNumOfErrors() {
        return numOfErrors;
    }

    public void incrementNumOfWarnings() {
        numOfWarnings++;
    }

    /**
     * Returns the number of errors of this file and all included files.
     * @return the number of errors in the subtree
     */
    public int getNumOfErrorsInTree() {
        // Sums over the whole subtree recursively; a file included twice has two nodes and is
        // counted twice.
        int num = numOfErrors;
        for (int i = 0; i < childs.size(); i++) {
            num += ((RuleSetNode)childs.get(i)).getNumOfErrorsInTree();
        }
        return num;
    }

    /**
     * Returns the number of warnings of this file and all included files.
     * @return the number of warnings in the subtree
     */
    public int getNumOfWarningsInTree() {
        int num = numOfWarnings;
        for (int i = 0; i < childs.size(); i++) {
            num += ((RuleSetNode)childs.get(i)).getNumOfWarningsInTree();
        }
        return num;
    }

    /**
     * Returns the rules of this file and all included files in reading order:
     * the rules of the included files first, as includes precede the rules.
     * @return the rules of the subtree
     */
    public ArrayList getAllRulesInSubTree() {
        // A new list is built on each call. E.g. a file with rule r1 that includes a file with
        // rule a1 gives [a1, r1].
        ArrayList allRules = new ArrayList();
        for (int i = 0; i < childs.size(); i++) {
            allRules.addAll(((RuleSetNode)childs.get(i)).getAllRulesInSubTree());
        }
        allRules.addAll(rules);
        return allRules;
    }
}
