package com.zalvidor.shentu.manager;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.ResourceFileData;
import com.zalvidor.shentu.util.FileUtil;

/**
 * Changes to the stored lists and resource folders that follow the player's choices.
 */
public class DataManager {

    private static DataManager instance = null;

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Creates the official resource folder and the extra one of the chosen agent, and points the
     * two resource lists at them.
     */
    public void initResourcePath() {
        String extraPath = MainApplication.getInstance().getWritablePath() + "/extra/";
        if (!GlobalStatus.sGameID.isEmpty()) {
            extraPath += GlobalStatus.sGameID + "/";
        }
        FileUtil.createDir(GlobalStatus.sOfficialPath);
        FileUtil.createDir(extraPath);
        ResourceFileData.getOfficial().setPath(GlobalStatus.sOfficialPath);
        ResourceFileData.getExtra().setPath(extraPath);
    }

    // 删除当前选中区服的最近登录记录
    public void deleteRecentServer() {
        RecentLoginServerList list = RecentLoginServerList.getInstance();
        int index = list.getServerIndex(String.valueOf(GlobalStatus.sServerID));
        if (index != -1) {
            list.deleteMap(index);
        }
        list.saveXml();
    }

    // 收藏或取消收藏第i个代理
    public void updateFavoriteAgentList(int i) {
        FavoriteAgentList.getInstance().toggle(AgentList.getInstance().getArrayList().get(i));
    }
}
