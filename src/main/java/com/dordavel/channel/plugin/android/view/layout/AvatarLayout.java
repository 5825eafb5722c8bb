package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;

/**
 * A profile's avatar: a placeholder circle with the first letter of the name (images are not
 * loaded); an empty circle when there is no profile.
 */
public class AvatarLayout extends FrameLayout {
    private AppCompatTextView textInitial;

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.ch_screens_avatar_placeholder);
        textInitial = new AppCompatTextView(context);
        textInitial.setGravity(Gravity.CENTER);
        textInitial.setTextColor(Color.WHITE);
        // The letter fills the frame, so its CENTER gravity places it in the middle of the circle.
        addView(textInitial, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void set(ProfileEntity profile) {
        String name = profile != null ? profile.getName() : null;
        // No profile, a null name or an empty name all clear the letter. toUpperCase uses the
        // default locale.
        textInitial.setText(name != null && !name.isEmpty() ? name.substring(0, 1).toUpperCase() : "");
    }
}
