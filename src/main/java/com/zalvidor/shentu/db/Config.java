/*
 * Reads the client-version address from a bundled XML asset into a lazily created single instance.
 * Callers get the instance through getInstance, call parseXml with an Activity to load the value,
 * then read it with getClientVersionURL. Until a ClientVersion tag is parsed, the value stays an
 * empty string.
 */
package com.zalvidor.shentu.db;

import android.app.Activity;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.util.Tools;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Config {

    private static Config instance = null;

    private String clientVersionUrl = null;
    
    /**
     * Starting with an empty string means getClientVersionURL does not return null before parseXml
     * runs.
     */
    private Config() {
        clientVersionUrl = "";      
    }

    // Synchronized: MainActivity's ping timer asks for it on its own thread as onCreate does.
    public static synchronized Config getInstance() {
        // Created on the first request; later calls return the same object.
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public String getClientVersionURL() {    	
        return clientVersionUrl;
    }

    public void parseXml(Activity ctx) {
        try {
        	String xmlName = "config.xml";
        	// With CUR_PLATFORM fixed to single in Constants, this branch is not taken and
        	// config.xml is read.
        	if (Constants.CUR_PLATFORM == Constants.PlatformType.common) {
        		xmlName = "config_common.xml";
        	}
	        InputStream inputStream = ctx.getAssets().open(xmlName);
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser parser = factory.newPullParser();
	        String name;

            parser.setInput(inputStream, "UTF-8");
            
            int evenType = parser.getEventType();
            // Walks the parse events up to the end of the document; only START_TAG does any work,
            // and the other cases go straight on to next().
            while (evenType != XmlPullParser.END_DOCUMENT) {
                switch (evenType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                    	name = parser.getName();
                    	if (name.equals("ClientVersion")) {
                    		// nextText reads the element's text and leaves the parser on its end
                    		// tag, so if several ClientVersion tags appear the last one wins. An
                    		// element holding child tags makes nextText throw, which ends parsing
                    		// in the catch below.
                    		clientVersionUrl = parser.nextText();
                    	}
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                evenType = parser.next();
            }
            inputStream.close();
        } catch (IOException e) {
        	// Errors are only logged, so the URL keeps whatever value it had when the failure
        	// happened.
        	Tools.printExceptionInfo(e);
        } catch (XmlPullParserException e) {
        	Tools.printExceptionInfo(e);
        }
    }

}
