/*
 * Wraps an AppCompatDialog built in code: a vertical root holds a content frame and an end-aligned
 * button row. The self-typed T lets setters called on a subclass such as ChannelDialog chain and
 * still return the subclass. Content and buttons may be added in any order before show.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.dordavel.channel.plugin.android.enumerate.ButtonType;

/**
 * A dialog of a content view above a row of buttons; a button runs its listener, then closes the
 * dialog.
 */
@SuppressWarnings("unchecked")
public class BaseDialog<T extends BaseDialog<T>> {
    private AppCompatDialog dialog;
    private FrameLayout layoutContent;
    private LinearLayout layoutButtons;

    public BaseDialog(Context context) {
        dialog = new AppCompatDialog(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // Bottom padding is half the others: at density 2, 32 pixels on three sides and 16 below.
        root.setPadding(padding, padding, padding, padding / 2);

        layoutContent = new FrameLayout(context);
        root.addView(layoutContent);

        layoutButtons = new LinearLayout(context);
        layoutButtons.setGravity(Gravity.END);
        root.addView(layoutButtons);

        dialog.setContentView(root);
    }

    public T setContent(View view) {
        // Replaces any earlier content, so only the last view set is shown.
        layoutContent.removeAllViews();
        layoutContent.addView(view);
        return (T) this;
    }

    public T addButton(ButtonType type) {
        return addButton(type, null);
    }

    public T addButton(ButtonType type, View.OnClickListener listener) {
        AppCompatButton button = new AppCompatButton(dialog.getContext());
        button.setText(type.toString());
        button.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            // Dismissal runs after the listener, so every button closes the dialog, even one
            // without a listener.
            dialog.dismiss();
        });
        layoutButtons.addView(button);
        return (T) this;
    }

    public T addButton(ButtonType type, int color, View.OnClickListener listener) {
        addButton(type, listener);
        ((AppCompatButton) layoutButtons.getChildAt(layoutButtons.getChildCount() - 1)).setTextColor(color);
        return (T) this;
    }

    public T allowBackpress(boolean allow) {
        dialog.setCancelable(allow);
        return (T) this;
    }

    public void show() {
        dialog.show();
    }
}
