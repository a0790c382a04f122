/*
 * Shows three side-by-side lists: recent logins on the left, server groups in the center, and the
 * servers of the chosen group on the right. Picking a row in any list writes the chosen server's
 * id and resource type (and, from the left list, its app id) into static GlobalStatus fields. It
 * then calls DataManager.initResourcePath and DownloadManager.changeServerID and moves the
 * highlight so that only one list shows a selection. mSelectServerGroupIndex is shared state:
 * selectServerGroup sets it, and both refreshServerList and selectServer read it to fetch servers
 * from OEMServerList. The start button reads GlobalStatus.sServerID, where 0 means nothing is
 * chosen, and either warns or opens the download dialog.
 */
package com.zalvidor.shentu.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.LoginListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerGroupListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerListAdapter;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Decription : 多服版列表页
 */
public class SingleServerListFragment extends Fragment implements View.OnClickListener {


    /**
     * Set in onAttach, which the framework runs before onCreateView, so initView can already pass
     * it to getSoName.
     */
    private MainActivity mMainActivity;
    private View mView;
    private Button mBtnStartGame;
    private TextView mTextTipSelectAgent;
    private LoginListAdapter mLoginListAdapter;//左侧列表Adapter
    private ServerGroupListAdapter mServerGroupListAdapter;//中间列表Adapter
    private ServerListAdapter mServerListAdapter;//右侧列表Adapter
    private ListView mServerListView;//玩家所有区服列表
    /**
     * Index into OEMServerList groups; refreshServerList and selectServer both look up servers
     * with it, so it must be set before either runs.
     */
    private int mSelectServerGroupIndex = 0;//记录当前选中了哪个组合区

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mView = inflater.inflate(R.layout.fragment_select_server, container, false);
        initView();
        return mView;
    }

    /**
     * @Description : 初始化控件id
     */
    private void initView(){

        /**
         * 开始游戏按钮
         */
        mBtnStartGame = (Button)mView.findViewById(R.id.BtnStartGame2);
        mBtnStartGame.setOnClickListener(this);
        // A View keeps a single click listener, so this one replaces the fragment set just above
        // and taps go to clickStartGameBtn.
        mBtnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickStartGameBtn();
            }
        });

        /**
         * 提示选择区服
         */
        mTextTipSelectAgent = (TextView)mView.findViewById(R.id.TextTipSelectAgent);

        /**
         * App版本号
         */
        TextView TextVersionCode = (TextView)mView.findViewById(R.id.LabelVersionCode);
        TextVersionCode.setText("App v" + AppInfo.getInstance().getVersionName());

        /**
         * Nav版本号
         */
        TextView TextSoVersion = (TextView)mView.findViewById(R.id.LabelSoVersion);
        String soName = SharedPreference.getInstance().getSoName(mMainActivity);
        // 等于0说明没有更新过，就取SoInfo中的名称
        if (soName.equals("0")){

            soName = SoInfo.getInstance().getName();
        }

        TextSoVersion.setText("Nav v" + soName);

        /**
         * 区服列表
         */

        //左侧最近登录列表，占0.23个屏宽
        RelativeLayout leftRelative = (RelativeLayout)mView.findViewById(R.id.InnerLeftRelative);
        // Widths come from screen pixels, e.g. with sPixelWidth 1920 the left list gets (int)(1920
        // * 0.23) = 441 px; the three fractions add up to 0.91 of the screen.
        setVisibleSize(leftRelative, 0.23, "left");

        //中间组合区列表，0.32个屏宽
        RelativeLayout centerRelative = (RelativeLayout)mView.findViewById(R.id.InnerCenterRelative);
        setVisibleSize(centerRelative, 0.32, "center");

        //右侧单服区列表，占0.36个屏宽
        RelativeLayout rightRelative = (RelativeLayout)mView.findViewById(R.id.InnerRightRelative);
        setVisibleSize(rightRelative, 0.36, "right");

        /**
         * 左侧最近登录列表
         */
        ListView ListViewLeft = (ListView)mView.findViewById(R.id.ListViewLeft);
        mLoginListAdapter = new LoginListAdapter(getActivity());
        ListViewLeft.setAdapter(mLoginListAdapter);
        // The left list starts empty; refreshRecentLoginList fills it later.
        mLoginListAdapter.clear();
        ListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectRecentloginServer(position);
            }
        });


        // 中间组合服列表
        ListView ListViewCenter = (ListView)mView.findViewById(R.id.ListViewCenter);
        mServerGroupListAdapter = new ServerGroupListAdapter(getActivity());
        ListViewCenter.setAdapter(mServerGroupListAdapter);
        ListViewCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (position == 0){

                    // Tap trace: taps at 0, 300, 700 and 1100 ms count 1 to 4 and toggle test
                    // servers on the fourth; a 1200 ms pause before a tap resets the count so that
                    // tap counts as 1. lastClickTime 0 means no streak, so the first tap never
                    // resets.
                    long curTime = System.currentTimeMillis();
                    // 快速连点第一个组合区4次，显示/隐藏测试区服
                    // A tap 1000 ms or more after the previous one starts a new count.
                    if ((curTime - lastClickTime) >= 1000 && lastClickTime != 0) {

                        clickCount = 0;
                    }

                    clickCount ++;

                    lastClickTime = curTime;
                    // Every tap on the first row still selects group 0 as usual, whether or not it
                    // completes the streak.
                    selectServerGroup(position);

                    if (clickCount == 4){

                        // 还原
                        lastClickTime = 0;
                        clickCount = 0;

                        boolean showTestServer = OEMServerList.getInstance().getShowTestSerever();
                        // Flips the test-server flag; the center list is then rebuilt from
                        // getServerGroups and group 0 is selected again.
                        OEMServerList.getInstance().setShowTestSerever(!showTestServer);

                        // 显示/隐藏组合区
                        refreshServerGroupList();
                        // 点击第一个组合区
                        selectServerGroup(0);
                    }
                }

                else {

                    // Tapping any other row breaks the streak, so only consecutive taps on the
                    // first row count.
                    lastClickTime = 0;
                    clickCount = 0;
                    selectServerGroup(position);
                }
            }
        });


        // 右侧单服区列表
        mServerListView = (ListView)mView.findViewById(R.id.ListViewRight);
        mServerListAdapter = new ServerListAdapter(getActivity());
        mServerListView.setAdapter(mServerListAdapter);
        mServerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the servers of mSelectServerGroupIndex, the group the right
                // list was filled from.
                selectServer(position);
            }
        });
    }

    /**
     * @Description : 按屏幕宽度比例设置列表宽度
     * @param : View v
     * @param : double scale 【占屏宽的比例】
     */
    private void setVisibleSize(View v, double scale, String tip){

        // Assumes the view sits in a RelativeLayout; any other params type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        // While the screen width is still 0 the width from the layout file is left unchanged.
        if (DeviceUtil.sPixelWidth != 0) {

            double width = DeviceUtil.sPixelWidth * scale;

            params.width = (int) width;
            v.setLayoutParams(params);
        }
    }


    @Override
    public void onAttach(Activity activity){

        super.onAttach(activity);

        try {
            // A host that is not a MainActivity makes the cast throw, and the exception is
            // rethrown with the host's name.
            mMainActivity = (MainActivity) activity;
        }

        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "13 must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * @Description : 更新Nav版本号显示
     */
    public void updateUI(){

        // Before onCreateView has run mView is null and the call does nothing.
        if (mView != null){

            /**
             * Nav版本号
             */
            TextView TextSoVersion = (TextView)mView.findViewById(R.id.LabelSoVersion);
            String soName = SharedPreference.getInstance().getSoName(mMainActivity);
            if (soName.equals("0")){

                soName = SoInfo.getInstance().getName();
            }

            TextSoVersion.setText("Nav v" + soName);
        }
    }

    /**
     *
     * @Description : 刷新右侧界面服务器列表
     */
    public void notifyServerListDataChanged(){

        // Needs onCreateView to have run first, since the adapter is created in initView.
        mServerListAdapter.notifyDataSetChanged();
    }


    // 刷新所有列表
    public void refreshAllLists(){

        // Clears any earlier choice so a stale id cannot reach clickStartGameBtn while the lists
        // rebuild.
        GlobalStatus.sServerID = 0;

        // 清空右侧列表
        clearServerListView();

        // 清空组合区列表
        mServerGroupListAdapter.clear();

        // 刷新组合区列表
        refreshServerGroupList();

        // 刷新单服区列表
        refreshServerList();

        // 刷新左侧列表
        refreshRecentLoginList();
        // 取消左侧列表选中【左侧列表还原】
        mLoginListAdapter.setSelectItem(-1);
        mLoginListAdapter.notifyDataSetChanged();


        // 没有最近登录，选中第一个组合区，如果有执行selectRecentloginServer
        if (!RecentLoginServerList.getInstance().hasRecentAgent()) {

            // 点击第一个组合区，会触发刷新右侧单服区列表
            selectServerGroup(0);
        }

        else {

            // This clears the center and right highlights, leaving only the recent entry marked.
            selectRecentloginServer(0);
        }
    }



    /**
     * @Description : 刷新左侧列表
     */
    public void refreshRecentLoginList(){

        // Each entry is a map read here by the keys ServerName, ServerID, Res and AppID; a null
        // list leaves the adapter as it is.
        ArrayList<Map<String, String>> loginList = RecentLoginServerList.getInstance().getArrayList();

        if (loginList != null){

            // 清空
            mLoginListAdapter.clear();

            //填充ListView（左侧）
            for (int i = 0; i < loginList.size(); i ++){

                String title = loginList.get(i).get("ServerName");
                mLoginListAdapter.addTitle(title);
            }

            mLoginListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description : 最近登录列表
     */
    public void selectRecentloginServer(int index){


        ArrayList<Map<String, String>> loginList = RecentLoginServerList.getInstance().getArrayList();
        if (loginList != null){

            // 清空选中区数据
            GlobalStatus.sServerID = 0;
            GlobalStatus.sResourceType = "";
            GlobalStatus.sGroupAppID = "";

            if (index < loginList.size()){

                // 全局赋值
                GlobalStatus.sServerID = Integer.parseInt(loginList.get(index).get("ServerID"));
                GlobalStatus.sResourceType = loginList.get(index).get("Res");
                GlobalStatus.sGroupAppID = loginList.get(index).get("AppID");

                //Create resource path
                DataManager.getInstance().initResourcePath();

                DownloadManager.getInstance().changeServerID();

                // 背景颜色改变
                mLoginListAdapter.setSelectItem(index);
                mLoginListAdapter.notifyDataSetChanged();

                // 取消右侧列表选中
                mServerListAdapter.setSelectItem(-1);
                mServerListAdapter.notifyDataSetChanged();

                // 取消组合区选中
                mServerGroupListAdapter.setSelectItem(-1);
                mServerGroupListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @Description : 选择组合区
     */
    public void selectServerGroup(int selectIndex){

        if (mServerGroupListAdapter.getCount() >= selectIndex){

            //隐藏提示选择游戏区
            mTextTipSelectAgent.setVisibility(View.INVISIBLE);

            //显示开始游戏按钮
            mBtnStartGame.setVisibility(View.VISIBLE);


            // 背景颜色改变
            mServerGroupListAdapter.setSelectItem(selectIndex);
            mServerGroupListAdapter.notifyDataSetInvalidated();

            //刷新右侧服务器列表
            clearServerListView();

            // The game id is also cleared here, before the right list is refilled.
            GlobalStatus.sServerID = 0;
            GlobalStatus.sGameID = "";
            mSelectServerGroupIndex = selectIndex;

            // refreshServerList already calls selectServer(0) when the group has servers; the
            // second call still runs for an empty or null list, showing the button while sServerID
            // stays 0.
            refreshServerList();
            //选择组合区包含的服务器列表中 ，刷新出来，并默认选中第一个
            selectServer(0);
        }
    }

    /**
     * @Description : 刷新中间组合区列表
     */
    public void refreshServerGroupList(){

        // The adapter is null until initView runs, so calls before onCreateView are skipped.
        if (mServerGroupListAdapter != null) {

            // 清空
            mServerGroupListAdapter.clear();

            /**
             * @Description : 获取组合区列表
             */
            ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
            // Null groups are left out, so the center rows hold only the groups that have a value.
            for (int i = 0; i < serverGroups.size(); i ++) {

                ServerGroup sGroup = serverGroups.get(i);
                if (sGroup != null) {

                    mServerGroupListAdapter.addTitle(sGroup.getName());
                }
            }

            // 默认选中第一个组合区
            mServerGroupListAdapter.setSelectItem(0);

            // Adapter中的数据改变时需要通知listview刷新其显示的内容
            mServerGroupListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description : 重新选择服务器
     */
    public void selectServer(int serverIndex){

        //显示开始游戏按钮
        mBtnStartGame.setVisibility(View.VISIBLE);
        mTextTipSelectAgent.setVisibility(View.INVISIBLE);


        // Reset before the lookup, e.g. index 5 in a three-server group leaves sServerID 0; a null
        // server returns early with 0 and the highlights unchanged.
        GlobalStatus.sServerID = 0;

        List<Server> ss = OEMServerList.getInstance().getSereverListByGroupIndex(mSelectServerGroupIndex);
        if (ss != null && ss.size() > serverIndex){

            Server server = ss.get(serverIndex);
            if (server == null){

                return;
            }

            GlobalStatus.sServerID = server.getAreaId();
            GlobalStatus.sResourceType = server.getResType();
        }

        // A -1 group index falls back to 0 before the center highlight is restored.
        if (mSelectServerGroupIndex == -1) {

            mSelectServerGroupIndex = 0;
        }

        mServerGroupListAdapter.setSelectItem(mSelectServerGroupIndex);
        mServerGroupListAdapter.notifyDataSetInvalidated();

        //Create resource path
        DataManager.getInstance().initResourcePath();

        // Called in the same order as in selectRecentloginServer, after the GlobalStatus fields
        // are set.
        DownloadManager.getInstance().changeServerID();

        // 背景颜色改变
        mServerListAdapter.setSelectItem(serverIndex);
        mServerListAdapter.notifyDataSetChanged();

        // 取消左侧列表选中
        mLoginListAdapter.setSelectItem(-1);
        // Choosing a right-hand server clears the left highlight, just as selectRecentloginServer
        // clears the center and right ones.
        mLoginListAdapter.notifyDataSetChanged();
    }




    /**
     * @Description : 单服版 刷新界面右侧列表
     */
    public void refreshServerList(){


        // Null before initView; the list is always cleared before it is refilled, so rows never
        // repeat.
        if (mServerListAdapter != null) {

            // 清空
            mServerListAdapter.clear();

            /**
             * @Description : 获取单服列表
             */
            List<Server> servers = OEMServerList.getInstance().getSereverListByGroupIndex(mSelectServerGroupIndex);

            if (servers != null) {

                for (int j = 0; j < servers.size(); j ++) {

                    mServerListAdapter.addTitle(servers.get(j).getName());
                }

                // [Adapter中的数据改变时需要通知listview刷新其显示的内容]
                notifyServerListDataChanged();

                // Each refresh of a non-empty group ends with its first server chosen and
                // sServerID set from it.
                if (servers.size() > 0){

                    // 默认选择第一个服务器
                    selectServer(0);
                }
            }

            else {

                Tools.log("servers = null");
            }
        }
    }

    /**
     *  快速连点次数
     */
    private int clickCount = 0;
    /**
     * 0 means no streak is running; the setters let outside code reset or seed the streak.
     */
    private long lastClickTime = 0;

    public void setClickTime(long clickTime){

        lastClickTime = clickTime;
    }

    public void setClickCount(int clickCount){

        this.clickCount = clickCount;
    }




    @Override
    public void onClick(View v) {
    }


    /**
     * @Description : 清空服务器列表中的数据
     */

    public void clearServerListView() {

        //显示提示选择游戏区
        mTextTipSelectAgent.setVisibility(View.VISIBLE);

        //隐藏开始游戏按钮
        mBtnStartGame.setVisibility(View.INVISIBLE);

        // Adapter中的数据改变时需要通知listview刷新其显示的内容
        mServerListAdapter.clear();
        // The button stays hidden until selectServer or selectServerGroup shows it again.
        notifyServerListDataChanged();
    }

    /**
     * @Description : 点击开始游戏按钮时触发
     */
    public void clickStartGameBtn() {

        /************** 如果玩家选择了区服就进入游戏 *************/

        GlobalStatus.sEnterGame = true;

        // sServerID is 0 after any reset or failed lookup above, so no server is treated as
        // chosen.
        if (GlobalStatus.sServerID == 0) {

            mMainActivity.showToast("请先选择一个游戏版本");
        }

        else {

            // 查找区服信息
            Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);

            // An id from the recent list that no longer matches any server: the stored recent
            // entry is deleted and the left list rebuilt before the alert.
            if (server == null) {

                // 删除本地的最近登录列表
                DataManager.getInstance().deleteRecentServer();
                // 刷新左侧列表
                refreshRecentLoginList();

                mMainActivity.showAlertDialog(Constants.AlertDialogType.NULL, "该区已经被合并至其他区，请在右侧服务器列表重新选区");
            }

            else {

                //隐藏开始游戏按钮
                mBtnStartGame.setVisibility(View.INVISIBLE);

                // 设置下载步骤为更新版本文件
                DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.UPDATEINFO);

                // The download step is set first, then the dialog opens with both progress values
                // at 0.
                mMainActivity.showDownloadResourceDialog();
                mMainActivity.updateDownloadResourceDialog("正在下载版本文件", "进度：", 0, "更新阶段：更新官方资料",
                        "进度：", 0);

            }
        }
    }


    @Override
    public void onDestroy(){

        // Empties all three adapters; their lists hold nothing once the fragment is destroyed.
        super.onDestroy();

        Tools.log("select fragment onDestroy");

        mLoginListAdapter.clear();

        mServerGroupListAdapter.clear();

        mServerListAdapter.clear();
    }

}
