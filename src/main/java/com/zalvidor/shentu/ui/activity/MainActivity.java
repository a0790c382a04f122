/*
 * Runs the launcher screen, which hosts the list fragments, checks the client version, handles
 * downloads and starts the game activity. onCreate registers the activity with MainApplication,
 * DialogManager and DownloadManager, and loads the recent and favourite lists for the current
 * platform. It then adds the fragments hidden, starts a background ping every three seconds, sets
 * the download step to CLIENT_VERSION and opens a loading dialog. changeFragment reveals a list,
 * and the dialog methods may be called from any thread because each posts its work through
 * runOnUiThread. Each show method hides every dialog first, so normally only one dialog is
 * visible.
 */
package com.zalvidor.shentu.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DialogManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.dialog.BaseDialog;
import com.zalvidor.shentu.ui.dialog.CustomAlertDialog;
import com.zalvidor.shentu.ui.dialog.DownloadApkDialog;
import com.zalvidor.shentu.ui.dialog.DownloadDialog;
import com.zalvidor.shentu.ui.dialog.LoadingDialog;
import com.zalvidor.shentu.ui.dialog.RepairDialog;
import com.zalvidor.shentu.ui.fragment.AgentListFragment;
import com.zalvidor.shentu.ui.fragment.ServerListFragment;
import com.zalvidor.shentu.ui.fragment.SingleServerListFragment;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.NetUtil;
import com.zalvidor.shentu.util.PingUtil;
import com.zalvidor.shentu.util.ToastUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Host activity for the agent/server list fragments and the update and download dialogs. Dialogs
 * are created lazily, hidden rather than dismissed, and reused until onDestroy dismisses them.
 */
public class MainActivity extends BaseActivity {

    /**
     * Always this activity; kept as a field so the anonymous Runnables can pass it as the Context.
     */
    private MainActivity mContext;
    private FragmentManager mFragmentManager;
    /**
     * Last type passed to changeFragment; starts as NO and is read by onTouchEvent to choose which
     * fragment's click state to reset.
     */
    private Constants.FragmentType mFragmentType = Constants.FragmentType.NO;  // 当前fragment界面

    private AgentListFragment mAgentListFragment;   // 代理列表
    private ServerListFragment mServerListFragment;           // 服务器列表
    private SingleServerListFragment mSingleServerListFragment; // 服务器 角色

    /**
     * Each dialog field stays null until its show method first runs; hideDialog,
     * resetDialogWindowAttr, the update methods and onDestroy all null-check it.
     */
    private DownloadApkDialog mDownloadAppDialog;          // 下载游戏客户端Dialog
    private CustomAlertDialog mCustomAlertDialog;          // 警告Dialog
    private LoadingDialog mLoadingDialog;                  // 加载Dialog
    private DownloadDialog mDownloadResourceDialog;        // 下载游戏资源Dialog
    private RepairDialog mRepairDialog;                    // 修复游戏资源Dialog

    /**
     * True until the first onResume has run, so that the resume right after onCreate does not
     * repeat the version check onCreate has just started.
     */
    private boolean isFirstResume = true;
    private Bundle mSavedInstanceState;
    private boolean isCommitTracsaction = false;

    /**
     * Time of the first back press in the current two-second window; 0 means no press is pending.
     */
    private long clickBackTime = 0;
    private boolean mActivityWasDestoryed = false;
    /**
     * Stays null on API levels below KITKAT, because onCreate then skips scheduling the ping.
     */
    private Timer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mContext = this;
        // Registration lets MainApplication finish this activity later, as enterToGameActivity
        // does.
        MainApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DeviceUtil.init(mContext);

        DeviceUtil.initCpuAbi();

        // Built as the writable path plus "/res/", so the stored path always ends with a slash.
        GlobalStatus.sOfficialPath = MainApplication.getInstance().getWritablePath() + "/res/";
        AppInfo.getInstance().setClientVersion(this);

