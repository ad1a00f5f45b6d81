/*
 * Stand-in for the swipe library's list adapter (not served here). Rows are made with
 * generateView when none is recycled and filled with fillValues; their action views are always
 * shown, so no swipe is needed to reach them.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    private SwipeItemMangerImpl.Mode mode = SwipeItemMangerImpl.Mode.Single;

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        this.mode = mode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        fillValues(position, v);
        return v;
    }
}
