/*
 * Reports a kill pass: processes killed and memory cleaned. OK closes the dialog and tells the
 * listener, which reloads its list.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * The strings are shown as set, with "null" in the message for any left unset, and the listener is
 * optional.
 */
public class TDialog extends DialogFragment {
	private String processKilled;
	private String memoryCleaned;
	/**
	 * Kept in a plain field, so when the framework recreates the fragment, for example on
	 * rotation, it is null until set again, and OK then only closes.
	 */
	private DialogDismissListener listener;

	public interface DialogDismissListener {
		void onDialogDismiss();
	}

	public void setDialogListener(DialogDismissListener listener) {
		this.listener = listener;
	}

	public void setProcessKilled(String processKilled) {
		this.processKilled = processKilled;
	}

	public void setMemoryCleaned(String memoryCleaned) {
		this.memoryCleaned = memoryCleaned;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Task Killer");
		dialog.setMessage("Processes killed: " + processKilled + "\nMemory cleaned: " + memoryCleaned);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses first, then notifies, so the listener runs with the dialog already
				// closing.
				dialog.dismiss();
				if (listener != null) {
					listener.onDialogDismiss();
				}
			}
		});
		return dialog.create();
	}
}
