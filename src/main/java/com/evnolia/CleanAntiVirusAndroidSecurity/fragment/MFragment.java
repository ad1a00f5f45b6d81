/*
 * Shows live CPU, RAM, battery, internal storage and external storage readings as animated pie
 * charts, and offers a quick-boost menu action. onCreateView binds the views, creates the two
 * handlers and registers the battery receiver. onActivityCreated reads total RAM once from
 * /proc/meminfo. onResume starts a 2-second CPU loop and a 5-second RAM loop and redraws storage;
 * onPause stops both loops. The boost kills background processes, then DialogTask waits 1.5 s and
 * compares available memory with the value MemBoost stored in a field before showing the results
 * in an MIDialog.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.fragment;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.cpu.CPUInfo;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.MIDialog;
import com.evnolia.CleanAntiVirusAndroidSecurity.utility.DMIUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MFragment extends Fragment {

	private CPUInfo cpuInfo;
	private DecimalFormat nf;
	/**
	 * Both handlers are created in onCreateView, so onResume and onPause depend on the view having
	 * been created first.
	 */
	private Handler cpuhandler = null;
	private Handler ramhandler = null;

	/**
	 * Holds the name of every process MemBoost asked to kill. It is only appended to, so names
	 * build up across boosts.
	 */
	private ArrayList<String> pList = null;

	private PieGraph graph, ramGraph, batteryGraph, romGraph, sdGraph;
	private TextView txtSystem, txtUser, txtIdle;
	private TextView txtUsed, txtFree, txtTotal;
	/**
	 * Total RAM in bytes, set once in onActivityCreated. It is 0 if /proc/meminfo could not be
	 * read.
	 */
	private long totalMemory;

	private TextView txtLevel, txtTemp, txtVoltage;
	private int batteryPCT;

	private TextView txtROMTotal, txtROMUsed, txtROMFree;
	private TextView txtSDTotal, txtSDUsed, txtSDFree;
	private LinearLayout layoutSD;

	private ProgressDialog dialog;

	/**
	 * Refreshes the RAM chart, then reposts itself every 5 seconds. onResume starts it and onPause
	 * removes it.
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			updateMemoryStatus();
			ramhandler.postDelayed(this, 5 * 1000);
		}
	};

	private Runnable updater = new Runnable() {
		public void run() {
			UpdateCPUText();
			// onResume also calls run() directly, so removing any pending copy before reposting
			// keeps at most one CPU update queued.
			cpuhandler.removeCallbacks(updater);
			cpuhandler.postDelayed(updater, 2000);
		}
	};

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so this fires soon after registration with the
	 * current state and again on each change.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The level extra is used directly as a percentage, defaulting to 100 when absent. The
			// two slices are it and its complement, so 73 gives slices of 73 and 27.
			batteryPCT = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
			String level = batteryPCT + "%";
			txtLevel.setText("Level: " + level);

			// Both extras default to 0 when the intent lacks them.
			int tempc = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

			// temperature is reported in tenths of a degree
			float c = tempc / 10.0F;
			String srt = String.valueOf(c);

			txtTemp.setText("Temp: " + (srt + " " + "\u00b0" + "C"));
			txtVoltage.setText("Voltage: " + voltage + " " + "mV");

			batteryGraph.removeSlices();

			PieSlice slice1 = new PieSlice();
			PieSlice slice2 = new PieSlice();

			slice1.setTitle("Battery Level 1");
			slice1.setColor(Color.parseColor("#e8a005"));
			slice1.setValue(batteryPCT);
			batteryGraph.addSlice(slice1);

			slice2.setTitle("Battery Level 2");
			slice2.setColor(Color.parseColor("#f50a78"));
			slice2.setValue(100 - batteryPCT);
			batteryGraph.addSlice(slice2);

			// Each slice's goal is set to its own value before animating. Duration and
			// interpolator are set again on every pass with the same values.
			for (PieSlice slice : batteryGraph.getSlices()) {
				slice.setGoalValue(slice.getValue());
				batteryGraph.setDuration(1000);
				batteryGraph.setInterpolator(new AccelerateDecelerateInterpolator());
				batteryGraph.animateToGoalValues();

			}
		}

	};

	private InterstitialAd fullScreenAd;
	private AdRequest fullScreenRequest;

	/**
	 * These boost results are shared state: MemBoost fills beforeMemory, processesKilled and
	 * cacheFreed, and DialogTask.onPostExecute later fills aftermemory and ramFreed and reads all
	 * of them.
	 */
	private int ramFreed;

	private int cacheFreed;
	private long beforeMemory;
	private long aftermemory;
	private int processesKilled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this the host never calls onCreateOptionsMenu, so the quick-boost item would not
		// appear.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_quickboost:

			// MemBoost runs synchronously on the main thread. Only when it reports that a boost
			// happened is an interstitial ad requested, shown once loaded, and the result dialog
			// task started.
			if (MemBoost()) {
				fullScreenAd = new InterstitialAd(getActivity());
				fullScreenAd.setAdUnitId(getResources().getString(R.string.interestritial_id));
				fullScreenRequest = new AdRequest.Builder().build();
				fullScreenAd.loadAd(fullScreenRequest);
				fullScreenAd.setAdListener(new AdListener() {
					public void onAdLoaded() {
						fullScreenAd.show();
					}

				});
				new DialogTask().execute();
			} else {
				Toast.makeText(getActivity(), "Memory level is good. Please try again later", Toast.LENGTH_LONG)
						.show();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.monitor_fragment, container, false);

		graph = (PieGraph) root.findViewById(R.id.graph);
		txtSystem = (TextView) root.findViewById(R.id.txtSystem);
		txtUser = (TextView) root.findViewById(R.id.txtUser);
		txtIdle = (TextView) root.findViewById(R.id.txtIdle);

		ramGraph = (PieGraph) root.findViewById(R.id.ramGraph);
		txtUsed = (TextView) root.findViewById(R.id.txtUsed);
		txtFree = (TextView) root.findViewById(R.id.txtFree);
		txtTotal = (TextView) root.findViewById(R.id.txtTotal);

		batteryGraph = (PieGraph) root.findViewById(R.id.batteryGraph);
		txtLevel = (TextView) root.findViewById(R.id.txtLevel);
		txtTemp = (TextView) root.findViewById(R.id.txtTemp);
		txtVoltage = (TextView) root.findViewById(R.id.txtVoltage);

		romGraph = (PieGraph) root.findViewById(R.id.romGraph);
		txtROMUsed = (TextView) root.findViewById(R.id.txtROMUsed);
		txtROMFree = (TextView) root.findViewById(R.id.txtROMFree);
		txtROMTotal = (TextView) root.findViewById(R.id.txtROMTotal);
		layoutSD = (LinearLayout) root.findViewById(R.id.layoutSD);
		sdGraph = (PieGraph) root.findViewById(R.id.sdGraph);
		txtSDUsed = (TextView) root.findViewById(R.id.txtSDUsed);
		txtSDFree = (TextView) root.findViewById(R.id.txtSDFree);
		txtSDTotal = (TextView) root.findViewById(R.id.txtSDTotal);

		// These are recreated on every view creation, together with the views they serve.
		pList = new ArrayList<String>();
		cpuInfo = new CPUInfo();
		nf = new DecimalFormat("0.0");
		cpuhandler = new Handler();
		ramhandler = new Handler();

		// Registration comes after the battery views are bound because onReceive writes to them.
		// It is undone in onDestroy.
		getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// totalMemory must be set before updateMemoryStatus divides by it.
		totalMemory = getTotalMemory();
		updateMemoryStatus();
	}

	private void updateMemoryStatus() {

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		long availableMemory = memoryInfo.availMem;

		float available = availableMemory;
		float total = totalMemory;
		// For example, 1.5 GB available of 3 GB total gives 50.
		float percentage = (available / total) * 100;
		int percent = (int) percentage;

		// A computed percent of 0 leaves the labels and chart unchanged.
		if (percent != 0) {

			String free = formatMemSize(availableMemory, 0);
			txtFree.setText("Free: " + free);

			String mtotal = formatMemSize(totalMemory, 0);
			txtTotal.setText("Total: " + mtotal);

			String mused = formatMemSize(totalMemory - availableMemory, 0);
			txtUsed.setText("Used: " + mused);

			setPercentage(percent, total, available);

		}

	}

	private void setPercentage(int percent, float total, float available) {

		// Slices hold byte counts, used first and available second.
		ramGraph.removeSlices();

		PieSlice slice1 = new PieSlice();
		PieSlice slice2 = new PieSlice();

		slice1.setTitle("RAM Level 1");
		slice1.setColor(Color.parseColor("#e8a005"));
		slice1.setValue(total - available);
		ramGraph.addSlice(slice1);

		slice2.setTitle("RAM Level 2");
		slice2.setColor(Color.parseColor("#f50a78"));
		slice2.setValue(available);
		ramGraph.addSlice(slice2);

		for (PieSlice slice : ramGraph.getSlices()) {
			slice.setGoalValue(slice.getValue());
			ramGraph.setDuration(1000);
			ramGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			ramGraph.animateToGoalValues();

		}

	}

	/**
	 * Units switch at 1024, 1024² and 1024³ bytes, and anything below 1024, negatives included, is
	 * printed as bytes. precision applies only to KB and MB; GB always gets two decimals. With
	 * precision 0, 1536 gives "2 KB" and 3221225472 gives "3.00 GB".
	 */
	public static String formatMemSize(long size, int precision) {
		String formatSize;

		if (1024 > size) {

			formatSize = size + " " + "B";

		} else if (1024 * 1024 > size) {
			formatSize = (String.format("%." + precision + "f", size / 1024f) + " " + "KB");

		} else if (1024 * 1024 * 1024 > size) {
			formatSize = (String.format("%." + precision + "f", size / (1024f * 1024f)) + " " + "MB");

		} else {
			formatSize = (String.format("%.2f", size / (1024f * 1024f * 1024f)) + " " + "GB");
		}

		return formatSize;
	}

	private long getTotalMemory() {

		// Stays 0 if the read fails, so the method then returns 0.
		long initial_memory = 0;
		String tag = "tag";
		try {
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(fstream, 8192);
			// The first two lines of /proc/meminfo are appended to the "tag" prefix. For
			// "MemTotal: 3800000 kB" and "MemFree: … kB" the tokens are tag, MemTotal:, 3800000,
			// kB, MemFree:, the free value and kB, so indices 2 and 5 hold the numbers.
			for (int i = 0; i < 2; i++) {
				tag += " " + in.readLine();

			}
			String[] array = tag.split("\\s+");
			for (String string : array) {

				Log.i(tag, string + "\t");
			}

			// The value is in kB and the return multiplies it by 1024 for bytes, so 3800000 kB
			// becomes 3891200000 bytes.
			initial_memory = Integer.parseInt(array[2]);
			long free = Integer.parseInt(array[5]);
			Log.d("MEM", "FREE" + " " + (free / 1024) + " MB");
			Log.d("MEM", "INIT" + " " + (initial_memory * 1024) + " MB");

			// Only the IOException from opening or reading is caught here, and it yields 0.
			in.close();

		} catch (IOException e) {
		}

		return initial_memory * 1024;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running the updater directly draws the CPU chart at once and queues the next update. The
		// RAM loop is posted with no delay, so it runs on the next pass of the main loop.
		updater.run();
		ramhandler.postDelayed(timerRunnable, 0);

		DisplayROMInfo();

	}

	@SuppressWarnings("deprecation")
	private void DisplayROMInfo() {

		// The instance is not kept; the size queries that follow are static calls.
		new DMIUtility(getActivity());

		// Internal memory information
		String istotal = Formatter.formatFileSize(getActivity(), DMIUtility.getTotalInternalMemorySize());
		String isfree = Formatter.formatFileSize(getActivity(), DMIUtility.getAvailableInternalMemorySize());
		// The "Used" label and the first ROM slice both take getUsedInternalMemorySize.
		String isused = Formatter.formatFileSize(getActivity(), DMIUtility.getUsedInternalMemorySize());

		txtROMTotal.setText("Total: " + istotal);
		txtROMFree.setText("Free: " + isfree);
		txtROMUsed.setText("Used: " + isused);

		// The sizes are read again as floats because the chart slices take numeric values, not the
		// formatted strings.
		float free = DMIUtility.getAvailableInternalMemorySize();
		float total = DMIUtility.getTotalInternalMemorySize();
		float used = DMIUtility.getUsedInternalMemorySize();

		romGraph.removeSlices();

		PieSlice slice1 = new PieSlice();
		PieSlice slice2 = new PieSlice();

		slice1.setTitle("Total");
		slice1.setColor(Color.parseColor("#e8a005"));
		slice1.setValue(used);
		romGraph.addSlice(slice1);

		slice2.setTitle("Free");
		slice2.setColor(Color.parseColor("#f50a78"));
		slice2.setValue(free);
		romGraph.addSlice(slice2);

		for (PieSlice slice : romGraph.getSlices()) {
			slice.setGoalValue(slice.getValue());
			romGraph.setDuration(1000);
			romGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			romGraph.animateToGoalValues();

		}

		// Every non-empty path that exists and has a non-zero length is passed to
		// ShowExternalInfo. Each call writes the same SD views, so when several paths qualify, the
		// last one is what shows.
		String[] storageDirectories = DMIUtility.getStorageDirectories();

		for (int i = 0; i < storageDirectories.length; i++) {
			String dir = storageDirectories[i];
			if (!TextUtils.isEmpty(dir)) {
				File file = new File(dir);
				if (file.exists() && file.length() > 0) {
					ShowExternalInfo(file);
				}

			}
		}

	}

	/**
	 * Reveals the SD section only when a qualifying directory is found, so the section keeps its
	 * layout-defined visibility otherwise.
	 */
	private void ShowExternalInfo(File file) {
		layoutSD.setVisibility(View.VISIBLE);

		String total = Formatter.formatFileSize(getActivity(), DMIUtility.getTotalExternalMemorySize(file));
		String free = Formatter.formatFileSize(getActivity(), DMIUtility.getAvailableExternalMemorySize(file));
		String used = Formatter.formatFileSize(getActivity(), DMIUtility.getUsedExternalMemorySize(file));

		txtSDTotal.setText("Total: " + total);
		txtSDFree.setText("Free: " + free);
		txtSDUsed.setText("Used: " + used);

		float exFree = DMIUtility.getAvailableExternalMemorySize(file);
		float exTotal = DMIUtility.getTotalExternalMemorySize(file);
		float exUsed = DMIUtility.getUsedExternalMemorySize(file);

		sdGraph.removeSlices();

		PieSlice slice1 = new PieSlice();
		PieSlice slice2 = new PieSlice();

		slice1.setTitle("Total");
		slice1.setColor(Color.parseColor("#f50a78"));
		// The first slice carries the free size and the second the used size. Their colours are
		// swapped relative to the ROM chart, so used stays orange and free pink in both charts.
		slice1.setValue(exFree);
		sdGraph.addSlice(slice1);

		slice2.setTitle("Free");
		slice2.setColor(Color.parseColor("#e8a005"));
		slice2.setValue(exUsed);
		sdGraph.addSlice(slice2);

		for (PieSlice slice : sdGraph.getSlices()) {
			slice.setGoalValue(slice.getValue());
			sdGraph.setDuration(1000);
			sdGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			sdGraph.animateToGoalValues();

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops both refresh loops while the fragment is not resumed. The battery receiver stays
		// registered until onDestroy.
		cpuhandler.removeCallbacks(updater);
		ramhandler.removeCallbacks(timerRunnable);

	}

	@Override
	public void onDestroy() {

		// Unregistered before super.onDestroy, while getActivity() still returns the context it
		// was registered with.
		getActivity().unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	private void UpdateCPUText() {

		// update() must run first so the three percentage getters reflect the latest sample.
		cpuInfo.update();
		graph.removeSlices();

		PieSlice slice1 = new PieSlice();
		PieSlice slice2 = new PieSlice();
		PieSlice slice3 = new PieSlice();

		slice1.setTitle("System");
		slice1.setColor(Color.parseColor("#f50a78"));
		slice1.setValue(cpuInfo.getSyspct());
		graph.addSlice(slice1);

		slice2.setTitle("User");
		slice2.setColor(Color.parseColor("#0945df"));
		slice2.setValue(cpuInfo.getUserpct());
		graph.addSlice(slice2);

		slice3.setTitle("Idle");
		slice3.setColor(Color.parseColor("#e8a005"));
		slice3.setValue(cpuInfo.getIdlepct());
		graph.addSlice(slice3);

		for (PieSlice slice : graph.getSlices()) {
			slice.setGoalValue(slice.getValue());
			graph.setDuration(1000);
			graph.setInterpolator(new AccelerateDecelerateInterpolator());
			graph.animateToGoalValues();

		}

		// The chart takes raw values, but the labels replace any value that is not positive with
		// 0. A reading of -1 is shown as "0.0%", and 12.34 as "12.3%".
		double system = 0,user=0,idle = 0;

		if (cpuInfo.getSyspct() > 0) {
			system = cpuInfo.getSyspct();
			
		}
		
		if (cpuInfo.getUserpct() > 0) {
		 user = cpuInfo.getUserpct();
			
		}
		
		if (cpuInfo.getIdlepct() > 0) {
			 idle = cpuInfo.getIdlepct();
			
		}

		txtSystem.setText("System: " + nf.format(system) + "%");
		txtUser.setText("User: " + nf.format(user) + "%");
		txtIdle.setText("Idle: " + nf.format(idle) + "%");

	}

	/**
	 * Returns false and does nothing unless more than ten minutes have passed since the time
	 * stored under date_last in the CACHE preferences. The two-hour test adds no case. On first
	 * use the stored time is 0, so the boost always proceeds.
	 */
	private boolean MemBoost() {

		PackageManager pm = getActivity().getPackageManager();
		SharedPreferences pref = getActivity().getSharedPreferences("CACHE", Context.MODE_PRIVATE);
		long date_last = pref.getLong("date_last", 0);
		long diff = System.currentTimeMillis() - date_last;
		int cache = 0;
		
		if (diff > 1000 * 60 * 10 || diff > 1000 * 60 * 60 * 2) {
			final SharedPreferences.Editor edit = pref.edit();
			// The timestamp is saved before any work, so a boost that fails partway still starts a
			// new ten-minute wait.
			edit.putLong("date_last", System.currentTimeMillis());
			edit.commit();

			// Capping the gap at 24 hours keeps the arithmetic in int range. At the cap diffSec is
			// 86400, the factor is 240, the minimum is 20736000 and the maximum is 311040000.
			if (diff > 1000 * 60 * 60 * 24) {
				diff = 1000 * 60 * 60 * 24;

			}

			// For a 20-minute gap: diffSec 1200, factor 3, minimum 3600, maximum 54000. cache is
			// then drawn uniformly from 3600 to 54000, and is later reported as bytes.
			int diffSec = (int) (diff / 1000);
			int diffFactor = diffSec / 360;
			int minValue;
			if (diffFactor > 0) {
				minValue = diffSec * diffFactor;
			} else {
				minValue = diffSec;
			}

			int minCacheFreed = minValue;
			int maxCacheFreed = minValue * 15;

			Random rand = new Random();
			cache = minCacheFreed + rand.nextInt(maxCacheFreed - minCacheFreed + 1);

			// Each method of the PackageManager class named "freeStorage" is called with
			// (0L, null). Any exception, including a signature mismatch, is discarded.
			for (Method method : pm.getClass().getDeclaredMethods()) {
				if (method.getName().equals("freeStorage")) {
					try {
						method.invoke(pm, 0L, null);
					} catch (Exception e) {
					}
				}
			}

			ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(memoryInfo);
			// Available memory is recorded here, before killing, so DialogTask can compare it
			// after the wait.
			beforeMemory = memoryInfo.availMem;
			List<ActivityManager.RunningAppProcessInfo> tasks = manager.getRunningAppProcesses();
			int before = tasks.size();
			for (int i = 0; i < tasks.size(); i++) {
				Log.v("process: " + i,
						tasks.get(i).processName + " pid: " + tasks.get(i).pid + " importance: "
								+ tasks.get(i).importance + " reason: " + tasks.get(i).importanceReasonCode);
			}

			for (int i = 0; i < tasks.size(); i++) {
				ActivityManager.RunningAppProcessInfo currPrInfo = tasks.get(i);
				int importance = currPrInfo.importance;
				int pid = currPrInfo.pid;
				String pakName = currPrInfo.processName;

				// Processes with these exact names, and the launcher below, are skipped. Every
				// other listed process is targeted, whatever its importance.
				if (pakName.equals("com.kofil.memoryboostexample") || pakName.equals("android")
						|| pakName.equals("com.android.bluetooth") || pakName.equals("android.process.acore")
						|| pakName.equals("system") || pakName.equals("com.android.phone")
						|| pakName.equals("com.android.systemui")) {

					continue;
				}

				if (pakName.equals("com.android.launcher")) {
					continue;
				}

				Log.v("manager",
						"task " + pakName + " pid: " + pid + " has importance: " + importance + " WILL KILL");

				pList.add(pakName);

				// The same name is passed to killBackgroundProcesses three times in a row.
				for (int k = 0; k < 3; k++) {
					manager.killBackgroundProcesses(tasks.get(i).processName);
				}

			}

			tasks = manager.getRunningAppProcesses();
			int after = tasks.size();
			for (int i = 0; i < tasks.size(); i++) {
				Log.v("proces after killings: " + i, tasks.get(i).processName + " pid:" + tasks.get(i).pid
						+ " importance: " + tasks.get(i).importance + " reason: " + tasks.get(i).importanceReasonCode);
			}

			// This is the change in the running-process list length, not a count of kill calls. It
			// can be zero or negative if processes start in the meantime.
			processesKilled = before - after;
			cacheFreed = cache;

			return true;
		}

		return false;
	}

	/**
	 * onPreExecute shows a non-cancelable progress dialog on the main thread, doInBackground only
	 * sleeps 1.5 s off it, and onPostExecute measures and reports back on the main thread.
	 */
	private class DialogTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The screen has been left during the wait: there is nothing to update or show.
			if (getActivity() == null) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// Refreshes the RAM chart before the result dialog covers it.
			updateMemoryStatus();
			
			ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(memoryInfo);
			aftermemory = memoryInfo.availMem;
			
			// Only a rise in available memory counts. For example, 1000 MB before and 1300 MB
			// after gives 314572800 bytes, formatted as "300 MB"; a drop gives 0.
			if (aftermemory > beforeMemory) {
				ramFreed = (int) (aftermemory - beforeMemory);
			} else {
				ramFreed = 0;
			}
			MIDialog mDialog = new MIDialog();
			mDialog.setProcessKilled(String.valueOf(processesKilled));
			mDialog.setMemoryCleaned(formatMemSize(ramFreed, 0));
			mDialog.setCacheCleaned(formatMemSize(cacheFreed, 0));
			mDialog.setCancelable(false);
			// The result dialog is non-cancelable and uses the fragment's own manager under the
			// tag "dialog".
			mDialog.show(getFragmentManager(), "dialog");

		}
	}

}
