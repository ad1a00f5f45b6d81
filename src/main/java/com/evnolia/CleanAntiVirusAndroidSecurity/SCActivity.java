/*
 * Shows a checklist of cleanable categories, measures them in the background and clears the ticked
 * ones. On each resume, GetSysInfoList puts nine zero-count placeholder rows on screen.
 * SystemInfoTask then rescans and swaps the real rows into sysList, which the adapter displays.
 * The clean menu item starts SysInfoClearTask, which walks sysList, sends each ticked row by its
 * id to a matching clearing routine, and then runs SystemInfoTask again so the counts show the
 * result. Both tasks block the screen with a non-cancelable progress dialog while they run.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.SCAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.EFHSystem;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.LFISystem;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SCCSystem;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SCHSystem;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SISystem;
import com.evnolia.CleanAntiVirusAndroidSecurity.utility.ESUtility;

import java.io.File;
import java.util.ArrayList;

public class SCActivity extends ActionBarActivity{
	private ListView lvSystemCleanList;
	private SCAdapter adapter;	
	/**
	 * Shared by both tasks: SystemInfoTask refills it in place and SysInfoClearTask reads each
	 * row's id and checked flag from it. Row ids must therefore stay in step with the switch in
	 * SysInfoClearTask.
	 */
	private ArrayList<SISystem> sysList;
	private InterstitialAd fullScreenAd;
	private AdRequest fullScreenRequest;
	/**
	 * Indexed by id minus one for every row, so id 9 (empty folder) uses the last entry, icons[8],
	 * even though that row is shown fourth.
	 */
	private int[] icons = new int[] { R.drawable.cache,
			R.drawable.thumb,R.drawable.log,R.drawable.browser,R.drawable.clipboard,R.drawable.play,
			R.drawable.gmail,R.drawable.map,R.drawable.empty};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature( 	Window.FEATURE_ACTION_BAR );
		setContentView(R.layout.system_clean_activity);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		lvSystemCleanList = (ListView)findViewById(R.id.lvSystemCleanList);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Placeholders go up first so the list appears at once; the background scan then fills in
		// real counts and checked states.
		GetSysInfoList();
		new SystemInfoTask().execute();
	}
	/**
	 * Builds the nine rows with zero counts and nothing ticked, in display order of ids 1, 2, 3,
	 * 9, 4, 5, 6, 7, 8, and shows them immediately.
	 */
	private void GetSysInfoList()
	{
		sysList = new ArrayList<SISystem>();		
		SISystem sInfo = new SISystem();
		sInfo.setId(1);
		sInfo.setIcon(icons[0]);
		sInfo.setName("Cache");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(2);
		sInfo.setIcon(icons[1]);
		sInfo.setName("Thumbnail Cache File");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(3);
		sInfo.setIcon(icons[2]);
		sInfo.setName("Log File");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(9);
		sInfo.setIcon(icons[8]);
		sInfo.setName("Empty Folder");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);		
		
		sInfo = new SISystem();
		sInfo.setId(4);
		sInfo.setIcon(icons[3]);
		sInfo.setName("Browser History");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(5);
		sInfo.setIcon(icons[4]);
		sInfo.setName("Clipboard");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(6);
		sInfo.setIcon(icons[5]);
		sInfo.setName("Google Play History");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(7);
		sInfo.setIcon(icons[6]);
		sInfo.setName("Gmail History");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		sInfo = new SISystem();
		sInfo.setId(8);
		sInfo.setIcon(icons[7]);
		sInfo.setName("Google Map History");
		sInfo.setCount(0l);
		sInfo.setChecked(false);
		sysList.add(sInfo);
		
		DisplayList();
		
	}
	/**
	 * A new adapter is made on every call instead of notifying the old one, so each refresh
	 * rebinds the whole list.
	 */
	private void DisplayList()
	{
		adapter = new SCAdapter(this, sysList);
		lvSystemCleanList.setAdapter(adapter);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.system_clean_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Ticked rows are read from sysList when the task runs, not when this method is called.
	 */
	public void CleanSeletedAction()
	{		
		new SysInfoClearTask().execute();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
			return true;
		}else if(item.getItemId() == R.id.action_clean_selected){
			// full ad
			fullScreenAd = new InterstitialAd(SCActivity.this);
			fullScreenAd.setAdUnitId(getResources().getString(
					R.string.interestritial_id));
			fullScreenRequest = new AdRequest.Builder().build();
			fullScreenAd.loadAd(fullScreenRequest);
			
			fullScreenAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {					 
					CleanSeletedAction();					
				}				
			});
			// A new interstitial and request are built on every tap. If the ad is already loaded
			// at this point it is shown and cleaning waits for onAdClosed; otherwise cleaning
			// starts immediately.
			if(fullScreenAd.isLoaded())
			{
				fullScreenAd.show();
			}else{
				CleanSeletedAction();
			}
			return true;
		}else if(item.getItemId() == R.id.action_refresh){
			// Rescans counts and checked states without rebuilding placeholders; the event is
			// still passed on to the superclass afterwards.
			new SystemInfoTask().execute();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// Back finishes the activity with the same slide animation as the home button and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
			status = true;
		}else{
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
	
	
	/**
	 * Gathers per-category counts off the main thread and decides which rows start ticked.
	 */
	private class SystemInfoTask extends AsyncTask<Void, Integer, ArrayList<SISystem>>
	{
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			if (pd != null) {
				pd = null;
			}
			pd = ProgressDialog.show(SCActivity.this, "", "Please wait...");
			pd.setCancelable(false);
		}
		
		@Override
		protected ArrayList<SISystem> doInBackground(Void... params) {						
			// Builds a fresh list rather than editing sysList, which is only changed in
			// onPostExecute on the main thread.
			ArrayList<SISystem> smList = new ArrayList<SISystem>();
			SISystem sInfo = null;
			//cache
			long cache = SCHSystem.getTotalSize(SCActivity.this);
			sInfo = new SISystem();
			sInfo.setId(1);
			sInfo.setIcon(icons[0]);
			sInfo.setName("Cache");
			sInfo.setCount(cache);
			// Cache is pre-ticked only when it holds something; a total of 0 leaves it unticked.
			if(sInfo.getCount()>0)
			{
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(2);
			sInfo.setIcon(icons[1]);
			sInfo.setName("Thumbnail Cache File");
			// Thumbnails get a real count but are never pre-ticked, so they are cleaned only if
			// the user ticks them.
			sInfo.setCount(getThumnailsFiles());
			sInfo.setChecked(false);
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(3);
			sInfo.setIcon(icons[2]);
			sInfo.setName("Log File");
			// The count is the length of the log details returned, so any non-empty log pre-ticks
			// the row.
			sInfo.setCount(LFISystem.getLogCatDetails().length());
			if(sInfo.getCount()>0){
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(9);
			sInfo.setIcon(icons[8]);
			sInfo.setName("Empty Folder");
			sInfo.setCount(EFHSystem.getEmptyFile());
			if(sInfo.getCount()>0){
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(4);
			sInfo.setIcon(icons[3]);
			sInfo.setName("Browser History");
			// This row, the next two and the id 8 row get a fixed count of 1, so their checks
			// always pass and they always start ticked. The id 7 row also gets 1 but is set
			// unticked.
			sInfo.setCount(1);
			if(sInfo.getCount()>0){
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(5);
			sInfo.setIcon(icons[4]);
			sInfo.setName("Clipboard");
			sInfo.setCount(1l);
			if(sInfo.getCount()>0){
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(6);
			sInfo.setIcon(icons[5]);
			sInfo.setName("Google Play History");
			sInfo.setCount(1l);
			if(sInfo.getCount()>0){
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(7);
			sInfo.setIcon(icons[6]);
			sInfo.setName("Gmail History");
			// Unlike its neighbours, this row stays unticked despite its count of 1.
			sInfo.setCount(1);
			sInfo.setChecked(false);
			smList.add(sInfo);
			
			sInfo = new SISystem();
			sInfo.setId(8);
			sInfo.setIcon(icons[7]);
			sInfo.setName("Google Map History");
			sInfo.setCount(1);
			if(sInfo.getCount()>0){
				sInfo.setChecked(true);
			}else{
				sInfo.setChecked(false);
			}
			smList.add(sInfo);
			
			return smList;
			
		}
		@Override
		protected void onPostExecute(ArrayList<SISystem> result) {
			pd.dismiss();
			if(result!=null)
			{
				// The new rows are copied into the existing list so the field keeps the same list
				// object, and then a new adapter is bound.
				sysList.clear();
				sysList.addAll(result);
				DisplayList();				
			}
			
		}
		
		
	}
	/**
	 * Counts entries directly in DCIM/.thumbnails, including subdirectories. It returns 0 when
	 * external storage is unavailable or the folder is missing or can't be listed.
	 */
	private int getThumnailsFiles()
	{
		int count = 0;
		if(ESUtility.isAvailable())
		{
			String thumnailpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(); 
			File dir = new File(thumnailpath+"/.thumbnails");
			File[] files = dir.listFiles();
			if(dir.exists() && dir.isDirectory() && files != null)
			{
				Log.d("THUM", files.length+"");
				// Subdirectories are counted here but cleanThumnailFiles skips them, so a folder
				// with 3 files and 1 subfolder shows 4 before cleaning and 1 after.
				count = files.length;
			}
		}
		
		return count;
	}
	/**
	 * Deletes only the plain files in DCIM/.thumbnails and leaves subfolders alone. It returns
	 * true once the folder can be listed, even if individual deletes fail.
	 */
	private boolean cleanThumnailFiles()
	{
		boolean status = false;
		if(ESUtility.isAvailable())
		{
			String thumnailpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(); 
			File dir = new File(thumnailpath+"/.thumbnails");
			File[] files = dir.listFiles();
			if(dir.exists() && dir.isDirectory() && files != null)
			{
				for (File file : files) {
					if(!file.isDirectory())
					{
						file.delete();
					}
				}
				status = true;
			}
		}
		
		return status;
	}
	/**
	 * Runs the clearing routine for each ticked row off the main thread, then triggers a rescan.
	 */
	private class SysInfoClearTask extends AsyncTask<Void, Void, String>
	{
		private ProgressDialog pds;
		@Override
		protected void onPreExecute() {
			if (pds != null) {
				pds = null;
			}			
			pds = ProgressDialog.show(SCActivity.this, "", "Start System Cleaning\nPlease wait...");
			pds.setCancelable(false);
		}		
		@Override
		protected String doInBackground(Void... params) {
			// Rows are handled in list order, and the switch keys on id rather than position, so
			// the empty-folder row (id 9) is cleaned fourth.
			for (int i = 0; sysList.size() > i; i++) {
				SISystem sInfo = sysList.get(i);
				if (sInfo.isChecked()) {
					switch (sInfo.getId()) {
					case 1:
						SCCSystem.clearCache(SCActivity.this);
						// Success is read from a static flag on SCCSystem after clearCache, not
						// from a return value.
						if(SCCSystem.success)
						{
							Log.d("CLL", "Cache Clean Successs");
						}
						break;
					case 2:
						if(cleanThumnailFiles())
						{
							Log.d("CLL", "Tnumnails Clean Successs");
						}
						break;
					case 3:
						if(LFISystem.clearLog())
						{
							Log.d("CLL", "Log Clean Successs");
						}
						break;
					case 4:
						try {
							// Any exception here is printed and swallowed, so a failure does not
							// stop the remaining rows.
							Browser.clearHistory(getContentResolver());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
					case 5:
						// The clipboard is changed on the main thread. The loop does not wait for
						// this, so it may happen after later rows or after the task has finished.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ClipboardManager cml = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
								cml.setText("");
							}
						});
						
						break;
					case 6:
						if(clearMarketHistory())
						{
							Log.d("CLL", "Play History Clean Successs");						
						}
						break;
					case 7:
						if(clearGmailHistory())
						{
							Log.d("CLL", "Gmail History Clean Successs");						
						}
						break;
					case 8:
						if(clearMapHistory())
						{
							Log.d("CLL", "Map History Clean Successs");						
						}
						break;
					case 9:
						if(EFHSystem.clearEmptyFolder())
						{
							Log.d("CLL", "Empty File Clean Successs");						
						}
						break;		
					}
				}
			}
			// Always returns "1", so onPostExecute always starts a rescan.
			return "1";
		}
		@Override
		protected void onPostExecute(String result) {
			pds.dismiss();
			if(result.equals("1"))
			{
				new SystemInfoTask().execute();
			}
		}	
		
	}
	/**
	 * Clears the recent-search suggestions stored under the given provider authority. It returns
	 * false if any exception is thrown and true otherwise.
	 */
	private boolean clearMarketHistory()
	{
		boolean status = true;
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(SCActivity.this,
		            "com.google.android.finsky.RecentSuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} catch (Exception e) {
			status = false;
		}
			
		return status;
	}
	/**
	 * Same pattern as clearMarketHistory, with its own provider authority.
	 */
	private boolean clearGmailHistory()
	{
		boolean status = true;
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(SCActivity.this,
		            "com.google.android.gm.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} catch (Exception e) {
			status = false;
		}
			
		return status;
	}
	/**
	 * Same pattern again, with a third provider authority.
	 */
	private boolean clearMapHistory()
	{
		boolean status = true;
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(SCActivity.this,
		            "com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} catch (Exception e) {
			status = false;
		}
			
		return status;
	}
}
