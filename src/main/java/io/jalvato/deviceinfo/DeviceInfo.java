/*
 * Collects device, screen, locale, app-version, network and identifier data through fetch and
 * turns it into a Param map through serialize. fetch fills the public fields, builds a
 * UuidProvider for the device id and advertising id, and finally posts a state switch to FETCHED
 * onto the main thread. serialize and its helpers read the context stored by fetch, so fetch must
 * run first.
 */
package io.jalvato.deviceinfo;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import io.jalvato.JalvaTo;
import io.jalvato.internal.ObserverListWithState;
import io.jalvato.internal.Param;
import io.jalvato.internal.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo extends ObserverListWithState<DeviceInfo.State> {
    private static DeviceInfo instance;

    private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

    public int screenWidth;
    public int screenHeight;
    public int screenDensity;
    public String locale;
    public String timezone;
    public String appVersion;
    public String packageName;
    public String appVersionCode;
    String facebookAttributionId;
    private UuidProvider uuidProvider;
    public boolean isWifiTrackerable;
    public String deviceType;
    public boolean systemAutoTime;

    private Context context;

    /**
     * Creates the shared instance lazily on the first call; the public constructor can still make
     * separate instances that start in NONE.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public DeviceInfo() {
        this.setState(State.NONE);
    }

    public void fetch(Context context) {
        // Storing the application context rather than the given one keeps the singleton from
        // holding on to an activity; the fetch helpers below still receive the caller's context.
        this.context = context.getApplicationContext();
        fetchFacebookAttributionId(context);
        fetchAutoTimeConfig(context);

        // Only fetched once
        fetchScreenSize(context);

        // generate one time per app
        uuidProvider = new UuidProvider(context);
        // update queries the ad id sources synchronously, so fetch can wait up to the ten-second
        // binding timeout on the direct path.
        uuidProvider.update(context);

        // Joins language and country with a dash, e.g. en and US give "en-US"; a locale without a
        // country gives "en-".
        locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        timezone = TimeZone.getDefault().getID();

        // True only when WifiListProvider reports scanning possible and the JalvaTo Wi-Fi flag is
        // on.
        isWifiTrackerable = WifiListProvider.getInstance(context).isWifiScanable() && JalvaTo.getWifiInfoEnable();

        try {
            PackageInfo pkgInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = pkgInfo.versionName;
            appVersionCode = String.valueOf(pkgInfo.versionCode);
            packageName = pkgInfo.packageName;
        } catch (Exception e) {
            // If the package lookup fails, both version fields become "(N/A)" and the name falls
            // back to the context's package name.
            appVersion = "(N/A)";
            appVersionCode = "(N/A)";
            packageName = context.getPackageName();
        }
        try{
            // setState runs on the main looper after every field above is set, so it happens after
            // fetch returns; a Handler failure is only logged and the state is left as it was.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    setState(State.FETCHED);
                }
            });
        }catch (Exception e){
            Logger.w("exception : " + e);
        }
    }

    /**
     * Reads the aid column of the first row from an attribution content provider; any Throwable is
     * logged and leaves the field as it was.
     */
    void fetchFacebookAttributionId(Context context) {
        try {
            String[] projection = {ATTRIBUTION_ID_COLUMN_NAME};
            Cursor cursor = context.getContentResolver().query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
            // A null cursor or an empty result closes any cursor and returns without touching
            // facebookAttributionId.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            try {
                facebookAttributionId = cursor.getString(cursor.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
            } finally {
                cursor.close();
            }
            // A row with a null value is stored as an empty string, so after a row is read the
            // field is not null.
            if (facebookAttributionId == null) {
                facebookAttributionId = "";
            }
        } catch (Throwable t) {
            Logger.w("Unable to retrieve Facebook Attribution ID.");
        }
    }

    /**
     * Uses the fullest size the API level offers: getRealSize from 17, getRawWidth and
     * getRawHeight by reflection on 14 to 16, else the metrics size. Every branch derives
     * deviceType from the size it chose.
     */
    @TargetApi(17)
    @SuppressWarnings("deprecation")
    void fetchScreenSize(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenDensity = metrics.densityDpi;

        if (Build.VERSION.SDK_INT >= 17) {
            Point screenSize = new Point();
            display.getRealSize(screenSize);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
            deviceType = getDeviceType(metrics, screenWidth, screenHeight);
            return;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                // If either reflective call fails, the exception is ignored and execution falls
                // through to the metrics size below, replacing any width already set.
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                deviceType = getDeviceType(metrics, screenWidth, screenHeight);
                return;
            } catch (Exception e) {
                // IGNORE!
            }
        }
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        deviceType = getDeviceType(metrics, screenWidth, screenHeight);
    }

    private void fetchAutoTimeConfig(Context ctx) {
        try {
            // Reads the system auto_time setting; 1 counts as on, any other value or a missing
            // setting as off.
            systemAutoTime = Settings.System.getInt(ctx.getContentResolver(), "auto_time") == 1;
        } catch (Settings.SettingNotFoundException e) {
            systemAutoTime = false;
        }
    }

    /**
     * Call only after fetch, since getOrientation reads the stored context. limitAdTracking
     * negates isLAT, which was stored as the negation of the service's limit-ad-tracking value, so
     * the output carries that value: service true, isLAT false, limitAdTracking true. With no ad
     * id, getLimitedAdTracking is false and limitAdTracking is true.
     */
    public Param serialize() {
        Param options = new Param()
                .put("deviceModel", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER)
                .put("osName", "Android")
                .put("osVersion", Build.VERSION.RELEASE)
                .put("locale", locale)
                .put("timezone", timezone)
                .put("orientation", getOrientation())
                .put("deviceIP", getIPAddress())
                .put("deviceUUID", getUUID())
                .put("gaid", getGAID())
                .put("limitAdTracking", !getLimitedAdTracking())
                .put("facebookAttributionID", facebookAttributionId)
                .put("systemAutoTime", systemAutoTime);

        Param screenOpts = new Param()
                .put("width", screenWidth)
                .put("height", screenHeight)
                .put("density", screenDensity);
        options.put("screen", screenOpts);

        Param networkOpts = getNetworkInfo();
        options.put("network", networkOpts);

        options.maybePut("deviceType",deviceType);

        return options;
    }

    public enum State { NONE, FETCHED }

    /**
     * Before fetch there is no UuidProvider, and this getter and the two below return null, null
     * and false.
     */
    public String getUUID() {
        if (this.uuidProvider == null) {
            return null;
        }
        return this.uuidProvider.uuid;
    }

    public String getGAID() {
        if (this.uuidProvider == null) {
            return null;
        }
        // Null when no advertising id was ever stored, even if a telephony or random uuid exists.
        return this.uuidProvider.adIdInfo != null ?
                this.uuidProvider.adIdInfo.id :
                null;
    }

    public boolean getLimitedAdTracking() {
        if (this.uuidProvider == null) {
            return false;
        }
        return this.uuidProvider.adIdInfo != null &&
                this.uuidProvider.adIdInfo.isLAT;
    }

    /**
     * Uses the display metrics at serialize time, so the answer follows rotation; a square screen
     * counts as portrait.
     */
    private String getOrientation() {
        String screenOrientation = "portrait";
        Resources resources = context.getResources();

        if (resources != null) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            if (metrics.widthPixels <= metrics.heightPixels) {
                screenOrientation = "portrait";
            } else {
                screenOrientation = "landscape";
            }
        }

        return screenOrientation;
    }

    /**
     * Returns the first non-loopback address whose text has no colon, i.e. the first IPv4 address
     * in interface enumeration order; IPv6-only devices, no interfaces or any exception give an
     * empty string.
     */
    public String getIPAddress() {
        try {
            for (Iterator i = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); i.hasNext(); ) {
                NetworkInterface intf = (NetworkInterface) i.next();
                for (Iterator j = Collections.list(intf.getInetAddresses()).iterator(); j.hasNext(); ) {
                    InetAddress addr = (InetAddress) j.next();

                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Classifies the active network as wifi, bluetooth or, for any other type, cellular; no active
     * network leaves all three false. Bluetooth is also true when the adapter is enabled and
     * BLUETOOTH is granted, and the carrier name needs READ_PHONE_STATE. An exception partway
     * through is logged and the values gathered so far are still returned.
     */
    public Param getNetworkInfo() {
        ConnectivityManager connManager;
        try {
            connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            return new Param();
        }

        boolean wifi = false;
        boolean bluetooth = false;
        boolean cellular = false;
        String carrier = null;

        try {
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();

            if (netInfo != null) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi = true;
                } else if (netInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                    bluetooth = true;
                } else {
                    cellular = true;
                }
            }

            if (!bluetooth && hasPermission(Manifest.permission.BLUETOOTH)) {
                bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
            }

            if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                carrier = teleMgr.getNetworkOperatorName();
            }
        } catch (Exception e) {
            Logger.e("Failed to fetch network info", e);
        }
        return new Param()
                .put("wifi", wifi)
                .put("bluetooth", bluetooth)
                .put("cellular", cellular)
                .put("carrier", carrier);
    }

    /**
     * Granted if either the runtime check on M and later or the package manager check for this
     * package says so.
     */
    private boolean hasPermission(String permission) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                || context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Estimates the diagonal in inches from pixel size and per-axis dpi: 1080 by 1920 pixels at
     * 420 dpi gives about 2.57 and 4.57 inches, a diagonal near 5.25, so "mobile". Above 7 is
     * "tablet", above 2 up to 7 is "mobile", 2 or less is "wearable".
     */
    private String getDeviceType(DisplayMetrics dm, int width, int height){
        int deviceTypeCode;

        double x = Math.pow((double) width / dm.xdpi,2);
        double y = Math.pow((double) height / dm.ydpi,2);

        double screenInches = Math.sqrt(x+y);
        if (screenInches > 7)
            deviceTypeCode = 1;
        else if(screenInches > 2)
            deviceTypeCode = 2;
        else
            deviceTypeCode = 3;

        String estimatedDevice = "";

        switch (deviceTypeCode) {
            case 1 :
                estimatedDevice = "tablet";
                break;
            case 2 :
                estimatedDevice = "mobile";
                break;
            case 3 :
                estimatedDevice = "wearable";
        }

        return estimatedDevice;
    }
}