        DialogManager.getInstance().setActivity(this);
        DownloadManager.getInstance().setActivity(this);

        // 检测系统是否是可行的
        int curApiVersion = Build.VERSION.SDK_INT;
        Tools.log("Android Version = " + curApiVersion);
        // On API levels below 19 only the exit alert is shown; no fragment manager, fragments,
        // lists, timer or version check are set up.
        if (curApiVersion < Build.VERSION_CODES.KITKAT) {
            showAlertDialog(Constants.AlertDialogType.EXIT, "本游戏只支持Android 4.4.2以上的版本");
        } else {
            mFragmentManager = getFragmentManager();

            // The common platform loads the recent and favourite agent lists; any other platform
            // loads only the recent server list.
            if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {  // 大代理
                RecentLoginAgentList.getInstance().parseXml();
                FavoriteAgentList.getInstance().parseXml();

            } else {
                RecentLoginServerList.getInstance().parseXml();
            }

            // Fragments are created only on a fresh start. On a recreated activity the fragment
            // manager has restored them, and the fields are bound to those by their tags.
            if (savedInstanceState == null) {
                createFragments();
            } else {
                mAgentListFragment = (AgentListFragment) mFragmentManager.findFragmentByTag("AgentList");
                mServerListFragment = (ServerListFragment) mFragmentManager.findFragmentByTag("ServerList");
                mSingleServerListFragment = (SingleServerListFragment) mFragmentManager.findFragmentByTag("SingleServerList");
            }

            // ping every 3 seconds
            TimerTask task = new TimerTask() {
                public void run() {
                    PingUtil.ping();
                }
            };

            // Daemon timer thread, so it does not keep the process alive; the first ping runs at
            // once and then every 3000 ms off the UI thread, until onDestroy cancels it.
            mTimer = new Timer(true);
            mTimer.schedule(task, 0, 3000);

            // Marks the client-version check as the current stage before the loading dialog
            // appears; onResume later compares against this step.
            DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.CLIENT_VERSION);

