/*
 * File chooser dialog. It lists a folder with ".." first, then its folders and files; choosing a
 * folder (or "..") opens it in a new dialog, choosing a file hands it to every listener. A start
 * path that does not exist starts at external storage's root.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FModel {
    private static final String PARENT_DIR = "..";
    private final Activity activity;
    private final ArrayList<FileSelectedListener> listeners = new ArrayList<FileSelectedListener>();
    private File currentPath;
    private File[] entries;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FModel(Activity activity, File path) {
        this.activity = activity;
        loadFileList(path.exists() ? path : Environment.getExternalStorageDirectory());
    }

    public void addFileListener(FileSelectedListener listener) {
        listeners.add(listener);
    }

    public void showDialog() {
        String[] names = new String[entries.length + 1];
        names[0] = PARENT_DIR;
        for (int i = 0; i < entries.length; i++) {
            names[i + 1] = entries[i].getName() + (entries[i].isDirectory() ? "/" : "");
        }
        new AlertDialog.Builder(activity)
                .setTitle(currentPath.getPath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File chosen = which == 0 ? currentPath.getParentFile() : entries[which - 1];
                        // The root has no parent, so ".." there shows the root again.
                        if (chosen == null) {
                            chosen = currentPath;
                        }
                        if (chosen.isDirectory()) {
                            loadFileList(chosen);
                            showDialog();
                        } else {
                            for (FileSelectedListener listener : listeners) {
                                listener.fileSelected(chosen);
                            }
                        }
                    }
                }).show();
    }

    /**
     * Folders come before files, each group sorted by name; an unreadable folder lists nothing.
     */
    private void loadFileList(File path) {
        currentPath = path;
        File[] list = path.listFiles();
        entries = list == null ? new File[0] : list;
        Arrays.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
    }
}
