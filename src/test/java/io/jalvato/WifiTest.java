/*
 * Checks that with Wi-Fi info switched on at init, a tracked page view carries the scanned
 * networks. Permissions, an enabled Wi-Fi manager and two empty scan results are set on the
 * Robolectric shadows before init. The device info must then reach FETCHED before the event is
 * sent.
 */
package io.jalvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.statistics.events.PageViewEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiTest extends SdkTest {
    @Test
    public void eventsCarryTheScannedNetworksWhenWifiInfoIsOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(new ScanResult(), new ScanResult()));
        JalvaTo.init(app, "demo", "tok", false, false, 300000, true, false, false);
        waitFor(() -> DeviceInfo.getInstance().getState() == DeviceInfo.State.FETCHED);
        long start = System.currentTimeMillis();
        JalvaTo.getTracker().sendEvent(new PageViewEvent());
        // Two scan results were set, so the array under "wifiSignals:" must hold exactly two
        // entries.
        assertEquals(2, event(9164).getAsJsonObject("eventData").getAsJsonArray("wifiSignals:").size());
        // The send and the read-back together must take under nine seconds, so gathering the scan
        // cannot hold the event up for long.
        assertTrue(System.currentTimeMillis() - start < 9000);
    }
}
