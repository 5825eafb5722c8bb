/*
 * Edits a three-state profile field (true, false or unset) with three check views that act as one
 * single-choice group. Each click goes through setValue, which turns the input into a nullable
 * Boolean and then sets all three views from that one stored value, so exactly one view is checked
 * after any call. getValue returns the stored value, and every state counts as valid.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.option.CheckView;

public class EditProfileBooleanView extends FrameLayout implements BaseEditProfileView {

    private CheckView checkViewTrue;
    private CheckView checkViewFalse;
    private CheckView checkViewNone;

    /**
     * Null means unset, and this field alone decides which check view is checked.
     */
    private Boolean value;

    public EditProfileBooleanView(Context context) {
        super(context);
        init(context);
    }

    public EditProfileBooleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProfileBooleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_edit_profile_boolean, this, true);

        checkViewTrue = view.findViewById(R.id.ch_checkEditProfileBooleanTrue);
        checkViewFalse = view.findViewById(R.id.ch_checkEditProfileBooleanFalse);
        checkViewNone = view.findViewById(R.id.ch_checkEditProfileBooleanNone);

        // Clicks call setValue rather than checking the view directly, so the other two views are
        // unchecked in the same step.
        checkViewTrue.setOnClickListener(clicked -> {
            setValue(true);
        });

        checkViewFalse.setOnClickListener(clicked -> {
            setValue(false);
        });

        checkViewNone.setOnClickListener(clicked -> {
            setValue(null);
        });
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void focus() {
    }

    @Override
    public void setValue(Object value) {
        // Accepts null, a Boolean or a String; a String becomes true only for "true" in any letter
        // case (Boolean.valueOf), so "yes" gives false. Any other type fails the String cast, and
        // the catch leaves the field unset.
        try {
            if (value == null) {
                this.value = null;
            } else if (value instanceof Boolean) {
                this.value = (boolean) value;
            } else {
                this.value = Boolean.valueOf((String) value);
            }
        } catch (Exception e) {
            this.value = null;
        }

        // Exactly one view ends up checked: false checks only the false view, and null checks only
        // the none view.
        checkViewTrue.setChecked(this.value != null && this.value);
        checkViewFalse.setChecked(this.value != null && !this.value);
        checkViewNone.setChecked(this.value == null);
    }

    @Override
    public boolean isValidValue() {
        return true;
    }
}
