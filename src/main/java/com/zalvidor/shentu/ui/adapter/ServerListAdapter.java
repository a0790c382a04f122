/*
 * Backs a single-column list of titles. Callers clear it, add titles and set the highlighted
 * position, and the list view then pulls rows through getView. The row layout is fixed per
 * instance at construction. That layout must hold a TextView with id TextTitle, because getView
 * looks it up and fills it.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of titles with one highlighted row; the group and recent-login lists differ from it
 * only in their row layout.
 */
public class ServerListAdapter extends BaseAdapter {

    protected Context mContext;
    private final int mLayout;
    private final List<String> mTitles = new ArrayList<String>();
    /**
     * A position, not a title, and it is not reset by clear. After the titles change it may point
     * at a different row until it is set again.
     */
    private int mSelectItem = -1;

    public ServerListAdapter(Context context) {
        this(context, R.layout.listview_center);
    }

    /**
     * Protected, so only subclasses can choose another row layout. The public constructor always
     * uses the center layout.
     */
    protected ServerListAdapter(Context context, int layout) {
        mContext = context;
        mLayout = layout;
    }

    public void clear() {
        mTitles.clear();
    }

    public void addTitle(String title) {
        mTitles.add(title);
    }

    // -1 表示不选中
    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.TextTitle)).setText(mTitles.get(position));
        // Set on every bind, so a recycled row that was highlighted before is cleared.
        convertView.setBackgroundResource(position == mSelectItem ? R.drawable.blue : R.drawable.transparent);
        return convertView;
    }
}
