package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;

/**
 * An editor of one profile value.
 */
public interface BaseEditProfileView {
    void init(Context context);

    /**
     * Values are plain Objects, so each editor defines its own type.
     */
    Object getValue();

    void setValue(Object value);

    void focus();

    boolean isValidValue();
}
