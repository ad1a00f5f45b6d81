/*
 * Binds a list of PInfo entries to swipeable rows, each showing an icon, name, version and
 * optional size, plus two buttons. BaseSwipeAdapter calls generateView to inflate a row and
 * fillValues to fill it, and getSwipeLayoutResourceId tells it which child is the swipe layout.
 * The uninstall button sends the user to the system details page for that package, and the open
 * button starts the package's launch activity. The list is held by reference, so changes to it
 * appear only once the adapter is notified or replaced.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.apps.PInfo;

import java.util.ArrayList;

public class AAdapter extends BaseSwipeAdapter {
    private ArrayList<PInfo> taskList = null;
    private Context context;

    public AAdapter(Context context, ArrayList < PInfo > taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public PInfo getItem(int pos) {
        return taskList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return pos;
    }

    @Override
    public void fillValues(int pos, View v) {
        ImageView taskIcon = (ImageView) v.findViewById(R.id.imgTaskIcon);
        TextView taskTitle = (TextView) v.findViewById(R.id.txtTaskTitle);
        TextView taskMem = (TextView) v.findViewById(R.id.txtTaskMemory);
        TextView taskCPU = (TextView) v.findViewById(R.id.txtTaskCPU);

        // Final so both click listeners below can capture this row's entry; every bind creates new
        // listeners, so a recycled row never acts on the entry it showed before.
        final PInfo info = taskList.get(pos);
        taskIcon.setImageDrawable(info.getIcon());

        // When mem is 0 the size is left blank; the title and version are set for every row.
        taskTitle.setText(info.getAppName());
        taskCPU.setText("Version: " + info.getVersionName());
        if (info.mem == 0) {
            taskMem.setText("");
        } else {
            // formatFileSize turns the byte count in mem into a short string scaled to a readable
            // unit.
            taskMem.setText("Size: " + Formatter.formatFileSize(context, info.mem));
        }


        // uninstall button: opens the app's details screen
        ImageView btnUinstall = (ImageView) v.findViewById(R.id.btnUnintall);
        btnUinstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("package:" + info.getpName());
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Needed because context may not be an Activity, and starting an activity from
                // another kind of context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });


//open

        Button btnAppOpen = (Button) v.findViewById(R.id.btnOpenApp);
        btnAppOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // the catch below absorbs whatever startActivity then throws, so such a tap
                    // only prints a trace.
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(info.getpName());
                    context.startActivity(launchIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View generateView(int pos, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.listview_item, parent, false);
    }

    @Override
    public int getSwipeLayoutResourceId(int pos) {
        // The same swipe layout id serves every row, whatever its position.
        return R.id.swipe;
    }

}
