/*
 * Shows the agent list in a center ListView, beside an expandable list with a "recent logins"
 * group and a "favorites" group, all filled from the AgentList, RecentLoginAgentList and
 * FavoriteAgentList singletons. Picking an agent from either list stores its OEM URL and ID in
 * GlobalStatus, switches DownloadManager to the OEMSERVERLIST step and shows MainActivity's
 * loading dialog. refreshAgentList fills the adapters, so it needs onCreateView to have run first,
 * since initView creates them. The favorite button updates the stored favorites through
 * DataManager before the favorites group is rebuilt. Search only highlights and scrolls to the
 * first matching agent.
 */
package com.zalvidor.shentu.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.AgentListAdapter;
import com.zalvidor.shentu.ui.adapter.RecentLoginListAdapter;
import com.zalvidor.shentu.util.DeviceUtil;
import com.zalvidor.shentu.util.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AgentListFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private MainActivity mMainActivity;
	/**
	 * Rows are added in AgentList order, so a row position is also an AgentList index, which
	 * selectAgent(int) relies on.
	 */
	private AgentListAdapter mAgentListAdapter;
	/**
	 * Group 0 holds recent logins and group 1 favorites, the order fixed by addGroupItem in
	 * initView and assumed by selectAgent and the addChildItem calls.
	 */
	private RecentLoginListAdapter mRecentListAdapter;
	private ExpandableListView expandableListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_agent_list, container, false);
		Tools.log("create agentList fragment");
		initView();
		return mView;
	}

	private void initView() {
		Button BtnSearch = (Button)mView.findViewById(R.id.BtnSearch);
		BtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBtnSearch();
			}
		});
		
		RelativeLayout leftRelative = (RelativeLayout)mView.findViewById(R.id.InnerLeftRelative);
		// The left and center panels take 30% and 70% of the screen width; at 1920 px that is 576
		// and 1344 px.
		setVisibleSize(leftRelative, 0.3, "left");
		
		RelativeLayout centerRelative = (RelativeLayout)mView.findViewById(R.id.InnerCenterRelative);
		setVisibleSize(centerRelative, 0.7, "center");
		
		// Runs after mView is assigned in onCreateView, so updateUI passes its null check and
		// fills the version labels.
		updateUI();
		
		ListView ListViewCenter = (ListView)mView.findViewById(R.id.ListViewCenter );
        
        mAgentListAdapter = new AgentListAdapter(getActivity());  
        ListViewCenter.setAdapter(mAgentListAdapter);
        ListViewCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
            	selectAgent(position);
            }
        });
        
        mAgentListAdapter.setOnItemBtnClickListener(new AgentListAdapter.onItemBtnListener(){
			@Override
			public void onBtnClick(int i) {
				// The stored favorites change first so that refreshFavoriteList below reads the
				// new contents; the adapter then flips the star on row i itself.
				DataManager.getInstance().updateFavoriteAgentList(i);
				
				mAgentListAdapter.changeFavoriteStatus(i);
				mAgentListAdapter.notifyDataSetChanged();
				
				refreshFavoriteList();
				
				notifyRecentListDataChanged();
			} 
        });
        
        EditText EditTextSearch = (EditText)mView.findViewById(R.id.EditTextSearch);
        // Keeps the full-screen extract editor from covering the fragment when the keyboard opens
        // in landscape.
        EditTextSearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        expandableListView = (ExpandableListView)mView.findViewById(R.id.ExpandableListViewServer);
        mRecentListAdapter = new RecentLoginListAdapter(getActivity());
        expandableListView.setAdapter(mRecentListAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition, long id) {
				selectAgent(groupPosition, childPosition);
				// Returning true marks the child click as handled.
				return true;
			}
        });
        mRecentListAdapter.addGroupItem("最近登录");
        mRecentListAdapter.addGroupItem("我的收藏");
	}
	
	/**
	 * Sets only the width; when DeviceUtil.sPixelWidth is 0 the layout's width is left as it is.
	 * The cast requires the view's parent to be a RelativeLayout.
	 */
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
	    	// Every selection and search path calls into mMainActivity, so those methods work only
	    	// while the fragment is attached to a MainActivity.
	    	mMainActivity = (MainActivity)activity;  
	    } catch (ClassCastException e) {  
	        throw new ClassCastException(activity.toString() + "13 must implement OnHeadlineSelectedListener");  
	    }  
	}
	
	/**
	 * groupPosition picks the source list: 0 reads recent logins, 1 reads favorites, and
	 * childPosition indexes that list; ArrayList.get throws on an index past its end.
	 */
	private void selectAgent(int groupPosition, int childPosition) {
		Agent agent = null;
        if (groupPosition == 0) {
        	agent = RecentLoginAgentList.getInstance().getArrayList().get(childPosition);
        	if (agent == null) {
        		return;
        	}
        } else if (groupPosition == 1) {
        	agent = FavoriteAgentList.getInstance().getArrayList().get(childPosition);
        	if (agent == null) {
        		return;
        	}
        }
        
        // The agent's URL and ID are written to GlobalStatus before the download step changes;
        // ServerListFragment.clickStartGameBtn later requires sGameID to be non-empty.
        GlobalStatus.sOemURL = agent.getOemUrl();
	    GlobalStatus.sGameID = agent.getID();
	    DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
	    mMainActivity.showLoadingDialog("正在更新服务器列表");
	    mRecentListAdapter.setSelectItem(groupPosition, childPosition);
	    mRecentListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * selectIndex is a row position that doubles as an AgentList index because refreshAgentList
	 * adds rows in list order.
	 */
	public void selectAgent(int selectIndex) {
		Agent agent = AgentList.getInstance().getArrayList().get(selectIndex);
        if (agent != null) {
    	    GlobalStatus.sOemURL = agent.getOemUrl();
    	    GlobalStatus.sGameID = agent.getID();
    	    mMainActivity.showLoadingDialog("正在更新服务器列表");
    	    DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
    		mAgentListAdapter.setSelectItem(selectIndex);
    		mAgentListAdapter.notifyDataSetChanged();
        }
	}
	
	public void notifyRecentListDataChanged() {
		// Expands every group so both the recent and favorite entries stay visible after their
		// data changes.
		for (int i = 0; i < mRecentListAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
		
		mRecentListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds group 0 from recent logins, group 1 through refreshFavoriteList, then adds one
	 * center-list row per agent with a formatted start time and a favorite flag.
	 */
	public void refreshAgentList() {
		List<String> mList = new ArrayList<String>();
		
		ArrayList<Agent> recentAgentList = RecentLoginAgentList.getInstance().getArrayList();
		for (int i = 0; i < recentAgentList.size(); i++) {
			mList.add(recentAgentList.get(i).getName());
		}
		
		mRecentListAdapter.addChildItem(0, mList);
		
		refreshFavoriteList();
		
		notifyRecentListDataChanged();
		
		ArrayList<Agent> agentList = AgentList.getInstance().getArrayList();
		for (int i = 0; i < agentList.size(); i++) {
			String name = agentList.get(i).getName();
			String desc = agentList.get(i).getDesc();
			
			String time = agentList.get(i).getStartTime();
			// getStartTime is read by fixed positions: year from characters 0-3, month 5-6, day
			// 8-9, hour 11-12 and minute 14-15. A string shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			String year = time.substring(0, 4);
			String month = time.substring(5, 7);
			String day = time.substring(8, 10);
			
			String hour = time.substring(11, 13);
			String min = time.substring(14, 16);
			
			String s = year + "年" + month + "月" + day + "日" + hour + "点" + min + "分";
			
			boolean isFavorite = false;
			// An agent counts as a favorite when any entry in FavoriteAgentList has an equal ID;
			// this scans the whole favorites list once per agent.
			for (int j = 0; j < FavoriteAgentList.getInstance().getArrayList().size(); j++) {
				if (FavoriteAgentList.getInstance().getArrayList().get(j).getID().equals(agentList.get(i).getID())) {
					isFavorite = true;
					break;
				}
			}
			boolean isNew = agentList.get(i).getIsNew();
			boolean isHot = agentList.get(i).getIsHot();
	 
			mAgentListAdapter.addItem(name, s, desc, isFavorite, isNew, isHot);
		}
		mAgentListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills only group 1's children and does not notify the adapter; callers follow it with
	 * notifyRecentListDataChanged.
	 */
	public void refreshFavoriteList() {
		List<String> mList = new ArrayList<String>();
		
		ArrayList<Agent> favoriteAgentList = FavoriteAgentList.getInstance().getArrayList();
		for (int i = 0; i < favoriteAgentList.size(); i++) {
			mList.add(favoriteAgentList.get(i).getName());
		}
		
		mRecentListAdapter.addChildItem(1, mList);
	}
	
	/**
	 * Does nothing before onCreateView has set mView, so it is safe to call early and again later
	 * once the version info changes.
	 */
	public void updateUI() {
		if (mView != null) {
			TextView TextVersionCode = (TextView)mView.findViewById(R.id.LabelAppVersion);
			TextVersionCode.setText("App v" + AppInfo.getInstance().getVersionName()); 
	
			TextView TextSoVersion= (TextView)mView.findViewById(R.id.LabelSoVersion);
			String soName = SoInfo.getInstance().getName();
			TextSoVersion.setText("Nav v" + soName); 
		}
	}

	@Override
	public void onDetach() {  
	    super.onDetach();  
	    // Clear the framework's child fragment manager via reflection
	    try {  
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");  
	        childFragmentManager.setAccessible(true);  
	        // If the field name is missing from the platform's Fragment class, onDetach fails with
	        // a RuntimeException wrapping the lookup error.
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
		mRecentListAdapter.clear();
		mAgentListAdapter.clear();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Hides the keyboard even when the query is empty, then finds the first agent whose name
	 * contains the trimmed text (a case-sensitive substring match). A match only moves the
	 * highlight and scrolls; unlike selectAgent it leaves GlobalStatus and the download step
	 * unchanged.
	 */
	public void clickBtnSearch() {
        EditText EditTextSearch = (EditText)mView.findViewById(R.id.EditTextSearch);
        
        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EditTextSearch.getWindowToken(), 0);
        
        String searchStr = EditTextSearch.getText().toString().trim();
        if (searchStr.isEmpty()) {
        	return;
        }
        
        ArrayList<Agent> agentList = AgentList.getInstance().getArrayList();
        int find = -1;
        for (int i = 0; i < agentList.size(); i++) {
        	String name = agentList.get(i).getName();
        	if (name.contains(searchStr)) {
        		Tools.log("find agent = " + i + " name " + name);
        		find = i;
        		break;
        	}
        }
        
        if (find != -1) {
    		mAgentListAdapter.setSelectItem(find);
    		mAgentListAdapter.notifyDataSetChanged();
    		
	        ListView ListViewCenter = (ListView)mView.findViewById(R.id.ListViewCenter );
    		// find is the AgentList index, which matches the ListView row because rows were added
    		// in list order.
    		ListViewCenter.smoothScrollToPosition(find);
        }
	}
}
