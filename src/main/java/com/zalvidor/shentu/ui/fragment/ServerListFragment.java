/*
 * A two-pane server picker: the left list shows OEMServerList's groups and the right list shows
 * the servers of the chosen group. Choosing a group rebuilds the server list and selects its first
 * server. Selecting a server writes its area ID and resource type to GlobalStatus, then calls
 * DataManager.initResourcePath and DownloadManager.changeServerID. The start button needs a
 * nonzero sServerID and a non-empty sGameID before it moves the download to UPDATEINFO. The tap
 * counter fields are shared by every listener, and any action other than a tap on group 0 resets
 * them.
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

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.ServerGroupListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerListAdapter;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ServerListFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private MainActivity mMainActivity;
	private ServerGroupListAdapter mServerGroupListAdapter;
	private ServerListAdapter mServerListAdapter;
	/**
	 * Read by refreshServerList and selectServer to look up the current group's servers, so it
	 * must be set before either is called.
	 */
	private int mSelectGroupIndex = 0;
	private int mSelectServerIndex = 0;
	private int clickCount = 0;
	/**
	 * A value of 0 means there was no previous tap on group 0, so the next tap cannot reset the
	 * count.
	 */
	private long lastClickTime = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_server_list, container, false);
		initView();
		return mView;
	}
	
	private void initView() { 
		Button BtnBack = (Button)mView.findViewById(R.id.BtnBack);
		BtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCount = 0;
				lastClickTime = 0;
				// Leaving always hides the test servers again, so they stay visible only until the
				// user goes back.
				OEMServerList.getInstance().setShowTestSerever(false);
				mMainActivity.changeFragment(Constants.FragmentType.AGNET_LIST);
			}
		});
		
		Button BtnStartGame = (Button)mView.findViewById(R.id.BtnStartGame);
		BtnStartGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCount = 0;
				lastClickTime = 0;
				
				clickStartGameBtn();
			}
		});
		
		RelativeLayout leftRelative = (RelativeLayout)mView.findViewById(R.id.InnerLeftRelative);
		// The group and server panels take 40% and 60% of the screen width.
		setVisibleSize(leftRelative, 0.4, "left");
		
		RelativeLayout rightRelative = (RelativeLayout)mView.findViewById(R.id.InnerCenterRelative);
		setVisibleSize(rightRelative, 0.6, "right");
		
		ListView ListViewLeft = (ListView)mView.findViewById(R.id.ListViewLeft);
		mServerGroupListAdapter = new ServerGroupListAdapter(getActivity());
		ListViewLeft.setAdapter(mServerGroupListAdapter);
		// The groups list starts empty; refreshServerGroupList fills it.
		mServerGroupListAdapter.clear();
		ListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Five quick taps on the first group toggle the test servers
				if (position == 0) {
					long curTime = System.currentTimeMillis(); 		
					
					// A tap on group 0 arriving 1000 ms or more after the previous one starts a new
					// count. Every tap counts up and selects the group. For example, taps at 0,
					// 400, 800, 1200 and 1600 ms reach 5.
					if (	(curTime - lastClickTime) >= 1000 			
						&&  (lastClickTime != 0)) {							
						clickCount = 0;												
					}
					clickCount++;
					lastClickTime = curTime;
					selectGroup(position);

					// On the fifth tap the counters reset, so five more quick taps flip the
					// test-server flag back. Rebuilding the groups also moves the selection to
					// group 0.
					if (clickCount == 5) {
						lastClickTime = 0;
						clickCount = 0;
						
						boolean showTestServer = OEMServerList.getInstance().getShowTestSerever();
						OEMServerList.getInstance().setShowTestSerever(!showTestServer);
						refreshServerGroupList();
					}
				} else {
					// A tap on any other group breaks the sequence, so the count starts over.
					lastClickTime = 0;
					clickCount = 0;
					selectGroup(position);
				}
			}
		});
		
		ListView ListViewCenter = (ListView)mView.findViewById(R.id.ListViewCenter);
		mServerListAdapter = new ServerListAdapter(getActivity());
		ListViewCenter.setAdapter(mServerListAdapter);
        ListViewCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
            	selectServer(position);
            	
            	lastClickTime = 0;
        		clickCount = 0;
            }  
        });
	}
	
	/**
	 * These setters let code outside the listeners reset or seed the tap sequence.
	 */
	public void setClickTime(long clickTime) {
		lastClickTime = clickTime;
	}
	
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
	
	private void setVisibleSize(View v, double scale, String tip) {  
    	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)v.getLayoutParams();
    	
    	if (DeviceUtil.sPixelWidth != 0) {
        	double width = DeviceUtil.sPixelWidth * scale;
        	param.width = (int)width;
        	v.setLayoutParams(param);
    	}
	}
	
	@Override
	public void onAttach(Activity activity) {  
	    super.onAttach(activity);  
	    try {  
	    	mMainActivity = (MainActivity)activity;  
	    } catch (ClassCastException e) {  
	        throw new ClassCastException(activity.toString() + "13 must implement OnHeadlineSelectedListener");  
	    }  
	}
	
	public void selectGroup(int selectIndex) {
		// The index is stored before refreshServerList because that method reads it to choose
		// which servers to show.
		mSelectGroupIndex = selectIndex;
		refreshServerList();
		mServerGroupListAdapter.setSelectItem(selectIndex);
		mServerGroupListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A null list, an index past the end or a null entry leaves GlobalStatus and the highlight
	 * unchanged; only mSelectServerIndex is updated.
	 */
	public void selectServer(int selectIndex) {
		mSelectServerIndex = selectIndex;
		List<Server> ss = OEMServerList.getInstance().getSereverListByGroupIndex(mSelectGroupIndex);
		if (ss != null) {
			if (ss.size() > selectIndex) {
				Server server = ss.get(selectIndex);
				if (server != null) {
					GlobalStatus.sServerID = server.getAreaId();
					GlobalStatus.sResourceType = server.getResType();
					
					// Both managers are called after GlobalStatus holds the new area ID and
					// resource type.
					DataManager.getInstance().initResourcePath();
					DownloadManager.getInstance().changeServerID();
					
					mServerListAdapter.setSelectItem(selectIndex);
					mServerListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	public void refreshServerGroupList() {
		// Groups are re-added from scratch and the selection returns to group 0, whose servers are
		// then loaded.
		mServerGroupListAdapter.clear();
		ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
		for (int i = 0; i < serverGroups.size(); i++) {
			ServerGroup sGroup = serverGroups.get(i);
			if (sGroup != null) {
				mServerGroupListAdapter.addTitle(sGroup.getName());
			}
		}
		mServerGroupListAdapter.setSelectItem(0);
		mServerGroupListAdapter.notifyDataSetChanged();
		
		mSelectGroupIndex = 0;
		refreshServerList();
	}
	
	public void refreshServerList() {
        mServerListAdapter.clear(); 
        // An empty group leaves no server selected.
        GlobalStatus.sServerID = 0;
        List<Server> servers = OEMServerList.getInstance().getSereverListByGroupIndex(mSelectGroupIndex);
        if (servers != null) {
        	for (int j = 0; j < servers.size(); j++) {
                mServerListAdapter.addTitle(servers.get(j).getName());
        	}
            mServerListAdapter.notifyDataSetChanged(); 
            
            // Selecting the first server sets sServerID again; with an empty or null group it
            // stays 0 and the start button refuses to continue.
            if (servers.size() > 0) {
            	selectServer(0);
            }
        } else {
        	Tools.log("servers = null");
        }
	}
	
	public void clickStartGameBtn() {
		GlobalStatus.sEnterGame = true;
		// sServerID is 0 when no server is chosen, and sGameID is set when an agent is picked in
		// AgentListFragment.
		if ((GlobalStatus.sServerID != 0) && (!GlobalStatus.sGameID.isEmpty())) {
			DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.UPDATEINFO);
			mMainActivity.showDownloadResourceDialog();
			// The download dialog opens with both progress values at 0.
			mMainActivity.updateDownloadResourceDialog("正在下载版本文件", 
				"进度：", 0, "更新阶段：更新官方资料", "进度：", 0);
		} else {
			mMainActivity.showToast("请先选择一个游戏版本");
		}
	}
	
	@Override
	public void onDetach() {  
	    super.onDetach();  
	    // Clear the framework's child fragment manager via reflection
	    try {  
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");  
	        childFragmentManager.setAccessible(true);  
	        childFragmentManager.set(this, null);  
	  
	    } catch (NoSuchFieldException e) {  
	        throw new RuntimeException(e);  
	    } catch (IllegalAccessException e) {  
	        throw new RuntimeException(e);  
	    }  
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Both adapters are emptied when the fragment is destroyed.
		mServerGroupListAdapter.clear();
		mServerListAdapter.clear();
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
