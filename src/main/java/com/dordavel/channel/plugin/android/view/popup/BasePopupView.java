/*
 * Abstract popup that previews an incoming message. show resets the view, stores the message,
 * binds the sender profile and the content (text blocks, a web page or file preview, link
 * buttons), plays an alarm when the preference allows it, then reveals the root. Subclasses supply
 * the layout, media sizing and text line limits. Tapping the body or the media forwards the chat
 * id to the listener and hides the popup. Link buttons open mail, a phone call or a URL, report
 * marketing clicks and close the popup. The close button clears the store's popup message before
 * closing.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.MarketingAction;
import com.dordavel.channel.plugin.android.action.UserAction;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.ButtonTheme;
import com.dordavel.channel.plugin.android.enumerate.LinkType;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.model.entity.Previewable;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.WebPage;
import com.dordavel.channel.plugin.android.selector.ProfileSelector;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.util.AlarmCenter;
import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.UriUtils;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener;
import com.dordavel.channel.plugin.android.view.media_thumbnail.AbsPopUpMediaThumbnailView;
import com.dordavel.channel.plugin.android.view.textview.FileRowTextView;
import com.annimon.stream.Stream;

import java.util.List;

public abstract class BasePopupView extends LinearLayout {
    /**
     * Unbound on detach when it has been set.
     */
    protected Binder binder;
    protected Context context;
    protected OnPopupClickListener onPopupClickListener;

    protected View itemRoot;
    protected View root;
    protected AvatarLayout avatarPopup;
    protected TextView textPopupName;
    protected TextView textPopupTime;
    protected TextMessageView viewPopupMessage;
    protected AbsPopUpMediaThumbnailView viewPopUpMedia;
    private View imagePopUpImageMultiple;
    protected View buttonPopupClose;
    protected FileRowTextView viewFileRow;
    protected LinearLayout layoutLinkButton;

    /**
     * The layout must contain every ch_*PopUp id looked up in init, because several of them are
     * dereferenced there without null checks.
     */
    protected abstract int getLayoutId();
    protected abstract void setMediaSize(Previewable previewable);
    protected abstract int getDefaultTextMaxLine();
    protected abstract int getAttachmentTextMaxLine();

    protected Message item;

    public BasePopupView(Context context) {
        super(context);
        init(context);
    }

    public BasePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This runs from the constructors and calls the abstract getLayoutId, so a subclass's version
     * runs before that subclass's own fields are initialised and should not depend on them.
     */
    protected void init(Context context) {
        this.context = context;
        this.root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // The popup stays hidden until show binds a message.
        this.root.setVisibility(View.GONE);

        itemRoot = root.findViewById(R.id.ch_rootPopUp);
        itemRoot.setOnClickListener(view -> onClickPopup());
        avatarPopup = root.findViewById(R.id.ch_avatarPopUp);
        textPopupName = root.findViewById(R.id.ch_textPopUpName);
        textPopupTime = root.findViewById(R.id.ch_textPopUpTime);
        viewPopupMessage = root.findViewById(R.id.ch_viewPopUpMessage);
        viewFileRow = root.findViewById(R.id.ch_textPopUpFileName);
        viewPopUpMedia = root.findViewById(R.id.ch_viewPopUpMedia);
        // A tap on the media thumbnail is handled exactly like a tap on the popup body.
        viewPopUpMedia.setOnPopupClickListener(view -> onClickPopup());
        imagePopUpImageMultiple = root.findViewById(R.id.ch_imagePopUpImageMultiple);
        buttonPopupClose = root.findViewById(R.id.ch_buttonPopUpClose);
        buttonPopupClose.setOnClickListener(view -> {
            // The store's popup message is cleared before closing, so the store no longer holds
            // the dismissed message.
            PopupStore.get().popupMessage.set(null);
            UserAction.closePopUp();
        });
        layoutLinkButton = root.findViewById(R.id.ch_layoutPopUpLinkButtons);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (binder != null) {
            binder.unbind();
        }
    }

    protected void bindProfileData(String personType, String personId) {
        ProfileEntity profile = ProfileSelector.getProfile(personType, personId);
        avatarPopup.setVisibility(View.VISIBLE);
        avatarPopup.set(profile);
        // A missing profile still shows the avatar, passing null to it, and falls back to the
        // unknown-name text.
        textPopupName.setText((profile != null) ? profile.getName() : ResUtils.getUnknown());
    }

    public void setPopupClickListener(OnPopupClickListener listener) {
        this.onPopupClickListener = listener;
    }

    public void show(Message item) {
        // resetView removes the previous message's link buttons, so buttons do not pile up across
        // repeated show calls.
        resetView();
        this.item = item;
        bindProfileData(item.getPersonType(), item.getPersonId());
        bindContent(item);

        // The alarm fires only when the popup-alarm preference is on, and it fires before the root
        // becomes visible.
        if (PrefSupervisor.isEnabledPopupAlarm(context)) {
            AlarmCenter.alarm(context);
        }

        this.root.setVisibility(View.VISIBLE);
    }

    protected void bindContent(Message item) {
        // Every optional part is hidden first, and each branch below shows only what the current
        // message has, so nothing carries over from the previous message.
        viewFileRow.setVisibility(GONE);
        viewPopupMessage.setVisibility(GONE);
        viewPopUpMedia.setVisibility(GONE);
        imagePopUpImageMultiple.setVisibility(GONE);
        layoutLinkButton.setVisibility(GONE);

        textPopupTime.setText(TimeUtils.getTime(item.getCreatedAt()));

        if (item.getBlocks() != null && !item.getBlocks().isEmpty()) {
            viewPopupMessage.setVisibility(View.VISIBLE);

            // When a file preview or web page will also take space, the text uses the subclass's
            // attachment line limit instead of its default limit.
            if (item.containsPreviewableFile() || null != item.getWebPage()) {
                viewPopupMessage.setMaxLines(getAttachmentTextMaxLine());
            } else {
                viewPopupMessage.setMaxLines(getDefaultTextMaxLine());
            }

            viewPopupMessage.setBlocks(item.getBlocks());
        }

        if (null != item.getWebPage()) {
            bindWebPage(item.getId(), item.getWebPage());
        }

        File primary = item.getPrimaryFile();
        // A web page takes precedence: the file preview is bound only when the message has no web
        // page, because both use the same media view.
        if (primary != null && primary.isPreviewable() && item.getWebPage() == null) {
            bindMedia(item, primary);
        }

        List<Button> buttons = item.getButtons();
        if (buttons != null && buttons.size() > 0) {
            Stream.of(buttons).forEach(button -> {
                PopupLinkButtonView singleButtonView = new PopupLinkButtonView(getContext());
                singleButtonView.setText(button.getTitle());
                if (button.getTheme() != null) {
                    singleButtonView.setPopupTheme(ButtonTheme.fromString(button.getTheme()));
                }
                // Each button's lambda captures its own URL.
                singleButtonView.setOnClickListener(view -> onClickLinkButton(button.getUrl()));

                try {
                    LinearLayout.LayoutParams params =
                            new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Every button gets weight 1 so the buttons share the layout equally. If
                    // building or adding with these params throws, the button is added again with
                    // default params.
                    params.weight = 1;
                    layoutLinkButton.addView(singleButtonView, params);
                } catch (Exception e) {
                    layoutLinkButton.addView(singleButtonView);
                }
            });

            layoutLinkButton.setVisibility(VISIBLE);
        }
    }

    private void bindMedia(Message item, File media) {
        setMediaSize(media);

        List<File> previewableFiles = Stream.ofNullable(item.getFiles())
                .filter(File::isPreviewable)
                .toList();

        // Only the primary file is shown. The multiple-files indicator appears when more than one
        // previewable file exists.
        if (previewableFiles.size() > 1) {
            imagePopUpImageMultiple.setVisibility(VISIBLE);
        }

        viewPopUpMedia.setVisibility(View.VISIBLE);
        viewPopUpMedia.setAttachment(item.getId(), media);
    }

    private void bindWebPage(String messageId, WebPage webPage) {
        // A web page without a preview URL leaves the media view hidden.
        if (webPage.getPreviewUrl() == null) {
            return;
        }

        setMediaSize(webPage);
        viewPopUpMedia.setVisibility(View.VISIBLE);
        viewPopUpMedia.setWebPage(messageId, webPage);
    }

    private void hide() {
        resetView();
    }

    public void resetView() {
        this.item = null;
        this.root.setVisibility(View.GONE);
        // The media view is cleared as well as hidden, which drops any embedded player from the
        // last message.
        viewPopUpMedia.clear();

        if (viewPopupMessage != null) {
            viewPopupMessage.setText("");
        }

        if (layoutLinkButton != null) {
            layoutLinkButton.removeAllViews();
        }
    }

    private void onClickPopup() {
        // The listener gets the chat id only when a message, a chat id and a listener are all
        // present. The popup hides in every case.
        if (item != null && item.getChatId() != null && onPopupClickListener != null) {
            onPopupClickListener.onPopupClick(item.getChatId());
        }
        hide();
    }

    private void onClickLinkButton(String url) {
        if (context != null) {
            if (UriUtils.isMailToUri(url)) {
                Executor.openEmail(context, url.substring(7));
            } else if (UriUtils.isTelUri(url)) {
                Executor.openCall(context, url.substring(4));
            } else {
                Executor.executeLinkAction(context, url, LinkType.URL);
            }

            // The marketing click is reported after the link action runs, and only for a message
            // that carries marketing data.
            if (item != null && item.getMarketing() != null) {
                MarketingAction.sendClickEvent(item.getMarketing(), url);
            }
        }
        // The popup closes and hides even when context is null and no link action ran.
        UserAction.closePopUp();
        hide();
    }
}
