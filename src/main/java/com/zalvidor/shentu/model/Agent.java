/*
 * Record of one agent entry. The constructor sets every field once and the class has only getters,
 * so an Agent does not change after it is built.
 */
package com.zalvidor.shentu.model;

/**
 * One agent (代理) of the agent list, with the address of its server list.
 */
public class Agent {

    private String mID;
    private String mName;
    private String mDesc;
    /**
     * Kept as plain text and never parsed here. The format it should carry is noted on its getter.
     */
    private String mStartTime;
    private String mOemUrl;
    /**
     * The new and hot flags are independent, so an agent may have both set at once.
     */
    private boolean mIsNew;
    private boolean mIsHot;

    public Agent(String id, String name, String desc, String startTime, String oemUrl, boolean isNew, boolean isHot) {
        mID = id;
        mName = name;
        mDesc = desc;
        mStartTime = startTime;
        mOemUrl = oemUrl;
        mIsNew = isNew;
        mIsHot = isHot;
    }

    public String getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getDesc() {
        return mDesc;
    }

    // yyyy-MM-dd HH:mm
    public String getStartTime() {
        return mStartTime;
    }

    public String getOemUrl() {
        return mOemUrl;
    }

    public boolean getIsNew() {
        return mIsNew;
    }

    public boolean getIsHot() {
        return mIsHot;
    }
}
