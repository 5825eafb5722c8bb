/*
 * Drives ChatsActivity, the chat list screen, under Robolectric. It checks how the screen switches
 * between the progress, list, empty and error layouts as UserChatStore changes, and what each row
 * shows for different last messages and chat states. It also covers paging on scroll, deleting a
 * chat by long press, opening ChatActivity, closing, shutdown and status bar tinting. messenger()
 * installs a listener that logs show and hide calls, then builds the activity from the intent that
 * ChannelIO.showMessenger starts, so tests go through the same launch path as a host app. Rows are
 * read only after layout() has measured the window, because RecyclerView binds no view holders
 * before a layout pass.
 */
package com.dordavel.channel.plugin.android.activity.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.CHLocale;
import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.LoungeAction;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChatsActivityTest extends ChannelTestBase {
    /**
     * Records listener show and hide calls in order; JUnit makes a new test instance for each
     * test, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Runs the full lifecycle up to a resumed, visible activity.
     */
    private ChatsActivity open() {
        return messenger().setup().get();
    }

    private ActivityController<ChatsActivity> messenger() {
        ChannelIO.setChannelPluginListener(new TestListener() {
            @Override public void willShowMessenger() { calls.add("show"); }
            @Override public void willHideMessenger() { calls.add("hide"); }
        });
        ChannelIO.showMessenger(RuntimeEnvironment.getApplication());
        // The intent started from the application context is taken from its shadow and replayed
        // into an ActivityController, so each test decides when each lifecycle step runs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatsActivity.class, intent);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles first so that pending store updates reach the adapter, then measures and lays out the
     * decor view at a fixed 480 by 800; without this pass, findViewHolderForAdapterPosition
     * returns null.
     */
    private static void layout(Activity activity) {
        idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.ch_recyclerViewChats);
    }

    private static View row(Activity activity, int position) {
        layout(activity);
        // Only positions that the 800-pixel-high layout binds have a view holder, so tests read
        // just the first few rows.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text; returns the first
     * match, or null when there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof check in the loop condition makes a leaf View end the loop immediately.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(Dialog dialog, String button) {
        // Finds the button by its label inside the dialog, then idles so the effects of the click
        // on the main looper run.
        withText(dialog.getWindow().getDecorView(), button).performClick();
        idle();
    }

    private void postManagerMessage(String chatId, String text) throws Exception {
        // A synchronous OkHttp call to the server's stub endpoint, so the message is stored before
        // the plugin boots.
        new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + "/stub/user-chats/" + chatId + "/messages")
            .post(RequestBody.create(MediaType.get("application/json"), "{\"plainText\":\"" + text + "\"}")).build()).execute().close();
    }

    @Test
    public void chatListShowsProgressThenRowsWithPreviews() throws Exception {
        // Posting before boot is why row 0 below is chat-10, showing this message and a badge of
        // 1.
        postManagerMessage("chat-10", "Hello there");
        boot("demo-plugin-key", CHLocale.ENGLISH);
        LoungeAction.fetchLounge("demo-plugin-key", "member-1"); // answers land when the main looper runs
        // Only create() runs here, so the screen is inspected before the lounge answers are
        // delivered: progress shown, list hidden, and willShowMessenger already logged.
        ActivityController<ChatsActivity> controller = messenger().create();
        ChatsActivity activity = controller.get();
        assertEquals("[show]", calls.toString());
        assertTrue(shown(activity, R.id.ch_progressChats));
        assertFalse(shown(activity, R.id.ch_layoutChats));
        // The remaining lifecycle steps are run by hand up to the visible state.
        controller.start().postCreate(null).resume().visible();

        await(() -> UserChatStore.get().userChatsFetchState.get() == FetchState.COMPLETE);
        assertFalse(shown(activity, R.id.ch_progressChats));
        assertTrue(shown(activity, R.id.ch_layoutChats));
        assertEquals(50, list(activity).getAdapter().getItemCount());

        View first = row(activity, 0);
        assertEquals("Alex Kim", text(first, R.id.ch_textUserChatName));
        assertEquals("Hello there", text(first, R.id.ch_textUserChatMessage));
        assertEquals("1", text(first, R.id.ch_textUserChatBadge));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ch_textUserChatBadge).getVisibility());
        // The expected time is computed with TimeUtils.get on the chat's updatedAt, the same way
        // the row computes it, rather than being fixed text.
        assertEquals(TimeUtils.get(UserChatStore.get().userChats.get("chat-10").getUpdatedAt()), text(first, R.id.ch_textUserChatTime));
        View second = row(activity, 1);
        assertEquals("Sam Lee", text(second, R.id.ch_textUserChatName));
        assertEquals("Reply 53 from the team", text(second, R.id.ch_textUserChatMessage));
        // The second row's badge is INVISIBLE, so it keeps its space instead of collapsing.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ch_textUserChatBadge).getVisibility());

        Gson gson = new Gson();
        UserChatStore store = UserChatStore.get();
        // Partial messages and chats are built from single-quoted JSON and upserted, making the
        // rows rebind, one per case: a removed message, a close action, a message with files, a
        // closed chat with a review, and a closed chat without one.
        store.messages.upsert(gson.fromJson("{chatId:'chat-53',plainText:'x',state:'removed'}", Message.class));
        store.messages.upsert(gson.fromJson("{chatId:'chat-52',plainText:'x',action:{type:'userChat.close'}}", Message.class));
        store.messages.upsert(gson.fromJson("{chatId:'chat-51',plainText:'See files',files:[{name:'a.pdf'},{name:'b.png'}]}", Message.class));
        // Reusing the stored updatedAt keeps each chat at its position, so row 4 stays chat-50 and
        // row 5 stays chat-49.
        store.userChats.upsert(gson.fromJson("{id:'chat-50',state:'closed',review:'like',updatedAt:"
            + store.userChats.get("chat-50").getUpdatedAt() + "}", UserChat.class));
        store.userChats.upsert(gson.fromJson("{id:'chat-49',state:'closed',updatedAt:"
            + store.userChats.get("chat-49").getUpdatedAt() + "}", UserChat.class));
        assertEquals("This message was deleted", text(row(activity, 1), R.id.ch_textUserChatMessage));
        assertEquals("Please review this chat", text(row(activity, 2), R.id.ch_textUserChatMessage));
        View files = row(activity, 3);
        assertEquals("See files", text(files, R.id.ch_textUserChatMessage));
        // The file row names the first file and the total count: two files give "a.pdf (2)".
        assertEquals("a.pdf (2)", text(files, R.id.ch_viewFileRow));
        assertEquals(View.VISIBLE, files.findViewById(R.id.ch_viewFileRow).getVisibility());
        assertEquals("Thank you for your review", text(row(activity, 4), R.id.ch_textUserChatMessage));
        assertEquals("The chat is closed", text(row(activity, 5), R.id.ch_textUserChatMessage));
        // A row whose message has no files hides the file row completely (GONE).
        assertEquals(View.GONE, row(activity, 5).findViewById(R.id.ch_viewFileRow).getVisibility());

        // Refetching the lounge against an unreachable server swaps the list for the
        // error-and-refresh layout.
        useDeadServer();
        LoungeAction.fetchLounge("demo-plugin-key", "member-1");
        await(() -> store.userChatsFetchState.get() == FetchState.FAILED);
        assertTrue(shown(activity, R.id.ch_layoutErrorRefreshChats));
        assertFalse(shown(activity, R.id.ch_layoutChats));
    }

    @Test
    public void emptyList() {
        // Boots a different member directly, because boot() is fixed to member-1; the test expects
        // no chats for this member and so the empty layout.
        status = null;
        ChannelIO.boot(new com.dordavel.channel.plugin.android.ChannelPluginSettings("demo-plugin-key").setMemberId("member-new"),
            (bootStatus, bootUser) -> status = bootStatus);
        // Waits for both the boot callback and the chat fetch, so the activity opens with the
        // store already complete.
        await(() -> status != null && UserChatStore.get().userChatsFetchState.get() == FetchState.COMPLETE);
        ChatsActivity activity = open();
        idle();
        assertTrue(shown(activity, R.id.ch_layoutChatsEmpty));
        assertFalse(shown(activity, R.id.ch_recyclerViewChats));
    }

    @Test
    public void scrollToBottomFetchesNextPageOnce() throws Exception {
        bootAndLoad();
        ChatsActivity activity = open();
        layout(activity);
        assertEquals("50", UserChatStore.get().next.get());
        // Scrolling to the end, back a little and to the end again reaches the bottom twice; Api's
        // private running map, read by reflection, must still count one continuous request.
        list(activity).scrollBy(0, 100_000);
        list(activity).scrollBy(0, -10);
        list(activity).scrollBy(0, 100_000);
        Field running = Api.class.getDeclaredField("running");
        running.setAccessible(true);
        assertEquals(1, (int) ((Map<?, ?>) running.get(null)).get(ActionType.REQUEST_USER_CHATS_CONTINUOUS));

        // Once that single request finishes, the three remaining chats are appended, 50 + 3 = 53,
        // and no next cursor is left.
        await(() -> !Api.isRunning(ActionType.REQUEST_USER_CHATS_CONTINUOUS));
        layout(activity);
        assertEquals(53, list(activity).getAdapter().getItemCount());
        assertNull(UserChatStore.get().next.get());
    }

    @Test
    public void longPressAsksThenRemovesOrKeeps() {
        bootAndLoad();
        ChatsActivity activity = open();
        row(activity, 0).performLongClick();
        // Cancelling the confirmation dialog keeps all 50 chats.
        click(ShadowDialog.getLatestDialog(), "CANCEL");
        assertEquals(50, list(activity).getAdapter().getItemCount());

        row(activity, 0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Dialog progress;
        // The progress dialog must be showing right after OK, while the delete request is still in
        // flight.
        synchronized (server) {
            click(ask, "OK");
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertTrue(withText(progress.getWindow().getDecorView(), "Deleting the chat…") != null);
        }

        // Once the delete lands, the progress dialog closes and chat-52's row moves to the top.
        await(() -> UserChatStore.get().userChats.get("chat-53") == null);
        assertFalse(progress.isShowing());
        assertEquals("Reply 52 from the team", text(row(activity, 0), R.id.ch_textUserChatMessage));
        // A fresh lounge fetch must not bring chat-53 back, which shows the delete reached the
        // server.
        LoungeAction.fetchLounge("demo-plugin-key", "member-1");
        await(() -> UserChatStore.get().userChatsFetchState.get() == FetchState.COMPLETE);
        assertNull(UserChatStore.get().userChats.get("chat-53"));
    }

    @Test
    public void tapAndNewChatOpenTheChatScreen() {
        bootAndLoad();
        ChatsActivity activity = open();
        row(activity, 0).performClick();
        // Tapping a row starts ChatActivity for a result and passes the chat id under
        // chatContentId.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("chat-53", intent.getStringExtra("chatContentId"));
        ChatActivity chat = start(ChatActivity.class, intent);
        assertEquals("Reply 53 from the team", ((TextView) chat.findViewById(R.id.ch_textChatMessage)).getText().toString());
        // ChatActivity also follows the store: a message in the removed state replaces the shown
        // text once the looper idles.
        UserChatStore.get().messages.upsert(new Gson().fromJson("{chatId:'chat-53',plainText:'x',state:'removed'}", Message.class));
        idle();
        assertEquals("This message was deleted", ((TextView) chat.findViewById(R.id.ch_textChatMessage)).getText().toString());

        // The new-chat button finishes ChatActivity with result code 22. Feeding that result back
        // to ChatsActivity makes it start a ChatActivity without a chat id, which shows the
        // greeting text instead.
        chat.findViewById(R.id.ch_buttonChatNewChat).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(22, shadowOf(chat).getResultCode());
        shadowOf(activity).receiveResult(intent, 22, null);
        Intent fresh = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(fresh.getStringExtra("chatContentId"));
        ChatActivity newChat = start(ChatActivity.class, fresh);
        assertEquals("What do you need help with?", ((TextView) newChat.findViewById(R.id.ch_textChatMessage)).getText().toString());

        activity.findViewById(R.id.ch_buttonChatsStartNewChat).performClick();
        // The list screen's own start button uses request code 21.
        assertEquals(21, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void closeButtonClosesScreensAndShutdownLeavesWithoutAnimation() {
        bootAndLoad();
        ChatsActivity activity = open();
        ChatActivity chat = start(ChatActivity.class, new Intent());
        ((ViewGroup) chat.findViewById(R.id.ch_navigationChat)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(chat.isFinishing());
        assertEquals("[show, hide]", calls.toString());
        // A user close leaves with the slide-out-right animation, while ChannelIO.shutdown
        // finishes with the ch_plugin_idle animation.
        assertEquals(R.anim.ch_plugin_slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        ChatsActivity other = open();
        ChannelIO.shutdown();
        assertTrue(other.isFinishing());
        assertEquals(R.anim.ch_plugin_idle, shadowOf(other).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void statusBarFollowsPluginTextColor() {
        bootAndLoad();
        ChatsActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        // With the plugin the server returns, the status bar is transparent and the
        // light-status-bar flag is off; a plugin whose textColor is black turns the flag on, so
        // the status icons are drawn dark.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        PluginStore.get().pluginState.set(new Gson().fromJson("{textColor:'black'}", Plugin.class));
        idle();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
