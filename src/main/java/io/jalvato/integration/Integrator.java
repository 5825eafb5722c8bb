/*
 * Callbacks that IntegrationManager invokes on every registered integration for install and
 * attribution events.
 */
package io.jalvato.integration;

import android.content.Context;

import io.jalvato.statistics.Attribution;

public interface Integrator {
    void onInstall(Context context);

    void sendAttribution(Context context, Attribution attribution);
}
