/*
 * Describes an HTTP request as a method, a URL and a JSON body, and runs it off the caller's
 * thread. callAsync queues the work as a serial task on JalvaToExecutor, stamps the body, and
 * calls the shared static ABHttpClient. It then posts the response, or a shared error response, to
 * the main thread through a Handler that is created on first use.
 */
package io.jalvato.internal.networking;

import android.os.Handler;
import android.os.Looper;

import io.jalvato.internal.log.Logger;
import io.jalvato.internal.tasks.JalvaToExecutor;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class ABRequest {

    public interface Callback {
        void done(ABRequest request, ABResponse response);
    }

    /**
     * One client is shared by every request, so setHttpClient changes the client for all later
     * calls in the package.
     */
    private static ABHttpClient httpClient = new ABHttpClient();

    private static Handler handler;

    public String method;

    public String url;

    public JSONObject body;

    static void setHttpClient(ABHttpClient httpClient) {
        ABRequest.httpClient = httpClient;
    }

    // region Constructors

    public ABRequest(String method, String url) {
        this.method = method;
        this.url = url;
        // The body starts as an empty object so that callers and callAsync can add fields without
        // a null check.
        body = new JSONObject();
    }

    // endregion

    // region Methods

    public void callAsync() {
        // The empty callback means the result is discarded.
        callAsync(new Callback() {
            @Override
            public void done(ABRequest request, ABResponse response) {
            }
        });
    }

    public void callAsync(final Callback callback) {
        final ABRequest request = this;

        JalvaToExecutor.runSerialTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp is taken when the queued task runs, not when callAsync is
                    // called. It is written into this request's own body, so sending the same
                    // request again overwrites it.
                    body.put("requestTimestamp", System.currentTimeMillis());

                    Logger.v("Request    => %s %s", url, body);
                    final ABResponse response = httpClient.call(request);
                    Logger.v("└ Response => HTTP %d, %s", response.status, response.body);

                    // A 401 is turned into an exception so that it reaches the generic catch; the
                    // callback then receives ERROR_SEND rather than the 401 response.
                    if (response.status == 401) {
                        throw new Exception("Wrong token. Have you checked the app name and app token?");
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(request, response);
                        }
                    });
                } catch (UnknownHostException | ConnectException e) {
                    Logger.w("Request failed - Internet not connected.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(request, ABResponse.ERROR_NO_NETWORK);
                        }
                    });
                } catch (Exception e) {
                    Logger.e("Request failed - " + body, e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(request, ABResponse.ERROR_SEND);
                        }
                    });
                }


            }
        });

    }

    private void runOnUiThread(Runnable runnable) {
        // The main looper makes every callback run on the UI thread, whichever executor thread
        // posts it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    //endregion
}
