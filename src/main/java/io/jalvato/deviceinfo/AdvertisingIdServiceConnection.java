/*
 * Turns the asynchronous bindService callback into a blocking call: onServiceConnected completes a
 * future with the binder, and waitForServiceConnected waits on it for up to ten seconds.
 */
package io.jalvato.deviceinfo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.jalvato.internal.tasks.CompletableFuture;

import java.util.concurrent.TimeUnit;

class AdvertisingIdServiceConnection implements ServiceConnection {
    private static final long SERVICE_CONNECT_TIMEOUT = 10000;
    private final CompletableFuture<IBinder> serviceFuture = new CompletableFuture<IBinder>();

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.serviceFuture.complete(service);
    }

    /**
     * A later disconnect leaves the already completed future untouched.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Must not be called on the main thread, because onServiceConnected is delivered there and
     * could not arrive while that thread waits.
     */
    public final IBinder waitForServiceConnected() throws Exception {
        return this.serviceFuture.get(SERVICE_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
    }
}
