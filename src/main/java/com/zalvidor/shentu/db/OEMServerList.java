/*
 * Loads a server-list XML file into shared in-memory tables and answers lookups against them.
 * parseXML clears the tables and then walks the pull-parser events once. Group elements become
 * ServerGroup entries, ip elements become ServerIP entries, and server elements inside the live or
 * test section become Server entries filed per group. Children of config become key/value pairs.
 * Server and group-list lookups use the live or test tables according to the flag set by
 * setShowTestSerever, and every caller shares the single instance from getInstance.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.model.ServerIP;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OEMServerList {
	private static OEMServerList instance = null;	
	private Map<String,String> mConfigMap=new HashMap<String,String>();	
	/**
	 * When true, getServerById and getSereverListByGroupIndex read the test tables instead of the
	 * live ones; parseXML never changes it.
	 */
	private boolean isShowTestSerever=false;
	private ArrayList<ServerGroup> mServerGroups=new ArrayList<ServerGroup>();
	private ArrayList<Server> mServers=new ArrayList<Server>();
	/**
	 * Servers read from the serverlistfortest section; only parseXML fills it.
	 */
	private ArrayList<Server> mTestServers=new ArrayList<Server>();
	private ArrayList<ServerIP> mServerIPs=new ArrayList<ServerIP>();
	
	// keyed by the index of the group in mServerGroups
	private Map<Integer,List<Server>> mGroupMap=new HashMap<Integer,List<Server>>();
	/**
	 * Uses the same position keying as mGroupMap, but for test servers;
	 * sortServersDescByIDInGroupMap leaves these lists unsorted.
	 */
	private Map<Integer,List<Server>> mTestGroupMap=new HashMap<Integer,List<Server>>();
	private OEMServerList() {		
	}
	/**
	 * Creates the instance on the first call; later calls return that same object and its tables.
	 */
	public static OEMServerList getInstance()
	{
		if(instance==null)
	   	{
			instance= new OEMServerList();			
	   	}
	   	return instance;
	}
	public void setShowTestSerever(boolean isShowServer)
	{
		isShowTestSerever = isShowServer;
	}
	public boolean getShowTestSerever()
	{
		return isShowTestSerever;
	}
	
	
	
	public ArrayList<ServerGroup> getServerGroups()
   	{
   		return mServerGroups;
   	}
	public ArrayList<Server> getServers()
   	{
   		return mServers;
   	}
	public ArrayList<ServerIP> getServerIPs()
   	{
   		return mServerIPs;
   	}
	
	/**
	 * Linear search by area id in the live or test list, chosen by the flag; returns the first
	 * match, or null when none matches, including before any parse.
	 */
	public Server getServerById(int id)
	{	
		if(isShowTestSerever)
		{
			for(int i=0;i<mTestServers.size();i++)
			{
				if(mTestServers.get(i).getAreaId()==id)
	   			{
	   				return mTestServers.get(i);
	   			}
			}
		}else{
			for(int i=0;i<mServers.size();i++)
			{
				if(mServers.get(i).getAreaId()==id)
	   			{
	   				return mServers.get(i);
	   			}
			}	
		}
		return null;
	}
	
	/**
	 * Returns the first ServerIP with the given id, or null when none has it.
	 */
	public ServerIP getServerIpById(int id)
	{
		ServerIP tmpServerIP = null;
		for(int i=0;i<mServerIPs.size();i++)
		{
			if(mServerIPs.get(i).getId()==id)
   			{
				tmpServerIP = mServerIPs.get(i);
   				return tmpServerIP;
   			} 
		}
		return tmpServerIP;
	}
	/**
     * 根据groupID获取大区名
     * */
	public String getGroupNameByID(int groupID)
   	{
		// An empty string, not null, comes back when no group has this id.
		String groupName="";
   		for(int i=0;i<mServerGroups.size();i++)
   		{
   			if(mServerGroups.get(i).getId()==groupID)
   			{
   				groupName=mServerGroups.get(i).getName();
   				break;
   			}
   		}	
   		return groupName;
   	}
	
	 /**
     * 根据groupid读出appid
     * */
	public String getAppIDByGroupID(int groupID)
   	{
		String appID="";
   		for(int i=0;i<mServerGroups.size();i++)
   		{
   			if(mServerGroups.get(i).getId()==groupID)
   			{
   				appID=mServerGroups.get(i).getAppID();
   				break;
   			}
   		}	
   		return appID;
   	}
	
	/**
	 * Replaces the held list itself, so the next parseXML clears the list passed in here.
	 */
	public void setServerIPs(ArrayList<ServerIP> serverIPs){
		mServerIPs = serverIPs;
	}
	
	/**
     * 得到配置数据关系
     */
	public String getMapInfo(String key){		
		// Returns null for a tag that was not a child of config in the last parse.
		return mConfigMap.get(key);
	}
	public Map<String,String> getMap()
	{
		return mConfigMap;
	}
	/**
     * 根据大区索引获取服务器列表
     * */
	public List<Server> getSereverListByGroupIndex(int index)
   	{
   		// index is the group's position in getServerGroups, not its id; the stored list itself is
   		// returned, or null when no server was filed under that position.
   		if(isShowTestSerever)
   		{
   			if(mTestGroupMap.containsKey(index))
   				return mTestGroupMap.get(index);
   		}else{
   			if(mGroupMap.containsKey(index))
   				return mGroupMap.get(index);
   		}
   		return null;
   	}
	
	/**
	 * Finds the group's position in mServerGroups and appends the server to that position's list,
	 * creating the list on first use. A server whose group id matches no group added so far stays
	 * out of the map, so group elements must come before server elements in the file. Example:
	 * groups with ids 5 and 9 sit at positions 0 and 1, so a server with groupid 9 is filed under
	 * key 1.
	 */
	private void updateGroupMap(Server server)
	{	
		int index=-1;
		int groupId=server.getGroupId();
		for(int i=0;i<mServerGroups.size();i++)
		{
			if(mServerGroups.get(i).getId()==groupId)
			{
				index=i;
				break;
			}
		}		
		if(index!=-1){			
			if(mGroupMap.containsKey(index)){
				List<Server> tmpList=mGroupMap.get(index);				
				tmpList.add(server);
			}else{
				List<Server> tmpList=new ArrayList<Server>();
				tmpList.add(server);
				mGroupMap.put(index, tmpList);	
			}				
		}
	}
	/**
	 * Same position lookup as updateGroupMap, but files the server into mTestGroupMap.
	 */
	private void updateTestGroupMap(Server server)
	{	
		int index=-1;
		int groupId=server.getGroupId();
		for(int i=0;i<mServerGroups.size();i++)
		{
			if(mServerGroups.get(i).getId()==groupId)
			{
				index=i;
				break;
			}
		}		
		if(index!=-1){			
			if(mTestGroupMap.containsKey(index)){
				List<Server> tmpList=mTestGroupMap.get(index);				
				tmpList.add(server);
			}else{
				List<Server> tmpList=new ArrayList<Server>();
				tmpList.add(server);
				mTestGroupMap.put(index, tmpList);	
			}				
		}
	}
	/**
	 * Sorts each live group list in place by area id, highest first; for example area ids 3, 7, 5
	 * become 7, 5, 3.
	 */
	public void sortServersDescByIDInGroupMap()
	{
		List<Server> tmpList;
		for(int key:mGroupMap.keySet())
		{			
			tmpList = mGroupMap.get(key);
			Collections.sort(tmpList, new Comparator<Server>() {
				  @Override
				  public int compare(Server p1, Server p2) {
		                return Integer.compare(p2.getAreaId(), p1.getAreaId()); // descending order
		           }
			}); 
		}
	}
	public boolean parseXML(String path){
		try {
            File file = new File(path);
            // File.length is 0 for a missing file as well, so both cases return false before any
            // table is cleared, leaving the previous data in place.
            if(file.length()==0)
            	return false;            
            InputStream inputStream = new FileInputStream(file);
            XmlPullParserFactory xmlFactoty = XmlPullParserFactory.newInstance();
            xmlFactoty.setNamespaceAware(true);
            XmlPullParser parser = xmlFactoty.newPullParser();
            // The file's bytes are decoded as GB2312.
            parser.setInput(inputStream,"GB2312");        
            int eventType = parser.getEventType();           
            ServerGroup serverGroup=null;            
            // Tables are cleared only after the file is open and the parser is set up; an
            // exception later in the loop returns false with the tables holding what was read up
            // to that point.
            mConfigMap.clear();
    	    mServerGroups.clear();
    	    mServers.clear();
    	    mTestServers.clear();
    	    mServerIPs.clear();
    	    mGroupMap.clear();
    	    mTestGroupMap.clear();
    	    // Section flags: isShowServer is true inside serverlistv2, isTestServer inside
    	    // serverlistfortest, isConfig inside config; serverGroup is non-null between a group
    	    // start tag and its end tag.
    	    boolean isShowServer=false;
    	    boolean isConfig=false;
    	    boolean isTestServer = false;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {            	
    			switch(eventType){
    			case XmlPullParser.START_TAG:
    				String tag=parser.getName().trim();
    				if(tag.equals("group")){
                    	serverGroup=new ServerGroup();
                    	// A non-numeric id throws NumberFormatException, which the generic catch
                    	// turns into a false result.
                    	serverGroup.setId(Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "id"))));
                    	String appID=parser.getAttributeValue(null, "androidid");
                    	if(appID!=null){
                    		appID=Tools.trimString(appID);
                    		serverGroup.setAppID(appID);
                    	}                		                    	
                    	break;
    				}
                    // nextText consumes the element's text up to its end tag, and the loop then
                    // moves past that end tag, so the END_TAG case never sees it.
                    if(tag.equals("name")&&(serverGroup!=null)){                        
                        String name=Tools.trimString(parser.nextText());
	                    serverGroup.setName(name);
	                    break;
                    }else if(tag.equals("ip")){
	                    ServerIP serverIP=new ServerIP();
	                    serverIP.setId(Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "id"))));
	                    String ipports=Tools.trimString(parser.nextText());
	                    serverIP.setIpPorts(ipports);                    
	                    mServerIPs.add(serverIP);
	                    break;
                    }else if(tag.equals("serverlistfortest")){
                    	// Entering the test section switches the live flag off, so server elements
                    	// here go to the test tables.
                    	isShowServer=false;	                
                    	isTestServer=true;
	                    break;
	                }else if(tag.equals("serverlistv2")){
                    	isShowServer=true;	                    
	                    break;
	                }else if(isShowServer&&tag.equals("server")){
	                	 int areaId=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "id")));	                     
	                     int ipId=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "ip")));
	                     int groupId=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "groupid")));	                    
	                     int clientNo=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "clientverno")));
	                     String resType=Tools.trimString(parser.getAttributeValue(null, "res"));
	                     String name=Tools.trimString(parser.nextText());	                   	                    
	                     // A server whose trimmed name equals this fixed marker text is read but
	                     // stored in neither the list nor the group map.
	                     if(!name.equals("分割线")){
	                    	 Server server=new Server(ipId, areaId, groupId, name, resType, clientNo);
	                    	 updateGroupMap(server);
		                     mServers.add(server);
	                     }	                     	                      
	                     break;
	                }else if(isTestServer&&tag.equals("server")){
	                	 int areaId=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "id")));	                     
	                     int ipId=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "ip")));
	                     int groupId=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "groupid")));
	                     int clientNo=Integer.parseInt(Tools.trimString(parser.getAttributeValue(null, "clientverno")));
	                     String resType=Tools.trimString(parser.getAttributeValue(null, "res"));
	                     String name=Tools.trimString(parser.nextText());
	                     if(!name.equals("分割线")){
	                    	 Server server=new Server(ipId, areaId, groupId, name, resType, clientNo);
		                     updateTestGroupMap(server);
		                     mTestServers.add(server);
	                     }
	                     break;
	                }else if(tag.equals("config")){
	                	isConfig=true;
	                	break;
	                }else if(isConfig){
	                	String info=Tools.trimString(parser.nextText());	                    	                    	
	                    // On platforms other than common, the wxappid value is also copied to the
	                    // global WechatAPPID.
	                    if((Constants.CUR_PLATFORM != Constants.PlatformType.common) &&tag.equals("wxappid")){
	                    	if(info!=null){
	                    		Tools.log("tag = "+tag+"  con = "+info);
	                    		GlobalStatus.WechatAPPID = info;
	                    	}
	                    }
	                    mConfigMap.put(tag, info);
	                }
                    break;
                    
                case XmlPullParser.END_TAG:                	                	        	                	
                	// Adding the finished group here makes its id visible to server elements that
                	// follow.
                	if (parser.getName().equalsIgnoreCase("group")&&(serverGroup!=null)) {
                    	mServerGroups.add(serverGroup);
                    	serverGroup=null;
                    	break;
                    }else if(parser.getName().equalsIgnoreCase("config")&&isConfig) {
                    	isConfig=false;
                    	break;
                    }else if(parser.getName().equalsIgnoreCase("serverlistv2")) {
	                    isShowServer=false;      
	                    break;
                    }else if(parser.getName().equalsIgnoreCase("serverlistfortest")) {
                    	isTestServer=false;                  	
	                    break;
	                }
	            // End tags matched by none of the checks above fall through to this case, which
	            // only breaks.
	            case XmlPullParser.START_DOCUMENT:                    	
	            	break;
	            }
    			eventType=parser.next();
    		}
    		inputStream.close();
        } catch (IOException e) {
        	Tools.log("OEMServerList.xml IOException");
            e.printStackTrace();
            return false;
        }catch (XmlPullParserException e) {
        	Tools.log("OEMServerList.xml  XmlPullParserException");
            e.printStackTrace();
            return false;
        }catch(Exception e){
        	Tools.log("OEMServerList.xml Exception");
            e.printStackTrace();
            return false;
        }
        // Sorting runs only after a complete parse, so a failed parse leaves live group lists in
        // file order.
        sortServersDescByIDInGroupMap();
        return true;
	}
	
}
