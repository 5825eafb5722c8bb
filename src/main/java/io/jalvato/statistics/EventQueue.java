/*
 * Queues event requests in memory, persists them to SharedPreferences and sends them, with
 * batching, retry and offline handling. enqueue applies dedup rules against the tail of
 * requestQueue. It then either sends at once or starts one 5-second collection timer that ends in
 * flush. sendNow parks requests in localFailQueue while offline, and reconnectReceiver drains that
 * queue once a network returns. Failed sends move to failQueue with a doubling delay, and past a
 * threshold they go to the secondary server instead. loadAndSend restores all three stored queues
 * and drains them; the singleton shares these queues and the prefs file among all callers.
 */
package io.jalvato.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.jalvato.internal.log.Logger;
import io.jalvato.internal.networking.ABRequest;
import io.jalvato.internal.networking.ABResponse;
import io.jalvato.internal.tasks.JalvaToExecutor;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

public class EventQueue {
    /**
     * SEND_DELAY (5,000 ms) is how long enqueue collects requests before one flush;
     * SEND_LONG_DELAY times four (60,000 ms) is the first retry delay set in sendNow.
     */
    private static final int SEND_DELAY = 5 * 1000;
    private static final int SEND_LONG_DELAY = 15 * 1000;

    /**
     * sendNow registers reconnectReceiver with this connectivity-change filter whenever it parks a
     * request for lack of network.
     */
    private static final IntentFilter RECONNECT_INTENT = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private static EventQueue instance;

    /**
     * When false, enqueue sends each request at once without queueing, and loadAndSend returns
     * without loading or draining the stored queues.
     */
    public static boolean ensureRequestMode = true;

    /**
     * Set by the enqueue that starts a batch and cleared by the delayed task before it flushes, so
     * only one collection timer is pending at a time.
     */
    private volatile boolean isRequestCollectorRunning = false;

    // with offline persistence
    private EventQueue.RequestQueue requestQueue = new EventQueue.RequestQueue("requestQueue");
    /**
     * failQueue holds requests waiting on a scheduled retry; localFailQueue holds requests parked
     * while offline. Each queue persists under its own name as the prefs key.
     */
    private EventQueue.RequestQueue failQueue = new EventQueue.RequestQueue("failQueue");
    private EventQueue.RequestQueue localFailQueue = new EventQueue.RequestQueue("localFailQueue");

    private Context context;

    private SharedPreferences prefs;
    private ConnectivityManager cm;

