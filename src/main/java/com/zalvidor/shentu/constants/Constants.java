/*
 * Holds the fixed settings and enum vocabularies shared by the update flow. These are a debug
 * switch, the native library's file name, an upload endpoint, the build's platform, and names for
 * download steps, dialogs, alert kinds, fragments and error codes. All values are constants, so
 * every reader sees the same values at run time.
 */
package com.zalvidor.shentu.constants;

public final class Constants {

    // 是否调各类log
    public static final boolean IS_DEBUG_MODE = false;

    // 本地native so 的名字
    public static final String NATIVE_SO_NAME = "libcocos2dcpp.so";

    //log上传接口
    public static final String LOG_UPLOAD_URL = "http://update.example/mobilebugreport.do?file=Android/";

    /**
     * These int codes match the ordinals of DialogType below, because its NULL takes ordinal 0:
     * ALERT is 1 and REPAIR is 5. Reordering either list breaks that match.
     */
    public static final int DIALOG_ALERT = 1;
    public static final int DIALOG_LOADING = 2;
    public static final int DIALOG_DOWNLOAD_RES = 3;
    public static final int DIALOG_DOWNLOAD_APP = 4;
    public static final int DIALOG_REPAIR = 5;

    /**
     * Config.parseXml reads config_common.xml only when this is common; with single, as set here,
     * it reads config.xml.
     */
    public static final PlatformType CUR_PLATFORM = PlatformType.single;

    public enum PlatformType {
        common, single, yqw
    }

    public enum DownloadStep {
        /**
         * NULL is an ordinary enum constant, distinct from Java null, so a field holding it can
         * still be compared or switched on without a null check.
         */
        NULL,
        CLIENT_VERSION,
        APP,
        NATIVE_SO_VERSION,
        NATIVE_SO,
        AGENT_LIST,
        OEMSERVERLIST,
        UPDATEINFO,
        OFFICIAL_CATALOG,
        EXTRA_CATALOG,
        OFFICIAL_FILES,
        EXTRA_FILES,
        TEST_SO_VERSION,
        TEST_SO,
        FINISH
    }

    // 无，服务器列表，代理商列表，选择服务器
    public enum FragmentType {
        NO,
        SERVER_LIST,
        AGNET_LIST,
        SELECT_SERVER
    }

    public enum DialogType {
        NULL, ALERT, LOADING, DOWNLOAD_RES, DOWNLOAD_APP, REPAIR
    }

    public enum AlertDialogType {
        NULL, EXIT, DOWNLOAD_NEXT, RETRY_DOWNLOAD
    }

    public enum ErrorCode {
        NULL,
        CLIENT_VERSION_DOWN,
        APP_DOWN,
        SO_XML_DOWN,
        SO_DOWN,
        SO_NOT_EXIST,
        SO_MD5,
        SO_SIZE_SERVER_NOT_EQUAL_LIST,
        SO_SIZE_SERVER_NOT_EQUAL_DOWN,
        UNZIP,
        LINK_NOT_EXIST,
        FILE_SAVE,
        AGENT_LIST_DOWN,
        OEMSERVERLIST_DOWN,
        OEMSERVERLIST_SIZE_ZERO,
        OEMSERVERLIST_UPDATEINFO,
        UPDATEINFO_DOWN,
        OFFICIAL_LIST_DOWN,
        OFFICIAL_DOWN,
        OFFICIAL_NOT_EXIST,
        OFFICIAL_MD5,
        OFFICIAL_SIZE_SERVER_NOT_EQUAL_LIST,
        OFFICIAL_SIZE_SERVER_NOT_EQUAL_DOWN,
        EXTRA_LIST_DOWN,
        EXTRA_DOWN,
        EXTRA_NOT_EXIST,
        EXTRA_MD5,
        EXTRA_SIZE_SERVER_NOT_EQUAL_LIST,
        EXTRA_SIZE_SERVER_NOT_EQUAL_DOWN,
        UNZIP_DOWNRES,
        UNZIP_RES,
        // 网络
        NO_NET,
        // test/so
        TEST_SO_XML_DOWN,
        TEST_SO_DOWN,
        TEST_SO_NOT_EXIST,
        TEST_SO_MD5,
        TEST_SO_SIZE_SERVER_NOT_EQUAL_LIST,
        TEST_SO_SIZE_SERVER_NOT_EQUAL_DOWN
    }

}
