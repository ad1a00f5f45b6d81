/*
 * Shows a dialog for the screen brightness setting, with a checkbox for automatic mode and a 0–255
 * slider with a percentage label. Moving the slider only changes the hosting activity's window
 * brightness as a preview and stores the value in mbrightness; OK writes that value to the system
 * setting. Toggling the checkbox writes the brightness mode at once and disables the slider in
 * automatic mode. Failed reads or writes of system settings are only printed.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;

public class BDialog extends DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private CheckBox chkAutoBrightenss;
	private SeekBar skBrightness;
	private TextView txtBrightness;
	private static int MAX_BRIGHTNESS_VALUE = 255;
	/**
	 * Last slider position; it is written to the system setting when OK is pressed.
	 */
	private int mbrightness;
	/**
	 * Brightness read when the dialog is created; it stays 0 if the setting can't be read.
	 */
	private int brightness;

	@SuppressLint("InflateParams") @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View root = getActivity().getLayoutInflater().inflate(R.layout.b_dialog, null);
			   
		chkAutoBrightenss = (CheckBox) root.findViewById(R.id.chkAutoBrightenss);
		chkAutoBrightenss.setOnClickListener(this);
		
		skBrightness = (SeekBar) root.findViewById(R.id.skBrightness);
		skBrightness.setOnSeekBarChangeListener(this);
		// Matches the 0–255 range of the system brightness setting, so the progress value is
		// written without scaling.
		skBrightness.setMax(MAX_BRIGHTNESS_VALUE);
		skBrightness.setKeyProgressIncrement(1);
		txtBrightness = (TextView) root.findViewById(R.id.txtBrightness); 

		dialog.setView(root);
		dialog.setCancelable(true);
		
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setBrightness(mbrightness);
				dialog.dismiss();
			}
		});
		
		try {
			brightness = Settings.System.getInt(getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			// When this changes the value, it fires onProgressChanged, which also sets mbrightness
			// and the window preview.
			skBrightness.setProgress(brightness);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		// Example: a brightness of 128 gives 128 / 255 * 100 ≈ 50.2, shown as "50 %" after
		// truncation to int.
		final float perc = (brightness / (float) MAX_BRIGHTNESS_VALUE) * 100;
		txtBrightness.setText((int) perc +" %");	
		
		chkAutoBrightenss.setChecked(getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		if(chkAutoBrightenss.isChecked()){
			skBrightness.setEnabled(false);
		}else {
			skBrightness.setEnabled(true);
		}
		
		return dialog.create();
	}
	
	private int getBrightnessMode(){
		// Returned unchanged when the mode setting can't be read.
		int m = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		
		try {
			m = Settings.System.getInt(
					getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return m;
	}
	
	private void setAutomaticBrightness(){
		try {
			Settings.System.putInt(
					getActivity().getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS_MODE, 
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setManualBrightness(){
		try {
			Settings.System.putInt(
					getActivity().getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Runs after the click has toggled the checkbox, so isChecked gives the new state.
		if(chkAutoBrightenss.isChecked()){
			skBrightness.setEnabled(false);
			setAutomaticBrightness();
		}else {
			skBrightness.setEnabled(true);
			setManualBrightness();
		}
	}
	
	private void setBrightness(int brightness){
		try {
			Settings.System.putInt(
					getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	
		mbrightness = progress;
		
		final float perc = (progress / (float) MAX_BRIGHTNESS_VALUE) * 100;
		
		// The listener is attached before txtBrightness is looked up, so a callback could arrive
		// while it is still null.
		if(txtBrightness != null){
			txtBrightness.setText((int) perc +" %");	
		}
		
		Window window = getActivity().getWindow();
		WindowManager.LayoutParams layoutpars = window.getAttributes();
		// The window attribute takes a value from 0.0 to 1.0, so progress 51 becomes 0.2; this
		// affects only the activity's window, not the system setting.
		layoutpars.screenBrightness = (float) progress / MAX_BRIGHTNESS_VALUE;
		window.setAttributes(layoutpars);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
