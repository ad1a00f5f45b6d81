/*
 * Shows a checkable list of BModel apps with icon, name, size and version, and keeps each model's
 * checked flag in step with its checkbox. getView reuses rows through a ViewHolder stored as the
 * view tag, and the adapter itself is the click listener for every checkbox. Each checkbox carries
 * its row position as a tag, so onClick can find the model to update; the selection lives in the
 * BModel list, not in the views.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.BModel;

import java.util.ArrayList;

public class BAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private ArrayList<BModel> appList;

    public BAdapter(Context context, ArrayList < BModel > appList)
    {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public BModel getItem(int pos) {
        return appList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertVew, ViewGroup root) {
        ViewHolder holder;
        // A null convertView means no row is being recycled, so a new one is inflated and its
        // child views are looked up once and cached in the tag.
        if(convertVew == null)
        {
            convertVew = LayoutInflater.from(context).inflate(R.layout.backup_list, root, false);
            holder = new ViewHolder();
            holder.imgAppIcon = (ImageView)convertVew.findViewById(R.id.imgAppIcon);
            holder.txtAppTitle = (TextView)convertVew.findViewById(R.id.txtAppTitle);
            holder.txtAppSize = (TextView)convertVew.findViewById(R.id.txtAppSize);
            holder.txtAppVersion = (TextView)convertVew.findViewById(R.id.txtAppVersion);
            holder.chkAppChecked = (CheckBox)convertVew.findViewById(R.id.chkAppChecked);

            convertVew.setTag(holder);
        }
        else
            holder = (ViewHolder)convertVew.getTag();

        BModel app = appList.get(position);
        holder.imgAppIcon.setImageDrawable(app.getIcon());
        holder.txtAppTitle.setText(app.getAppName());
        holder.txtAppSize.setText("Size: " + Formatter.formatFileSize(context, app.getMem()));
        holder.txtAppVersion.setText("Version: " + app.getVersionName());
        // Set from the model on every bind because a recycled row still shows the state of the row
        // it held before; setChecked does not fire the click listener, so this never writes back
        // to the model.
        holder.chkAppChecked.setChecked(app.isChecked());
        // Overwritten on each bind so the tag always matches the row currently shown.
        holder.chkAppChecked.setTag(new Integer(position));
        holder.chkAppChecked.setOnClickListener(this);

        return convertVew;
    }

    private class ViewHolder
    {
        ImageView imgAppIcon;
        TextView txtAppTitle, txtAppVersion, txtAppSize;
        CheckBox chkAppChecked;
    }

    @Override
    public void onClick(View v) {
        CheckBox chk = (CheckBox)v;
        int pos = (Integer)chk.getTag();
        // The checkbox has already toggled when the click arrives, so its new state is copied into
        // the model at the tagged position.
        appList.get(pos).setChecked(chk.isChecked());
    }
}
