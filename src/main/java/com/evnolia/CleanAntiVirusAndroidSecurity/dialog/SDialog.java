/*
 * Shows a single-choice list of screen-off timeouts, checks the one that matches the current
 * system value and writes the tapped choice to the system setting before closing. sleeps holds the
 * labels and maps holds the matching values in milliseconds, paired by index.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;

public class SDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private ListView lvSleeepList;
	private static final String [] sleeps= {
		"15 seconds", "30 seconds", "1 minute", "2 minutes", "5 minutes", 
		"10 minutes", "30 minutes"
	};
	
	/**
	 * Same length and order as sleeps; "2 minutes" at index 3 maps to 120000 ms.
	 */
	private static final int [] maps= {
		15000, 30000, 60000, 120000, 300000, 600000, 1800000
	};
	private ArrayAdapter<String> adapter;
	/**
	 * Stays 0 when the setting can't be read, and 0 matches no entry.
	 */
	private int timeout;

	@SuppressLint("InflateParams") @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View root = getActivity().getLayoutInflater().inflate(R.layout.sleep_dialog, null) ;
		
		lvSleeepList = (ListView) root.findViewById(R.id.lvSleeepList);
		lvSleeepList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvSleeepList.setOnItemClickListener(this);
		
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.setView(root);
		dialog.setCancelable(true);
		
		try {
			timeout = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		adapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_list_item_single_choice, sleeps);
		lvSleeepList.setAdapter(adapter);
		
		SetListViewSelection();
		
		return dialog.create();
	}
	
	/**
	 * Only an exact match checks a row, so a current timeout of 45000 ms leaves the list
	 * unchecked.
	 */
	private void SetListViewSelection(){
		for(int i = 0; i < maps.length; i++){
			if(maps[i] == timeout){
				lvSleeepList.setSelection(i);
				lvSleeepList.setItemChecked(i, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			// pos indexes the adapter built from sleeps, so it is a valid index into maps as long
			// as both arrays keep the same length.
			Settings.System.putInt(getActivity().getContentResolver(), 
					Settings.System.SCREEN_OFF_TIMEOUT, maps[pos]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// The dialog closes at once, so the choice takes effect without a confirmation step.
		getDialog().dismiss();
	}
}
