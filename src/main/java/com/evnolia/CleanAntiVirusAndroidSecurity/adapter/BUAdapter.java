/*
 * Fills swipeable rows for running processes with an icon, a title and an estimated share of CPU
 * time, shown as a bar and a percentage. The constructor reads a system-wide CPU total once from
 * /proc/stat into totalTime; each fillValues then reads the row's /proc/<pid>/stat and divides its
 * ticks by that total. The close and details buttons both end at GoToDetails, which opens the
 * system settings page for the package. For a short list of core system packages, the close button
 * asks for confirmation first. No code here kills a process directly.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.adapter;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.TIProcess;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class BUAdapter extends BaseSwipeAdapter {

    private ArrayList<TIProcess> taskList = null;
    private Context context;
    private PackageManager pm = null;
    private ActivityManager acm = null;
    /**
     * Sum of user and system ticks from /proc/stat, or 0 if the read fails; every row's share is
     * measured against this one snapshot.
     */
    private double totalTime;

    public BUAdapter(Context context, ArrayList < TIProcess > taskList) {
        this.context = context;
        this.taskList = taskList;
        pm = context.getPackageManager();
        // Read only once, so rows bound later compare fresh per-process ticks with this earlier
        // total.
        totalTime = getBatteryInfo();
        acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public TIProcess getItem(int pos) {
        return taskList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public void fillValues(int pos, View v) {

        ImageView btnClose = (ImageView) v.findViewById(R.id.btnClose);
        Button btnAppDetails = (Button) v.findViewById(R.id.btnAppDetails);
        ImageView imgproIcon = (ImageView) v.findViewById(R.id.imgproIcon);
        TextView txtTaskTitle = (TextView) v.findViewById(R.id.txtTaskTitle);
        ProgressBar pgBattery = (ProgressBar) v.findViewById(R.id.pgBattery);
        TextView txtBatteryPercantage = (TextView) v.findViewById(R.id.txtBatteryPercantage);

        final TIProcess info = taskList.get(pos);
        ApplicationInfo appInfo = info.getAppinfo();

        imgproIcon.setImageDrawable(appInfo.loadIcon(pm));

        txtTaskTitle.setText(info.getTitle());

        // power is in hundredths of a percent, so 50 means 0.5%.
        int power = getBatteryPower(info.getRuninfo().pid, info.getPackageName());
        // The int cast truncates, so power 50 gives the bar 0 and power 250 gives it 2, while the
        // text keeps the fraction, e.g. "2.5%".
        pgBattery.setProgress((int) ((float) power / 100));
        txtBatteryPercantage.setText(power / 100f + "%");


        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only names matched by isImportant get the dialog; Yes still only opens the
                // details page, and No just closes the dialog.
                if (isImportant(info.getPackageName())) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    // Not cancelable, so the dialog can be left only through Yes or No.
                    alert.setCancelable(false);
                    alert.setTitle(info.getTitle());
                    alert.setMessage("Do you want to close it?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GoToDetails(info);
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();

                }
                // other processes go straight to the details screen
                else {
                    GoToDetails(info);
                }


            }
        });
        btnAppDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoToDetails(info);
            }
        });

    }

    /**
     * Builds a package: URI from the package name and opens the system app details screen; the
     * new-task flag is needed because context may not be an Activity.
     */
    private void GoToDetails(TIProcess info) {
        Uri uri = Uri.parse("package:" + info.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public View generateView(int pos, ViewGroup root) {
        return LayoutInflater.from(context).inflate(R.layout.bu_list, root, false);
    }

    @Override
    public int getSwipeLayoutResourceId(int id) {
        return R.id.swipe;
    }

    /**
     * Compares by exact string equality against six fixed names, so a name with any extra suffix
     * does not match.
     */
    private boolean isImportant(String pname) {
        if (pname.equals("android")
                || pname.equals("android.process.acore")
                || pname.equals("system") || pname.equals("com.android.phone")
                || pname.equals("com.android.systemui")
                || pname.equals("com.android.launcher")) {
            return true;
        } else {
            return false;
        }

    }

    // Share of total CPU time used by the process, read from /proc/<pid>/stat
    private int getBatteryPower(int pid, String packagename) {
        long utime = 0;
        long stime = 0;
        long cutime = 0;
        long cstime = 0;


        int powerInt = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/"
                    + pid + "/stat"));
            String load;
            try {
                load = reader.readLine();
            } finally {
                reader.close();
            }
            // Fields are split on runs of whitespace; in the kernel's stat layout, indices 13 to
            // 16 are utime, stime, cutime and cstime, so time spent by waited-for children is
            // counted too.
            String[] toks = load.trim().split("\\s+");
            utime = Long.parseLong(toks[13]);
            stime = Long.parseLong(toks[14]);
            cutime = Long.parseLong(toks[15]);
            cstime = Long.parseLong(toks[16]);

            // Worked example: ticks 30+20+0+0 = 50 give power 5000; with totalTime 10000, powerInt
            // = 500000/10000 = 50, which is shown as 0.5%.
            long power = (100 * (utime + stime + cutime + cstime));
            powerInt = (int) ((100 * power) / totalTime);
            // One fixed package name has its value cut to a quarter.
            if (packagename.equals("com.ezzebd.androidassistant")) {
                powerInt = powerInt / 4;
            }
        } catch (FileNotFoundException e) {
            // A process that has exited has no stat file, so the error is printed and the row
            // shows 0.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return powerInt;

    }

    public double getBatteryInfo() {
        try {
            double user;
            double system;
            FileReader fileReader = new FileReader("/proc/stat");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String string = bufferedReader.readLine();
            String[] toks = string.trim().split("\\s+");
            bufferedReader.close();
            fileReader.close();
            // toks[0] is the cpu label, toks[1] is user time and toks[3] is system time; nice time
            // at toks[2] and idle time are left out, so this total counts busy time only.
            user = Double.parseDouble(toks[1]);
            system = Double.parseDouble(toks[3]);
            return user + system;


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading or parsing fails.
        return 0;

    }

}
