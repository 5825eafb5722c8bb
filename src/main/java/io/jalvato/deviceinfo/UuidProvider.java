/*
 * Chooses and persists one device id for the app in the PREF_UNIQUE_ID preferences. update tries
 * four sources in turn: the Play Services advertising-id SDK via reflection, a direct binding to
 * the advertising-id service, a hash of telephony ids, and a random UUID. Each source has a
 * priority, and updateIfNeeded replaces the stored id only when the new priority is at least the
 * stored one, so an id from a stronger source survives later weaker results.
 */
package io.jalvato.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import io.jalvato.internal.log.Logger;

import java.lang.reflect.Method;
import java.util.UUID;

public class UuidProvider {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    // GAID: Google Advertising ID
    private static final String KEY_GAID = "gaid";
    private static final String KEY_LAT = "isLAT";
    private static final String KEY_UUID = "uuid";
    // priority of the stored unique id; a higher value is never replaced by a lower one
    private static final String KEY_PRIORITY = "priority";
    /**
     * GAID from the SDK (3) beats the direct binding (2), which beats both uuid kinds (1); the two
     * uuid kinds tie, so either can replace the other.
     */
    private static int PRIORITY_GAID_FROM_GMS = 3;
    private static int PRIORITY_GAID_DIRECT = 2;
    private static int PRIORITY_UUID_TELEPHONY = 1;
    private static int PRIORITY_UUID_RANDOM = 1;
    int savedPriority;
    public String uuid;
    public AdvertisingIdInfo adIdInfo;

    /**
     * Loads the last saved id, priority and GAID; with nothing saved, uuid is null and
     * savedPriority is 1, so any source may overwrite it.
     */
    public UuidProvider(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        this.uuid = prefs.getString(KEY_UUID, null);
        this.savedPriority = prefs.getInt(KEY_PRIORITY, PRIORITY_UUID_RANDOM);
        // GAID
        if (prefs.contains(KEY_GAID)) {
            // The gaid key exists only when a non-null GAID was saved, because putString with null
            // removes a key.
            String gaid = prefs.getString(KEY_GAID, null);
            boolean lat = prefs.getBoolean(KEY_LAT, false);
            this.adIdInfo = new AdvertisingIdInfo(gaid, lat);
        }
        Logger.d("UUID Loaded : uuid=%s, gaid=%s", this.uuid, this.adIdInfo != null ? this.adIdInfo.id : "null");
    }

    // 주요 기능 (Public Methods)
    public void update(Context context) {
        // A non-null result here always has a non-null id, since a null id makes toString throw
        // inside the fetch, which then returns null.
        AdvertisingIdInfo adIdInfo = fetchAdIdUsingPlayServicesSDK(context);
        if (adIdInfo != null) {
            updateIfNeeded(context, PRIORITY_GAID_FROM_GMS, adIdInfo);
        } else {
            // Try to fetch GAID directly
            Logger.i("Try to fetch GAID from Play Services directly..");

            adIdInfo = fetchAdIdDirectly(context);
            // The direct path can return an info with a null id, so the id is checked before it
            // may replace anything.
            if (adIdInfo != null && adIdInfo.getId() != null) {
                updateIfNeeded(context, PRIORITY_GAID_DIRECT, adIdInfo);
            } else {
                // fallback to UUID
                try {
                    Logger.i("Trying Telephony UUID instead...");
                    // A telephony failure, such as a denied phone-state permission, throws out of
                    // generateTelephonyUuid and moves to the random branch.
                    String uuid = generateTelephonyUuid(context);
                    updateIfNeeded(context, PRIORITY_UUID_TELEPHONY, uuid);
                } catch (Exception e) {
                    Logger.i("Trying Random UUID instead...");
                    // A stored id is kept, so the device id stays the same from launch to launch.
                    String uuid = this.uuid != null ? this.uuid : generateRandomUuid();
                    updateIfNeeded(context, PRIORITY_UUID_RANDOM, uuid);
                }
            }
        }
    }

    /**
     * Example: with stored priority 3 from the SDK path, a direct result at 2 is ignored and the
     * old id kept; another SDK result at 3 replaces it, so a reset advertising id is picked up.
     * The uuid becomes the GAID itself.
     */
    void updateIfNeeded(Context context, int priority, AdvertisingIdInfo adIdInfo) {
        if(savedPriority > priority){
            return;
        }
        this.uuid = adIdInfo.getId();
        this.adIdInfo = adIdInfo;
        this.savedPriority = priority;

        Logger.i("Updating GAID.");
        // save writes through apply, so the preferences change in memory at once and reach disk in
        // the background.
        this.save(context);
    }