            showLoadingDialog("正在检测最新客户端");
        }
    }

    // 创建所有的Fragment
    public void createFragments() {
        // Each fragment is added to R.id.content under the tag onCreate looks up after a restore,
        // and hidden in the same transaction, so nothing shows until changeFragment reveals one.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
            // A field that is already set is kept, so a repeated call adds no duplicate fragment.
            if (mAgentListFragment == null) {
                mAgentListFragment = new AgentListFragment();
                ft.add(R.id.content, mAgentListFragment, "AgentList");
                ft.hide(mAgentListFragment);
            }

            if (mServerListFragment == null) {
                mServerListFragment = new ServerListFragment();
                ft.add(R.id.content, mServerListFragment, "ServerList");
                ft.hide(mServerListFragment);
            }

        } else {
            if (mSingleServerListFragment == null) {
                mSingleServerListFragment = new SingleServerListFragment();
                ft.add(R.id.content, mSingleServerListFragment, "SingleServerList");
                ft.hide(mSingleServerListFragment);
            }
        }
        // A plain commit throws if the state has already been saved, so this must run before
        // onSaveInstanceState, as it does from onCreate.
        ft.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Device info is refreshed first, then the window attributes of the visible dialog are
        // reapplied for the new configuration.
        DeviceUtil.init(mContext);
        resetDialogWindowAttr();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.log("MainActivity onResume");
        // Landscape is forced again on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        DeviceUtil.init(mContext);

        // Rebinds on every resume so DialogManager points at this instance.
        DialogManager.getInstance().setActivity(this);

        mActivityWasDestoryed = false;

        // A later resume while the download step is CLIENT_VERSION or earlier restarts the version
        // check. The first resume only clears the flag, because onCreate already started the
        // check. Later resumes past that step do nothing.
        if (!isFirstResume && DownloadManager.getInstance().getDownloadStep().ordinal()
                <= Constants.DownloadStep.CLIENT_VERSION.ordinal()) { // App从退出到重新进入的情况

            DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.CLIENT_VERSION);

            showLoadingDialog("正在检测最新客户端");

        } else {

            isFirstResume = false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Tools.log("MainActivity onPause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSavedInstanceState = outState;
    }

    /**
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Whether the current network is Wi-Fi.
     */
    public boolean isWifi() {
        // Compares NetUtil's network type with ConnectivityManager.TYPE_WIFI; any other type,
        // mobile data included, gives false.
        int curNetType = NetUtil.getNetType(mContext);
        return curNetType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * changeFragment
     *
     * @param fragmentType Constants.FragmentType
     */
    public void changeFragment(final Constants.FragmentType fragmentType) {

            // The work is posted to the UI thread, so callers may be on any thread. The fragment
            // manager is fetched here as well, because onCreate leaves it null on unsupported API
            // levels.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mFragmentManager == null) {
                        mFragmentManager = getFragmentManager();
                    }
                    if (mFragmentManager != null) {
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        if (ft != null) {
                            // Recorded before the transaction is built, so onTouchEvent sees the
                            // new type.
                            mFragmentType = fragmentType;

                            // On the common platform AGNET_LIST shows the agents and SERVER_LIST
                            // the servers, each hiding the other. Any other type commits an empty
                            // transaction and leaves visibility unchanged.
                            if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
                                if (mFragmentType == Constants.FragmentType.AGNET_LIST) {
                                    if (mServerListFragment != null) {
                                        ft.hide(mServerListFragment);
                                    }
                                    if (mAgentListFragment != null) {
                                        ft.show(mAgentListFragment);
                                    }

                                } else if (mFragmentType == Constants.FragmentType.SERVER_LIST) {
                                    if (mAgentListFragment != null) {
                                        ft.hide(mAgentListFragment);
                                    }
                                    if (mServerListFragment != null) {
                                        ft.show(mServerListFragment);
                                    }
                                }

                                // commitAllowingStateLoss lets the switch happen even after
                                // onSaveInstanceState. executePendingTransactions applies it at
                                // once, so the fragment is already shown when it is refreshed
                                // below.
                                ft.commitAllowingStateLoss();
                                mFragmentManager.executePendingTransactions();
                                if (mFragmentType == Constants.FragmentType.SERVER_LIST) {
                                    mServerListFragment.refreshServerGroupList();
                                }
                            } else {
                                // Other platforms show the single server fragment whatever type
                                // was passed, then refresh all its lists.
                                if (mSingleServerListFragment != null) {
                                    ft.show(mSingleServerListFragment);
                                    ft.commitAllowingStateLoss();
                                    mFragmentManager.executePendingTransactions();
                                    mSingleServerListFragment.refreshAllLists();
                                }
                            }
                        }
                    }
                }
            });
    }

    /**
     * Calls updateUI on whichever fragment the platform uses, directly on the calling thread
     * rather than through runOnUiThread.
     */
    public void updateVersionInfo() {
        if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
            if (mAgentListFragment != null) {
                mAgentListFragment.updateUI();
            }
        } else {
            if (mSingleServerListFragment != null) {
                mSingleServerListFragment.updateUI();
            }
        }
    }

    /***
     * refresh agent list
     */
    public void refreshAgentList() {
        // The agent fragment is created only on the common platform; while the field is null this
        // does nothing.
        if (mAgentListFragment != null) {
            mAgentListFragment.refreshAgentList();
        }
    }

    public void showToast(String toastContent) {
        // A new ToastUtil is built for each message.
        ToastUtil toastUtil = new ToastUtil(mContext);
        toastUtil.setMessage(toastContent);
        toastUtil.show();
    }


    public void enterToGameActivity() {
        // Does nothing unless GlobalStatus.sEnterGame is set.
        if (GlobalStatus.sEnterGame) {
            showLoadingDialog("正在进入游戏");

            // The game starts only when a file exists at SoInfo's path.
            File f = new File(SoInfo.getInstance().getSoPath());
            if (f != null && f.exists()) {
                Intent intent = new Intent(this, AppActivity.class);
                // CLEAR_TOP, together with finishing this activity through MainApplication, leaves
                // AppActivity in place of this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                MainApplication.getInstance().finishActivity(this);
            } else {
                // When the file is missing, the stored so version and so name are both set to "0",
                // and a retry-download alert is shown whose error code is the ordinal of
                // SO_NOT_EXIST.
                SharedPreference.getInstance().setSoVersion(this, "0");
                SharedPreference.getInstance().setSoName(this, "0");
                String alertContent = "u文件更新失败， 错误码：" + Constants.ErrorCode.SO_NOT_EXIST.ordinal();
                showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD, alertContent);
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tools.log("destory MainActivity");

        if (mTimer != null) {
            mTimer.cancel();
        }

        // hideDialog only hides, so each dialog's window is released here.
        for (BaseDialog dialog : new BaseDialog[] {mCustomAlertDialog, mLoadingDialog,
                mDownloadResourceDialog, mDownloadAppDialog, mRepairDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void showLoadingDialog(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Inside a Runnable already on the UI thread, runOnUiThread runs its action
                    // immediately, so hideAllDialog and its hideDialog calls finish before the new
                    // dialog is shown.
                    hideAllDialog();

                    // Created on first use and reused afterwards; window attributes are applied
                    // after every show, and the explanation text is replaced each time.
                    if(mLoadingDialog == null){
                        mLoadingDialog = new LoadingDialog(mContext);
                    }

                    mLoadingDialog.show();
                    mLoadingDialog.setDialogWindowAttr();
                    mLoadingDialog.setExplain(title);
                }
            });

    }

    public void showDownloadResourceDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAllDialog();

                if(mDownloadResourceDialog == null){
                    mDownloadResourceDialog = new DownloadDialog(mContext);
                }
                mDownloadResourceDialog.show();
                mDownloadResourceDialog.setDialogWindowAttr();
            }
        });
    }

    /**
     * Forwards two labelled progress values; updates are dropped unless the resource dialog exists
     * and is showing.
     */
    public void updateDownloadResourceDialog(final String title1, final String title2, final int value1,
                                             final String title3, final String title4, final int value2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mDownloadResourceDialog != null && mDownloadResourceDialog.isShowing()){
                    mDownloadResourceDialog.update(title1, title2, value1, title3, title4, value2);
                }
            }
        });
    }

    public void showDownloadAppDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAllDialog();

                if(mDownloadAppDialog == null){
                    mDownloadAppDialog = new DownloadApkDialog(mContext);
                }
                mDownloadAppDialog.show();
                mDownloadAppDialog.setDialogWindowAttr();
            }
        });
    }

    public void updateDownloadAppDialog(final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the resource dialog, progress is set here even while the dialog is
                // hidden, as long as it has been created.
                if(mDownloadAppDialog != null) {
                    mDownloadAppDialog.setProcess(value);
                }
            }
        });
    }

    public void showAlertDialog(final Constants.AlertDialogType alertType, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAllDialog();

                if(mCustomAlertDialog == null){
                    mCustomAlertDialog = new CustomAlertDialog(mContext);
                }

                mCustomAlertDialog.show();
                mCustomAlertDialog.setDialogWindowAttr();
                // Type and content are set on every call, because the same dialog object is reused
                // for every alert.
                mCustomAlertDialog.setAlertType(alertType);
                mCustomAlertDialog.setContent(content);

                // RETRY_DOWNLOAD, EXIT and NULL set the two button labels; any other type sets
                // none here.
                if (alertType == Constants.AlertDialogType.RETRY_DOWNLOAD) {
                    mCustomAlertDialog.setOkAndCancelBtnText("重试", "退出");
                }
                else if (alertType == Constants.AlertDialogType.EXIT) {
                    mCustomAlertDialog.setOkAndCancelBtnText("确认", "退出");
                }
                else if (alertType == Constants.AlertDialogType.NULL) {
                    mCustomAlertDialog.setOkAndCancelBtnText("确认", "取消");
                }

            }
        });



    }

    public void showRepairResourcesDilaog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAllDialog();
            }
        });
    }

    // dialogType is one of the Constants.DIALOG_* values.
    public void hideDialog(final int dialogType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only hides the window. A value matching no case is ignored, and a dialog that
                // was never created is skipped.
                switch (dialogType) {
                    case Constants.DIALOG_ALERT:
                        if(mCustomAlertDialog != null)
                            mCustomAlertDialog.hide();
                        break;
                    case Constants.DIALOG_LOADING:
                        if(mLoadingDialog !=  null)
                            mLoadingDialog.hide();
                        break;
                    case Constants.DIALOG_DOWNLOAD_RES:
                        if(mDownloadResourceDialog != null)
                            mDownloadResourceDialog.hide();
                        break;
                    case Constants.DIALOG_DOWNLOAD_APP:
                        if(mDownloadAppDialog != null)
                            mDownloadAppDialog.hide();
                        break;
                    case Constants.DIALOG_REPAIR:
                        if(mRepairDialog != null)
                            mRepairDialog.hide();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides all five dialogs with one hideDialog call per type; on the UI thread all of them run
     * synchronously.
     */
    public void hideAllDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog(Constants.DIALOG_ALERT);
                hideDialog(Constants.DIALOG_LOADING);
                hideDialog(Constants.DIALOG_DOWNLOAD_RES);
                hideDialog(Constants.DIALOG_DOWNLOAD_APP);
                hideDialog(Constants.DIALOG_REPAIR);
            }
        });
    }

    public void resetDialogWindowAttr(){
        // Only the first showing dialog in this order has its attributes reapplied. Every show
        // method hides the rest first, so usually only one is showing.
        if(mDownloadAppDialog != null && mDownloadAppDialog.isShowing()){
            mDownloadAppDialog.setDialogWindowAttr();
        }
        else if(mCustomAlertDialog != null && mCustomAlertDialog.isShowing()){
            mCustomAlertDialog.setDialogWindowAttr();
        }
        else if(mDownloadResourceDialog != null && mDownloadResourceDialog.isShowing()){
            mDownloadResourceDialog.setDialogWindowAttr();
        }
        else if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.setDialogWindowAttr();
        }
        else if(mRepairDialog != null && mRepairDialog.isShowing()){
            mRepairDialog.setDialogWindowAttr();
        }
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. A press at 10000 ms stores that time and shows
        // a toast, and one at 11500 ms (gap 1500) exits. A press at 13000 ms instead (gap 3000)
        // resets the stored time and counts as a new first press.
        long curTime = System.currentTimeMillis();
        if (curTime - clickBackTime > 2000) {
            clickBackTime = 0;
        }

        if (clickBackTime == 0) {
            clickBackTime = curTime;
            showToast("再点一次退出游戏");
        } else if (curTime - clickBackTime < 2000) {
            MainApplication.getInstance().exitApp();
        } else {
            // Reached only when the gap is exactly 2000 ms; it clears the stored time without
            // showing a toast.
            clickBackTime = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only a press that reaches the activity itself arrives here. It resets the click
                // count and click time on the server fragment that matches the current type.
                if (mFragmentType == Constants.FragmentType.SERVER_LIST) {
                    if (mServerListFragment != null) {
                        mServerListFragment.setClickCount(0);
                        mServerListFragment.setClickTime(0);
                    }
                } else if (mFragmentType == Constants.FragmentType.SELECT_SERVER) {
                    if (mSingleServerListFragment != null) {
                        mSingleServerListFragment.setClickCount(0);
                        mSingleServerListFragment.setClickTime(0);
                    }

                }
                break;
        }
        return super.onTouchEvent(ev);
    }


}
