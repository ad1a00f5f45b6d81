/*
 * Feeds a ListView from a list of SIModel rows, using the platform's two-line list item so each
 * row shows the title above the feature text. The adapter keeps the list it was given and reads it
 * on every call, so later changes to that list show once the view is refreshed.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.model.SIModel;

import java.util.ArrayList;

/**
 * System info rows: the title over what the device has for it.
 */
public class SIAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SIModel> infoList;

    public SIAdapter(Context context, ArrayList<SIModel> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public SIModel getItem(int pos) {
        return infoList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id stays stable only while the list order does.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        // A recycled row already has the two-line layout, so only a fresh one is inflated;
        // attachToRoot false gives it the parent's layout params without adding it twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, root, false);
        }
        SIModel info = infoList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getFeature());
        return convertView;
    }
}