    void updateIfNeeded(Context context, int priority, String uuid) {
        if(savedPriority > priority){
            return;
        }
        this.uuid = uuid;
        this.savedPriority = priority;

        Logger.i("Updating UUID.");
        this.save(context);
    }

    // 헬퍼 메서드 (Helper Methods / Private Methods)
    private void save(Context context) {
        // GAID
        context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_UUID, uuid)
                .putString(KEY_GAID, adIdInfo != null ? adIdInfo.id : null)
                .putBoolean(KEY_LAT, adIdInfo != null && adIdInfo.isLAT)
                .putInt(KEY_PRIORITY, savedPriority)
                .apply();
    }

    /**
     * Calls AdvertisingIdClient.getAdvertisingIdInfo by reflection so the SDK stays optional; that
     * call blocks and refuses to run on the main thread, in which case the error is logged and
     * null returned.
     */
    private AdvertisingIdInfo fetchAdIdUsingPlayServicesSDK(Context context) {
        try {
            Class<?> adClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfo = adClientClass.getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = getAdvertisingIdInfo.invoke(null, context); // static method

            Method isLimitAdTrackingEnabled = adInfo.getClass().getMethod("isLimitAdTrackingEnabled");

            Method getId = adInfo.getClass().getMethod("getId");
            String id = getId.invoke(adInfo).toString();

            // isLat field is inverse of isLimitAdTrackingEnabled
            boolean lat = !(Boolean) isLimitAdTrackingEnabled.invoke(adInfo);

            return new AdvertisingIdInfo(id, lat);
        } catch (NoClassDefFoundError | NoSuchMethodError | ClassNotFoundException | NullPointerException e) {
            Logger.w("Google Play Services SDK not found. We recommend to add Google Play Service to your project.");
        } catch (Throwable t) {
            Logger.e("Error occurred while fetching GAID using GMS.", t);
        }

        return null;
    }

    // GAID fetch from playstore
    private AdvertisingIdInfo fetchAdIdDirectly(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Google Play apk not found.
            Logger.w("Google Play is not installed.");
            return null;
        }

        Intent gpIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
        gpIntent.setPackage("com.google.android.gms");
        AdvertisingIdServiceConnection conn = new AdvertisingIdServiceConnection();
        // bindService returns false when the service cannot be found or bound, and then no wait
        // happens.
        boolean connected = context.bindService(gpIntent, conn, Context.BIND_AUTO_CREATE);

        if (!connected) {
            // Google Play service is not connected.
            Logger.e("Failed to connect to Google Play Services.");
            return null;
        }

        try {
            // Any exception from the wait or from the two remote calls is logged and null is
            // returned.
            IBinder binder = conn.waitForServiceConnected();
            AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(binder);

            // getId may return null; update then falls back as if there were no ad id.
            return new AdvertisingIdInfo(proxy.getId(), !proxy.isLATEnabled(true));
        } catch (Throwable t) {
            // Error occurred while fetching GAID.
            Logger.e("Error occurred while fetching GAID", t);
        } finally {
            // Unbinds on every path after a successful bind, errors included, so the connection
            // does not outlive the lookup.
            context.unbindService(conn);
        }

        return null;
    }

    /**
     * Builds a UUID from hash codes: the ANDROID_ID hash fills the high 64 bits, and the device-id
     * and SIM-serial hashes share the low 64. A missing value hashes as the text "null" through
     * String.valueOf.
     */
    private String generateTelephonyUuid(Context context) throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        String simSerialNumber = tm.getSimSerialNumber();

        long androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode();
        long devId = String.valueOf(deviceId).hashCode();
        long simId = String.valueOf(simSerialNumber).hashCode();
        // Example: devId 0x12345678 and simId -1 give 0x12345678FFFFFFFF; masking simId stops its
        // sign bits from overwriting the devId half.
        long deviceIdNum = (devId << 32) | (simId & 0xffffffffL);

        return new UUID(androidId, deviceIdNum).toString();
    }

    private String generateRandomUuid() {
        return UUID.randomUUID().toString();
    }
}
