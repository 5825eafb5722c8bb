/*
 * Receives the Wi-Fi scan results once a scan has completed.
 */
package io.jalvato.deviceinfo;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiCallback {
    void scanComplete(List<ScanResult> wifiList);
}
