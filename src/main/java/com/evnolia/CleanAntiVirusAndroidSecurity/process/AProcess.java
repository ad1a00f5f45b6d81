package com.evnolia.CleanAntiVirusAndroidSecurity.process;

import java.util.Comparator;

/**
 * Orders processes by memory, larger first.
 */
public class AProcess implements Comparator<TIProcess> {
    @Override
    public int compare(TIProcess a, TIProcess b) {
        return Long.compare(b.getMem(), a.getMem());
    }
}
