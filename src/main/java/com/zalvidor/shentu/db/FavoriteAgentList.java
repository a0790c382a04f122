package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Agent;

/**
 * The agents marked as favourites, stored in FavoriteAgentList.xml under the writable path.
 */
public class FavoriteAgentList extends AgentList {

    private static FavoriteAgentList instance = null;

    private FavoriteAgentList() {
        super("FavoriteAgentList.xml");
    }

    public static FavoriteAgentList getInstance() {
        if (instance == null) {
            instance = new FavoriteAgentList();
        }
        return instance;
    }

    /**
     * Removes the agent when it is a favourite, else adds it; then saves the file.
     */
    public void toggle(Agent agent) {
        Agent favorite = getAgentById(agent.getID());
        if (favorite != null) {
            mArrayList.remove(favorite);
        } else {
            mArrayList.add(agent);
        }
        saveXml();
    }
}
