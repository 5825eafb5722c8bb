package io.jalvato.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import io.jalvato.internal.log.Logger;
import io.jalvato.statistics.Tracker;

import java.util.List;

/**
 * Reads the Wi-Fi networks in range for the event data.
 */
public class WifiListProvider {
    private static WifiListProvider instance;

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Each result is handed to the tracker's shared future, closing one open scan.
     */
    private final WifiCallback callback = wifiList -> Tracker.wifiFuture.complete(wifiList);

    private WifiListProvider(Context context) {
        this.context = context.getApplicationContext();
        // May be null; isWifiScanable checks for that.
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiListProvider getInstance(Context context) {
        if (instance == null) {
            instance = new WifiListProvider(context);
        }
        return instance;
    }

    /**
     * Scan results need the Wi-Fi state and a location permission, and Wi-Fi switched on.
     */
    public boolean isWifiScanable() {
        // Either location permission is enough.
        return wifiManager != null
                && isGranted(Manifest.permission.ACCESS_WIFI_STATE)
                && (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
                && wifiManager.isWifiEnabled();
    }

    /**
     * Hands the latest scan results (null when they can't be read) to Tracker.wifiFuture.
     */
    public void getWifiList() {
        List<ScanResult> wifiList = null;
        try {
            // Reads the results already held; no new scan is started here.
            wifiList = wifiManager.getScanResults();
        } catch (Exception e) {
            Logger.w("Unable to read the Wi-Fi list.", e);
        }
        // Runs even after a failure, so a waiting await wakes with null.
        callback.scanComplete(wifiList);
    }

    private boolean isGranted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
