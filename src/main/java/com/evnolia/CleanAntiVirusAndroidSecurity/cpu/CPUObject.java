package com.evnolia.CleanAntiVirusAndroidSecurity.cpu;

/**
 * One CPU figure as CPUInfo.getInfoList gives it: a title and its formatted value.
 */
public class CPUObject {
    public final String title;
    public final String value;

    public CPUObject(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
