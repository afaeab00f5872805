package agent_system;

import agent_system.agent.Agent2D;
import agent_system.agent.AgentManager;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;
import agent_system.rules.Action2D;
import agent_system.rules.AttachmentsBehaviour2D;
import agent_system.rules.Rule2D;

import java.util.ArrayList;

/**
 * Executes the selected rules of all agents for one iteration, including messages and
 * calculations.
 */
public class RulePerformer {

    private RulePerformerAssistant rulePerformerAssistant = new RulePerformerAssistant();

    /**
     * Performs the current rules of all agents and handles the messages, either
     * before or after the rules depending on GlobalConstants.PERFORM_MESSAGES_FIRST.
     * Returns true if any rule has been performed.
     */
    public boolean performRules() throws InstantiationException {

        boolean rulePerformed = false;
        ArrayList agents = Commander.agentManager.getCurrentAgents();
        Commander.logger.printActionLine("% Iteration " + (Commander.iteration + 1));

        // Calculations and messages run in a separate pass, either before or after the actions, so
        // both orders are supported.
        if (GlobalConstants.PERFORM_MESSAGES_FIRST) {
            performMessages(agents);
            if (GlobalConstants.POSITION_CHANGES_LAST) {
                rulePerformed = performRulesNotInNormalOrder(agents);
            } else {
                rulePerformed = performRulesInNormalOrder(agents);
            }
        } else {
            if (GlobalConstants.POSITION_CHANGES_LAST) {
                rulePerformed = performRulesNotInNormalOrder(agents);
            } else {
                rulePerformed = performRulesInNormalOrder(agents);
            }
            performMessages(agents);
        }

        // Current rules are cleared after execution so they are collected fresh next iteration.
        clearCurrentRules(agents);
        return rulePerformed;
    }

    private boolean performRulesNotInNormalOrder(ArrayList agents) throws InstantiationException {
        boolean wasAnyRulePerformed= false;
        Agent2D agent = null;
        Rule2D rule = null;
        int currentPriority;
        int agentNr;
        int ruleNr;
        // The rules each agent has left for the second pass, by agent number. The agent keeps
        // all its rules, so performMessages still handles those run in the first pass.
        ArrayList[] rulesLeft = new ArrayList[agents.size()];

        // process all rules whose actions don't include direction changes:
        // goes through all agents with a valid rule
        for (agentNr = 0; agentNr < agents.size(); agentNr++) {
            agent = (Agent2D)agents.get(agentNr);
            currentPriority = agent.getCurrentPriority();

            // check if has valid rule or has to handle a message
            if ((currentPriority > 0) || (currentPriority == Integer.MIN_VALUE)) {
                Commander.agentManager.addAgentToChanged(agent);

                ArrayList rules = agent.getAllCurrentRules();
                rulesLeft[agentNr] = rules;

                // Go through the valid rules of the current agent
                for (ruleNr = 0; ruleNr < rules.size(); ruleNr++) {
                    rule = (Rule2D)rules.get(ruleNr);

                    int posX = rule.getAction().getDynamicPosition().getValue(agent, 1);
                    // The first pass takes only rules that keep the agent in place and use swap,
                    // zip, unzip or swzip. It runs them before any movement.
                    if (posX == 0 && rule.getAction().getDynamicPosition().getValue(agent, 2) == 0) {
                        // get all rules in which the agent doesn't move
                        if (rule.getAction().getSwap() != null
                                || rule.getAction().getZip() != null
                                || rule.getAction().getUnzip() != null
                                || rule.getAction().getSwzip() != null) {

                            wasAnyRulePerformed = true;
                            performRule(agentNr, agent, rule);
                            // The rule is taken out of the second pass's list only; ruleNr steps
                            // back so that the rule following it is checked in this pass too.
                            rules.remove(ruleNr);
                            ruleNr--;
                        }
                    }
                }
            }
        }

        // process all remaining rules:
        for (agentNr = 0; agentNr < agents.size(); agentNr++) {
            agent = (Agent2D)agents.get(agentNr);
            currentPriority = agent.getCurrentPriority();

            if ((currentPriority > 0) || (currentPriority == Integer.MIN_VALUE)) {
                Commander.agentManager.addAgentToChanged(agent);

                ArrayList rules = rulesLeft[agentNr];
                for (ruleNr = 0; ruleNr < rules.size(); ruleNr++) {
                    rule = (Rule2D)rules.get(ruleNr);

                    // The second pass runs every rule the first pass has left in the agent's list.
                    wasAnyRulePerformed = true;
                    performRule(agentNr, agent, rule);
                }
            }
        }
        return wasAnyRulePerformed;
    }

