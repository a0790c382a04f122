/*
 * Two-level adapter for an expandable list. Group titles are appended in order, and each group's
 * children are set as one whole list keyed by group index, so the children may be set before or
 * after the group's title. One child across all groups can be highlighted by its group and child
 * index. A group with no stored list reads as empty, so counting and drawing never see null.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups of agent names (recent logins, favourites) with one highlighted child.
 */
public class RecentLoginListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private final List<String> mGroups = new ArrayList<String>();
    /**
     * Keyed by group index, not by title. HashMap.put stores the caller's list itself, so later
     * changes to that list show up here.
     */
    private final Map<Integer, List<String>> mChildren = new HashMap<Integer, List<String>>();
    private int mSelectGroup = -1;
    private int mSelectChild = -1;

    public RecentLoginListAdapter(Context context) {
        mContext = context;
    }

    public void addGroupItem(String title) {
        mGroups.add(title);
    }

    // 替换该组的子项
    public void addChildItem(int group, List<String> children) {
        mChildren.put(group, children);
    }

    /**
     * Both default to -1, meaning nothing is highlighted. A child is lit only when both indices
     * match, e.g. (1, 0) lights the first child of the second group and no other.
     */
    public void setSelectItem(int group, int child) {
        mSelectGroup = group;
        mSelectChild = child;
    }

    /**
     * The selected indices survive clear, so after a refill the child at the same positions stays
     * lit until setSelectItem is called again.
     */
    public void clear() {
        mGroups.clear();
        mChildren.clear();
    }

    /**
     * For a missing group this returns a new empty list without storing it, so anything added to
     * that result is lost.
     */
    private List<String> children(int group) {
        List<String> list = mChildren.get(group);
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and positions change when groups or children are replaced, so the ids
        // are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelistview_parent, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.TextParent)).setText(mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelistview_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.TextChild)).setText(children(groupPosition).get(childPosition));
        boolean selected = groupPosition == mSelectGroup && childPosition == mSelectChild;
        // The background is set on every bind so that a recycled row loses any old highlight.
        convertView.setBackgroundResource(selected ? R.drawable.blue : R.drawable.transparent);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which lets child clicks reach the expandable list's child
        // click listener.
        return true;
    }
}
