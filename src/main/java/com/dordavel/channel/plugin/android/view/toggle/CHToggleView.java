/*
 * A switch whose label comes from a localized string key read from XML, and whose label is set
 * again from each language the binding delivers while the view is attached. The binding opens on
 * attach and is unbound and dropped on detach. When no key is set, the callback clears the label
 * rather than leaving it unchanged. The binding is also opened in the layout editor, because there
 * is no edit-mode check.
 */
package com.dordavel.channel.plugin.android.view.toggle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.selector.SettingsSelector;
import com.dordavel.channel.plugin.android.util.ResUtils;

public class CHToggleView extends SwitchCompat {

    private Context context;
    private String textKey;
    private Binder binder;

    public CHToggleView(Context context) {
        super(context);
        init(context, null);
    }

    public CHToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CHToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Stored for the string lookups made later inside the language callback.
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CHToggleView);
            try {
                textKey = typedArray.getString(R.styleable.CHToggleView_ch_toggle_textKey);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reads the field at callback time, so the value from XML is the one used.
        binder = SettingsSelector.bindLanguage(language -> setTextKey(language, textKey));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super.onDetachedFromWindow; nulling the field lets a second detach skip the
        // unbind.
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
    }

    private void setTextKey(Language language, String textKey) {
        // A null key sets the text to null, which empties the label.
        if (textKey != null) {
            setText(ResUtils.getString(context, language, textKey));
        } else {
            setText(null);
        }
    }
}
