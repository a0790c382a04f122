/*
 * Mutable bean for one group, filled through setters. The id starts at zero and the name and app
 * id start as empty strings until they are set.
 */
package com.zalvidor.shentu.model;

/**
 * A group (组合区) of the server list.
 */
public class ServerGroup {

    private int mId;
    private String mName = "";
    private String mAppID = "";

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        mAppID = appID;
    }
}
