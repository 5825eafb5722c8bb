/*
 * Builds the chat server's HTTP calls with Retrofit and wraps each in a RestRequest, which callers
 * configure and then start with run. getService builds the Retrofit service lazily and rebuilds it
 * when the server property changes; every request it sends carries the stored session token. runBy
 * counts a request as running under an ActionType until it ends, and cancelBy unsubscribes it when
 * a listed ActionType is invoked through Action. The static running map is shared by all requests
 * and guarded by the class lock, so isRunning can tell whether any request of a type is still in
 * flight.
 */
package com.dordavel.channel.plugin.android.global;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.model.repo.BootRepo;
import com.dordavel.channel.plugin.android.model.repo.LoungeChatsRepo;
import com.dordavel.channel.plugin.android.model.repo.MessageRepo;
import com.dordavel.channel.plugin.android.model.repo.ProfileBotSchemasRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo;
import com.dordavel.channel.plugin.android.model.rest.AppMessengerUri;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.GlobalStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The chat server's calls. The server's address is the system property "channel.server" (such as
 * http://127.0.0.1:8080); requests carry the session token in the x-session header.
 */
public class Api {

    public static final String SERVER_PROPERTY = "channel.server";

    interface Service {
        @POST("app/plugins/{pluginKey}/boot")
        Observable<BootRepo> boot(@Path("pluginKey") String pluginKey, @Body Map<String, Object> body);

        @GET("app/plugins/{pluginKey}/lounge")
        Observable<LoungeChatsRepo> getLounge(@Path("pluginKey") String pluginKey, @Query("memberId") String memberId,
                                              @Query("includeClosed") boolean includeClosed);

        @GET("app/user-chats")
        Observable<UserChatsRepo> getUserChats(@Query("sortField") String sortField, @Query("sortOrder") String sortOrder,
                                               @Query("limit") int limit, @Query("includeClosed") boolean includeClosed,
                                               @Query("since") String since);

        @DELETE("app/user-chats/{id}")
        Observable<UserChatRepo> removeUserChat(@Path("id") String id);

        @POST("app/support-bots/user-chats")
        Observable<UserChatRepo> createSupportBotUserChat(@Body Map<String, Object> body);

        @POST("app/user-chats/{id}/support-bots/{supportBotId}")
        Observable<MessageRepo> createMarketingSupportBotUserChat(@Path("id") String id, @Path("supportBotId") String supportBotId,
                                                                  @Query("sourceType") String sourceType, @Query("sourceId") String sourceId);

        @GET("app/plugins/{pluginKey}/profile-bot-schemas")
        Observable<ProfileBotSchemasRepo> getProfileBotSchemas(@Path("pluginKey") String pluginKey);

        @GET("available/countries")
        Observable<List<Country>> getCountries();

        @GET("app/messenger/connect")
        Observable<AppMessengerUri> getMessengerConnect(@Query("appState") String appState);

        @POST("app/marketing/{type}/{id}/click")
        Observable<Map<String, Object>> sendMarketingClickEvent(@Path("type") String type, @Path("id") String id, @Query("url") String url);

        @DELETE("app/users/me/pop-up")
        Observable<Map<String, Object>> closePopup();
    }

    private static final Map<ActionType, Integer> running = new HashMap<>();
    private static Service service;
    private static String serviceUrl;

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080");
        return url.endsWith("/") ? url : url + "/";
    }

    private static synchronized Service getService() {
        String url = getServerUrl();
        // The cached service is reused until the property names a different server than the one it
        // was built for. Being synchronized keeps two threads from building it at the same time.
        if (service == null || !url.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    // The token is read for each request, not when the client is built, so a token
                    // stored after boot is sent without rebuilding the service. With no token the
                    // header is left off.
                    String jwt = GlobalStore.get().jwt.get();
                    if (jwt != null) requestBuilder.header("x-session", jwt);
                    return chain.proceed(requestBuilder.build());
                })
                .build();
            // Calls made through this adapter run on the io scheduler; run moves their results to
            // the main thread.
            service = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Service.class);
            // Recorded only after the build succeeded, so a build that throws leaves the old
            // service and url still paired.
            serviceUrl = url;
        }
        return service;
    }

    public static RestRequest<BootRepo> boot(String pluginKey, Map<String, Object> body) {
        return new RestRequest<>(getService().boot(pluginKey, body));
    }

    public static RestRequest<LoungeChatsRepo> getLoungeData(String pluginKey, String memberId, boolean includeClosed) {
        return new RestRequest<>(getService().getLounge(pluginKey, memberId, includeClosed));
    }

    public static RestRequest<UserChatsRepo> getUserChats(String sortField, String sortOrder, int limit, boolean includeClosed) {
        // A null since makes Retrofit leave that query parameter out, which asks for the first
        // page.
        return getUserChats(sortField, sortOrder, limit, includeClosed, null);
    }

    public static RestRequest<UserChatsRepo> getUserChats(String sortField, String sortOrder, int limit, boolean includeClosed, String since) {
        return new RestRequest<>(getService().getUserChats(sortField, sortOrder, limit, includeClosed, since));
    }

    public static RestRequest<UserChatRepo> removeUserChat(String id) {
        return new RestRequest<>(getService().removeUserChat(id));
    }

    public static RestRequest<UserChatRepo> createSupportBotUserChat(String chatText, String blockId) {
        // The text and block id are sent as the JSON body under the keys text and blockId.
        Map<String, Object> body = new HashMap<>();
        body.put("text", chatText);
        body.put("blockId", blockId);
        return new RestRequest<>(getService().createSupportBotUserChat(body));
    }

    public static RestRequest<MessageRepo> createMarketingSupportBotUserChat(String id, String supportBotId, String sourceType, String sourceId) {
        return new RestRequest<>(getService().createMarketingSupportBotUserChat(id, supportBotId, sourceType, sourceId));
    }

    public static RestRequest<ProfileBotSchemasRepo> getProfileBotSchemas(String pluginKey) {
        return new RestRequest<>(getService().getProfileBotSchemas(pluginKey));
    }

    public static RestRequest<List<Country>> getCountries() {
        return new RestRequest<>(getService().getCountries());
    }

    public static RestRequest<AppMessengerUri> getMessengerConnect(String appState) {
        return new RestRequest<>(getService().getMessengerConnect(appState));
    }

    public static RestRequest<Map<String, Object>> sendMarketingClickEvent(String type, String id, String url) {
        return new RestRequest<>(getService().sendMarketingClickEvent(type, id, url));
    }

    public static RestRequest<Map<String, Object>> closePopup() {
        return new RestRequest<>(getService().closePopup());
    }

    /**
     * True while at least one run of this type has started and not yet finished. A type that was
     * never run has no entry and gives false.
     */
    public static synchronized boolean isRunning(ActionType actionType) {
        Integer count = running.get(actionType);
        return count != null && count > 0;
    }

    private static synchronized void count(ActionType actionType, int change) {
        // Requests without a runBy type are not counted. Otherwise the count starts from 0 and
        // takes the change, +1 at the start of run and -1 in finish.
        if (actionType == null) return;
        Integer count = running.get(actionType);
        running.put(actionType, (count == null ? 0 : count) + change);
    }

    /**
     * A request that is sent by run(); it is counted as running under its runBy type until it ends,
     * and is dropped when any of its cancelBy types is invoked through Action.
     */
    public static class RestRequest<T> {
        private final Observable<T> observable;
        /**
         * Null unless runBy was called; run then leaves the running counts alone.
         */
        private ActionType runType;
        /**
         * Empty by default, so no action cancels the request.
         */
        private List<ActionType> cancelTypes = Arrays.asList();

        RestRequest(Observable<T> observable) {
            this.observable = observable;
        }

        public RestRequest<T> runBy(ActionType actionType) {
            this.runType = actionType;
            // The type is invoked here, before run subscribes this request's own cancel listener.
            // That way it can drop other running requests that list it in cancelBy, but never this
            // one.
            Action.invoke(actionType);
            return this;
        }

        public RestRequest<T> cancelBy(ActionType... actionTypes) {
            // Replaces any earlier list rather than adding to it; calling it with no types leaves
            // nothing to cancel by.
            this.cancelTypes = Arrays.asList(actionTypes);
            return this;
        }

        /**
         * Subscribes the call and returns its subscription. Success, error, an unsubscribe by the
         * caller and a matching cancel action all end in finish, whose work runs only once.
         */
        public Subscription run(RestSubscriber<T> subscriber) {
            // Success or error calls finish and the unsubscribe that follows calls it again. This
            // flag makes sure only the first call decrements the count.
            AtomicBoolean finished = new AtomicBoolean(false);
            // Counted before subscribing, so isRunning is already true while the call is in flight
            // and finish's decrement always has a matching increment.
            count(runType, 1);
            // A one-slot array lets the finish lambda reach the cancel subscription, which is
            // created only after the lambda.
            Subscription[] cancel = new Subscription[1];
            Runnable finish = () -> {
                if (finished.compareAndSet(false, true)) {
                    count(runType, -1);
                    // Stops listening for cancel actions once the request ends, so the Action
                    // subscription does not outlive it.
                    if (cancel[0] != null) cancel[0].unsubscribe();
                }
            };
            // doOnUnsubscribe routes an unsubscribe by the caller or by a cancel action to finish,
            // so the count drops even when neither callback fires.
            Subscription subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(finish::run)
                .subscribe(response -> {
                    // Finishing before the callback means isRunning already returns false for this
                    // type inside onSuccess.
                    finish.run();
                    if (subscriber != null) subscriber.onSuccess(response);
                }, error -> {
                    finish.run();
                    // Errors reach the subscriber wrapped in RetrofitException.
                    if (subscriber != null) subscriber.onError(new RetrofitException(error));
                });
            // If the call already ended while subscribing, no cancel listener is attached.
            if (!finished.get()) {
                // Any invoked type found in cancelTypes unsubscribes the call, and that runs
                // finish through doOnUnsubscribe.
                cancel[0] = Action.observable()
                    .filter(cancelTypes::contains)
                    .subscribe(actionType -> subscription.unsubscribe());
                // Covers a call that ends between the check above and the assignment of cancel[0],
                // when finish found no listener to remove.
                if (finished.get()) cancel[0].unsubscribe();
            }
            return subscription;
        }
    }
}
