/*
 * Lists apps whose reported cache size is above a threshold and lets the user clear caches or open
 * an app's system details page. CacheClearTask loads the list in the background behind a progress
 * dialog and copies it into appsList. The adapter and the click handler share that list, so row
 * positions map directly to entries. CacheRemovTask calls SCCSystem.clearCache and then starts a
 * fresh CacheClearTask so the list shows the result. Loads also run on every resume and on the
 * refresh action.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.CCAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.CModel;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SCCSystem;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SCHSystem;

import java.util.ArrayList;

public class CCActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private ListView lvcacheAppsInfo;
	private ArrayList<CModel> appsList;
	private CCAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.cc_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lvcacheAppsInfo = (ListView)findViewById(R.id.lvcacheAppsInfo);
		lvcacheAppsInfo.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvcacheAppsInfo.setOnItemClickListener(this);
		// Created once and later refilled in place rather than replaced, so onItemClick always
		// indexes the list the current adapter shows.
		appsList = new ArrayList<CModel>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new CacheClearTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cache_clear_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else if (item.getItemId() == R.id.action_clean_all) {
			new CacheRemovTask().execute();
		}else {
			if (item.getItemId() == R.id.action_refresh) {
				new CacheClearTask().execute();
			}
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

	private class CacheClearTask extends AsyncTask<Void, Void, ArrayList<CModel>> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(CCActivity.this, "", "Please wait...");
			pd.setCancelable(false);
		}

		@Override
		protected ArrayList<CModel> doInBackground(Void... params) {
			ArrayList<CModel> appList = new ArrayList<CModel>();
			ArrayList<CModel> apps = SCHSystem.getAppLimitCacheSize(CCActivity.this);

			for (int i=0;apps.size()>i;i++) {
				CModel app = apps.get(i);
				// The comparison is strict, so an app of exactly 12288 is left out and one of
				// 12289 is kept.
				if (app.getSize() > 12288) {
					appList.add(app);
				}
			}

			// An empty result becomes null, which onPostExecute shows as an empty list.
			if (appList.size() <= 0) {
				appList = null;
			}
			return appList;
		}

		@Override
		protected void onPostExecute(ArrayList<CModel> result) {
			if (pd != null) {
				pd.dismiss();
			}
			// The list is cleared and refilled instead of reassigned, which keeps the
			// reference used by onItemClick pointing at the shown data.
			appsList.clear();
			if (result != null) {
				appsList.addAll(result);
			}
			adapter = new CCAdapter(CCActivity.this, appsList);
			lvcacheAppsInfo.setAdapter(adapter);
		}
	}

	private class CacheRemovTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			SCCSystem.clearCache(CCActivity.this);
			// This always returns "1", so the reload in onPostExecute runs after every clearing
			// pass.
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("1")) {
				new CacheClearTask().execute();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		CModel app = appsList.get(pos);
		try {
			// The package: scheme URI selects which app's details screen the settings intent
			// opens.
			Uri uri = Uri.parse("package:"+app.getPackagename());
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
