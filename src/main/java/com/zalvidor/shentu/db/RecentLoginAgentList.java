package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Agent;

/**
 * The agents the game was entered through, newest first, stored in RecentLoginAgentList.xml
 * under the writable path.
 */
public class RecentLoginAgentList extends AgentList {

    private static RecentLoginAgentList instance = null;

    private RecentLoginAgentList() {
        super("RecentLoginAgentList.xml");
    }

    public static RecentLoginAgentList getInstance() {
        if (instance == null) {
            instance = new RecentLoginAgentList();
        }
        return instance;
    }

    /**
     * Puts the agent first, dropping its earlier entry, and saves the file.
     */
    public void addAgent(Agent agent) {
        Agent old = getAgentById(agent.getID());
        if (old != null) {
            mArrayList.remove(old);
        }
        mArrayList.add(0, agent);
        saveXml();
    }
}
