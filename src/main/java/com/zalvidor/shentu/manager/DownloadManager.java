/*
 * Drives the launcher's update chain. The chain checks the client version, optionally updates the
 * app, checks and fetches the native library, then downloads the agent or server list. From the
 * update info onward, it fetches the resource catalogs and files, and it ends by recording the
 * login and entering the game. Most steps continue inside an asynchronous download callback, which
 * starts the next step. The steps share the version map read from the client version file, the
 * byte counters, GlobalStatus and the two ResourceFileData singletons. downloadAgentList and
 * downloadServerList set no next step; they show a list fragment instead. The UI is reached
 * through DialogManager's MainActivity.
 */
package com.zalvidor.shentu.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.Constants.DownloadStep;
import com.zalvidor.shentu.constants.Constants.ErrorCode;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.constants.Language_zh;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.ResourceFileData;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.model.FileDetailInfo;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.DownloadUtil;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.NetUtil;
import com.zalvidor.shentu.util.Tools;
import com.zalvidor.shentu.util.UnzipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Runs the download steps in the order of Constants.DownloadStep. Setting a step starts its work;
 * each step sets the next one when it is done, and a failure shows the retry alert with the
 * ErrorCode ordinal, whose OK sets the same step again.
 */
public class DownloadManager {

    private static DownloadManager instance = null;

    private Activity mActivity;
    /**
     * Read by getDownloadStep and the failure log; assigning it alone starts no work, only
     * setDownloadStep does.
     */
    private DownloadStep mDownloadStep = DownloadStep.NULL;

    // 客户端版本文件的内容：标签名 -> 文本
    private final Map<String, String> mClientVersion = new HashMap<String, String>();

    // 资源下载的总大小与已下载大小
    private long mSumSize = 0;
    /**
     * Bytes of catalog entries already finished in the current downloadFiles run. They are added
     * to the current file's progress to give the overall percent against mSumSize.
     */
    private long mDoneSize = 0;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public DownloadStep getDownloadStep() {
        return mDownloadStep;
    }

