/*
 * Shows text and a hint looked up from localized string keys, and applies them again each time a
 * language binding delivers a language while the view is attached. The keys and the HTML flag are
 * read from XML attributes at construction. Attaching opens the binding and detaching closes it.
 * Setting text directly through either setText overload clears the text key, so a later language
 * callback won't overwrite that text. When isHtml is true, resolved text goes through
 * Utils.getHtmlFormattedText before display.
 */
package com.dordavel.channel.plugin.android.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.selector.SettingsSelector;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Utils;

public class CHTextView extends AppCompatTextView {

    private String textKey;
    private String hintTextKey;
    private boolean isHtml;
    private Context context;
    private Binder binder;

    public CHTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CHTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Kept so that resource lookups in the language callback and in setTextKey use the
        // constructing context.
        this.context = context;
        if (attrs != null) {
            // Reads only when attrs exist; from the one-argument constructor all three fields stay
            // null or false. The array is recycled in finally, so a failed read still returns it.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CHTextView);
            try {
                textKey = typedArray.getString(R.styleable.CHTextView_ch_tv_textKey);
                hintTextKey = typedArray.getString(R.styleable.CHTextView_ch_tv_hintKey);
                isHtml = typedArray.getBoolean(R.styleable.CHTextView_ch_tv_isHtml, false);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout-editor previews skip the language binding entirely.
        if (isInEditMode()) {
            return;
        }

        binder = SettingsSelector.bindLanguage(language -> {
            if (textKey != null) {
                setTextKey(language, textKey);
            }
            if (context != null && hintTextKey != null) {
                setHint(ResUtils.getString(context, hintTextKey));
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulled after unbinding so a repeated detach does nothing, and the next attach creates a
        // fresh binder.
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
        super.onDetachedFromWindow();
    }

    public void setText(String text) {
        // Dropping the key stops the language callback from replacing this explicit text.
        textKey = null;
        super.setText(text);
    }

    public void setText(Spanned spanned) {
        textKey = null;
        super.setText(spanned);
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
        // Stores the key first so later language callbacks reuse it, then resolves it right away
        // with the language currently in SettingsStore.
        setTextKey(SettingsStore.get().language.get(), textKey);
    }

    private void setTextKey(Language language, String textKey) {
        if (textKey != null) {
            setContent(ResUtils.getString(context, language, textKey));
        }
    }

    private void setContent(String content) {
        // Null content skips HTML formatting and is passed straight to super.setText.
        if (isHtml && content != null) {
            super.setText(Utils.getHtmlFormattedText(content));
        } else {
            super.setText(content);
        }
    }

}
