package com.dordavel.channel.plugin.android.network;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: the server's status code, or 0 when the server could not be reached.
 */
public class RetrofitException extends RuntimeException {
    private final int statusCode;

    public RetrofitException(Throwable cause) {
        super(cause);
        // Only an HttpException carries a status. Any other cause, such as an I/O or parsing
        // failure, leaves 0.
        this.statusCode = cause instanceof HttpException ? ((HttpException) cause).code() : 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Checks the cause type, not the status. A non-I/O failure also has status 0 but is not a
     * network error.
     */
    public boolean isNetworkError() {
        return getCause() instanceof IOException;
    }
}
