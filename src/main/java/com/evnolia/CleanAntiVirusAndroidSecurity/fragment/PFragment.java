/*
 * Lists the running processes of other apps in a swipeable list and kills them through
 * ActivityManager.killBackgroundProcesses. TaskList gathers the processes on a background thread
 * and filters them by importance. It checks every row whose name is not on the isImportant list,
 * measures each row's PSS, and hands the sorted rows to a PLAProcess adapter wrapped for
 * swipe-to-dismiss and scale-in animation. Swiping a row kills it at once, or after a TKDialog
 * confirmation for names on the isImportant list. The kill-selected action records available
 * memory, runs DialogTask to kill every checked row, then reports the count and the memory gained
 * in a TDialog whose dismissal reloads the list.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.TDialog;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.TKDialog;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.AProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.PIProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.PLAProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.TIProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PFragment extends Fragment implements OnDismissCallback, TDialog.DialogDismissListener, TKDialog.DialogTaskKillListener {
    /**
     * Largest per-process PSS in bytes seen by the latest listing; each listing resets it to 0
     * before scanning. It is public and static, so all instances share it.
     */
    public static int mem = 0;
 
    /**
     * Row adapter, replaced by every listing. onDismiss, onTaskKill and DialogTask all read it and
     * assume a listing has already completed.
     */
    private PLAProcess adapter = null;
    private ListView swipeListView;
    /**
     * Owned by DialogTask: it is created in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pd = null;
    private ActivityManager acm = null;

    /**
     * Available system memory in bytes before and after a kill run. Their difference, floored at
     * 0, becomes ramFreed.
     */
    private long aftermemory;
    private long beforeMemory;
    /**
     * Number of checked rows killed by the last DialogTask, shown in the result dialog.
     */
    private int processesKilled;
    private int ramFreed;
    
    private AdRequest fullScreenRequest;
    private InterstitialAd fullScreenAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.process_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Same kill sequence as the kill-selected menu item, without the ad. Available memory is read
     * before the task starts, so DialogTask's onPostExecute has a baseline to compare against.
     */
    public void ClickKillerAction() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        acm.getMemoryInfo(memInfo);
        beforeMemory = memInfo.availMem;
        new DialogTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Reloads the list on a background thread; the adapter is replaced when the task
                // finishes.
                new TaskList(getActivity()).execute();
                break;

            case R.id.action_killselected:

                // A new interstitial is requested on each kill run. The listener shows it whenever
                // loading completes, independently of the kill task.
                fullScreenAd = new InterstitialAd(getActivity());
                fullScreenAd.setAdUnitId(getResources().getString(R.string.interestritial_id));
                fullScreenRequest = new AdRequest.Builder().build();
                fullScreenAd.loadAd(fullScreenRequest);

                fullScreenAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        fullScreenAd.show();
                    }
                });

                // The baseline must be taken before DialogTask starts killing, or memory already
                // freed would be left out of the difference.
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                acm.getMemoryInfo(memInfo);
                beforeMemory = memInfo.availMem;
                new DialogTask().execute();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.process_fragment, container, false);
        swipeListView = (ListView) root.findViewById(R.id.list);

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // acm is first assigned here. onDismiss, onTaskKill and the kill tasks all dereference it.
        acm = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        new TaskList(getActivity()).execute();
    }

    /**
     * Builds the same filtered, sorted list as TaskList, but synchronously on the calling thread.
     * The filter calls getActivity(), so the fragment must be attached.
     */
    public void DisplayList(Context context) {

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        mem = 0;
        final ArrayList<TIProcess> arrList = new ArrayList<TIProcess>();
        final PIProcess pInfo = new PIProcess(context);
        for (final ActivityManager.RunningAppProcessInfo runproInfo : list) {
            final String processName = runproInfo.processName;
            // Keeps processes of other apps whose importance is perceptible, service, foreground
            // or background. Any process whose name contains this app's package name is left out.
            if ((!processName.contains(getActivity().getPackageName()))
                    && ((runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE)
                    || (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)
                    || (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    || (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND))) {
                final TIProcess info = new TIProcess(context, runproInfo);
                info.getAppInfo(pInfo);
                // Every row outside the isImportant list starts checked, so the next kill-selected
                // run includes it.
                if (!isImportant(processName))
                    info.setChecked(true);
                if (info.isGoodProcess()) {
                    // One pid is queried, so one MemoryInfo is expected. getTotalPss is in
                    // kilobytes, so the product is in bytes, e.g. 2048 kB gives 2,097,152.
                    final int[] pids = {runproInfo.pid};
                    final Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(pids);
                    for (final Debug.MemoryInfo mInfo : memInfo) {
                        info.setMem(mInfo.getTotalPss() * 1024);
                        if (mInfo.getTotalPss() * 1024 > mem) {
                            mem = mInfo.getTotalPss() * 1024;
                        }
                    }
                    // Only a process with a nonzero PSS of its own is listed.
                    if (info.getMem() > 0)
                        arrList.add(info);
                }
            }
        }
        Collections.sort(arrList, new AProcess());
        adapter = new PLAProcess(context, arrList);
        swipeListView.setFocusableInTouchMode(true);
        // SwipeDismissAdapter wraps the row adapter and reports swiped positions to onDismiss.
        // ScaleInAnimationAdapter wraps that and is given the list view before it becomes the
        // adapter.
        final ScaleInAnimationAdapter scaleAnimAdapter = new ScaleInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
        scaleAnimAdapter.setAbsListView(swipeListView);
        swipeListView.setAdapter(scaleAnimAdapter);

    }

    /**
     * Exact-name match against core system process names. A listed name starts unchecked, and a
     * swipe on it asks for confirmation before killing.
     */
    private boolean isImportant(final String pname) {
        return pname.equals("android")
                || pname.equals("android.process.acore")
                || pname.equals("system")
                || pname.equals("com.android.phone")
                || pname.equals("com.android.systemui")
                || pname.equals("com.android.launcher");
    }

    /**
     * Loads the process list off the UI thread and installs a new adapter when it completes. The
     * activity's indeterminate progress indicator is visible during the load.
     */
    public class TaskList extends AsyncTask<Void, Void, ArrayList<TIProcess>> {
        private Activity context;

        public TaskList(final Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected ArrayList<TIProcess> doInBackground(final Void... params) {

            final ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            mem = 0;
            final ArrayList<TIProcess> arrList = new ArrayList<TIProcess>();
            final PIProcess pInfo = new PIProcess(this.context);
            for (final ActivityManager.RunningAppProcessInfo runproInfo : list) {
                final String processName = runproInfo.processName;
                // The task's own activity is used, since the fragment may be detached meanwhile.
                if ((!processName.contains(this.context.getPackageName()))
                        && ((runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE)
                        || (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)
                        || (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        || (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND))) {
                    final TIProcess info = new TIProcess(this.context, runproInfo);
                    info.getAppInfo(pInfo);
                    if (!isImportant(processName))
                        info.setChecked(true);
                    if (info.isGoodProcess()) {
                        final int[] pids = {runproInfo.pid};
                        final Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(pids);
                        for (final Debug.MemoryInfo mInfo : memInfo) {
                            info.setMem(mInfo.getTotalPss() * 1024);
                            if (mInfo.getTotalPss() * 1024 > mem) {
                                mem = mInfo.getTotalPss() * 1024;
                            }
                        }
                        if (info.getMem() > 0)
                            arrList.add(info);
                    }
                }
            }
            return arrList;
        }

        @Override
        protected void onPostExecute(final ArrayList<TIProcess> arrList) {
            // Runs on the UI thread, where swipeListView may be touched. Rows arrive unsorted from
            // doInBackground and are ordered here.
            Collections.sort(arrList, new AProcess());
            adapter = new PLAProcess(this.context, arrList);
            swipeListView.setFocusableInTouchMode(true);
            final ScaleInAnimationAdapter scaleAnimAdapter = new ScaleInAnimationAdapter(new SwipeDismissAdapter(adapter, PFragment.this));
            scaleAnimAdapter.setAbsListView(swipeListView);
            swipeListView.setAdapter(scaleAnimAdapter);
            this.context.setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onDismiss(AbsListView lv, int[] reversepos) {
        // Each dismissed position is handled in turn. A removal shifts every later row down by
        // one, so a position names the intended row only when higher positions come first.
        for (int pos : reversepos) {
            final TIProcess info = adapter.getItem(pos);
            // Checked by package name here, whereas the listing checks the process name.
            if (isImportant(info.getPackageName())) {
                final TKDialog dialog = new TKDialog();
                dialog.setPos(pos);
                dialog.setIcon(info.getIcon());
                dialog.setAppName(info.getTitle());
                dialog.setDialogTaskKillListener(this);
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "killfrag");
                // The row is not removed here. The dialog's listener calls onTaskKill with the
                // same position if the user confirms.
                adapter.notifyDataSetChanged();

            } else {
                // Rows outside the isImportant list are killed and removed at once, without
                // confirmation.
                acm.killBackgroundProcesses(info.getPackageName());
                adapter.remove(adapter.getItem(pos));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * TKDialog calls this with the position it was given in onDismiss. It repeats the direct-kill
     * branch for that row.
     */
    @Override
    public void onTaskKill(int pos) {
        final TIProcess info = adapter.getItem(pos);
        acm.killBackgroundProcesses(info.getPackageName());
        adapter.remove(adapter.getItem(pos));
        adapter.notifyDataSetChanged();
    }

    /**
     * TDialog calls this when the result dialog closes. Reloading drops killed processes from the
     * list and restores the default checks.
     */
    @Override
    public void onDialogDismiss() {
        new TaskList(getActivity()).execute();
    }

    /**
     * Kills every checked row behind a non-cancelable progress dialog, then measures available
     * memory again and shows the result. The caller must set beforeMemory before calling execute.
     */
    private class DialogTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                int j;
                int killed = 0;
                // Rows are read from the adapter on this background thread. Unchecked rows are
                // skipped but stay in the list.
                for (j = 0; adapter.getCount() > j; j++) {
                    final TIProcess info = adapter.getItem(j);
                    if (info.isChecked()) {
                        Log.d("TaskList: ", info.getPackageName());
                        acm.killBackgroundProcesses(info.getPackageName());
                        killed++;
                    }
                }
                // Only the checked rows, which were killed, are counted.
                processesKilled = killed;
                // The 1.5 s wait runs before onPostExecute reads available memory, giving
                // processes time to exit. An interrupt only cuts the wait short, because the count
                // is already stored.
                Thread.sleep(1500);
            } catch (final InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // The screen has been left during the wait: there is nothing to show.
            if (getActivity() == null) {
                return;
            }
            if (pd != null) {
                pd.dismiss();
            }
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            acm.getMemoryInfo(memInfo);
            aftermemory = memInfo.availMem;
            // e.g. 800,000,000 bytes before and 850,000,000 after gives 50,000,000. If available
            // memory fell, say to 750,000,000, the result is clamped to 0.
            if (aftermemory > beforeMemory) {
                ramFreed = (int) (aftermemory - beforeMemory);
            } else {
                ramFreed = 0;
            }
            TDialog dialog = new TDialog();
            // TDialog's listener is this fragment, so closing it triggers onDialogDismiss and a
            // fresh listing.
            dialog.setDialogListener(PFragment.this);
            dialog.setProcessKilled(String.valueOf(processesKilled));
            dialog.setMemoryCleaned(MFragment.formatMemSize(ramFreed, 0));
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "dialog");
        }
    }
}
