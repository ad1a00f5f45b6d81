/*
 * Lists the installed apps that are not flagged as system apps, as PInfo records built from the
 * package manager. getInstalledApps walks every package, skips system ones and one fixed package
 * name, and fills each record with the label, package name, version name and code, icon and the
 * size of the public source file.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfo {
	/**
	 * Only the package manager is kept; the context passed to the constructor is not stored.
	 */
	private PackageManager pm;
	
	public AppInfo(Context context) {
		pm = context.getApplicationContext().getPackageManager();
	}
	
    private ArrayList<PInfo> getPackages() {
        return getInstalledApps(false);
    }
    
    // System packages are always skipped, whatever getSystemPackage says
    public ArrayList<PInfo> getInstalledApps(boolean getSystemPackage) {
        ArrayList<PInfo> res = new ArrayList<PInfo>();        
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            // A package is kept only when its FLAG_SYSTEM bit is clear and its name differs,
            // ignoring case, from the fixed one.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !p.packageName.equalsIgnoreCase("com.ezzebd.androidassistant")) {
                PInfo info = new PInfo();
                info.setAppName(p.applicationInfo.loadLabel(pm).toString());
                info.setpName(p.packageName);
                info.setVersionName(p.versionName);
                info.setVersionCode(p.versionCode);
                info.setIcon(p.applicationInfo.loadIcon(pm));
                File file = new File(p.applicationInfo.publicSourceDir);
                // Size in bytes of the file at publicSourceDir; File.length gives 0 when that file
                // doesn't exist or can't be read.
                info.setMem(file.length());
                res.add(info);
            }
        }
        return res; 
    }

}
