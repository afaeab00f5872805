package agent_system;

import agent_system.agent.Agent2D;
import agent_system.exception.NoFixedPriorityException;
import agent_system.rules.Precondition2D;
import agent_system.rules.Rule2D;
import agent_system.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Collects the rules each agent can fulfil and then removes those invalidated by priority
 * conditions.
 */
public class RuleChecker {

    // Is true if during the checking and removing of invalid rules changes have been made.
    // If no change has been made the checking-methods can be canceled.
    private boolean changesExists;
    // RuleCheckerAssistant for additional checks.
    private RuleCheckerAssistant ruleCheckerAssistant = new RuleCheckerAssistant();

    // Pre-condition: agentManager filled with agents.
    // Post-condition: All currentRules lists of all current agents have been filled with
    // valid rules of all currently valid rules in ruleManager.
    // Returns: -
    // Function: Goes through all current agents and searches all valid rules
    // by checking and evaluating every rule againts every agent.
    public void checkAndGetRules() throws IllegalAccessException {
        ArrayList agents = Commander.agentManager.getCurrentAgents();
        ArrayList rules = Commander.ruleManager.getCurrentRules();
        Agent2D agent = null;
        Rule2D rule = null;

        int agentNr = 0;
        int ruleNr = 0;
        int priority = 0;

        for (agentNr = 0; agentNr < agents.size(); agentNr++) {

            agent = (Agent2D)agents.get(agentNr);
            // Old rules are cleared and the priority reset so that nothing from the previous
            // iteration remains.
            agent.clearCurrentRules();

            // initialise current priority
            agent.setCurrentPriority(0);

            // store all fulfilled rules
            for (ruleNr = 0; ruleNr < rules.size(); ruleNr++) {
                rule = (Rule2D)rules.get(ruleNr);
                priority = checkRule(rule, agent);
                // checkRule returns 0 for "not fulfilled", so a rule whose own priority is 0 can
                // never be added.
                if (priority != 0) {
                    // rule is fulfilled
                    agent.addCurrentRule(priority, rule);
                }
            }
        } // agents-for

    }

