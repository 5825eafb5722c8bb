/*
 * Edits a numeric profile field through a text box with a clear button. The text is kept as typed,
 * and both isValidValue and getValue trim it and run ParseUtils.parseNumber on it, so a caller can
 * check validity before reading the parsed value. setValue writes the string form of any incoming
 * value back into the box.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

public class EditProfileNumberView extends FrameLayout implements BaseEditProfileView {

    private View clearButton;
    private WatchedEditText editText;

    public EditProfileNumberView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_number, this, true);
        editText = view.findViewById(R.id.ch_editEditProfileNumber);
        clearButton = view.findViewById(R.id.ch_buttonEditProfileNumberClearText);

        // The clear button is shown only while the box has text.
        editText.setWatchedTextChangedListener(text -> {
            Views.setVisibility(clearButton, !TextUtils.isEmpty(text));
        });

        clearButton.setOnClickListener(clicked -> {
            editText.setText(null);
        });
    }

    @Override
    public void focus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    public boolean isValidValue() {
        // Empty or whitespace-only text counts as valid, meaning no value; any other text is valid
        // only when parseNumber returns non-null.
        final String text = editText.getString().trim();
        if (text.isEmpty()) {
            return true;
        } else {
            return ParseUtils.parseNumber(text) != null;
        }
    }

    @Override
    public Object getValue() {
        // Parses the same trimmed text that isValidValue checks, so the two calls agree on what
        // was entered.
        return ParseUtils.parseNumber(editText.getString().trim());
    }

    @Override
    public void setValue(Object value) {
        // Null clears the box, and any other value is shown through its toString, so a number such
        // as 42 appears as "42".
        if (editText != null) {
            if (value != null) {
                editText.setText(value.toString());
            } else {
                editText.setText(null);
            }
        }
    }
}
