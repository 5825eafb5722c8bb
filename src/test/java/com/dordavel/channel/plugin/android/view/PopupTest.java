/*
 * Drives the popup that appears over the host activity when PopupStore holds a message. One test
 * posts a manager message through the stub server, waits for the popup and taps it to open
 * ChatActivity. The other sets a rich message directly and checks the text, time, media size,
 * multiple-image marker and link buttons. It also checks the server's click and close events and
 * the close button. Opening the chat or closing clears the store and detaches the view; a link tap
 * only hides it.
 */
package com.dordavel.channel.plugin.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.view.popup.BubblePopupView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PopupTest extends ChannelTestBase {
    /**
     * One text block, two image files, two link buttons and a marketing campaign reference.
     */
    static final String RICH = "{'id':'m1','chatId':'chat-01','personType':'manager','personId':'manager-1',"
        + "'createdAt':1700000000000,'blocks':[{'type':'text','value':'Hi there'}],"
        + "'files':[{'id':'f1','type':'image','url':'http://127.0.0.1/1.png','width':300,'height':200},"
        + "{'id':'f2','type':'image','url':'http://127.0.0.1/2.png','width':9,'height':9}],"
        + "'buttons':[{'title':'Mail','url':'mailto:a@example.com'},{'title':'Site','url':'https://example.com/a','theme':'blue'}],"
        + "'marketing':{'type':'campaign','id':'c1'}}";
    private Activity activity;

    @Before
    public void openHostScreen() {
        bootAndLoad();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The popup is found as a direct child of the activity's content view; null when it is not
     * attached.
     */
    private BubblePopupView popup() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BubblePopupView) return (BubblePopupView) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Only usable while a popup is attached, since popup() otherwise returns null.
     */
    private View find(int id) {
        return popup().findViewById(id);
    }

    private void showRich() {
        PopupStore.get().popupMessage.set(new Gson().fromJson(RICH, Message.class));
        // The store change reaches the view on the main looper, so it is run before any view is
        // checked.
        idle();
    }

    @Test
    public void pushedManagerMessageShowsOverTopActivityAndTapOpensChat() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + "/stub/user-chats/chat-01/messages").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write("{\"plainText\":\"Hello\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        await(() -> popup() != null && popup().getVisibility() == View.VISIBLE);
        // The name comes from the stub's manager profile for the posting manager.
        assertEquals("Alex Kim", ((TextView) find(R.id.ch_textPopUpName)).getText().toString());

        find(R.id.ch_rootPopUp).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat-01", chat.getStringExtra("chatContentId"));
        // Opening the chat clears the popup message and removes the view.
        assertNull(PopupStore.get().popupMessage.get());
        assertNull(popup());
    }

    @Test
    public void showFillsThePartsAndTheLinkButtonsAct() {
        showRich();
        assertEquals("Hi there", ((TextView) find(R.id.ch_viewPopUpMessage)).getText().toString());
        // The message is capped at two lines.
        assertEquals(2, ((TextView) find(R.id.ch_viewPopUpMessage)).getMaxLines());
        assertTrue(((TextView) find(R.id.ch_textPopUpTime)).getText().length() > 0);
        View media = find(R.id.ch_viewPopUpMedia);
        assertEquals(View.VISIBLE, media.getVisibility());
        // The first image is 300×200 and shows at 150×100, half its size here.
        assertEquals(150, media.getLayoutParams().width);
        assertEquals(100, media.getLayoutParams().height);
        // Shown because the message has more than one file.
        assertEquals(View.VISIBLE, find(R.id.ch_imagePopUpImageMultiple).getVisibility());
        ViewGroup buttons = (ViewGroup) find(R.id.ch_layoutPopUpLinkButtons);
        assertEquals(2, buttons.getChildCount());

        buttons.getChildAt(1).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/a", link.getDataString());
        // A link tap hides the popup, which stays attached.
        assertEquals(View.GONE, popup().getVisibility());
        // The server records a campaign click with the link and a popup close for the user.
        await(() -> server.events.contains("click campaign/c1 https://example.com/a")
            && server.events.contains("popup closed user-1"));

        // Cleared before the same message is shown again.
        PopupStore.get().popupMessage.set(null);
        showRich();
        ((ViewGroup) find(R.id.ch_layoutPopUpLinkButtons)).getChildAt(0).performClick();
        assertEquals("mailto:a@example.com", shadowOf(activity).getNextStartedActivity().getDataString());

        showRich();
        find(R.id.ch_buttonPopUpClose).performClick();
        // The close button clears the store and detaches the popup.
        assertNull(PopupStore.get().popupMessage.get());
        assertNull(popup());
    }
}
