/*
 * The same title list with one highlighted row as its parent, using the parent's default center
 * row layout.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;

/**
 * The groups (组合区) column.
 */
public class ServerGroupListAdapter extends ServerListAdapter {

    public ServerGroupListAdapter(Context context) {
        super(context);
    }
}
