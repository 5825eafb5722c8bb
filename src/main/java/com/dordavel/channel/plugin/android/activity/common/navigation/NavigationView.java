package com.dordavel.channel.plugin.android.activity.common.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.R;

/**
 * The screens' top bar; actions are icon buttons placed at its end in the order they are added.
 */
public class NavigationView extends LinearLayout {

    /**
     * This is the only constructor, for inflation from layout XML. END follows the layout
     * direction.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public void addAction(@DrawableRes int icon, View.OnClickListener listener) {
        AppCompatTextView button = new AppCompatTextView(getContext());
        // The icon sits at the start of the text.
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // The icon is a placeholder shape, so the close action also shows its word.
        if (icon == R.drawable.ch_plugin_close_white) {
            button.setText(R.string.ch_view_button_close);
        }
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // The side padding is a quarter of the bar's height and the icon gap an eighth, e.g. a 56
        // px bar gives 14 px and 7 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.ch_screens_navigation_height) / 4;
        button.setCompoundDrawablePadding(padding / 2);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        // MATCH_PARENT makes the tap area as tall as the bar.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
