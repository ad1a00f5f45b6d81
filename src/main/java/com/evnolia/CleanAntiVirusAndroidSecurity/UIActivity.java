/*
 * Shows a list of installed apps, loaded off the main thread each time the screen comes back into
 * view. onCreate only sets up the layout, the up button, the ListView and an AppInfo helper.
 * onResume starts a RunningAppsTask, which shows a progress dialog, fetches the list through
 * appInfo in the background and then binds a fresh AAdapter to lvAppsInfo. Leaving by the up
 * button or by the back key both finish the activity with the same slide-out animation.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.AAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.apps.AppInfo;
import com.evnolia.CleanAntiVirusAndroidSecurity.apps.PInfo;

import java.util.ArrayList;

public class UIActivity extends ActionBarActivity {

    private ListView lvAppsInfo;
    private AAdapter adapter;
    private AppInfo appInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall_layout);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lvAppsInfo = (ListView) findViewById(R.id.lvAppsInfo);
        // appInfo must be set here, before onResume runs, because the background task reads it.
        appInfo = new AppInfo(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called after finish() so the exit uses a left-to-right slide instead of the default
            // transition.
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so it gets the same slide animation as the up button; returning
        // true keeps the key from reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen, such as an app's settings
        // page, reloads the list and replaces the adapter.
        new RunningAppsTask().execute();
    }

    private class RunningAppsTask extends AsyncTask<Void, Void, ArrayList<PInfo>> {

        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(UIActivity.this, "", "Please wait...");
        }

        @Override
        protected ArrayList<PInfo> doInBackground(Void... params) {
            // Runs on a worker thread; the list it returns is handed to onPostExecute on the main
            // thread.
            return appInfo.getInstalledApps(false);
        }

        @Override
        protected void onPostExecute(ArrayList<PInfo> result) {
            if (pd != null)
                pd.dismiss();

            adapter = new AAdapter(UIActivity.this, result);
            lvAppsInfo.setAdapter(adapter);

            // Single mode lets only one row be swiped open at a time.
            adapter.setMode(SwipeItemMangerImpl.Mode.Single);
        }
    }
}
