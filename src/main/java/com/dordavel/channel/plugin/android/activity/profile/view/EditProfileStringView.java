/*
 * Edits a free-text profile field through a text box with a clear button. getValue returns the
 * box's text and setValue writes a String or null into it. Any text counts as valid, including
 * empty text.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

public class EditProfileStringView extends FrameLayout implements BaseEditProfileView {

    private WatchedEditText editText;
    private View clearButton;

    public EditProfileStringView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileStringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileStringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_string, this, true);
        editText = view.findViewById(R.id.ch_editEditProfileString);
        clearButton = view.findViewById(R.id.ch_buttonEditProfileStringClearText);

        // The clear button is visible only while the box has text.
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
    public Object getValue() {
        // No trimming and no change from empty to null happen here, unlike the number and mobile
        // views.
        return editText != null ? editText.getString() : null;
    }

    @Override
    public void setValue(Object value) {
        if (editText != null) {
            if (value != null) {
                // The value must be a String: any other type makes this cast throw a
                // ClassCastException, which nothing here catches; null takes the else branch and
                // clears the box.
                editText.setText((String) value);
            } else {
                editText.setText(null);
            }
        }
    }

    @Override
    public boolean isValidValue() {
        return true;
    }
}
