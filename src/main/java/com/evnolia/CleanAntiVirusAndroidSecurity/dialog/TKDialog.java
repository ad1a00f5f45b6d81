/*
 * Asks before a core process is killed, showing the app's icon and name. Yes hands the row's
 * position to the listener; No only closes.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * The caller sets the row position, icon, name and listener before showing; pos is 0 and the title
 * and icon are null if never set.
 */
public class TKDialog extends DialogFragment {
	private int pos;
	private Drawable icon;
	private String appName;
	private DialogTaskKillListener listener;

	public interface DialogTaskKillListener {
		void onTaskKill(int pos);
	}

	public void setDialogTaskKillListener(DialogTaskKillListener listener) {
		this.listener = listener;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setIcon(icon);
		dialog.setTitle(appName);
		dialog.setMessage("This is a system process. Do you want to kill it?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The listener is called without a null check, so one must be set before the user
				// can answer. The position passed is the one given to setPos and is not looked up
				// again, so it must still match the row when the answer comes.
				listener.onTaskKill(pos);
			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is reported for a refusal.
				dialog.dismiss();
			}
		});
		return dialog.create();
	}
}
