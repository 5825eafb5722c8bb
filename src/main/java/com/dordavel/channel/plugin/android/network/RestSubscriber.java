package com.dordavel.channel.plugin.android.network;

/**
 * Receives the result of a request on the main thread.
 */
public abstract class RestSubscriber<T> {

    public abstract void onSuccess(T response);

    /**
     * Does nothing by default; subclasses override only when failures matter.
     */
    public void onError(RetrofitException error) {
    }
}
