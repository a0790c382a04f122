/*
 * Value object for one server of the list. The constructor sets all six fields once and there are
 * no setters. Getters expose the area, group, name and resource type.
 */
package com.zalvidor.shentu.model;

/**
 * One game server of the server list.
 */
public class Server {

    private int mIpId;
    private int mAreaId;
    private int mGroupId;
    private String mName;
    private String mResType;
    private int mClientNo;

    public Server(int ipId, int areaId, int groupId, String name, String resType, int clientNo) {
        mIpId = ipId;
        mAreaId = areaId;
        mGroupId = groupId;
        mName = name;
        mResType = resType;
        mClientNo = clientNo;
    }

    public int getAreaId() {
        return mAreaId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getName() {
        return mName;
    }

    public String getResType() {
        return mResType;
    }
}
