package io.jalvato.deeplink;

/**
 * Why a DeeplinkFetch ended in an error.
 */
public enum DeeplinkError {
    /**
     * The fetch did not finish in time. DEEPLINK_FETCH_OTHER covers every other failure.
     */
    DEEPLINK_FETCH_TIMEOUT,
    DEEPLINK_FETCH_OTHER
}
