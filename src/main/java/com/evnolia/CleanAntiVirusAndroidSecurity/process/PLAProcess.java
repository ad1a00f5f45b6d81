/*
 * Binds each TIProcess to a process_list_row view, reusing recycled rows. The memory text comes
 * from MFragment.formatMemSize, and the bar is scaled against the static PFragment.mem, so that
 * field must be set from the scan before the list draws. Ticking the box writes straight into the
 * item, so the checked state lives in the items, not in the views.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.MFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.PFragment;

import java.util.ArrayList;

/**
 * Process list rows: icon, title, memory with a bar measured against the largest process of the
 * last scan (PFragment.mem), and a check box written back to its TIProcess.
 */
public class PLAProcess extends ArrayAdapter<TIProcess> {

    public PLAProcess(Context context, ArrayList<TIProcess> list) {
        super(context, R.layout.process_list_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.process_list_row, parent, false);
        }
        final TIProcess info = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imgTaskIcon)).setImageDrawable(info.getIcon());
        ((TextView) convertView.findViewById(R.id.txtTaskTitle)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.txtTaskMemory)).setText(MFragment.formatMemSize(info.getMem(), 0));
        ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pbTaskMemory);
        bar.setMax(PFragment.mem);
        // The long memory is cast to int to fit ProgressBar; for example, a process using half of
        // PFragment.mem fills half the bar.
        bar.setProgress((int) info.getMem());
        final CheckBox chk = (CheckBox) convertView.findViewById(R.id.chkTaskChecked);
        chk.setChecked(info.isChecked());
        // Each bind sets a new click listener, replacing the one a recycled row had, so the box
        // writes to the item now shown. setChecked above runs without a click, so restoring the
        // state writes nothing back.
        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setChecked(chk.isChecked());
            }
        });
        return convertView;
    }
}
