/*
 * Lists CModel entries as rows with an icon, a title and a size, for display only. getView
 * recycles rows through a ViewHolder kept in the view tag, so the lookups by id run once per
 * inflated row. Every bind rewrites all three fields from the model at that position. Unlike the
 * checkable adapters, it has no click handling and never changes the list.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.CModel;

import java.util.ArrayList;

public class CCAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CModel> appList;

    public CCAdapter(Context context, ArrayList < CModel > appList)
    {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public CModel getItem(int pos) {
        return appList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is simply the position.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cache_list_row, root, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.imgCacheicon);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtCacheTitle);
            holder.txtSize = (TextView) convertView.findViewById(R.id.txtCacheSize);


            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        CModel app = appList.get(position);
        holder.img.setImageDrawable(app.getIcon());
        holder.txtTitle.setText(app.getTitle());
        // getSize is passed as a byte count and rendered in a readable unit by formatFileSize.
        holder.txtSize.setText("Size: " + Formatter.formatFileSize(context, app.getSize()));


        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView txtTitle, txtSize;

    }
}
