/*
 * An event POST that carries its category and retry delay. It serializes to and from JSON so
 * RequestQueue can store it in preferences, and it can wrap itself as a request to the secondary
 * server.
 */
package io.jalvato.statistics;

import io.jalvato.JalvaTo;
import io.jalvato.Constants;
import io.jalvato.internal.JsonConvertible;
import io.jalvato.internal.Param;
import io.jalvato.internal.log.Logger;
import io.jalvato.internal.networking.ABRequest;

import org.json.JSONException;
import org.json.JSONObject;

class EventRequest extends ABRequest implements JsonConvertible {

    /**
     * retryDelay is in milliseconds; 0 means it has not failed yet, and EventQueue.sendNow doubles
     * it after each failure.
     */
    int eventCategory;
    int retryDelay = 0;

    public EventRequest(int eventCategory, Param params) {
        // Example: category 9161 gives host + "/api/v2/apps/" + appId + "/events/mobile-app/9161".
        super("POST", Constants.getHost() + "/api/v2/apps/" + JalvaTo.appId + "/events/mobile-app/" + eventCategory);
        this.body = params.toJson();
        this.eventCategory = eventCategory;
    }

    public EventRequest(int eventCategory, Param params, String url) {
        super("POST", url);
        this.body = params.toJson();
        this.eventCategory = eventCategory;
    }

    /**
     * Used by fromJson, which fills in body, category and retryDelay afterwards.
     */
    protected EventRequest(String method, String url) {
        super(method, url);
    }

    /* get event object
    *  set variables
    *  and make event instance from Json
    *  */
    public static EventRequest fromJson(String json) throws JSONException {
        // All five keys are required; a missing one throws JSONException, which
        // RequestQueue.loadFromOffline catches and logs.
        JSONObject object = new JSONObject(json);

        EventRequest eventRequest = new EventRequest(object.getString("method"), object.getString("url"));
        eventRequest.body = object.getJSONObject("body");
        eventRequest.eventCategory = object.getInt("eventCategory");
        eventRequest.retryDelay = object.getInt("retryDelay");

        return eventRequest;
    }


    /* serialize event into param's json object
    * */
    @Override
    public JSONObject toJson() {
        // The keys match those fromJson reads, so stored requests round-trip, retryDelay included.
        return new Param()
                .put("method", method)
                .put("url", url)
                .put("body", body)
                .put("eventCategory", eventCategory)
                .put("retryDelay", retryDelay)
                .toJson();
    }


    /* create request instance
     * which is going to be sent to the secondary server
     * */
    public ABRequest makeSecondaryServerRequest(){
        // The original method, url and body travel inside the new body, while eventCategory and
        // retryDelay are not carried over. EventQueue sends the result without a callback and
        // never re-queues it.
        ABRequest shortCircuitRequest = new ABRequest("POST", "https://secondary.jalvato.io/sqs/jalvato-mobile-events");
        shortCircuitRequest.body = new Param()
                .put("requestMethod", this.method)
                .put("requestEndpoint", this.url)
                .put("requestBody", this.body)
                .toJson();

        Logger.i("move to secondary Queue");

        return shortCircuitRequest;
    }
}