    /**
     * Once a network is up, the receiver unregisters itself before flushing, so later broadcasts
     * are ignored until sendNow registers it again.
     */
    private final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (isNetworkConnected()) {
                EventQueue.this.context.unregisterReceiver(this);
                Logger.i("Internet reconnected!");
                flush(localFailQueue);
            }
        }
    };

    /**
     * Keeping the application context means the static singleton does not hold on to an activity.
     */
    private EventQueue(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("ab_session", Context.MODE_PRIVATE);
        this.cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Creates the singleton lazily from the first non-null context. A null context before that
     * returns null, and once the instance exists the argument is ignored.
     */
    public static EventQueue getInstance(Context context) {
        if(instance == null) {
            if(context == null) {
                return null;
            }

            instance = new EventQueue(context);
        }

        return instance;
    }

    public RequestQueue getLocalFailQueue() {
        return localFailQueue;
    }

    public RequestQueue getFailQueue() {
        return failQueue;
    }

    /**
     * Appends each queue's stored entries to its in-memory contents, then drains them on the
     * executor. Loading goes through add, so the stored list is rewritten as each entry is
     * appended.
     */
    public void loadAndSend() {
        if (!ensureRequestMode) {
            return;
        }

        requestQueue.loadFromOffline();
        failQueue.loadFromOffline();
        localFailQueue.loadFromOffline();

        JalvaToExecutor.run(new Runnable() {
            @Override
            public void run() {
                if (!requestQueue.isEmpty()) {
                    flush(requestQueue);
                }

                if(!failQueue.isEmpty()) {
                    flush(failQueue);
                }

                // localFlush empties this queue's stored copy before sending, because sendNow may
                // add requests back to the same queue while it runs.
                if(!localFailQueue.isEmpty()) {
                    localFlush(localFailQueue);
                }
            }
        });
    }

    public synchronized void enqueue(EventRequest request) {

        // Only the tail is checked. If the queue ends in 9166 then 9165, the first call removes
        // 9165, which leaves 9166 as the new tail for the second call to remove.
        if(request.eventCategory == 9162 || request.eventCategory == 9168) {
            // drop a 9165 or 9166 event sitting right before this one
            removeTopEvent(9165);
            removeTopEvent(9166);
        }

        // The incoming request is dropped only if the current tail is one of these two categories;
        // earlier entries are not examined.
        if ( request.eventCategory == 9165 || request.eventCategory == 9166) {
            if (isTopEvent(9162)) {
                Logger.i("ignoring " + request.eventCategory + " event caused by 9162 event");
                return;
            }
            if (isTopEvent(9168)) {
                Logger.i("ignoring " + request.eventCategory + " event caused by 9168 event");
                return;
            }
        }

        // A 9269 tail stamped under 1,000 ms ago is removed; an older one stays.
        if (request.eventCategory == 9260) {
            removeRecentEvent(9269);
        }

        if (request.eventCategory == 9269 && isRecentEvent(9260)) {
            return;
        }

        // Scans the whole queue, not just the tail. A missing eventTimestamp defaults to "0", so
        // its age equals the current time and it never counts as recent.
        if (request.eventCategory == 9269) {
            for (EventRequest queued : requestQueue) {
                if (queued != null) {
                    String ts = queued.body.optString("eventTimestamp", "0");

                    if(queued.eventCategory == 9260 && System.currentTimeMillis() - Long.valueOf(ts) < 1000) {
                        Logger.i("ignoring background event caused by 9260 (app shut down) event");
                        return;
                    }
                }
            }
        }

        // The dedup rules above still apply in this mode; only the queueing is skipped.
        if (!ensureRequestMode) {
            sendNow(request);
            return;
        }

        requestQueue.add(request);

        // Example: an enqueue at t=0 starts the timer, another at t=2 s only adds, and at t=5 s
        // one flush sends both.
        if (isRequestCollectorRunning) {
            return;
        }

        Logger.i("Collecting requests...");
        isRequestCollectorRunning = true;
        JalvaToExecutor.runAfterTime(SEND_DELAY, new Runnable() {
            @Override
            public void run() {
                Logger.i("Finished collecting. Sending %d requests.", requestQueue.size());

                // Cleared before flushing, so an enqueue that arrives during the flush starts a
                // new timer rather than relying on this one.
                isRequestCollectorRunning = false;
                flush(requestQueue);
            }
        });
    }

    /**
     * Removes only the first match. remove(Object) is not overridden, so the stored copy keeps the
     * request until the next saveToOffline.
     */
    public boolean remove(int eventCategory){
        for(EventRequest request : requestQueue){
            if (request.eventCategory == eventCategory) {
                requestQueue.remove(request);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first request in FIFO order whose category is in the list, or null. Like remove,
     * it does not rewrite the stored copy.
     */
    public EventRequest pollEvent(){
        for(EventRequest request : requestQueue) {
            if (request.eventCategory == 9160 || request.eventCategory == 9161 || request.eventCategory == 9162 || request.eventCategory == 9163 || request.eventCategory == 9167 || request.eventCategory == 9168 || request.eventCategory == 9165 || request.eventCategory == 9166) {
                requestQueue.remove(request);
                return request;
            }
        }

        return null;
    }

    /**
     * "Top" means the tail, the most recently added request, which is reached by walking the whole
     * iterator. An empty queue gives false.
     */
    public boolean isTopEvent(int eventCategory){

        EventRequest request = null;
        Iterator<EventRequest> i = requestQueue.iterator();
        while (i.hasNext()) {
            request = i.next();
        }

        if ( request != null ) {
            if (request.eventCategory == eventCategory) {
                Logger.i("find " + String.valueOf(eventCategory) + " event on top of Queue");
                    return true;
                }
        }
        return false;
    }

    /**
     * Removes the tail only when its category matches; otherwise the queue is unchanged.
     */
    public boolean removeTopEvent(int eventCategory){
        EventRequest request = null;
        Iterator<EventRequest> i = requestQueue.iterator();
        while (i.hasNext()) {
            request = i.next();
        }

        if (request != null) {
            if (request.eventCategory == eventCategory) {
                Logger.i("Delete " + String.valueOf(eventCategory) + " event.");
                requestQueue.remove(request);
                return true;
            }
        }
        return false;
    }

    /**
     * The tail found here is removed only if isRecentEvent, which reads the tail again, confirms
     * both the category and an age under 1,000 ms.
     */
    public boolean removeRecentEvent(int eventCategory){

        EventRequest request = null;
        Iterator<EventRequest> i = requestQueue.iterator();
        while (i.hasNext()) {
            request = i.next();
        }

        if ( isRecentEvent(eventCategory) ) {
            requestQueue.remove(request);
            return true;
        }

        return false;
    }

    /**
     * Example: the tail matches and its eventTimestamp is 400 ms old, so the result is true; at
     * 1,500 ms old it is false. A missing or non-numeric timestamp is logged and gives false.
     */
    public boolean isRecentEvent(int eventCategory){
        EventRequest request = null;
        Iterator<EventRequest> i = requestQueue.iterator();
        while (i.hasNext()) {
            request = i.next();
        }

        if (request != null) {
            try {
                String ts = request.body.getString("eventTimestamp");
                if (request.eventCategory == eventCategory && System.currentTimeMillis() - Long.valueOf(ts) < 1000) {
                    return true;
                }
            }catch (JSONException e){
                Logger.e("exception : "+e);
            }catch (Exception e){
                Logger.e("exception : "+e);
            }
        }

        return false;
    }

    /**
     * Drains in FIFO order and saves after each poll, so the stored list shrinks with the
     * in-memory one. The threshold 120*1024*1000 is 125,829,120 ms; a request whose retryDelay
     * exceeds it goes to the secondary server instead.
     */
    private void flush(RequestQueue rq) {
        EventRequest request;

        while ((request = rq.poll()) != null) {
            if (request.retryDelay > 120*1024*1000) {
                request.makeSecondaryServerRequest().callAsync();
            } else {
                sendNow(request);
            }
            rq.saveToOffline();
        }
    }

    public void flush() {
        flush(requestQueue);
    }

    /**
     * Moves every request to a temporary queue and saves the now-empty source once before sending.
     * Requests that sendNow parks again therefore land in a fresh stored list.
     */
    private void localFlush(RequestQueue rq) {
        EventQueue.RequestQueue tmpQ = new EventQueue.RequestQueue("copyQueue");
        EventRequest request;

        while ((request = rq.poll()) != null){
            tmpQ.add(request);
        }

        rq.saveToOffline();

        while ((request = tmpQ.poll()) != null){
            if (request.retryDelay > 120*1024*1000) {
                request.makeSecondaryServerRequest().callAsync();
            } else {
                sendNow(request);
            }
        }
    }

    /**
     * Offline requests, and those failing with ERROR_NO_NETWORK, wait in localFailQueue. Other
     * failures double retryDelay and schedule a retry that calls this method again.
     */
    public void sendNow(final EventRequest request) {
        if (!isNetworkConnected()) {
            localFailQueue.add(request);
            context.registerReceiver(reconnectReceiver, RECONNECT_INTENT);
            Logger.d("Internet is not connected - pending request. [failQueueLength=%d] move to localRequestQueue", failQueue.size());
            return;
        }

        request.callAsync(new ABRequest.Callback() {
            @Override
            public void done(ABRequest sentRequest, ABResponse response) {
                if (response.isFailed()) {
                    if (response == ABResponse.ERROR_NO_NETWORK) {
                        localFailQueue.add(request);
                        context.registerReceiver(reconnectReceiver, RECONNECT_INTENT);
                        Logger.d("Internet is unstable - pending request. [localFailQueueLength=%d] move to localRequestQueue", localFailQueue.size());
                        return;
                    }

                    if(request.retryDelay > 120*1024*1000) {
                        request.makeSecondaryServerRequest().callAsync();
                        return;
                    }

                    // Example: the first failure sets 60,000 ms, and later ones set 120,000,
                    // 240,000 and so on. The 13th failure sets 245,760,000, which exceeds
                    // 125,829,120, so the 14th failure goes to the secondary server.
                    request.retryDelay = request.retryDelay == 0 ? SEND_LONG_DELAY * 4 : request.retryDelay * 2;
                    failQueue.add(request);
                    JalvaToExecutor.runAfterTime(request.retryDelay, new Runnable() {
                        @Override
                        public void run() {
                            // A request no longer in failQueue was already drained elsewhere,
                            // such as by a flush after loadAndSend, so it is not sent twice.
                            if (!failQueue.contains(request)) {
                                return;
                            }

                            try {
                                Logger.i("Retrying request after %d seconds.", request.retryDelay / 1000);
                                // remove(Object) does not persist, so the explicit saveToOffline
                                // keeps storage in step.
                                failQueue.remove(request);
                                failQueue.saveToOffline();
                                sendNow(request);
                            }catch (NullPointerException e){
                                Logger.e("the request is already removed " , e);
                            }catch (Exception e){
                                Logger.e("FailQueue Runtime Exception " , e );
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A connection that is still being established also counts as connected.
     */
    private boolean isNetworkConnected() {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * An inner class, so every instance shares the outer prefs. It is an unbounded
     * LinkedBlockingQueue where only add and the no-argument remove persist automatically; poll
     * and remove(Object) need an explicit saveToOffline.
     */
    class RequestQueue extends LinkedBlockingQueue<EventRequest> {
        private String name;

        public RequestQueue(String name) {
            this.name = name;
        }


        /* get queue string from shared preferences
         * deserialize json string into eventRequests
         * put requests into queue
         * */
        public void loadFromOffline(){
            try {
                // A missing key reads as "[]" and loads nothing. A bad entry throws out of the
                // loop, so later entries are skipped while the earlier ones stay added.
                String poolText = prefs.getString(name, "[]");

                JSONArray poolJson = new JSONArray(poolText);
                int length = poolJson.length();
                for (int i = 0; i < length; i++) {
                    this.add( EventRequest.fromJson(poolJson.get(i).toString()) );
                }
            } catch (Exception e) {
                Logger.e("Failed to load " + name + " from offline.", e);
            }
        }

        @Override
        public boolean add(EventRequest eventRequest) {
            boolean isSucceeded = super.add(eventRequest);
            saveToOffline();
            return isSucceeded;
        }

        @Override
        public EventRequest remove() {
            EventRequest eventRequest = super.remove();
            saveToOffline();
            return eventRequest;
        }


        /* serialize eventRequests into strings
         * and store queue values under this.name
         * */
        public void saveToOffline() {
            // Serializes the queue in iteration order under name. On an exception the previously
            // stored value stays in place.
            try {
                JSONArray array = new JSONArray();
                for (EventRequest request : this) {
                    array.put(request.toJson());
                    prefs.edit().putString(name, array.toString()).apply();
                }

                prefs.edit().putString(name, array.toString()).apply();
            } catch (Exception e){
                Logger.e("exception : "+e);
            } catch (OutOfMemoryError e){
            }
        }
    }
}
