/*
 * Describes one activity class as a page. It records a display name from the @Page annotation,
 * falling back to the activity title, along with the class name, custom key/values and a weak
 * reference to the latest instance. A page is trackable unless its class carries DontTrack. toJson
 * serializes the name, class name and custom info for events.
 */
package io.jalvato.statistics.page;

import android.app.Activity;

import io.jalvato.internal.JsonConvertible;
import io.jalvato.internal.Param;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class PageInfo implements JsonConvertible {
    public String name;
    public String componentName;
    public Param customInfo = new Param();
    /**
     * Weak, so cached page info does not keep destroyed activities in memory.
     */
    public WeakReference<Activity> activity;
    public boolean isTrackable;

    public PageInfo() {}

    public PageInfo(Activity activity) {
        this.name = getPageName(activity);
        this.componentName = activity.getClass().getName();
        this.activity = new WeakReference<>(activity);
        this.isTrackable = isActivityTrackable(activity);
    }

    private String getPageName(Activity activity) {
        Page page = activity.getClass().getAnnotation(Page.class);
        if (page != null) {
            return page.value();
        } else {
            return activity.getTitle().toString();
        }
    }

    public String getComponentName() {
        return componentName;
    }

    public JSONObject toJson() {
        // The "packageName" key carries the full class name, not a package name.
        return new Param()
            .put("name", name)
            .put("packageName", componentName)
            .put("customInfo", customInfo)
        .toJson();
    }

    private boolean isActivityTrackable(Activity activity) {
        DontTrack annotation = activity.getClass().getAnnotation(DontTrack.class);
        if (annotation != null) {
            return false;
        }
        return true;
    }
}
