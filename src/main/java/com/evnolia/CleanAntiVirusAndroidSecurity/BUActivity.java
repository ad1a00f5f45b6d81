/*
 * Shows running app processes in a list. Each resume and each refresh action start a TaskList that
 * puts up a blocking progress dialog and reads the running processes on a background thread. It
 * keeps those at four importance levels, wraps them as TIProcess entries, sorts them with AProcess
 * and binds them to the list through a new BUAdapter. Each TaskList keeps its own dialog in pd,
 * shown before the background work and dismissed once the list is bound, so loads that overlap
 * each dismiss their own. Back and Up both finish with a slide-out animation.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.BUAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.AProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.PIProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.TIProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BUActivity extends ActionBarActivity {
	private ListView lvBatteryUsage;
	private BUAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.bu_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lvBatteryUsage = (ListView)findViewById(R.id.lvBatteryUsage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so coming back from
		// another screen reloads the list.
		new TaskList(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.battery_usage_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else if (item.getItemId() == R.id.action_Other) {
			Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			PackageManager pm = getPackageManager();
			// The summary screen opens only when some activity resolves the intent, since
			// startActivity with no handler throws ActivityNotFoundException.
			ResolveInfo ri = pm.resolveActivity(i, 0);
			if (ri != null) {
				startActivity(i);
			}
		}else {
			if (item.getItemId() == R.id.action_refresh) {
				new TaskList(this).execute();
			}
			// Refresh still falls through to the superclass, so its return value is what gets
			// reported for that item.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Only exact, case-sensitive matches count, so a name with a suffix such as
	 * "com.android.phone:x" is not treated as important.
	 */
	private boolean isImportant(String pname) {
		return pname.equals("android")
				|| pname.equals("android.process.acore")
				|| pname.equals("system")
				|| pname.equals("com.android.phone")
				|| pname.equals("com.android.systemui")
				|| pname.equals("com.android.launcher");
	}

	public class TaskList extends AsyncTask<Void, Void, ArrayList<TIProcess>> {
		private Activity context;
		/**
		 * Set before this load and reset to null after dismissal.
		 */
		private ProgressDialog pd = null;
		public TaskList(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected ArrayList<TIProcess> doInBackground(Void... arg0) {
			ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			 ArrayList<TIProcess> arrList = new ArrayList<TIProcess>();
			 PIProcess pInfo = new PIProcess(context);
			 for (ActivityManager.RunningAppProcessInfo runproInfo : list) {
				 String processName = runproInfo.processName;
				 // Processes at any other importance level, such as visible or empty, are dropped
				 // before any lookup.
				 if (runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
						 || runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
						 || runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						 || runproInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					TIProcess info = new TIProcess(context, runproInfo);
					info.getAppInfo(pInfo);
					// Processes outside the core list start checked, and core ones are left as
					// TIProcess set them.
					if (!isImportant(processName)) {
						info.setChecked(true);
					}
					// This filter runs only after getAppInfo has filled the entry from the shared
					// pInfo.
					if (info.isGoodProcess()) {
						arrList.add(info);
					}
				}
			 }
			 return arrList;
		}

		@Override
		protected void onPostExecute(ArrayList<TIProcess> arrList) {
            // Sorting happens on the UI thread after the background work, so the adapter receives
            // the list already in AProcess order.
            Collections.sort(arrList, new AProcess());
			adapter = new BUAdapter(context, arrList);
			lvBatteryUsage.setAdapter(adapter);
			// Single mode keeps at most one swiped row open at a time.
			adapter.setMode(SwipeItemMangerImpl.Mode.Single);

			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
		}	
	}
}
