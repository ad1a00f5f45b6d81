/*
 * Lists RModel entries, each tied to a file, as rows with an icon, a name and the file's size.
 * getView reuses rows through a ViewHolder kept in the view tag and refills all three fields on
 * every bind. The adapter only reads the list and adds no click handling.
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
import com.evnolia.CleanAntiVirusAndroidSecurity.model.RModel;

import java.util.ArrayList;

public class RAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RModel> appList;

    public RAdapter(Context context, ArrayList < RModel > appList)
    {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public RModel getItem(int pos) {
        return appList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.restore_list_row, root, false);
            holder = new ViewHolder();
            holder.imgTaskIcon = (ImageView) convertView.findViewById(R.id.imgTaskIcon);
            holder.txtTaskTitle = (TextView) convertView.findViewById(R.id.txtTaskTitle);
            holder.txtTaskMemory = (TextView) convertView.findViewById(R.id.txtTaskMemory);

            // Storing the holder lets later binds of this recycled view skip the findViewById
            // calls.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        RModel app = appList.get(position);
        holder.imgTaskIcon.setImageDrawable(app.getIcon());
        holder.txtTaskTitle.setText(app.getName());
        // The size is read from the file system on every bind, on the UI thread; File.length
        // returns 0 when the file does not exist, so a missing file shows as zero bytes.
        holder.txtTaskMemory.setText("Size: " + Formatter.formatFileSize(context, app.getFile().length()));


        return convertView;
    }

    private class ViewHolder {
        ImageView imgTaskIcon;
        TextView txtTaskTitle, txtTaskMemory;

    }
}
