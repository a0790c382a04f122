/*
 * Keeps recently used server entries in memory and stores them in an XML file under the app's
 * writable path. Each entry is a string map with keys such as GameID, GroupName, ServerID and
 * ServerName, and addMap puts new entries first; the getLatest methods read index 0. parseXml
 * fills the list from the file at most once per instance. After that, callers change the list with
 * addMap, updateMap, AdjustIndexToFirst or deleteMap and write it back with saveXml.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class RecentLoginServerList{
	
	 private static RecentLoginServerList instance = null;
	 
	 /**
	  * Index 0 is the newest entry; a key absent from a map reads back as null.
	  */
	 ArrayList<Map<String,String>> mGameArrayList=new ArrayList<Map<String,String>>();	
	 
	 /**
	  * Set only after a full read, so a missing file or a failed read lets the next parseXml try
	  * again.
	  */
	 private boolean isParsedXml=false;
	
	 private RecentLoginServerList() { 
		
	 }
			
	public static RecentLoginServerList getInstance()
	{
		if (instance == null) {
			instance = new RecentLoginServerList();
		}
	    return instance;
	}
	public ArrayList<Map<String,String>> getArrayList()
	{
		return mGameArrayList;
	}
	/**
	 * Only an index below the size is looked up; a larger one yields an empty string, while a
	 * stored null comes back as null.
	 */
	public String getAgentOemUrl(int index){
		String str="";
		if(index<mGameArrayList.size()){
			str=mGameArrayList.get(index).get("OEMUrl");
		}
		return str;
	}
	public String getGameID(int index){
		String str="";
		if(index<mGameArrayList.size()){
			str=mGameArrayList.get(index).get("GameID");
		}
		return str;
	}
	/**
	 * serverID must not be null; returns the position of the first entry with that ServerID, or -1
	 * when none has it.
	 */
	public int getServerIndex(String serverID)
	{
		int index=-1;
		for(int i=0;i<mGameArrayList.size();i++)
		{
			if(mGameArrayList.get(i).containsKey("ServerID"))
			{
				if(serverID.equals(mGameArrayList.get(i).get("ServerID")))
				{
					index=i;
					break;
				}
			}
		}
		return index;
	}
	/**
	 * Moves the entry to the front so the getLatest methods see it, e.g. [A, B, C] with index 2
	 * becomes [C, A, B]; an index outside the list throws.
	 */
	public void AdjustIndexToFirst(int index)
	{
		Map<String,String> tempMap=mGameArrayList.get(index);
		mGameArrayList.remove(index);
		mGameArrayList.add(0,tempMap);
	}
	public String getLatestGroupName()
	{
		String str="";
		if(mGameArrayList.size()>0)
			str=mGameArrayList.get(0).get("GroupName");
		return str;
	}
	public String getLatestSeverName()
	{
		String str="";
		if(mGameArrayList.size()>0)
			str=mGameArrayList.get(0).get("ServerName");
		return str;
	}
	public String getLatestResType()
	{
		String str="";
		if(mGameArrayList.size()>0)
			str=mGameArrayList.get(0).get("Res");
		return str;
	}
	public String getLatestGroupDir()
	{
		String str="";
		if(mGameArrayList.size()>0)
			str=mGameArrayList.get(0).get("GroupDir");
		return str;
	}
	public String getLatestOEMSeverList()
	{
		String str="";
		if(mGameArrayList.size()>0)
			str=mGameArrayList.get(0).get("OEMUrl");
		return str;	
	}
	public String getLatestServerID()
	{
		String str="";
		if(mGameArrayList.size()>0)
			str=mGameArrayList.get(0).get("ServerID");
		return str;	
	}
	public void deleteMap(int index)
	{
		// Indexes at or past the size are ignored.
		if(mGameArrayList.size()>index)
		{
			mGameArrayList.remove(index);
		}
	}		
	/**
	 * Overwrites every field of the entry with the same ServerID but leaves its position
	 * unchanged, and does nothing when none matches. Entries without a ServerID are skipped.
	 */
	public void updateMap(String selectGameID,String groupName,String startTime ,String groupDir ,String oemUrl ,String serverID,String serverName,String serverRes,String appID)
	{
		int index=-1;
		Map<String,String> tmpMap;
		for(int i=0;i<mGameArrayList.size();i++)
		{
			// serverID must not be null, since equals is called on it.
			if(serverID.equals(mGameArrayList.get(i).get("ServerID")))
			{
				index=i;
				break;
			}
		}
		if(index != -1)
		{
			tmpMap=mGameArrayList.get(index);
			tmpMap.put("GameID", selectGameID);
			tmpMap.put("GroupName", groupName);
			tmpMap.put("StartTime", startTime);
			tmpMap.put("GroupDir", groupDir);
			tmpMap.put("OEMUrl", oemUrl);
			tmpMap.put("ServerID", serverID);
			tmpMap.put("ServerName", serverName);
			tmpMap.put("Res", serverRes);
			tmpMap.put("AppID", appID);		
		}
	}
	public void addMap(String selectGameID,String groupName,String startTime ,String groupDir ,String oemUrl ,String serverID,String serverName,String serverRes,String appID)
	{
		// Drops the entry at position 10 before inserting, so the list tops out at 11: with 11
		// entries one is removed and the insert brings it back to 11; with 10 none is removed and
		// it grows to 11.
		if(mGameArrayList.size()>10)
			mGameArrayList.remove(10);
		Map<String,String> latestMap=new HashMap<String,String>();
		latestMap.put("GameID", selectGameID);
		latestMap.put("GroupName", groupName);
		latestMap.put("StartTime", startTime);
		latestMap.put("GroupDir", groupDir);
		latestMap.put("OEMUrl", oemUrl);
		latestMap.put("ServerID", serverID);
		latestMap.put("ServerName", serverName);
		latestMap.put("Res", serverRes);
		latestMap.put("AppID", appID);	
		// No ServerID check happens here, so the same server can be added more than once.
		mGameArrayList.add(0,latestMap);
	}
		
	public String getPath(){
		// isFileExist, parseXml and saveXml all use this one path.
		return MainApplication.getInstance().getWritablePath()+"/RecentLoginServerList.xml";
	}
	
	public boolean isFileExist()
	{
		String path=getPath();
		File f = new File(path);
		return f.exists();
	}
	/**
	 * Loads the file if it exists and reports whether it held at least one entry; without the file
	 * it returns false without reading.
	 */
	public boolean hasRecentAgent()
	{
		boolean hasAgent = false;
		if (isFileExist()) {
			parseXml();
			if(mGameArrayList.size() > 0){
				
				hasAgent = true;
			}
		}
		return hasAgent;
	}
	/**
	 * Collects distinct group names in list order, keeping each name's first occurrence; groups A,
	 * B, A give A, B.
	 */
	public ArrayList<String> getGroupNameList()
	{
	   	ArrayList<String> groupList=new ArrayList<String>();
	   	for(int i=0;i<mGameArrayList.size();i++)
	   	{
	   		String name=mGameArrayList.get(i).get("GroupName");
	   		if(!groupList.contains(name))
	   			groupList.add(mGameArrayList.get(i).get("GroupName"));	   			  				   				   	
	   	}
	   	return groupList;
   	}
	public ArrayList<String> getServerList(String groupName)
	{
	   	ArrayList<String> serverList=new ArrayList<String>();
	   	for(int i=0;i<mGameArrayList.size();i++)
	   	{
	   		// Each entry needs a GroupName here, because equals is called on it.
	   		if(mGameArrayList.get(i).get("GroupName").equals(groupName))	   			
	   			serverList.add(mGameArrayList.get(i).get("ServerName"));	   			
	   	}
	   	return serverList;
   	}
	public ArrayList<String> getAllServerList()
	{
	   	ArrayList<String> serverList=new ArrayList<String>();
	   	for(int i=0;i<mGameArrayList.size();i++)
	   	{	   		
	   		serverList.add(mGameArrayList.get(i).get("ServerName"));	   			
	   	}
	   	return serverList;
   	}
   	/**
   	 * Returns the ServerID of the first entry with this name, or an empty string; each entry
   	 * checked needs a ServerName.
   	 */
   	public String getServerIDByServerName(String serverName)
   	{
   		String serverId="";
   		for(int i=0;i < mGameArrayList.size();i++)
   		{
   			if(mGameArrayList.get(i).get("ServerName").equals(serverName))
   			{
   				serverId=mGameArrayList.get(i).get("ServerID");
   				break;
   			}
   		}	
   		return serverId;
   	}
	public void parseXml()
	{
		// After one successful read, later calls keep the in-memory list even if the file changes.
		if(isParsedXml)
			return;
		 try
	    	{
	    		File file = new File(getPath());
	    		if(file.exists())
	    		{
		    		
		    		InputStream inputStream = new FileInputStream(file);
		    		XmlPullParserFactory xmlFactoty = XmlPullParserFactory.newInstance();
		    		xmlFactoty.setNamespaceAware(true);            
		    		XmlPullParser parser = xmlFactoty.newPullParser();
		    		// Read as UTF8, the same encoding saveXml writes.
		    		parser.setInput(inputStream,"UTF8");
		    		int eventType = parser.getEventType();
		    		// Cleared only once the file is open; if reading fails midway the list keeps
		    		// the items read so far.
		    		mGameArrayList.clear();
		    		while (eventType != XmlPullParser.END_DOCUMENT)
		    		{
		    			switch(eventType)
		    			{
		    				case XmlPullParser.START_TAG:
		    					// found start of tag
		    					if(parser.getName().equals("item"))
		    					{		    												
		    						// Every item element becomes one entry whatever its depth;
		    						// AppID is not read, so loaded entries have no AppID key.
		    						Map<String,String> latestMap=new HashMap<String,String>();			    					    						    					
			    					latestMap.put("GameID", parser.getAttributeValue(null, "GameID"));
			    					latestMap.put("GroupName", parser.getAttributeValue(null, "GroupName"));
			    					latestMap.put("StartTime", parser.getAttributeValue(null, "StartTime"));
			    					latestMap.put("GroupDir", parser.getAttributeValue(null, "GroupDir"));
			    					latestMap.put("OEMUrl", parser.getAttributeValue(null, "OEMUrl"));
			    					latestMap.put("ServerID", parser.getAttributeValue(null, "ServerID"));
			    					latestMap.put("ServerName", parser.getAttributeValue(null, "ServerName"));
			    					latestMap.put("Res", parser.getAttributeValue(null, "Res"));
			    					mGameArrayList.add(latestMap);
			    				}
		    					break;
		    				case XmlPullParser.END_TAG:
		    					// found end tag
		    					break;
		    			}//end switch...
		    			// step to next event
		    			eventType = parser.next();		    								
		    		}//end while loop
		    		inputStream.close();
		    		isParsedXml=true;
	    		}	    			    		
	    	}
	    	catch (IOException e)
	    	{
	    		// Errors are logged and not rethrown; isParsedXml stays false.
	    		Tools.printExceptionInfo(e);
	    	}
	    	catch (XmlPullParserException e)
	    	{
	    		Tools.printExceptionInfo(e);
	    	}		
	}
	public void saveXml()
	{
		try {
            String path = getPath();
            // Rewrites the whole file from the current list in list order, so the first item
            // written is the newest entry.
            File f = FileUtil.createFile(path);
            FileOutputStream os = new FileOutputStream(f);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer = factory.newSerializer();
            xmlSerializer.setOutput(os, "UTF8");
            xmlSerializer.startDocument("UTF8", true);
            // Layout is root, then one group named RecentAgentlist, then one item per entry with
            // its values as attributes; parseXml looks only at the item elements.
            xmlSerializer.startTag(null, "root");
            xmlSerializer.attribute("", "desc", "");
            xmlSerializer.attribute("", "ver", "1");
            xmlSerializer.startTag(null, "group");
            xmlSerializer.attribute("", "name", "RecentAgentlist");
            xmlSerializer.attribute("", "desc", "");
            Map<String,String> latestMap;
            for(int i=0;i<mGameArrayList.size();i++)
            {
            	latestMap=mGameArrayList.get(i);
            	xmlSerializer.startTag(null, "item");
            	// A null value is left out; parseXml reads a missing attribute back as null.
            	if(latestMap.get("GameID")!=null)
            		xmlSerializer.attribute("", "GameID", latestMap.get("GameID"));
            	if(latestMap.get("GroupName")!=null)
            		xmlSerializer.attribute("", "GroupName", latestMap.get("GroupName"));
            	if(latestMap.get("StartTime")!=null)
            		xmlSerializer.attribute("", "StartTime", latestMap.get("StartTime"));
            	if(latestMap.get("GroupDir")!=null)
            		xmlSerializer.attribute("", "GroupDir", latestMap.get("GroupDir"));
            	if(latestMap.get("OEMUrl")!=null)
            		xmlSerializer.attribute("", "OEMUrl", latestMap.get("OEMUrl"));
            	if(latestMap.get("ServerID")!=null)
            		xmlSerializer.attribute("", "ServerID", latestMap.get("ServerID"));
                if(latestMap.get("ServerName")!=null)
                	xmlSerializer.attribute("", "ServerName", latestMap.get("ServerName"));
                if(latestMap.get("Res")!=null)
                	xmlSerializer.attribute("", "Res", latestMap.get("Res"));
            	// AppID is never written, so it does not survive a save followed by a fresh read.
            	xmlSerializer.endTag(null, "item");		    		        	            
            }
            xmlSerializer.endTag(null, "group");
            xmlSerializer.endTag(null, "root");
            xmlSerializer.endDocument();                        	
        	os.flush();
	        os.close();	   			        	     	
        } catch (Exception e) {
        	// Any failure is only logged; the caller gets no result to check.
        	Tools.printExceptionInfo(e);
        }
	}	
	
	
}