    // Pre-condition: All currentRules lists of all agents in agents filled with valid rules.
    // Post-condition: Every currentRules list contains only rules that won't get invalid regarding
    // their priority-conditions during the checking proceeding.
    // currentPriority is adjusted to valid rules.
    // Returns: -
    // Function: Goes through all currentRules Lists and checks their rules regarding their
    // invalidation by priority-conditions. As this removal has consequences on the other rules
    // and agents respectively, the rules have to be checked repeatedly as long as invalid rules
    // have been found.
    public void checkAndRemoveInvalidRules(ArrayList agents) throws IllegalAccessException {

        Iterator iter = agents.iterator();
        Agent2D agent;
        int priority;
        while (iter.hasNext()) {
            agent = (Agent2D)iter.next();
            // Each agent starts at its highest collected priority with priorityState false,
            // meaning not yet fixed.
            priority = agent.getHighestPriorityOfCurrentRules();
            agent.setCurrentPriority(priority);
            // initialize priorityState
            agent.setPriorityState(Agent2D.PRIORITY_OPEN);
        }

        // Priority conditions are resolved from the highest-priority agents downward.
        ArrayList sortedList = sortAgentsByPriorityDescending(agents);

        changesExists = true;
        // removeInvalidRules resets changesExists and sets it again while any unfixed agent still
        // has rules at its current priority. Repetition stops only once a pass finds no such
        // agent.
        while (changesExists) {
            removeInvalidRules(sortedList);
        }
        removeRulesWithTooSmallPriority(sortedList);
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: An ArrayList that contains all agents in agents ArrayList. The agents in the
    // new Arraylist are sorted descending from highest(currentPriority) to lowest.
    // Function: Creates a List with all agents sorted descending from highest(currentPriority)
    // to lowest.
    private ArrayList sortAgentsByPriorityDescending(ArrayList agents) {
        // A shallow clone, so agents can be removed from it while sorting without touching the
        // caller's list.
        ArrayList copy = (ArrayList)agents.clone();
        ArrayList returnList = new ArrayList();
        // The TreeSet keeps distinct priorities in ascending order, so iterating the array from
        // the end gives descending order.
        TreeSet priorities = new TreeSet();
        Iterator agentsIter;
        Agent2D agent;
        Integer key;
        int priority;
        int i;
        int size;

        agentsIter = copy.iterator();
        while (agentsIter.hasNext()) {
            agent = (Agent2D)agentsIter.next();
            key = new Integer(agent.getCurrentPriority());
            priorities.add(key);
        }
        Object[] priorityArray = priorities.toArray();

        // order:
        // take highest priority and add all agents that have this priority to list
        for (i = priorityArray.length - 1; i >= 0; i--) {
            priority = ((Integer)priorityArray[i]).intValue();
            size = copy.size();
            for (int j = 0; j < size; j++) {
                agent = (Agent2D)copy.get(j);
                if (agent.getCurrentPriority() == priority) {
                    returnList.add(agent);
                    // After removing, j-- and size-- keep the next element from being skipped.
                    copy.remove(j);
                    size--;
                    j--;
                }
            }
        }
        return returnList;
    }

    private void removeInvalidRules(ArrayList agents) throws IllegalAccessException {

        changesExists = false;
        Iterator agentIter;
        int priority = 0;
        Rule2D rule = null;
        Agent2D agent = null;
        ArrayList ruleList = null;
        int size;
        int numOfChanged = 0;
        int numOfFixed = 0;
        int numOfRemoved = 0;

        ArrayList circularAgents = new ArrayList();
        ArrayList circularRules = new ArrayList();
        // go through all agents by descending priority
        agentIter = agents.iterator();
        while (agentIter.hasNext()) {
            agent = (Agent2D)agentIter.next();
            // Agents whose priority is already fixed are skipped.
            if (!agent.getPriorityState()) {
                priority = agent.getCurrentPriority();
                ruleList = agent.getCurrentRules(priority);
                if (ruleList == null) {
                    continue;
                }
                // Any unfixed agent that still has rules at its current priority causes another
                // pass.
                changesExists = true;
                // check all rules
                size = ruleList.size();
                for (int i = 0; i < size; i++) {
                    numOfChanged++;
                    rule = (Rule2D)ruleList.get(i);
                    try {
                        if (rule.getPrecondition().getRoot().containsPriorityConditions()) {
                            if (!checkPriorities(rule.getPrecondition(), agent)) {
                                // remove rule
                                ruleList.remove(i);
                                numOfRemoved++;
                                size = ruleList.size();
                                // When the last rule of a priority is removed, the agent falls
                                // back to its next highest priority. The agent stays unfixed, so
                                // the next pass checks that level.
                                if (ruleList.size() == 0) {
                                    // remove all Rules of this priority
                                    agent.removeCurrentRules(priority);
                                    // set new priority
                                    agent.setCurrentPriority(
                                        agent.getHighestPriorityOfCurrentRules());
                                    // nothing there any more that need checking
                                    break;
                                }
                                i--;
                            } else {
                                agent.setPriorityState(Agent2D.PRIORITY_FIXED);
                                numOfFixed++;
                            }
                        } else {
                            agent.setPriorityState(Agent2D.PRIORITY_FIXED);
                            numOfFixed++;
                        }
                    } catch (NoFixedPriorityException e) {
                        // miss this rule
                        circularAgents.add(agent);
                        circularRules.add(rule);
                    }
                }
            }
        }
        // A pass that checked rules but neither fixed nor removed any is treated as a cycle. Only
        // the recorded circular rules are removed, so the next pass can progress.
        if (numOfChanged > 0 && numOfFixed == 0 && numOfRemoved == 0) {
            // There have been rules to check but none has been fixed or removed, so
            // there is a circle
            String warning = "Circular priority dependency detected on agents:\n";
            for (int i = 0; i < circularAgents.size(); i++) {
                warning +=
                    "  Agent "
                        + ((Agent2D)circularAgents.get(i)).getId()
                        + ", Rule: "
                        + ((Rule2D)circularRules.get(i)).getName()
                        + "\n";
                removeCircularRules((Agent2D)circularAgents.get(i), (Rule2D)circularRules.get(i));
            }
            Commander.printWarning(warning);
            return;
        }
    }

    private void removeCircularRules(Agent2D agent, Rule2D rule) {
        int priority = agent.getCurrentPriority();
        ArrayList ruleList = agent.getCurrentRules(priority);
        Rule2D r;
        for (int i = 0; i < ruleList.size(); i++) {
            r = (Rule2D)ruleList.get(i);
            // Rules are matched by id, not by reference. After a removal the loop does not step
            // back, so the following element is skipped.
            if (r.getId() == rule.getId()) {
                ruleList.remove(i);
                if (ruleList.size() == 0) {
                    // remove all Rules of this priority
                    agent.removeCurrentRules(priority);
                    // set new priority
                    agent.setCurrentPriority(agent.getHighestPriorityOfCurrentRules());
                    return;
                }
            }
        }
    }

    private void removeRulesWithTooSmallPriority(ArrayList agents) {
        Iterator agentIter = agents.iterator();
        Agent2D agent;
        while (agentIter.hasNext()) {
            agent = (Agent2D)agentIter.next();
            // remove this agents rules with smaller priority
            if (agent.getPriorityState() && agent.getCurrentPriority() != 0) {
                agent.removeCurrentRulesWithSmallerPriority(agent.getCurrentPriority());
            } else if (!agent.getPriorityState()) {
                agent.clearCurrentRules();
            }
        }
    }

    // Pre-condition: Precondition tree of given rule filled.
    // Post-condition: -
    // Returns: True if the precondition of the given rule is evaluated correct.
    // Function: The root node of the rule is handed over to the first node and by recursion
    // the precondition conditions are evaluated. The first node depends on all other nodes, so
    // that checking the first node means checking all other nodes.
    private boolean checkPriorities(Precondition2D precondition, Agent2D agent)
        throws IllegalAccessException, NoFixedPriorityException {

        Node root = precondition.getRoot();
        return root.evaluatePriorityCondition(agent);
    }

    // Pre-condition: Precondition tree of given rule filled.
    // Post-condition: -
    // Returns: The priority of the given rule if its preconditions are fulfilled and the target
    // position of its action lies in the universe. Otherwise return value is 0.
    // Function: The root node of the rule is handed over to the first node and by recursion
    // the precondition conditions are evaluated. The first node depends on all other nodes, so
    // that checking the first node means checking all other nodes.
    private int checkRule(Rule2D rule, Agent2D agent) throws IllegalAccessException {

        Node root = rule.getPrecondition().getRoot();
        // A rule counts only if its non-priority conditions hold and its move target lies in the
        // universe.
        if (root.evaluateNonPriorityCondition(agent)
            && ruleCheckerAssistant.checkIfInUniverse(
                rule.getAction().getDynamicPosition(),
                agent)) {
            return rule.getPriority();
        } else {
            return 0;
        }
    }

}
