/*
 * Mutable holder for one parsed catalog line, filled field by field through setters. Strings start
 * empty and ints start at zero, so a getter returns null only if a setter was given null.
 */
package com.zalvidor.shentu.model;

/**
 * One line of a resource catalog: path,size,md5,status.
 */
public class FileDetailInfo {

    private String mPath = "";
    private int mSize;
    private String mMd5 = "";
    private int mStatus;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
