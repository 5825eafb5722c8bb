/*
 * Builds a one-line, centred link button in code and colors it by theme. setPopupTheme picks a
 * two-state background tint and a text color together. The constructor calls it with DEFAULT, so a
 * new button has colors before any theme is set.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.enumerate.ButtonTheme;

/**
 * A link button of a popup message, colored by its theme; darker while pressed.
 */
public class PopupLinkButtonView extends AppCompatTextView {
    public PopupLinkButtonView(Context context) {
        super(context);
        // 8 dp in pixels, truncated: at density 2.625 this gives 21.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setBackgroundResource(R.drawable.ch_view_link_button);
        setPopupTheme(ButtonTheme.DEFAULT);
    }

    public void setPopupTheme(ButtonTheme theme) {
        int color = ContextCompat.getColor(getContext(), getThemeColor(theme));
        int pressed = ContextCompat.getColor(getContext(), R.color.ch_view_link_pressed);
        // States are matched in order. The empty set matches any state, so it must come after
        // state_pressed or the pressed color would never show.
        setBackgroundTintList(new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
                new int[] { pressed, color }));
        // Only DEFAULT keeps the popup text color; every other theme gets white text.
        setTextColor(theme == ButtonTheme.DEFAULT
                ? ContextCompat.getColor(getContext(), R.color.ch_view_popup_text)
                : Color.WHITE);
    }

    private static int getThemeColor(ButtonTheme theme) {
        switch (theme) {
            case BLUE:
                return R.color.ch_view_link_blue;
            case GREEN:
                return R.color.ch_view_link_green;
            case ORANGE:
                return R.color.ch_view_link_orange;
            case RED:
                return R.color.ch_view_link_red;
            case PURPLE:
                return R.color.ch_view_link_purple;
            // DEFAULT, and any theme not listed above, takes the default color.
            default:
                return R.color.ch_view_link_default;
        }
    }
}
