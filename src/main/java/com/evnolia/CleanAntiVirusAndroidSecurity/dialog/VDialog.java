/*
 * Shows a dialog of six seek bars, one for each Android audio stream, with a percentage label
 * under each. Each bar starts from the AudioManager's current and maximum volume for its stream.
 * Dragging a bar sets that stream's volume at once and rewrites its label. The mgr field must be
 * set before initbar runs, and onCreateDialog keeps that order. Both buttons only close the
 * dialog.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.R;

public class VDialog extends DialogFragment {

    private SeekBar skRinger, skNotification, skMedia, skAlarm, skVoice, skSystem;
    private TextView txtRingerVolume, txtNotiVolume, txtMediaVolume, txtAlarmVolume, txtVoiceVolume, txtSystemVolume;
    /**
     * Set in onCreateDialog and read by initbar and every bar listener, so it must be assigned
     * before any bar is set up.
     */
    private AudioManager mgr;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the AlertDialog provides the container when setView is
        // called below.
        View root = getActivity().getLayoutInflater().inflate(R.layout.volume_dialog, null);
        mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        txtRingerVolume = (TextView) root.findViewById(R.id.txtRingerVolume);
        txtNotiVolume = (TextView) root.findViewById(R.id.txtNotiVolume);
        txtMediaVolume = (TextView) root.findViewById(R.id.txtMediaVolume);
        txtAlarmVolume = (TextView) root.findViewById(R.id.txtAlarmVolume);
        txtVoiceVolume = (TextView) root.findViewById(R.id.txtVoiceVolume);
        txtSystemVolume = (TextView) root.findViewById(R.id.txtSystemVolume);


        skRinger = (SeekBar) root.findViewById(R.id.skRinger);
        skNotification = (SeekBar) root.findViewById(R.id.skNotification);
        skMedia = (SeekBar) root.findViewById(R.id.skMedia);
        skAlarm = (SeekBar) root.findViewById(R.id.skAlarm);
        skVoice = (SeekBar) root.findViewById(R.id.skVoice);
        skSystem = (SeekBar) root.findViewById(R.id.skSystem);

        // Each call pairs a bar, a stream constant and a label; the stream must match a case in
        // SetInitText, or its label is never filled.
        initbar(skRinger, AudioManager.STREAM_RING, txtRingerVolume);
        initbar(skNotification, AudioManager.STREAM_NOTIFICATION, txtNotiVolume);
        initbar(skMedia, AudioManager.STREAM_MUSIC, txtMediaVolume);
        initbar(skAlarm, AudioManager.STREAM_ALARM, txtAlarmVolume);
        initbar(skVoice, AudioManager.STREAM_VOICE_CALL, txtVoiceVolume);
        initbar(skSystem, AudioManager.STREAM_SYSTEM, txtSystemVolume);

        // Volumes are already applied while dragging, so neither OK nor Cancel restores earlier
        // levels; both only dismiss.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(root);
        dialog.setCancelable(true);
        return dialog.create();
    }


    /**
     * Returns the integer share of totalValue that takeValue makes, truncated toward zero; e.g.
     * max 7, value 3 gives 3/7 = 0.4286, times 100 is 42.86, returned as 42.
     */
    private int calculatePercentage(int totalValue, int takeValue) {
        // To avoid divide by zero
        if (totalValue == 0) {
            return 0;
        }
        double result = (takeValue * 1.0f / totalValue) * 100;
        return (int) result;

    }


    private void initbar(SeekBar bar, final int stream, final TextView txt) {
        // The bar clamps progress to its current max, so max is set first to allow the full range
        // of 0 to the stream maximum.
        bar.setMax(mgr.getStreamMaxVolume(stream));
        bar.setProgress(mgr.getStreamVolume(stream));
        // Read once and captured by the listener, which uses it for every later label update.
        final int max = mgr.getStreamMaxVolume(stream);
        SetInitText(stream, txt, max, mgr.getStreamVolume(stream));
        // Attached after setProgress, so the initial setProgress does not trigger a write back to
        // the stream.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sk, int progress,
                                          boolean fromUser) {
                SetInitText(stream, txt, max, progress);
                // Applies the new level at every step of the drag; FLAG_PLAY_SOUND asks the system
                // to play a sound as feedback.
                mgr.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            public void onStartTrackingTouch(SeekBar sk) {
            }

            public void onStopTrackingTouch(SeekBar sk) {
            }
        });
    }


    /**
     * Chooses the label prefix by stream; a stream not listed here leaves the text as it was.
     */
    private void SetInitText(int stream, TextView txt, int max, int progress) {
        switch (stream) {
            case AudioManager.STREAM_RING:
                txt.setText("Ringer volume " + calculatePercentage(max, progress) + "%");
                break;
            case AudioManager.STREAM_NOTIFICATION:
                txt.setText("Notification volume " + calculatePercentage(max, progress) + "%");
                break;
            case AudioManager.STREAM_MUSIC:
                txt.setText("Media volume " + calculatePercentage(max, progress) + "%");
                break;
            case AudioManager.STREAM_ALARM:
                txt.setText("Alarm volume " + calculatePercentage(max, progress) + "%");
                break;
            case AudioManager.STREAM_VOICE_CALL:
                txt.setText("Voice call volume " + calculatePercentage(max, progress) + "%");
                break;
            case AudioManager.STREAM_SYSTEM:
                txt.setText("System volume " + calculatePercentage(max, progress) + "%");
                break;
        }
    }
}
