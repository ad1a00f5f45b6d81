/*
 * Shows system cleaning categories as checkable rows, each with an icon, a name and a status line
 * whose wording depends on the category id. getView reuses rows through a ViewHolder in the view
 * tag. The adapter is the click listener for every checkbox and writes each new checked state back
 * into the SISystem at the tagged position. The id decides whether getCount is shown as a byte
 * size, as a number of files or folders, or not at all, with a not-found message when the count is
 * zero or less.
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
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SISystem;

import java.util.ArrayList;

public class SCAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<SISystem> sysList;

    public SCAdapter(Context context, ArrayList < SISystem > sysList) {
        this.context = context;
        this.sysList = sysList;
    }

    @Override
    public int getCount() {
        return sysList.size();
    }

    @Override
    public SISystem getItem(int pos) {
        return sysList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.system_clean_list, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.imgSystemClean);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtSysCleanTitle);
            holder.txtCount = (TextView) convertView.findViewById(R.id.txtSysCount);
            holder.chk = (CheckBox) convertView.findViewById(R.id.chkSysClean);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        SISystem s = sysList.get(position);
        // getIcon gives a drawable resource id, not a Drawable, so setImageResource is used.
        holder.img.setImageResource(s.getIcon());
        holder.txtTitle.setText(s.getName());


        // For example, id 9 with count 5 reads "Total Folder: 5", and with count 0 it shows the
        // not-found text; an id not listed leaves txtCount untouched.
        switch (s.getId()) {

            // cache
            case 1:
                if (s.getCount() > 0)
                    holder.txtCount.setText("Size: " + Formatter.formatFileSize(context, s.getCount()));
                else
                    holder.txtCount.setText("No cache found");
                break;

            // log files
            case 3:
                if (s.getCount() > 0)
                    holder.txtCount.setText("Size: " + Formatter.formatFileSize(context, s.getCount()));
                else
                    holder.txtCount.setText("No log file found");
                break;

            // empty folders
            case 9:
                if (s.getCount() > 0)
                    holder.txtCount.setText("Total Folder: " + s.getCount());
                else
                    holder.txtCount.setText("No empty folder found");
                break;

            // thumbnails
            case 2:
                if (s.getCount() > 0)
                    holder.txtCount.setText("Total File: " + s.getCount());
                else
                    holder.txtCount.setText("No thumbnail cache found");
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Cleared explicitly, since a recycled row may still hold another category's text.
                holder.txtCount.setText("");
                break;

            default:
                break;
        }

        // Set from the model on each bind because the view may be recycled; setChecked does not
        // trigger the click listener.
        holder.chk.setChecked(s.isChecked());
        // Rewritten on each bind so a recycled checkbox points at its current row.
        holder.chk.setTag(new Integer(position));
        holder.chk.setOnClickListener(this);


        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView txtTitle, txtCount;
        CheckBox chk;
    }


    @Override
    public void onClick(View v) {
        CheckBox chk = (CheckBox) v;
        int pos = (Integer) chk.getTag();
        // Runs after the toggle, so isChecked already holds the new state.
        sysList.get(pos).setChecked(chk.isChecked());


    }
}
