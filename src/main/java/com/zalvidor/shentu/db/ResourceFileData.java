package com.zalvidor.shentu.db;

import java.io.File;

/**
 * The official and the extra resources of the chosen server: the local folder they go to, the
 * address they come from, and the difference between the local and the server's catalog.
 */
public class ResourceFileData extends BaseFileData {

    // 本地与服务器的文件列表名
    public static final String LOCAL_LIST = "filelist.txt";
    public static final String SERVER_LIST = "filelist_server.txt";

    private static final ResourceFileData official = new ResourceFileData();
    private static final ResourceFileData extra = new ResourceFileData();

    public static ResourceFileData getOfficial() {
        return official;
    }

    public static ResourceFileData getExtra() {
        return extra;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getURL() {
        return mURL;
    }

    public File getLocalList() {
        return new File(mPath + LOCAL_LIST);
    }

    public File getServerList() {
        return new File(mPath + SERVER_LIST);
    }

    /**
     * Compares the downloaded server catalog with the local one; false when there is no list.
     */
    public boolean loadDiffList() {
        mDiffFileList = getDiffFileList(getLocalList(), getServerList());
        return mDiffFileList != null;
    }

    // 切换区服后清空
    public void reset() {
        mDiffFileList = null;
        notDownlist.clear();
        clearCompleteList();
    }
}
