/*
 * Builds a progress dialog in code: a horizontal row of a spinner and a message, shown at once and
 * returned so the caller can dismiss it.
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a spinner with a message in a dialog that the caller dismisses.
 */
public class ProgressHelper {

    public static Dialog show(Context context, String message, boolean cancelable) {
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 16 density-independent pixels turned into pixels; at density 3 that is 48.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));

        AppCompatTextView textMessage = new AppCompatTextView(context);
        textMessage.setText(message);
        textMessage.setPadding(padding, 0, 0, 0);
        root.addView(textMessage);

        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(root);
        // With cancelable false, back press does not close the dialog, so only the caller's
        // dismiss ends it.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
