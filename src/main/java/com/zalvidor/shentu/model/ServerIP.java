package com.zalvidor.shentu.model;

/**
 * The addresses ("ip:port" entries) that servers refer to by id.
 */
public class ServerIP {

    private int mId;
    private String mIpPorts = "";

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setIpPorts(String ipPorts) {
        mIpPorts = ipPorts;
    }
}
