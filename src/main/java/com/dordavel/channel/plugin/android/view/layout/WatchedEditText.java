/*
 * Wraps a single listener around a text watcher added once in the constructor; only the
 * after-change callback is used.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports each change of its text to one listener.
 */
public class WatchedEditText extends AppCompatEditText {
    private OnWatchedTextChangedListener listener;

    public WatchedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added after the super constructor, so text set from layout attributes
        // there is not reported.
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, typed or set in code; with no listener set, edits go
                // unreported.
                if (listener != null) {
                    listener.onWatchedTextChanged(s.toString());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setWatchedTextChangedListener(OnWatchedTextChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The text as a string; empty, never null.
     */
    public String getString() {
        return getText() != null ? getText().toString() : "";
    }

    public interface OnWatchedTextChangedListener {
        void onWatchedTextChanged(String text);
    }
}
