/*
 * Central deep-link state and helpers shared with DeeplinkFetch: the static context, callbacks,
 * stored deep-link URI and tracking timeout. The constructor captures screen size and package name
 * at once, and the device UUID only when device info reaches FETCHED. fetch passes the intent, the
 * UUID and a freshly built user-agent to a new DeeplinkFetch, which uses isTrackingLink,
 * isFromJalvato and the timeout, and stores its outcome through setDeeplinkUrl. The remaining
 * static methods classify URLs and intents, build VIEW intents for this package, and hold the
 * callbacks and flags set by the host app.
 */
package io.jalvato.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import co.ab180.AB.check.Check;

import io.jalvato.JalvaTo;
import io.jalvato.R;
import io.jalvato.deviceinfo.DeviceInfo;
import io.jalvato.internal.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeepLink {
    
    /**
     * Shared by every instance; each construction overwrites it.
     */
    private static Context context;
    /**
     * Stays null until the DeviceInfo FETCHED callback runs, so a fetch made earlier sends a null
     * UUID.
     */
    private String uuid;
    /**
     * Set by trackJalvatoLinkOnly; nothing in this class resets it to false.
     */
    public static boolean trackJalvatoLinkOnly;
    /**
     * Written by DeeplinkFetch with the resolved link, or the tracking URL when resolution fails.
     */
    static String deeplinkUri;
    // default timeout Handle TrackingLink is 3000 milliseconds
    public static int DEFAULT_TRACKINGLINK_TIMEOUT = 3000;
    
    /**
     * Static, so the last callback set through any instance replaces earlier ones.
     */
    public static Callback deeplinkCallback;
    public static Callback deferredDeeplinkCallback;
    
    private String packageName;
    private int screenWidth;
    private int screenHeight;
    
    public DeepLink (Context cxt) {
        // The context is static, so getDomainList, isTrackingLink and createIntent need an
        // instance to have been constructed first; JalvaTo.init constructs one.
        context = cxt;
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        deviceInfo.once(DeviceInfo.State.FETCHED, () -> {
            uuid = deviceInfo.getUUID();
        });
        fetchScreenSize(cxt);
        fetchPackageName(cxt);
    }
    
    public DeeplinkFetch fetch (Intent intent) {
        // A new fetch starts on each call; locale and time zone in the user-agent are read now,
        // while screen size and package name come from construction.
        return new DeeplinkFetch(intent, uuid, getUserAgent(), context);
    }
    
    public void setHandleTrackingLinkTimeout (int timeOut) {
        // Static, so it changes the timer delay and the HTTP connect and read timeouts for every
        // later fetch, not just this instance's.
        DEFAULT_TRACKINGLINK_TIMEOUT = timeOut;
    }
    
    /* Check URL x Domain */
    public static boolean isTrackingLink (String url) {
        if (Check.isNullOrEmpty(url)) {
            return false;
        }
        // A string with no scheme, such as "abc/def", parses with a null host and returns false
        // here.
        String host = Uri.parse(url).getHost();
        if (Check.isNullOrEmpty(host)) {
            return false;
        }
        // The list is rebuilt from resources on every call.
        String[] domains = getDomainList().toArray(new String[0]);
        for (String domain : domains) {
            // Only an exact host match counts; with app id "myapp", host "MyApp.deeplink.page"
            // matches but "a.myapp.deeplink.page" does not.
            if (host.equalsIgnoreCase(domain)) {
                return true;
            }
        }
        return false;
    }
    
    public static List<String> getDomainList () {
        String[]     customs = context.getResources().getStringArray(R.array.co_ab180_jalvato_trackinglink_customDomains);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
        // throw.
        List<String> domains = new ArrayList<>(Arrays.asList(customs));
        // With a null app id this adds "null.deeplink.page".
        domains.add(JalvaTo.appId + ".deeplink.page");
        return domains;
    }
    
    public static Intent createIntent (String deeplink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        intent.setData(Uri.parse(deeplink));
        // Limits resolution to activities of this app's own package.
        intent.setPackage(context.getPackageName());
        return intent;
    }
    
    /**
     * @param activity
     * @return true when launched by Tracking Link or Custom Deeplink
     * false when launched from app icon
     */
    public static boolean hadOpened (Activity activity) {
        boolean hadOpened = false;
        // Counts only VIEW intents that have data, were not relaunched from recents, and lack a
        // true "jalvato_deeplink" extra.
        if (activity.getIntent() != null && Intent.ACTION_VIEW.equals(activity.getIntent().getAction()) && (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && activity.getIntent().getDataString() != null && !activity.getIntent().getBooleanExtra("jalvato_deeplink", false)) {
            hadOpened = true;
        }
        return hadOpened;
    }
    
    public static boolean isFromJalvato (String uri) {
        if (uri == null) {
            return false;
        } else {
            // This is a plain substring test, so any URI containing "jalvato" or "udl" anywhere,
            // including path or query, is treated as Jalvato.
            if (!uri.contains("jalvato_referrer") && !uri.contains("jalvato.io") && !uri.contains("jalvato") && !uri.contains("udl")) {
                Logger.i("this uri is not from Jalvato : " + uri);
                return false;
            } else {
                Logger.d("this uri is from Jalvato");
                return true;
            }
        }
    }
    
    /**
     * Checks whether the data Uri of a VIEW intent is from Jalvato.
     *
     * @param intent
     * @return true if it's from the Jalvato, false if it's not.
     */
    public static boolean isFromJalvato (Intent intent) {
        boolean fromJalvato = false;
        try {
            // A null intent, a non-VIEW action or missing data all fall through to false.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && (intent.getDataString() != null)) {
                if (isFromJalvato(intent.getDataString())) {
                    fromJalvato = true;
                    Logger.d("this Intent is from Jalvato");
                    return fromJalvato;
                }
            }
            // Any exception thrown while checking is swallowed and the method returns false.
            Logger.i("this Intent is not from Jalvato");
        } catch (Exception e) {
        }
        return fromJalvato;
    }
    
    public static void trackJalvatoLinkOnly () {
        trackJalvatoLinkOnly = true;
    }
    
    public static void setDeeplinkUrl (String url) {
        deeplinkUri = url;
    }
    
    public static String getDeeplinkUrl () {
        return deeplinkUri;
    }
    
    public void setDeeplinkCallback (Callback callback) {
        deeplinkCallback = callback;
    }
    
    public void setDeferredDeeplinkCallback (Callback callback) {
        deferredDeeplinkCallback = callback;
    }
    
    private String getUserAgent () {
        // The version is a fixed string rather than read from the build.
        String sdkVersion = "1.7.6";
        String osInfo = " (" + "Android " + Build.VERSION.RELEASE + "; ";
        String manufacturer = Build.MANUFACTURER + "; ";
        String locale = "locale " + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + "; ";
        String timeZone = "timezone " + TimeZone.getDefault().getID() + "; ";
        String width = "width " + screenWidth + "; ";
        String height = "height " + screenHeight + "; ";
        String pkgName = packageName + ")";
        // Example: "Jalvato_Android_SDK/1.7.6 (Android 13; MAKER; locale en-US; timezone
        // Asia/Seoul; width 1080; height 2340; com.example.app)".
        return "Jalvato_Android_SDK/" + sdkVersion + osInfo + manufacturer + locale + timeZone + width + height + pkgName;
    }
    
    /**
     * Falls back to the context's package name if the package lookup throws.
     */
    private void fetchPackageName (Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            packageName = context.getPackageName();
        }
    }
    
    /**
     * On API 17 and above the real size includes system bars; API 14 to 16 reaches the raw-size
     * methods through reflection; any failure there, and older versions, use DisplayMetrics, which
     * can exclude system bar space.
     */
    private void fetchScreenSize (Context context) {
        // Screen (real) size
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        if (Build.VERSION.SDK_INT >= 17) {
            Point realSize = new Point();
            display.getRealSize(realSize);
            screenWidth = realSize.x;
            screenHeight = realSize.y;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        } else {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }
    
    /**
     * Callback receiving a deep-link string, set through setDeeplinkCallback or
     * setDeferredDeeplinkCallback.
     */
    public interface Callback {
        void TrackingLinkResponse (String deeplink);
    }
    
    /**
     * Router keeps these in its filters list.
     */
    public interface Filter {
        boolean filter (Context context, DeepLink deepLink);
    }
    
    /**
     * Router keeps these in its handlers list.
     */
    public interface Handler {
        void onLink (Context context, DeepLink deepLink);
    }
}
