/*
 * Holds one static list of integrators and passes install and attribution events to each one in
 * registration order. Duplicates are accepted, so registering the same integrator twice makes it
 * receive every event twice. unregisterAll empties the list.
 */
package io.jalvato.integration;

import android.content.Context;

import io.jalvato.statistics.Attribution;

import java.util.ArrayList;
import java.util.List;

public class IntegrationManager {
    static List<Integrator> integrators = new ArrayList<Integrator>();

    public static void registerIntegration(Integrator integrator) {
        integrators.add(integrator);
    }

    /**
     * Compares exact runtime classes, so subclasses do not match; returns the first registered
     * match, or null when there is none.
     */
    public static Integrator getIntegratorByClass(Class<? extends Integrator> cls) {
        for (Integrator integrator : integrators) {
            if (integrator.getClass().equals(cls)) {
                return integrator;
            }
        }

        return null;
    }

    public static void notifyInstalled(Context context) {
        for(Integrator integrator: integrators) {
            integrator.onInstall(context);
        }
    }

    public static void sendAttribution(Attribution attribution, Context context) {
        for(Integrator integrator: integrators) {
            integrator.sendAttribution(context, attribution);
        }
    }

    public static void unregisterAll() {
         integrators.clear();
    }
}
