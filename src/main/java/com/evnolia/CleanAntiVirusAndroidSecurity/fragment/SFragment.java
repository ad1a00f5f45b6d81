/*
 * Scans one user-chosen file by its SHA-256 against a remote lookup service and reports the
 * verdict in a dialog. Each scan button sets a start directory and opens an FModel file picker.
 * The picked path goes to ScanVirus, which hashes the file, reusing a hash cached in
 * SharedPreferences while the file's modification time is unchanged. Files matched by
 * ignoreFileType skip the lookup; others go to getReport, which posts the hash and file name
 * asynchronously and stores the server's "virus" field. Every path ends in ShowResult, which shows
 * the report after a preloaded interstitial closes, or at once if no ad is ready, with static
 * fields carrying data between the steps.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evnolia.CleanAntiVirusAndroidSecurity.R;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.FModel;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SFragment extends Fragment {

    /**
     * Scan state is held in static fields, so it is shared by all instances and survives
     * recreation of the fragment. The views are each instance's own.
     */
    public View root;
    /**
     * ScanVirus resets positives, total and percent to 0 at the start of each scan.
     */
    public static int positives = 0;
    public static int total = 0;
    public static int percent = 0;
    public static String scan_date = null;
    public static String permalink = null;
    public static JSONObject scans = null;
    /**
     * Start directory for the file picker. The scan buttons set it just before ShowFileDialog
     * reads it.
     */
    public static String FilePathDir = "/";
    /**
     * Absolute path of the last picked file. The Delete button removes this path, so it must still
     * name the scanned file when the report is shown.
     */
    public static String FileSelected = "";
    private ProgressBar pb1;
    public static SharedPreferences.Editor editor;
    public static SharedPreferences sp;
    private AdRequest fullScreenRequest;
    private InterstitialAd fullScreenAd;

    /**
     * Suffixes matched by ignoreFileType, each only in all-lowercase or all-uppercase form.
     */
    public static String[] ignore_filetype = {
            // Image File
            ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".tif", ".ico", ".tga",
            ".svg", ".tiff",
            // Audio File
            ".mp3", ".wma", ".amr", ".ogg", ".wav", ".cda", ".midi", ".m4a",
            // Video File
            ".mp4", ".3gp", ".mkv", ".avi", ".mpg", ".wma", ".flv", ".swf",
            ".mov",
            // Database File
            ".css", ".db", ".lck", ".0", ".1", ".log",
            // System File
            ".nomedia", ".dix", ".html", ".js", ".xlog", ".xml", ".cfg",
            // Document File
            ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt" };

    /**
     * Substrings matched case-insensitively anywhere in the whole path.
     */
    public static String[] ignore_package = {
            // ALL PACKAGE
            "google", "android", "asus", "intel", "asrlabs", };

    public static long limit_file_size = 10485760; // (10485760 = 10 mb)

    /**
     * Verdict text from the server's "virus" field; null until a response is parsed.
     */
    public static String virus = null;
    /**
     * Set when no verdict could be had: the file couldn't be hashed or the lookup failed.
     */
    public static boolean failed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Lifts every thread-policy check for the calling thread, so file reads and hashing done
        // on it in ScanVirus are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Preference file mapping absolute path to SHA-256 hex, and path + "#modified" to the
        // file's modification time when it was hashed.
        sp = getActivity().getApplicationContext().getSharedPreferences(
                "sha256db", Context.MODE_PRIVATE);
        // The editor is kept in a static field and reused by every scan; commit writes each new
        // hash synchronously.
        editor = sp.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.scan_fragment, container, false);

        pb1 = (ProgressBar) root.findViewById(R.id.progressBar1);
        pb1.setVisibility(View.GONE);

        Button btn_scan_sdcard = (Button) root
                .findViewById(R.id.btn_scan_sdcard);
        btn_scan_sdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button only sets the start directory, then opens the same picker.
                FilePathDir = Environment.getExternalStorageDirectory().getPath();
                ShowFileDialog();
            }
        });

        Button btn_scan_apk = (Button) root.findViewById(R.id.btn_scan_apk);
        btn_scan_apk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilePathDir = "/system/app";
                ShowFileDialog();
            }
        });

        Button btn_scan_root = (Button) root.findViewById(R.id.btn_scan_root);
        btn_scan_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilePathDir = "/";
                ShowFileDialog();
            }
        });
        return root;
    }

    /**
     * The suffix test runs first: "a.JPG" and "a.jpg" match ".jpg", but "a.Jpg" matches neither
     * case form. The name test then lowercases the whole path, so "/sdcard/Android/data/x.apk" is
     * ignored because it contains "android".
     */
    public static boolean ignoreFileType(String filename) {
        int i;
        for (i = 0; i < ignore_filetype.length; i++) {
            if ((filename.endsWith(ignore_filetype[i].toLowerCase()))
                    || (filename.endsWith(ignore_filetype[i].toUpperCase()))) {
                return true;
            }
        }

        try {
            for (i = 0; i < ignore_package.length; i++) {
                if (filename.toLowerCase().contains(
                        ignore_package[i].toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void ShowFileDialog() {
        // The interstitial is created and loaded here, before any scan, so it may be ready when
        // ShowResult runs. ShowResult dereferences fullScreenAd, so this method must run first.
        fullScreenAd = new InterstitialAd(getActivity());
        fullScreenAd.setAdUnitId(getResources().getString(R.string.interestritial_id));
        fullScreenRequest = new AdRequest.Builder().build();
        fullScreenAd.loadAd(fullScreenRequest);

        FModel fileDL = new FModel(getActivity(), new File(FilePathDir));
        fileDL.addFileListener(new FModel.FileSelectedListener() {
            // FModel calls this with the chosen file. The path is stored in the static field that
            // ScanVirus reads, not passed as an argument.
            public void fileSelected(File file) {
                try {
                    FileSelected = file.toString();
                    ScanVirus();
                } catch (IOException e) {
                    Toast.makeText(getActivity(),
                            "Can't select file, Please try again.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        fileDL.showDialog();
    }

    /**
     * Always returns true. Every failure path sets failed and still calls ShowResult so the
     * progress state and result dialog are resolved.
     */
    public boolean ScanVirus() throws IOException {
        // The previous verdict is cleared first, so an early failure or an ignored file cannot
        // show the last scan's result.
        percent = 0;
        total = 0;
        positives = 0;
        virus = null;
        permalink = null;
        failed = false;

        File fileselect;
        HashCode sha256_hash;
        String sha256;

        try {
            fileselect = new File(FileSelected);
        } catch (Exception e) {
            Log.d("SCAN", "FILE Exception : " + e.getMessage());
            failed = true;
            ShowResult();
            return true;
        }

        String filename = fileselect.getAbsolutePath();
        // lastModified is 0 for a missing file, which equals the getLong default. An uncached
        // missing path therefore keeps a null hash, Files.hash throws, and the scan fails.
        long modified = fileselect.lastModified();

        // SHA-256 hashes are cached per absolute path, and count while the file is unchanged
        sha256 = sp.getString(filename, null);
        // A changed modification time invalidates the cached hash. A file edited since its last
        // scan is hashed again, and both keys are overwritten.
        if (sp.getLong(filename + "#modified", 0) != modified) {
            sha256 = null;
        }
        if (sha256 == null) {
            try {
                sha256_hash = Files.hash(fileselect, Hashing.sha256());
                Log.d("SCAN", "SHA-256 NEW HASH : " + sha256_hash);
            } catch (Exception e) {
                Log.d("SCAN", "SHA-256 NEW HASH Exception : " + e.getMessage());
                failed = true;
                ShowResult();
                return true;
            }

            // Guava's HashCode.toString gives lowercase hex, 64 characters for SHA-256. The path
            // key stores the hex and the "#modified" key stores the time it belongs to.
            sha256 = sha256_hash.toString();
            editor.putString(filename, sha256);
            editor.putLong(filename + "#modified", modified);
            editor.commit();
        }

        // The hash is computed and cached before this check, even for ignored files. An ignored
        // file reaches ShowResult with virus null and failed false, so the report says safe
        // without any lookup.
        if (ignoreFileType(filename)) {
            Log.d("SCAN", "IGNORE FILE");
            ShowResult();
        } else {
            // Only the file's name, not its path, is sent along with the hash.
            getReport(sha256, fileselect.getName());
        }

        return true;
    }

    /**
     * Posts the form parameters app_name, resource and filename to the server URL from resources.
     * HTTP failure, a parse error and a parsed verdict all end in ShowResult, which hides the
     * progress bar that onStart showed.
     */
    public void getReport(String sha256, String filename) {

        String api_server = getResources().getString(R.string.xvlnw_api_server);
        RequestParams params = new RequestParams();
        params.put("app_name",
                getResources().getString(R.string.app_name));
        params.put("resource", sha256);
        params.put("filename", filename);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(api_server, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Log.d("SCAN", "API V2 FAIL");
                // No verdict was received, so the report asks the user to try again.
                failed = true;
                ShowResult();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {

                Log.d("SCAN", "API V2 Success...");
                Log.d("SCAN", "API V2 JSON : " + responseString);

                try {
                    JSONObject json = new JSONObject(responseString);
                    // getString throws if "virus" is absent, and the scan has then failed. A
                    // JSON null is returned as the string "null", which is treated as safe.
                    virus = json.getString("virus");
                    Log.d("SCAN", "VIRUS Detected : " + virus);
                    ShowResult();
                } catch (JSONException e) {
                    Log.d("SCAN", "JSONException: " + e.getMessage());
                    failed = true;
                    ShowResult();
                } catch (Exception e) {
                    Log.d("SCAN", "Exception: " + e.getMessage());
                    failed = true;
                    ShowResult();
                }
            }

            @Override
            public void onStart() {

                Log.d("SCAN", "API V2 Starting...");
                pb1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Logging only; the outcome is handled in onSuccess and onFailure.
                Log.d("SCAN", "API V2 Finish....");
            }

        });

    }

    public void ShowResultAfterAds() {
        // The user has left the screen: there is nowhere to show the result.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Virus Scanner Report");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(
                R.layout.dialog_scanvirus_score, null);

        builder.setView(view);

        TextView report = (TextView) view.findViewById(R.id.report);
        TextView virus_name = (TextView) view.findViewById(R.id.virus_name);

        // Three values mean no detection: null (ignored file, failure or no response), the string
        // "null" from a JSON null, and the empty string. In that case failed chooses between the
        // retry message and the safe message. Any other value counts as a detection, e.g.
        // {"virus":"X"} shows "VIRUS: X" and a Delete button.
        if ((!"null".equals(virus)) && (!"".equals(virus))
                && (virus != null)) {
            if (TextUtils.isEmpty(virus)) {
                report.setText("Your File is Safe.");
                virus_name.setText("");
            } else {
                report.setText("Your File Virus Detected.");
                virus_name.setText("VIRUS: "
                        + virus);

                // Delete removes the file at FileSelected and reports the result of File.delete in
                // a toast.
                builder.setNeutralButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                File file_delete = new File(FileSelected);
                                boolean deleted = file_delete.delete();
                                if (deleted) {
                                    Toast.makeText(
                                            getActivity(),
                                            "Delete file virus is successfully...",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            "Delete file virus is fail..., Please try again later.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } else {
            report.setText(failed ? "Can't scan file, Please try again." : "Your File is Safe.");
            virus_name.setText("");
        }

        // OK has an empty handler; AlertDialog buttons close the dialog themselves.
        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();
    }

    /**
     * Runs for every scan outcome. The listener is replaced each time, so closing the ad shows
     * only the latest report. If the ad hasn't loaded, the report appears at once and the ad is
     * not shown.
     */
    public void ShowResult() {
        pb1.setVisibility(View.GONE);
        fullScreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ShowResultAfterAds();
            }
        });

        if (fullScreenAd.isLoaded()) {
            fullScreenAd.show();
        } else {
            ShowResultAfterAds();
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * These lifecycle hooks only defer to the base class. The static scan state is not cleared on
     * destroy; it is reset only when the next ScanVirus starts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
