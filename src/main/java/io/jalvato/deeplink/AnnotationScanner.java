/*
 * Registers deep-link routes on a router by reading this app's own activity list from the package
 * manager and checking each activity class for route annotations. Every mapping in a route
 * annotation becomes a separate router entry pointing at that class. A class with the
 * default-route annotation becomes the router's fallback, and a later such class replaces an
 * earlier one. Any exception ends the whole scan, so activities after the failing one are not
 * examined.
 */
package io.jalvato.deeplink;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.jalvato.internal.log.Logger;

class AnnotationScanner {
    
    /**
     * Scan @DeepLinkRoute and register them.
     */
    public static void scanAndRegister (Context context, Router router) {
        
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            
            for (ActivityInfo activity : packageInfo.activities) {
                
                // Passing false loads the class without running its static initializers, so
                // scanning does not execute activity code.
                Class<?> clazz = Class.forName(activity.name, false, context.getClassLoader());
                
                DeepLinkRoute route = clazz.getAnnotation(DeepLinkRoute.class);
                
                if (route != null) {
                    for (String mapping : route.value()) {
                        router.addRoute(mapping, clazz);
                        Logger.v("Found @DeepLink activity : %s => %s", mapping, clazz.getSimpleName());
                    }
                }
                
                DeepLinkDefaultRoute defaultRoute = clazz.getAnnotation(DeepLinkDefaultRoute.class);
                
                if (defaultRoute != null) {
                    router.setDefaultHandler(clazz);
                }
            }
        } catch (Exception e) {
            // Routes added before the failure stay registered on the router.
            Logger.w("Failed to addRoute an activity.", e);
        }
    }
}
