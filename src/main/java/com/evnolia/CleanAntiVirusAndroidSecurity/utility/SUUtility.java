/*
 * Device facts for the system info screen. Features and sensors are answered "Supported" or
 * "Not Supported", the words SIActivity's own getNetworks uses.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Every method is static and returns display text or a raw number. Methods that take a
 * PackageManager or SensorManager query the caller's instance, so nothing is cached between calls.
 */
public class SUUtility {

    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getVersion() {
        // For example, release 8.0 at level 26 gives "Android 8.0 (API 26)".
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getDeviceResulation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels from the current display metrics, so width and height follow the current
        // orientation.
        return dm.widthPixels + " x " + dm.heightPixels;
    }

    public static int GetNumberOfCores() {
        // Processors available to the runtime, which can be fewer than the physical cores.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * MemTotal of /proc/meminfo in bytes, or 0 when it can't be read.
     */
    public static long getTotalMemory() {
        try {
            BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.startsWith("MemTotal:")) {
                        // A line such as "MemTotal:  3891240 kB" loses every non-digit and leaves
                        // 3891240, and times 1024 that gives 3984629760 bytes.
                        return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                    }
                }
            } finally {
                // The finally block closes the reader on the early return as well.
                in.close();
            }
        } catch (Exception e) {
            // A read or parse error ends up here and falls through to 0, as does a file with no
            // MemTotal line.
            e.printStackTrace();
        }
        return 0;
    }

    private static String feature(PackageManager pm, String name) {
        // Asks whether the device declares the feature, not whether it is switched on; for
        // example, Bluetooth turned off still reads Supported.
        return pm.hasSystemFeature(name) ? "Supported" : "Not Supported";
    }

    private static String sensor(SensorManager sm, int type) {
        // A sensor counts as present when the device has a default sensor of that type.
        return sm.getDefaultSensor(type) != null ? "Supported" : "Not Supported";
    }

    public static String getBluetoothSupport(PackageManager pm) {
        // Methods up to getNFCSupport check declared features through PackageManager; those from
        // getMagneticFieldSupport on ask SensorManager for an actual sensor.
        return feature(pm, PackageManager.FEATURE_BLUETOOTH);
    }

    public static String getWiFiSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_WIFI);
    }

    public static String getGPSSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_LOCATION_GPS);
    }

    public static String getLiveWallpapersSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    public static String getLiveMicrophoneSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_MICROPHONE);
    }

    public static String getLiveAcceleratorMeterSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    public static String getBarometerSupport(PackageManager pm) {
        // The barometer answer comes from the declared feature, while getPressureSupport asks for
        // a pressure sensor, so the two answers can differ.
        return feature(pm, PackageManager.FEATURE_SENSOR_BAROMETER);
    }

    public static String getCompassSupport(PackageManager pm) {
        // The compass answer comes from the declared feature; getMagneticFieldSupport asks for the
        // sensor itself.
        return feature(pm, PackageManager.FEATURE_SENSOR_COMPASS);
    }

    public static String getGyscopeSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    public static String getLightsSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_LIGHT);
    }

    public static String getProximitySupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    public static String getStepCounterSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    public static String getStepDetectorSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
    }

    public static String getNFCSupport(PackageManager pm) {
        return feature(pm, PackageManager.FEATURE_NFC);
    }

    public static String getMagneticFieldSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static String getLinearAccelerationSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @SuppressWarnings("deprecation")
    public static String getOrientationSupport(SensorManager sm) {
        // TYPE_ORIENTATION is deprecated, hence the suppression; it still reports whether such a
        // sensor exists.
        return sensor(sm, Sensor.TYPE_ORIENTATION);
    }

    public static String getPressureSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_PRESSURE);
    }

    public static String getRotationVectorSupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_ROTATION_VECTOR);
    }

    public static String getTemparatureSupport(SensorManager sm) {
        // Checks the ambient temperature type.
        return sensor(sm, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }

    public static String getGravitySupport(SensorManager sm) {
        return sensor(sm, Sensor.TYPE_GRAVITY);
    }
}