    private boolean performRulesInNormalOrder(ArrayList agents) throws InstantiationException {
        boolean wasAnyRulePerformed= false;
        Agent2D agent = null;
        Rule2D rule = null;
        int currentPriority;
        int agentNr;
        int ruleNr;

        // goes through all valid rules of all agents
        for (agentNr = 0; agentNr < agents.size(); agentNr++) {
            agent = (Agent2D)agents.get(agentNr);

            currentPriority = agent.getCurrentPriority();
            if ((currentPriority > 0) || (currentPriority == Integer.MIN_VALUE)) {
                Commander.agentManager.addAgentToChanged(agent);

                ArrayList rules = agent.getAllCurrentRules();
                for (ruleNr = 0; ruleNr < rules.size(); ruleNr++) {
                    rule = (Rule2D)rules.get(ruleNr);

                    wasAnyRulePerformed = true;
                    performRule(agentNr, agent, rule);
                }
            }
        }

        return wasAnyRulePerformed;
    }

    private void performMessages(ArrayList agents) throws InstantiationException {
        // handle all messages
        Agent2D agent = null;
        Rule2D rule = null;
        int agentNr;
        int ruleNr;
        int currentPriority;
        // go through all agents that are allowed to perform a rule
        for (agentNr = 0; agentNr < agents.size(); agentNr++) {
            agent = (Agent2D)agents.get(agentNr);
            currentPriority = agent.getCurrentPriority();
            // check if has a valid rule or has to handle a message
            if ((currentPriority > 0) || (currentPriority == Integer.MIN_VALUE)) {
                ArrayList rules = agent.getAllCurrentRules();
                for (ruleNr = 0; ruleNr < rules.size(); ruleNr++) {
                    rule = (Rule2D)rules.get(ruleNr);
                    performCalcAndMessages(rule.getAction(), agent);
                }
            }
        }

        // Reset all messages
        for (agentNr = 0; agentNr < agents.size(); agentNr++) {
            agent = (Agent2D)agents.get(agentNr);
            // Old incoming messages are cleared only after all calculations have read them and
            // before new ones are delivered.
            agent.resetTextMessages();
            agent.resetNumericMessages();
        }

        // put sent messages directly into the receiver's message field
        deliverMessages();
    }

    private void clearCurrentRules(ArrayList agents) {
        Agent2D agent = null;
        for (int i = 0; i < agents.size(); i++) {
            agent = (Agent2D)agents.get(i);
            agent.initSwapCounter();
            agent.initZipCounter();
            agent.initUnzipCounter();
            agent.initSwzipCounter();
            int currentPriority = agent.getCurrentPriority();
            // Only agents that acted lose their rules, but every agent's swap, zip, unzip and
            // swzip counters are reset.
            if ((currentPriority > 0) || (currentPriority == Integer.MIN_VALUE)) {
                agent.clearCurrentRules();
            }
        }
    }

    private void performRule(int agentNr, Agent2D agent, Rule2D rule) throws InstantiationException {
        Commander.logger.printActionLine(
            "  Agent "
                + agent.getId()
                + " "
                + "("
                + agent.getPosition().getX()
                + "/"
                + agent.getPosition().getY()
                + ")"
                + ":"
                + " "
                + rule.getName());
        performAction(rule.getAction(), agent);
    }