    /**
     * Runs on the caller's thread. When called from a download callback, the next step starts on
     * whatever thread delivered that callback, which is why steps that touch views wrap that work
     * in runOnUiThread.
     */
    public void setDownloadStep(DownloadStep step) {
        mDownloadStep = step;
        Tools.log("download step = " + step);
        // NULL and any step not listed here only store the step and start nothing.
        switch (step) {
            case CLIENT_VERSION:
                checkClientVersion();
                break;
            case APP:
                downloadApp();
                break;
            case NATIVE_SO_VERSION:
                checkSoVersion();
                break;
            case NATIVE_SO:
                downloadSo();
                break;
            case AGENT_LIST:
                downloadAgentList();
                break;
            case OEMSERVERLIST:
                downloadServerList();
                break;
            case UPDATEINFO:
                readUpdateInfo();
                break;
            case OFFICIAL_CATALOG:
                // readUpdateInfo stores an empty extra URL when the config has no extraurl. In
                // that case the extra catalog is skipped and the official files follow directly.
                downloadCatalog(ResourceFileData.getOfficial(), ErrorCode.OFFICIAL_LIST_DOWN,
                        ResourceFileData.getExtra().getURL().isEmpty() ? DownloadStep.OFFICIAL_FILES : DownloadStep.EXTRA_CATALOG);
                break;
            case EXTRA_CATALOG:
                downloadCatalog(ResourceFileData.getExtra(), ErrorCode.EXTRA_LIST_DOWN, DownloadStep.OFFICIAL_FILES);
                break;
            case OFFICIAL_FILES:
                // The order of this array must match the indexes downloadNextFile uses; swapping
                // entries would report the wrong error code for a check.
                downloadFiles(ResourceFileData.getOfficial(), Language_zh.DOWNLOAD_OFFICIAL_FULL, new ErrorCode[]{
                        ErrorCode.OFFICIAL_DOWN, ErrorCode.OFFICIAL_NOT_EXIST, ErrorCode.OFFICIAL_MD5,
                        ErrorCode.OFFICIAL_SIZE_SERVER_NOT_EQUAL_LIST, ErrorCode.OFFICIAL_SIZE_SERVER_NOT_EQUAL_DOWN},
                        ResourceFileData.getExtra().getURL().isEmpty() ? DownloadStep.FINISH : DownloadStep.EXTRA_FILES);
                break;
            case EXTRA_FILES:
                downloadFiles(ResourceFileData.getExtra(), Language_zh.DOWNLOAD_EXTRA_FULL, new ErrorCode[]{
                        ErrorCode.EXTRA_DOWN, ErrorCode.EXTRA_NOT_EXIST, ErrorCode.EXTRA_MD5,
                        ErrorCode.EXTRA_SIZE_SERVER_NOT_EQUAL_LIST, ErrorCode.EXTRA_SIZE_SERVER_NOT_EQUAL_DOWN},
                        DownloadStep.FINISH);
                break;
            case FINISH:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The chosen server changed: what the resource steps prepared for the previous one is dropped.
     */
    public void changeServerID() {
        // Clearing both difference lists and completion records makes the next catalog step
        // compare afresh for the new server's folders.
        ResourceFileData.getOfficial().reset();
        ResourceFileData.getExtra().reset();
    }

    private MainActivity getMainActivity() {
        return DialogManager.getInstance().getActivity();
    }

    private String getWritablePath() {
        return MainApplication.getInstance().getWritablePath();
    }

    /**
     * Posted, so that the alert comes after the dialog that the caller of a step shows.
     */
    private void fail(final ErrorCode code) {
        // Logged at once, with the step current at this moment. The alert shows code.ordinal(), so
        // reordering ErrorCode changes the numbers shown to players.
        Tools.log("download failed, step = " + mDownloadStep + " code = " + code);
        // Posting to the main looper also lets fail be called from download callbacks on any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getMainActivity().showAlertDialog(Constants.AlertDialogType.RETRY_DOWNLOAD,
                        "更新失败， 错误码：" + code.ordinal());
            }
        });
    }

    private int percent(long cur, long total) {
        // Returns 0 when the total is 0 or unknown. It multiplies before dividing in long
        // arithmetic, so large files don't overflow int; for example, cur 512 and total 2048 give
        // 25.
        return total > 0 ? (int) (cur * 100 / total) : 0;
    }

    /**
     * A download whose failure fails the step with the given code.
     */
    private abstract class StepListener implements DownloadUtil.OnDownloadListener {
        /**
         * Reported only by onFailed; the onSuccess overrides pick their own codes for checks made
         * after the transfer.
         */
        private final ErrorCode mCode;

        StepListener(ErrorCode code) {
            mCode = code;
        }

        @Override
        public void onProcess(long curLen, long totalLen) {
        }

        @Override
        public void onFailed() {
            fail(mCode);
        }
    }

    // 检测客户端版本
    private void checkClientVersion() {
        // NetUtil returning -1 is treated as no network, and the step fails before any download is
        // tried.
        if (NetUtil.getNetType(mActivity) == -1) {
            fail(ErrorCode.NO_NET);
            return;
        }
        // Parsed first because the config supplies the client version URL.
        Config.getInstance().parseXml(mActivity);
        final File file = new File(getWritablePath(), "ClientVersion.xml");
        DownloadUtil.getInstance().downlod(Config.getInstance().getClientVersionURL(), file,
                new StepListener(ErrorCode.CLIENT_VERSION_DOWN) {
                    @Override
                    public void onSuccess(long total) {
                        // A file that downloads but lacks a VersionCode element fails with the
                        // same code as a failed download.
                        if (!parseClientVersion(file)) {
                            fail(ErrorCode.CLIENT_VERSION_DOWN);
                            return;
                        }
                        // On non-common platforms the server list URL comes from the version file;
                        // on the common platform sOemURL is not set here.
                        if (Constants.CUR_PLATFORM != Constants.PlatformType.common) {
                            GlobalStatus.sOemURL = mClientVersion.get("ServerListUrl");
                        }
                        // Example: a server VersionCode of 12 against an installed 11 goes to APP.
                        // A server code of 11 or lower moves on to the library check, so an older
                        // server version never triggers an app download.
                        int newest = Integer.parseInt(mClientVersion.get("VersionCode"));
                        setDownloadStep(newest > AppInfo.getInstance().getVersionCode()
                                ? DownloadStep.APP : DownloadStep.NATIVE_SO_VERSION);
                    }
                });
    }

    /**
     * Reads every element's text of the client version file; false without a VersionCode.
     */
    private boolean parseClientVersion(File file) {
        // Cleared first, so values from an earlier run cannot survive a parse that fails or omits
        // them.
        mClientVersion.clear();
        try {
            InputStream inputStream = new FileInputStream(file);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Only text directly inside an element is kept, keyed by that element's name.
                    // With nested tags the innermost name wins, and a repeated tag keeps its last
                    // text.
                    tag = parser.getName();
                } else if (eventType == XmlPullParser.TEXT && tag != null && !parser.isWhitespace()) {
                    mClientVersion.put(tag, parser.getText().trim());
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Resetting on END_TAG drops text that follows a closed child; for example, in
                    // <a><b>x</b>y</a> the y is not stored.
                    tag = null;
                }
                eventType = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            return false;
        }
        return mClientVersion.containsKey("VersionCode");
    }

    // 下载新版客户端并安装
    private void downloadApp() {
        // The dialog is shown before the download starts, so progress callbacks have a dialog to
        // update.
        getMainActivity().showDownloadAppDialog();
        final File apk = new File(getWritablePath(), "update.apk");
        DownloadUtil.getInstance().downlod(mClientVersion.get("AppUrl"), apk, new StepListener(ErrorCode.APP_DOWN) {
            @Override
            public void onProcess(long curLen, long totalLen) {
                getMainActivity().updateDownloadAppDialog(percent(curLen, totalLen));
            }

            @Override
            public void onSuccess(long total) {
                // The bar is set to full before the installer is opened.
                getMainActivity().updateDownloadAppDialog(100);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // No next step is set; the chain stops here and the package installer takes over.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.startActivity(intent);
                    }
                });
            }
        });
    }

    private String getSoFolderUrl() {
        String url = mClientVersion.get("SoVersionUrl");
        // Keeps everything up to and including the last slash; for example, "so/v1/SoVersion.xml"
        // gives "so/v1/", to which the catalog or package name is appended. With no slash the
        // result is empty.
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    private String getSoZipName() {
        // The package name is whatever DeviceUtil.getCpuAbi(0) returns plus ".zip", and parseList
        // must find exactly that path in the catalog.
        return DeviceUtil.getCpuAbi(0) + ".zip";
    }

    private DownloadStep getStepAfterSo() {
        // The common platform goes to the agent list. Other platforms go straight to the server
        // list, whose URL checkClientVersion took from the version file.
        return Constants.CUR_PLATFORM == Constants.PlatformType.common
                ? DownloadStep.AGENT_LIST : DownloadStep.OEMSERVERLIST;
    }

    /**
     * Reads the so version file and the so folder's catalog; the package is downloaded when its
     * version differs from the installed one or the library is missing.
     */
    private void checkSoVersion() {
        final File xml = new File(getWritablePath(), "SoVersion.xml");
        final File list = new File(getWritablePath(), "SoList.txt");
        DownloadUtil.getInstance().downlod(mClientVersion.get("SoVersionUrl"), xml, new StepListener(ErrorCode.SO_XML_DOWN) {
            @Override
            public void onSuccess(long total) {
                // The catalog is fetched from the same folder as the version file, under the local
                // list name, and saved as SoList.txt.
                DownloadUtil.getInstance().downlod(getSoFolderUrl() + ResourceFileData.LOCAL_LIST, list,
                        new StepListener(ErrorCode.SO_XML_DOWN) {
                            @Override
                            public void onSuccess(long total) {
                                SoInfo soInfo = SoInfo.getInstance();
                                // Either parse failing, including a catalog without this device's
                                // package, fails with SO_XML_DOWN.
                                if (!soInfo.parseXml(xml.getPath()) || !soInfo.parseList(list.getPath(), getSoZipName())) {
                                    fail(ErrorCode.SO_XML_DOWN);
                                    return;
                                }
                                // The download is skipped only when the stored version matches and
                                // the library file exists. For example, stored "3" and server "3"
                                // with the file deleted still leads to NATIVE_SO.
                                boolean isSame = soInfo.getVersion().equals(SharedPreference.getInstance().getSoVersion(mActivity))
                                        && new File(soInfo.getSoPath()).exists();
                                setDownloadStep(isSame ? getStepAfterSo() : DownloadStep.NATIVE_SO);
                            }
                        });
            }
        });
    }

    // 下载so包，校验后解压到可写目录
    private void downloadSo() {
        final MainActivity main = getMainActivity();
        final String zipName = getSoZipName();
        main.showDownloadResourceDialog();
        main.updateDownloadResourceDialog(zipName, "进度：", 0, Language_zh.DOWNLOAD_SO, "进度：", 0);
        final File zip = new File(getWritablePath(), zipName);
        DownloadUtil.getInstance().downlod(getSoFolderUrl() + zipName, zip, new StepListener(ErrorCode.SO_DOWN) {
            @Override
            public void onProcess(long curLen, long totalLen) {
                int value = percent(curLen, totalLen);
                main.updateDownloadResourceDialog(zipName, "进度：", value, Language_zh.DOWNLOAD_SO, "进度：", value);
            }

            @Override
            public void onSuccess(long total) {
                SoInfo soInfo = SoInfo.getInstance();
                // Checks run in order: the length reported by the transfer against the catalog,
                // then the bytes on disk, then the md5, then the unzip, and last that the library
                // file appeared. The first failing check picks the error code.
                if (total != soInfo.getSize()) {
                    fail(ErrorCode.SO_SIZE_SERVER_NOT_EQUAL_LIST);
                } else if (zip.length() != soInfo.getSize()) {
                    fail(ErrorCode.SO_SIZE_SERVER_NOT_EQUAL_DOWN);
                } else if (!MD5Util.getFileMD5(zip).equalsIgnoreCase(soInfo.getMd5())) {
                    fail(ErrorCode.SO_MD5);
                } else if (!UnzipUtil.unZip(zip.getPath(), getWritablePath(), false)) {
                    fail(ErrorCode.UNZIP);
                } else if (!new File(soInfo.getSoPath()).exists()) {
                    fail(ErrorCode.SO_NOT_EXIST);
                } else {
                    // Saved only after every check passes, so a broken or interrupted download
                    // leaves the old version stored, and the next check downloads again.
                    SharedPreference.getInstance().setSoVersion(mActivity, soInfo.getVersion());
                    SharedPreference.getInstance().setSoName(mActivity, soInfo.getName());
                    main.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refreshes the shown version on the UI thread, since this callback
                            // may run elsewhere.
                            main.updateVersionInfo();
                        }
                    });
                    setDownloadStep(getStepAfterSo());
                }
            }
        });
    }

    // 代理列表
    private void downloadAgentList() {
        final File file = new File(getWritablePath(), "AgentList.xml");
        DownloadUtil.getInstance().downlod(mClientVersion.get("AgentListUrl"), file, new StepListener(ErrorCode.AGENT_LIST_DOWN) {
            @Override
            public void onSuccess(long total) {
                // Parsed into the base AgentList singleton, whose list is replaced only when
                // parsing succeeds.
                if (!AgentList.getInstance().parseXml(file.getPath())) {
                    fail(ErrorCode.AGENT_LIST_DOWN);
                    return;
                }
                final MainActivity main = getMainActivity();
                // No next step is set; the chain pauses on the agent list fragment.
                main.hideAllDialog();
                main.changeFragment(Constants.FragmentType.AGNET_LIST);
                main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        main.refreshAgentList();
                    }
                });
            }
        });
    }

    // 服务器列表
    private void downloadServerList() {
        final File file = new File(getWritablePath(), "OEMServerList.xml");
        DownloadUtil.getInstance().downlod(GlobalStatus.sOemURL, file, new StepListener(ErrorCode.OEMSERVERLIST_DOWN) {
            @Override
            public void onSuccess(long total) {
                if (!OEMServerList.getInstance().parseXML(file.getPath())) {
                    fail(ErrorCode.OEMSERVERLIST_DOWN);
                } else if (OEMServerList.getInstance().getServers().size() == 0) {
                    fail(ErrorCode.OEMSERVERLIST_SIZE_ZERO);
                } else {
                    getMainActivity().hideAllDialog();
                    // The common platform shows the server list fragment, and other platforms show
                    // the select-server fragment; neither sets a next step.
                    getMainActivity().changeFragment(Constants.CUR_PLATFORM == Constants.PlatformType.common
                            ? Constants.FragmentType.SERVER_LIST : Constants.FragmentType.SELECT_SERVER);
                }
            }
        });
    }

    /**
     * The server list's config names the folder of the official resources and, optionally, of
     * the extra ones.
     */
    private void readUpdateInfo() {
        String officialUrl = OEMServerList.getInstance().getMapInfo("officialurl");
        // officialurl is required. extraurl may be absent, in which case an empty URL is stored so
        // the later steps skip the extra resources.
        if (officialUrl == null || officialUrl.isEmpty()) {
            fail(ErrorCode.OEMSERVERLIST_UPDATEINFO);
            return;
        }
        String extraUrl = OEMServerList.getInstance().getMapInfo("extraurl");
        ResourceFileData.getOfficial().setURL(officialUrl);
        ResourceFileData.getExtra().setURL(extraUrl == null ? "" : extraUrl);
        setDownloadStep(DownloadStep.OFFICIAL_CATALOG);
    }

    // 下载服务器文件列表并与本地列表比较
    private void downloadCatalog(final ResourceFileData data, final ErrorCode code, final DownloadStep next) {
        // Resets both bars to 0; the second label names whether the official or the extra catalog
        // is being fetched.
        getMainActivity().updateDownloadResourceDialog(Language_zh.DOWNLOAD_FULL, "进度：", 0,
                data == ResourceFileData.getOfficial() ? Language_zh.DOWNLOAD_OFFICIAL_FULL : Language_zh.DOWNLOAD_EXTRA_FULL, "进度：", 0);
        // The server's catalog is fetched under the local list name but saved as
        // filelist_server.txt in the data's folder, so the local filelist.txt is left alone during
        // this step.
        DownloadUtil.getInstance().downlod(data.getURL() + ResourceFileData.LOCAL_LIST, data.getServerList(), new StepListener(code) {
            @Override
            public void onSuccess(long total) {
                // A catalog that cannot be compared fails with the same code as a failed download.
                if (!data.loadDiffList()) {
                    fail(code);
                    return;
                }
                setDownloadStep(next);
            }
        });
    }

    private void downloadFiles(ResourceFileData data, String title, ErrorCode[] codes, DownloadStep next) {
        // The total comes from the difference list as it stands, so the percentage covers only
        // files still to fetch. mDoneSize restarts at 0 for each official and extra run.
        mSumSize = data.calcDownSumSize();
        mDoneSize = 0;
        downloadNextFile(data, title, codes, next);
    }

    /**
     * Downloads the head of the difference list, checks its size and md5 against the catalog
     * (codes: down, not exist, md5, size against the list, size of the file), unzips it when it
     * is a package to unzip, then goes on with the rest. The local catalog is written once the
     * list is empty.
     */
    private void downloadNextFile(final ResourceFileData data, final String title, final ErrorCode[] codes, final DownloadStep next) {
        // saveComplteDownFile runs only once the difference list is empty. A failure partway
        // leaves the head entry in the list, so setting the step again resumes from the file that
        // failed, because finished ones were already removed.
        if (data.isDiffListEmpty()) {
            data.saveComplteDownFile(data.getServerList(), data.getLocalList());
            setDownloadStep(next);
            return;
        }
        final FileDetailInfo info = data.getInfoFromDiffList();
        final File file;
        try {
            // The local path mirrors the catalog path under the data's folder. A failure to create
            // the file gives FILE_SAVE rather than a download code.
            file = FileUtil.createFile(data.getPath() + info.getPath());
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            fail(ErrorCode.FILE_SAVE);
            return;
        }
        DownloadUtil.getInstance().downlod(data.getURL() + info.getPath(), file, new StepListener(codes[0]) {
            @Override
            public void onProcess(long curLen, long totalLen) {
                // Two bars: this file's percent, and the run's percent from finished bytes plus
                // this file's progress. For example, with 300 of 1000 bytes done and 50 of this
                // file's 200 received, the bars show 25 and 35.
                getMainActivity().updateDownloadResourceDialog(Language_zh.DOWNLOAD_FULL_LIST + " " + info.getPath(), "进度：",
                        percent(curLen, totalLen), title, "进度：", percent(mDoneSize + curLen, mSumSize));
            }

            @Override
            public void onSuccess(long total) {
                String name = file.getName();
                // The checks mirror downloadSo's order: the transfer total against the catalog
                // size first, then existence, the size on disk and the md5, each using its slot in
                // codes.
                if (total != info.getSize()) {
                    fail(codes[3]);
                } else if (!file.exists()) {
                    fail(codes[1]);
                } else if (file.length() != info.getSize()) {
                    fail(codes[4]);
                } else if (!MD5Util.getFileMD5(file).equalsIgnoreCase(data.getDiffFileMD5())) {
                    fail(codes[2]);
                } else if (name.endsWith(".zip") && UnzipUtil.isNeedUnzip(name)
                        && !UnzipUtil.unZip(file.getPath(), file.getParent(),
                        UnzipUtil.isCreateDir(name.substring(0, name.length() - ".zip".length())))) {
                    fail(ErrorCode.UNZIP_DOWNRES);
                } else {
                    // The head is removed and its catalog size counted only on success. The
                    // recursion then fetches the next file from inside this callback, one file at
                    // a time.
                    mDoneSize += info.getSize();
                    data.removeItemFromDiffList();
                    downloadNextFile(data, title, codes, next);
                }
            }
        });
    }

    /**
     * Records the server first in the recent logins (and, on the agent platform, the agent in
     * the recent agents), then enters the game.
     */
    private void finish() {
        OEMServerList serverList = OEMServerList.getInstance();
        Server server = serverList.getServerById(GlobalStatus.sServerID);
        RecentLoginServerList recentList = RecentLoginServerList.getInstance();
        String serverID = String.valueOf(GlobalStatus.sServerID);
        String groupName = serverList.getGroupNameByID(server.getGroupId());
        String appID = serverList.getAppIDByGroupID(server.getGroupId());
        // Start time is formatted to the minute in the device's time zone.
        String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // An existing entry for this server is updated and moved to the front; otherwise a new
        // entry is added.
        int index = recentList.getServerIndex(serverID);
        if (index != -1) {
            recentList.updateMap(GlobalStatus.sGameID, groupName, startTime, "", GlobalStatus.sOemURL,
                    serverID, server.getName(), server.getResType(), appID);
            recentList.AdjustIndexToFirst(index);
        } else {
            recentList.addMap(GlobalStatus.sGameID, groupName, startTime, "", GlobalStatus.sOemURL,
                    serverID, server.getName(), server.getResType(), appID);
        }
        recentList.saveXml();

        // Looked up in the downloaded agent list. Only the common platform records recent agents,
        // and an agent missing from that list is skipped.
        Agent agent = AgentList.getInstance().getAgentById(GlobalStatus.sGameID);
        if (Constants.CUR_PLATFORM == Constants.PlatformType.common && agent != null) {
            RecentLoginAgentList.getInstance().addAgent(agent);
        }

        final MainActivity main = getMainActivity();
        // Entering the game starts another activity, so it is posted to the UI thread.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.enterToGameActivity();
            }
        });
    }
}
