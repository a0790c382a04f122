package com.zalvidor.shentu.constants;

/**
 * The choices made while the launcher runs, shared by the lists, the download steps and the
 * game bridge.
 */
public class GlobalStatus {

    // 官方资源的本地目录
    public static String sOfficialPath = "";

    // 选中区服的资源类型
    public static String sResourceType = "";

    // 服务器列表地址
    public static String sOemURL = "";

    // 代理ID
    public static String sGameID = "";

    // 组合区的appid
    public static String sGroupAppID = "";

    public static String WechatAPPID = "";

    // 选中的区服ID，0表示未选择
    public static int sServerID = 0;

    // 点击了开始游戏
    public static boolean sEnterGame = false;
}