    /**
     * Delivers all messages registered in the postOffice to the agents at their
     * target positions and clears the postOffice afterwards.
     */
    private void deliverMessages() throws InstantiationException {

        ArrayList messages = Commander.postOffice.getAllMessages();
        PostMessage message = null;
        for (int messageNr = 0; messageNr < messages.size(); messageNr++) {
            message = (PostMessage)messages.get(messageNr);
            // get receiver
            Agent2D agent = null;
            try {
                // A target outside the universe only produces a warning. The message is dropped
                // because agent stays null.
                agent = Commander.agentManager.getAgentToPosition(message.getPosition());
            } catch (PosOutOfRangeException e) {
                String warning = "Try to deliver a message to a position out ouf universe!";
                Commander.printWarning(warning);
            }

            // deliver message
            if (agent != null) {
                Commander.agentManager.addAgentToChanged(agent);
                deliverMessage(message, agent);
            }
        }
        // Every message lasts one iteration and is cleared whether it was delivered or not.
        Commander.postOffice.clear();
    }
    
    // Pre-condition: A valid action tree.
    // Post-condition: -
    // Returns: -
    // Function: Performs the given action for the given agent.
    private void performAction(Action2D action, Agent2D agent)
        throws InstantiationException {

        AttachmentsBehaviour2D attachmentBehaviour = action.getAttachmentsBehaviour();
        // The agents to attach are determined before detaching and moving, because moving changes
        // positions.
        ArrayList agentsToAttach = rulePerformerAssistant.getAgentsToAttach(
            attachmentBehaviour, agent);
        rulePerformerAssistant.checkDirectionsAlwaysToAttach(attachmentBehaviour, agent);
        rulePerformerAssistant.detachAgents(action, agent);
        Commander.agentManager.unMarkAttachedAgents();
        Commander.agentManager.moveAgentAndAllAttached(agent, action.getDynamicPosition());
        rulePerformerAssistant.attachAgents(agentsToAttach, action, agent);

        // Set Label new
        rulePerformerAssistant.storeState(action.getState(), agent);
        Commander.agentManager.swapAgents(action.getSwap(), agent);
        Commander.agentManager.zipAgents(action.getZip(), agent);
        Commander.agentManager.swzipAgents(action.getSwzip(), agent);

        // unzip and store state of unzipped agent
        if (action.getUnzip() != null) {

            // get corresponding agent via idzip-association
            Agent2D foundAgent = null;
            // The partner is looked up before unzipping, because its state is stored afterwards
            // and the idzip link may no longer be available then.
            foundAgent = AgentManager.getAgentToId(agent.getIdzip());
            Commander.agentManager.unzipAgents(action.getUnzip(), agent);
            rulePerformerAssistant.storeState(action.getUState(), foundAgent);
        }
    }

    // Pre-condition: A valid action tree.
    // Post-condition: -
    // Returns: -
    // Function: Performs the calculations and sends the messages of the given action.
    private void performCalcAndMessages(Action2D action, Agent2D agent)
        throws InstantiationException {

        // Calc
        rulePerformerAssistant.performCalculations(action.getCalculations(), agent);
        // Messages
        rulePerformerAssistant.sendMessages(action.getMessages(), agent);
    }

    // Pre-condition: -
    // Post-condition: The message field of the receiving agent is filled with the
    // message of the sender.
    // Returns: -
    // Function: Stores the text and numeric message of the given PostMessage in the receiving
    // agent, under the direction complementary to the sending direction.
    private void deliverMessage(PostMessage message, Agent2D agent) {

        String shortcut = message.getDirection().getShortcut();
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(shortcut)) {
            Commander.errorHandler.printErrorAndExit(
                new IllegalArgumentException("RulePerformer.deliverMessage: direction doesn't exist!"));
        }
        // The receiver stores the message under the opposite direction, i.e. the side it came
        // from.
        String compShortcut =
            DirectionDirectory2D.getComplementDirectionToShortcut(message.getDirection().getShortcut()).getShortcut();
        if (message.getMessage() != null) {
            agent.storeTextMessage(compShortcut, message.getMessage());
        }
        // -2147483647 marks a message without numeric value
        if (message.getValue() != -2147483647) {
            agent.setNumericMessage(compShortcut, message.getChannel(), message.getValue());
        }
    }

}
