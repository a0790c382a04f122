/*
 * The same title list as its parent; it differs only by passing the left-column row layout to the
 * protected constructor.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;

import com.zalvidor.shentu.R;

/**
 * The recent logins column.
 */
public class LoginListAdapter extends ServerListAdapter {

    public LoginListAdapter(Context context) {
        super(context, R.layout.listview_left);
    }
}
