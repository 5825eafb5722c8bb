package com.dordavel.channel.plugin.android.activity.common.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageButton;

import com.dordavel.channel.plugin.android.R;

/**
 * The screens' top bar; actions are icon buttons placed at its end in the order they are added.
 */
public class NavigationView extends LinearLayout {

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public void addAction(@DrawableRes int icon, View.OnClickListener listener) {
        AppCompatImageButton button = new AppCompatImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        button.setOnClickListener(listener);
        int size = getResources().getDimensionPixelSize(R.dimen.ch_screens_navigation_height);
        addView(button, new LayoutParams(size, size));
    }
}
