/*
 * Shows a single-choice list of ringer modes, marks the current one and applies the tapped choice
 * through AudioManager before closing. List positions follow the order of the modes array, so 0 is
 * silent, 1 is vibrate and 2 is normal. The Cancel button closes the dialog without making
 * changes.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;

public class RDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private ListView lvRingModeList;
	private AudioManager am;
	private static final String [] modes = {
		"Silent", "Vibration", "Ringtone"
	};
	private ArrayAdapter<String> adapter;

	@SuppressLint("InflateParams") @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View root = getActivity().getLayoutInflater().inflate(R.layout.ringer_mode_dialog, null) ;
		
		// Fetched here and used later by onItemClick, which only runs while the dialog is shown.
		am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		lvRingModeList = (ListView) root.findViewById(R.id.lvRingModeList);
		lvRingModeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvRingModeList.setOnItemClickListener(this);
		
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		
		dialog.setView(root);
		dialog.setCancelable(true);
		adapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_list_item_single_choice, modes);
		lvRingModeList.setAdapter(adapter);
		
		// Checks the row whose index matches the current mode; any other mode leaves no row
		// checked.
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				lvRingModeList.setItemChecked(0, true);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				lvRingModeList.setItemChecked(1, true);
				break;
				
			case AudioManager.RINGER_MODE_NORMAL:
				lvRingModeList.setItemChecked(2, true);
				break;	
		}
		
		return dialog.create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The label at the tapped position picks the mode, so renaming an entry in modes without
		// changing the comparisons below would make taps on that entry do nothing.
		String st = modes[pos];
		
		if(st.equals("Silent")){
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		
		if(st.equals("Vibration")){
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}
		
		if(st.equals("Ringtone")){
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		
		// The dialog closes right after the tap, so the choice needs no confirmation button.
		getDialog().dismiss();
	}
}
