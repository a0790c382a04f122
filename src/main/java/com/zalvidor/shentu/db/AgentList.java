/*
 * Loads and saves lists of Agent records as XML. parseXml(path) reads every item element into a
 * fresh list and swaps it in only on success, and saveXml writes the same attributes back under a
 * root element. The base singleton holds the downloaded list and has no file name of its own.
 * Subclasses pass a file name, so getPath, the no-argument parseXml and saveXml work on their own
 * file under the writable path.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * The agents downloaded from the agent list. The same item format is used by the stored
 * favourite and recent lists, which extend this class with the name of their file under the
 * writable path.
 */
public class AgentList {

    private static AgentList instance = null;

    protected ArrayList<Agent> mArrayList = new ArrayList<Agent>();

    /**
     * Set only by the subclass constructor; the base singleton is filled through parseXml(path)
     * with an explicit path instead.
     */
    private String mFileName = null;
    /**
     * Set only by a successful load. A missing or broken file is tried again on the next
     * parseXml() call, while a file loaded once is not read again.
     */
    private boolean isParsedXml = false;

    private AgentList() {
    }

    protected AgentList(String fileName) {
        mFileName = fileName;
    }

    public static AgentList getInstance() {
        if (instance == null) {
            instance = new AgentList();
        }
        return instance;
    }

    public ArrayList<Agent> getArrayList() {
        return mArrayList;
    }

    // 根据ID查找代理
    public Agent getAgentById(String id) {
        for (int i = 0; i < mArrayList.size(); i++) {
            // Linear scan that returns the first match, so with duplicate IDs the earlier entry
            // wins.
            if (mArrayList.get(i).getID().equals(id)) {
                return mArrayList.get(i);
            }
        }
        return null;
    }

    /**
     * Reads every item element of the file into the list; false and an unchanged list when the
     * file is missing or broken.
     */
    public boolean parseXml(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            InputStream inputStream = new FileInputStream(file);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // Items go into a new list first, so a parse error midway leaves mArrayList as it was.
            ArrayList<Agent> list = new ArrayList<Agent>();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // Missing text attributes come back as null. Only the exact value "1" makes
                    // IsNew or IsHot true; "0", any other text or a missing attribute gives false.
                    list.add(new Agent(parser.getAttributeValue(null, "ID"),
                            parser.getAttributeValue(null, "Name"),
                            parser.getAttributeValue(null, "Desc"),
                            parser.getAttributeValue(null, "StartTime"),
                            parser.getAttributeValue(null, "OEMUrl"),
                            "1".equals(parser.getAttributeValue(null, "IsNew")),
                            "1".equals(parser.getAttributeValue(null, "IsHot"))));
                }
                eventType = parser.next();
            }
            inputStream.close();
            mArrayList = list;
            return true;
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
            return false;
        }
    }

    public String getPath() {
        return MainApplication.getInstance().getWritablePath() + "/" + mFileName;
    }

    // 读取保存的列表，只读取一次
    public void parseXml() {
        if (!isParsedXml) {
            isParsedXml = parseXml(getPath());
        }
    }

    /**
     * Writes the list to its file in the format parseXml reads.
     */
    public void saveXml() {
        try {
            // FileOutputStream truncates the file, so each save replaces the whole previous
            // content.
            FileOutputStream os = new FileOutputStream(FileUtil.createFile(getPath()));
            XmlSerializer xmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
            xmlSerializer.setOutput(os, "UTF-8");
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, "root");
            for (Agent agent : mArrayList) {
                xmlSerializer.startTag(null, "item");
                // A null value is left out, which parseXml reads back as null.
                if (agent.getID() != null) {
                    xmlSerializer.attribute("", "ID", agent.getID());
                }
                if (agent.getName() != null) {
                    xmlSerializer.attribute("", "Name", agent.getName());
                }
                if (agent.getDesc() != null) {
                    xmlSerializer.attribute("", "Desc", agent.getDesc());
                }
                if (agent.getStartTime() != null) {
                    xmlSerializer.attribute("", "StartTime", agent.getStartTime());
                }
                if (agent.getOemUrl() != null) {
                    xmlSerializer.attribute("", "OEMUrl", agent.getOemUrl());
                }
                // Both flags are always written as 1 or 0, matching the "1" test in parseXml.
                xmlSerializer.attribute("", "IsNew", agent.getIsNew() ? "1" : "0");
                xmlSerializer.attribute("", "IsHot", agent.getIsHot() ? "1" : "0");
                xmlSerializer.endTag(null, "item");
            }
            xmlSerializer.endTag(null, "root");
            xmlSerializer.endDocument();
            os.close();
        } catch (Exception e) {
            // The exception is only logged; the in-memory list keeps its changes whether or not
            // the file was written.
            Tools.printExceptionInfo(e);
        }
    }
}
