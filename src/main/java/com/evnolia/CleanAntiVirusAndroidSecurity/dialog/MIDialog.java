/*
 * Reports a Quick Boost: processes killed, memory cleaned and cache cleaned. OK closes it.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * The three values are set before the dialog is shown and read only when onCreateDialog builds it;
 * a value left unset prints as "null" in the message.
 */
public class MIDialog extends DialogFragment {
	private String processKilled;
	private String memoryCleaned;
	private String cacheCleaned;

	public void setProcessKilled(String processKilled) {
		this.processKilled = processKilled;
	}

	public void setMemoryCleaned(String memoryCleaned) {
		this.memoryCleaned = memoryCleaned;
	}

	public void setCacheCleaned(String cacheCleaned) {
		this.cacheCleaned = cacheCleaned;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The builder takes the host activity as its context; the framework calls this only while
		// the fragment is attached.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Quick Boost");
		dialog.setMessage("Processes killed: " + processKilled + "\nMemory cleaned: " + memoryCleaned
				+ "\nCache cleaned: " + cacheCleaned);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// AlertDialog buttons already close the dialog, so this only makes the close
				// explicit.
				dialog.dismiss();
			}
		});
		return dialog.create();
	}
}
