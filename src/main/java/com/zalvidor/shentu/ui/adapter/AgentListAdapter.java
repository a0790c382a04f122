/*
 * Adapter behind the agent list. Callers add rows with addItem, toggle favourites and set the
 * selected row by position, and the list view then asks getView to draw each row. A tap on a row's
 * favourite button is passed to the listener with that row's position. The adapter does not flip
 * the flag itself, so the listener has to call changeFavoriteStatus and refresh the list.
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
 * The agent list: name, start time, description, a new/hot mark and a favourite button per row.
 */
public class AgentListAdapter extends BaseAdapter {

    /**
     * Callback for the favourite button, where i is the row position.
     */
    public interface onItemBtnListener {
        void onBtnClick(int i);
    }

    private static class Item {
        String name;
        String startTime;
        String desc;
        boolean isFavorite;
        boolean isNew;
        boolean isHot;
    }

    private Context mContext;
    private final List<Item> mItems = new ArrayList<Item>();
    /**
     * -1 means no row is highlighted. Any index outside 0 to count-1 has the same effect, since
     * getView only compares positions.
     */
    private int mSelectItem = -1;
    private onItemBtnListener mListener;

    public AgentListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemBtnClickListener(onItemBtnListener listener) {
        mListener = listener;
    }

    public void addItem(String name, String startTime, String desc, boolean isFavorite, boolean isNew, boolean isHot) {
        Item item = new Item();
        item.name = name;
        item.startTime = startTime;
        item.desc = desc;
        item.isFavorite = isFavorite;
        item.isNew = isNew;
        item.isHot = isHot;
        mItems.add(item);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException. The new state only shows after
     * the list is notified of the change.
     */
    public void changeFavoriteStatus(int i) {
        mItems.get(i).isFavorite = !mItems.get(i).isFavorite;
    }

    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
    }

    /**
     * Only the rows are removed. The selected index and the listener are kept, so a refilled list
     * may highlight whatever row now sits at the old index.
     */
    public void clear() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on every call, including visibility and
        // backgrounds, to clear what the previous row left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_agent, parent, false);
        }
        Item item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.TextTitle)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.TextTime)).setText(item.startTime);
        ((TextView) convertView.findViewById(R.id.TextDesc)).setText(item.desc);

        TextView mark = (TextView) convertView.findViewById(R.id.ImageHot);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
        // between rows.
        mark.setVisibility(item.isHot || item.isNew ? View.VISIBLE : View.INVISIBLE);
        // Hot takes priority over new: a row with both flags shows the red hot mark.
        mark.setText(item.isHot ? "热" : "新");
        mark.setBackgroundResource(item.isHot ? R.drawable.red : R.drawable.cyan);

        TextView star = (TextView) convertView.findViewById(R.id.ImageStar);
        star.setText(item.isFavorite ? "已收藏" : "收藏");
        star.setBackgroundResource(item.isFavorite ? R.drawable.yellow : R.drawable.gray);
        // A fresh listener is attached on each bind, so a recycled view reports its current
        // position and not the one it was first inflated for.
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBtnClick(position);
                }
            }
        });

        convertView.setBackgroundResource(position == mSelectItem ? R.drawable.blue : R.drawable.transparent);
        return convertView;
    }
}
