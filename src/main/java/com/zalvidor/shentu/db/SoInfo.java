package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.model.FileDetailInfo;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The game library offered by the update server: version and name from the so version file
 * (&lt;so version="..." name="..."/&gt;), size and md5 of its package from the so folder's catalog.
 */
public class SoInfo {

    private static SoInfo instance = null;

    private String mVersion = "";
    private String mName = "";
    private int mSize = 0;
    private String mMd5 = "";

    private SoInfo() {
    }

    public static SoInfo getInstance() {
        if (instance == null) {
            instance = new SoInfo();
        }
        return instance;
    }

    public String getVersion() {
        return mVersion;
    }

    // 版本名称
    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getSoPath() {
        return MainApplication.getInstance().getWritablePath() + "/" + Constants.NATIVE_SO_NAME;
    }

    /**
     * Reads the so version file; false when it holds no so tag with a version.
     */
    public boolean parseXml(String path) {
        try {
            InputStream inputStream = new FileInputStream(path);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("so")
                        && parser.getAttributeValue(null, "version") != null) {
                    mVersion = Tools.trimString(parser.getAttributeValue(null, "version"));
                    String name = parser.getAttributeValue(null, "name");
                    mName = name == null ? mVersion : name.trim();
                    inputStream.close();
                    return true;
                }
                eventType = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * Takes the size and md5 of the package from the catalog line whose path is zipName; false
     * when the catalog has no such line.
     */
    public boolean parseList(String path, String zipName) {
        ArrayList<FileDetailInfo> list = new BaseFileData().readFile(new File(path));
        for (FileDetailInfo info : list) {
            if (info.getPath().equals(zipName)) {
                mSize = info.getSize();
                mMd5 = info.getMd5();
                return true;
            }
        }
        return false;
    }
}
