/*
 * Caches one PageInfo for each activity class name and tracks which one is the current page.
 * Session registers activities on create and sets the current page on create and resume. The
 * setters then edit the name and custom data of whatever page is current, and getCurrentPageData
 * serializes it.
 */
package io.jalvato.statistics.page;

import android.app.Activity;

import io.jalvato.internal.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PageInfoRegistry {
    Map<String, PageInfo> pageInfoCache = new HashMap<>();
    /**
     * Starts as an empty placeholder rather than null, so the setters before any activity edit
     * this placeholder.
     */
    PageInfo currentPageInfo = new PageInfo();

    public PageInfoRegistry() {
    }

    public void register(Activity activity) {
        PageInfo pageInfo = pageInfoCache.get(activity.getClass().getName());
        if (pageInfo == null) {
            pageInfo = new PageInfo(activity);
            pageInfoCache.put(activity.getClass().getName(), pageInfo);
        }
        // The weak reference points at the most recently registered or current instance of the class.
        pageInfo.activity = new WeakReference<>(activity);
    }

    public void setCurrentPage(Activity activity) {
        PageInfo pageInfo = pageInfoCache.get(activity.getClass().getName());
        if (pageInfo == null) {
            Logger.e("PageInfo is not registered.");
        } else {
            pageInfo.activity = new WeakReference<>(activity);
        }
        // Assigned even when the lookup failed, so current becomes null and the setters then throw
        // IllegalStateException.
        currentPageInfo = pageInfo;
    }

    public void setCurrentPageName(String name) {
        if (currentPageInfo == null) {
            throw new IllegalStateException("You need to set current page first.");
        }

        currentPageInfo.name = name;
    }

    public void setCurrentPageData(String key, Object value) {
        if (currentPageInfo == null) {
            throw new IllegalStateException("You need to set current page first.");
        }

        currentPageInfo.customInfo.put(key, value);
    }

    public Activity getCurrentActivity() {
        if (currentPageInfo == null) {
            throw new IllegalStateException("You need to set current page first.");
        }

        // This returns null before any page is set or once the activity has been garbage collected.
        return currentPageInfo.activity == null ? null : currentPageInfo.activity.get();
    }

    public JSONObject getCurrentPageData() {
        if (currentPageInfo != null) {
            return currentPageInfo.toJson();
        }

        return new JSONObject();
    }

    /**
     * An unregistered class counts as not trackable, so Session ignores activities whose creation
     * it never saw.
     */
    public boolean isTrackable(Activity activity) {
        PageInfo pageInfo = pageInfoCache.get(activity.getClass().getName());
        if (pageInfo != null) {
            return pageInfo.isTrackable;
        }
        return false;
    }

    PageInfo getCurrentPageInfo() {
        return currentPageInfo;
    }



}
