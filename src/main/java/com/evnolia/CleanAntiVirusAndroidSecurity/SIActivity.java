/*
 * Builds a read-only list of device facts and shows it in a ListView: model, version, screen,
 * network type, cores, memory, storage, and hardware feature and sensor support. onCreate caches
 * the PackageManager and SensorManager that GetSysInfo passes to the SUUtility checks. Each
 * onResume rebuilds the whole list synchronously on the main thread and binds a new adapter. Back
 * and the home button both finish the activity with a slide animation.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.SIAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.SIModel;
import com.evnolia.CleanAntiVirusAndroidSecurity.utility.DMIUtility;
import com.evnolia.CleanAntiVirusAndroidSecurity.utility.SUUtility;

import java.io.File;
import java.util.ArrayList;

public class SIActivity extends ActionBarActivity {
	
	private ListView lvSysInfolist;
	private ArrayList<SIModel> infoList;
	
	private SIAdapter adapter;
	
	/**
	 * Fetched once in onCreate and reused by getNetworks and GetSysInfo. Because onCreate always
	 * runs before onResume, both are set by the time the list is built.
	 */
	private PackageManager pm;
	private SensorManager mSensorManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_info_layout);	
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		pm = getApplicationContext().getPackageManager();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		lvSysInfolist = (ListView)findViewById(R.id.lvSysInfolist);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Order matters: DisplayList binds infoList, so it must follow GetSysInfo, which replaces
		// that field with a new list.
		GetSysInfo();
		DisplayList();
	}
	
	private void DisplayList()
	{
		adapter = new SIAdapter(this, infoList);
		lvSysInfolist.setAdapter(adapter);
	}
	/**
	 * Returns one label, and GSM wins when both GSM and CDMA are reported. "Not Supported" covers
	 * both a device without telephony and one with telephony but neither radio type.
	 */
	private String getNetworks()
	{
		String networks = "";
		if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			if(pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)){
				networks = "GSM";
			}else if(pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)){
				networks = "CDMA";
			}else{
				networks = "Not Supported";
			}
		}else{
			networks = "Not Supported";
		}
		return networks;
	}
	/**
	 * Rows appear in insertion order, each a title paired with a string from a helper. The row
	 * count varies only with how many storage paths qualify below.
	 */
	private void GetSysInfo()
	{
		infoList = new ArrayList<SIModel>();
		SIModel smInfo = new SIModel();
		smInfo.setTitle("Model");
		smInfo.setFeature(SUUtility.getModel());		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Version");
		smInfo.setFeature(SUUtility.getVersion());		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Resulation");
		smInfo.setFeature(SUUtility.getDeviceResulation(SIActivity.this));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Networks");
		smInfo.setFeature(getNetworks());		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("CPU Info");
		// The core count becomes text with a suffix, so 4 gives "4 Core".
		smInfo.setFeature(SUUtility.GetNumberOfCores()+" Core");		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("RAM");
		// Byte totals are turned into a readable size string with a unit by Formatter.
		smInfo.setFeature(Formatter.formatFileSize(SIActivity.this, SUUtility.getTotalMemory()));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("ROM");
		smInfo.setFeature(Formatter.formatFileSize(SIActivity.this, DMIUtility.getTotalInternalMemorySize()));		
		infoList.add(smInfo);
		
		//external sd card
		String[] list = DMIUtility.getStorageDirectories();
		// Empty entries are skipped, as are paths that don't exist or whose File.length() is 0.
		// Each remaining path adds its own "SD Card" row, so two qualifying paths give two rows
		// with the same title.
		for (int i = 0; i < list.length; i++) {
			if(!TextUtils.isEmpty(list[i]))
			{
				File file = new File(list[i]);
				if(file.exists() && file.length()>0)
				{
					smInfo = new SIModel();
					smInfo.setTitle("SD Card");
					smInfo.setFeature(Formatter.formatFileSize(SIActivity.this, DMIUtility.getTotalExternalMemorySize(file)));		
					infoList.add(smInfo);
				}
			}
		}
		
		smInfo = new SIModel();
		smInfo.setTitle("Bluetooth");
		// The checks from here down to NFC receive the PackageManager.
		smInfo.setFeature(SUUtility.getBluetoothSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("WiFi");
		smInfo.setFeature(SUUtility.getWiFiSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("GPS");
		smInfo.setFeature(SUUtility.getGPSSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Live Wallpapers");
		smInfo.setFeature(SUUtility.getLiveWallpapersSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Microphone");
		smInfo.setFeature(SUUtility.getLiveMicrophoneSupport(pm));		
		infoList.add(smInfo);
		
		//Accelerometer Sensor
		smInfo = new SIModel();
		smInfo.setTitle("Accelerometer Sensor");
		smInfo.setFeature(SUUtility.getLiveAcceleratorMeterSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Barometer Sensor");
		smInfo.setFeature(SUUtility.getBarometerSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Compass Sensor");
		smInfo.setFeature(SUUtility.getCompassSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Gyroscope Sensor");
		smInfo.setFeature(SUUtility.getGyscopeSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Light Sensor");
		smInfo.setFeature(SUUtility.getLightsSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Proximity Sensor");
		smInfo.setFeature(SUUtility.getProximitySupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Step Counter Sensor");
		smInfo.setFeature(SUUtility.getStepCounterSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("Step Detector Sensor");
		smInfo.setFeature(SUUtility.getStepDetectorSupport(pm));		
		infoList.add(smInfo);
		
		smInfo = new SIModel();
		smInfo.setTitle("NFC");
		smInfo.setFeature(SUUtility.getNFCSupport(pm));		
		infoList.add(smInfo);
		
		//magnetic field
		smInfo = new SIModel();
		// From here on, each check receives the SensorManager rather than the PackageManager.
		smInfo.setTitle("Magnetic Field");
		smInfo.setFeature(SUUtility.getMagneticFieldSupport(mSensorManager));		
		infoList.add(smInfo);
		
		//linear acceleration
		smInfo = new SIModel();
		smInfo.setTitle("Linear Acceleration Sensor");
		smInfo.setFeature(SUUtility.getLinearAccelerationSupport(mSensorManager));		
		infoList.add(smInfo);
		
		//Orientation
		smInfo = new SIModel();
		smInfo.setTitle("Orientation Sensor");
		smInfo.setFeature(SUUtility.getOrientationSupport(mSensorManager));		
		infoList.add(smInfo);
		
		//Pressure
		smInfo = new SIModel();
		smInfo.setTitle("Pressure Sensor");
		smInfo.setFeature(SUUtility.getPressureSupport(mSensorManager));		
		infoList.add(smInfo);
		
		//Rotation Vector
		smInfo = new SIModel();
		smInfo.setTitle("Rotation Vector Sensor");
		smInfo.setFeature(SUUtility.getRotationVectorSupport(mSensorManager));		
		infoList.add(smInfo);
		
		//Temparature
		smInfo = new SIModel();
		smInfo.setTitle("Temparature Sensor");
		smInfo.setFeature(SUUtility.getTemparatureSupport(mSensorManager));		
		infoList.add(smInfo);
		
		//gravity
		smInfo = new SIModel();
		smInfo.setTitle("Gravity Sensor");
		smInfo.setFeature(SUUtility.getGravitySupport(mSensorManager));		
		infoList.add(smInfo);
		
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Home finishes the activity with a slide-out animation and consumes the event; other
		// items go to the superclass.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// Back is consumed here and finishes the activity with the same animation as home, instead
		// of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
			status = true;
		}else{
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
	
}
