/*
 * Base activity for plugin screens. The final onCreate closes any activity restored from saved
 * state, then runs the subclass's onCreate(). If that succeeds, it tints the status bar from the
 * plugin's text color and listens for global actions that close the screen. The plugin binding,
 * presenter and action subscription made here are released in onDestroy. Every finish overload
 * ends in finish(), which plays an exit animation picked from outTransition.
 */
package com.dordavel.channel.plugin.android.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.selector.PluginSelector;
import com.dordavel.channel.plugin.android.selector.SocketSelector;
import com.dordavel.channel.plugin.android.socket.SocketManager;
import com.dordavel.channel.plugin.android.util.ProgressHelper;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.draw.Display;
import rx.Subscription;

public abstract class BaseActivity2 extends AppCompatActivity implements BaseView {
    /**
     * Set by bindPresenter, then released and cleared in onDestroy.
     */
    private BasePresenter presenter;

    private Binder pluginBinder;

    private Subscription actionSubscription;

    private Dialog dialog;

    /**
     * Read only when finishing, after super.finish(), to pick the exit animation.
     */
    private Transition outTransition = Transition.SLIDE_FROM_RIGHT;
    private int backColor = Color.BLACK;
    /**
     * Once true, plugin updates no longer touch the status bar; only the three-argument init sets
     * it.
     */
    private boolean backColorFixed = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any restore from saved state closes the activity without calling the subclass
        // onCreate(), so nothing is bound or subscribed.
        if(savedInstanceState != null){
            finish();

        }else {
            // A false return finishes at once, leaving the binder and subscription null for
            // onDestroy. handlePluginStyle runs after the subclass, so a fixed color set there
            // prevents the plugin binding entirely.
            if (onCreate()) {
                handlePluginStyle();

                // SHUTDOWN closes with no exit animation; EXIT keeps whatever outTransition is
                // current.
                actionSubscription = Action.observable().subscribe(action -> {
                    if (action == ActionType.SHUTDOWN) {
                        finish(Transition.NONE);
                    } else if (action == ActionType.EXIT) {
                        finish();
                    }
                });

            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reconnects only while Display.isLocked() is false and SocketSelector.isDisconnected()
        // returns true.
        if (Display.isLocked() == false && SocketSelector.isDisconnected()) SocketManager.connect();
    }

    @Override
    protected void onDestroy() {
        if (pluginBinder != null) {
            pluginBinder.unbind();
            pluginBinder = null;
        }

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        if (actionSubscription != null) {
            if (actionSubscription.isUnsubscribed() == false) {
                actionSubscription.unsubscribe();
            }
            actionSubscription = null;
        }

        super.onDestroy();
    }

    protected void bindPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        // The presenter must be non-null, since init() is called on it at once.
        this.presenter.init();
    }

    private void handlePluginStyle() {
        if (backColorFixed == false) {
            // The flag is checked again inside the callback because the plugin may arrive after a
            // subclass fixed its color. A plugin with black text gives a transparent bar with the
            // light-status-bar flag, so the icons draw dark.
            pluginBinder = PluginSelector.bindPlugin((Plugin plugin) -> {
                if (plugin != null) {
                    if (backColorFixed == false) {
                        setStatusBarColor(Color.TRANSPARENT, plugin.getTextColor() == Color.BLACK);
                    }
                }
            });
        }
    }

    protected void init(int layout) {
        setContentView(layout);
    }

    /**
     * Fixes the color for the rest of the activity's life, overriding any later plugin update.
     */
    protected void init(int layout, int backColor, boolean isBlack) {
        init(layout);

        this.backColor = backColor;
        backColorFixed = true;

        setStatusBarColor(backColor, isBlack);
    }

    private void setStatusBarColor(int backColor, boolean isBlack) {
        try {
            // Below API 23 (M) the status bar is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(backColor);

                int flags = getWindow().getDecorView().getSystemUiVisibility();

                // OR sets and AND-NOT clears only the light-status-bar bit, preserving the other
                // visibility flags.
                if (isBlack) getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                else getWindow().getDecorView().setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }


        } catch (Exception e) { }
    }

    ///// PUBLIC /////

    public void setOutTransition(Transition outTransition) {
        this.outTransition = outTransition;
    }

    @Override
    public void finish() {
        super.finish();

        // Must follow super.finish() for the override to apply to this closing transition.
        overridePendingTransition(getEnterAnimOfFinish(), getExitAnimOfFinish());
    }

    @Override
    public void finish(Transition transition) {
        this.outTransition = transition;
        finish();
    }

    @Override
    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void finish(int resultCode, Transition transition) {
        setResult(resultCode);
        this.outTransition = transition;
        finish();
    }

    private int getEnterAnimOfFinish() {
        // The activity revealed underneath stays idle while this one leaves.
        return R.anim.ch_plugin_idle;
    }

    private int getExitAnimOfFinish() {
        switch (outTransition) {
            case NONE:
                return R.anim.ch_plugin_idle;

            case SLIDE_FROM_BOTTOM:
                return R.anim.ch_plugin_slide_out_bottom;

            // Covers SLIDE_FROM_RIGHT, the default, and any other value.
            default:
                return R.anim.ch_plugin_slide_out_right;
        }

    }

    public String getString(String key) {
        String value = null;

        Intent intent = getIntent();
        // Yields null when there is no intent or the key is absent.
        if (intent != null) {
            value = intent.getStringExtra(key);
        }

        return value;
    }

    public Integer getInteger(String key) {
        Integer value = null;

        Intent intent = getIntent();
        if (intent != null) {
            // Integer.MIN_VALUE marks a missing key, so an extra stored as exactly that value also
            // comes back null; an extra of 5 returns 5.
            int intValue = intent.getIntExtra(key, Integer.MIN_VALUE);
            if (intValue != Integer.MIN_VALUE) {
                value = intValue;
            }
        }

        return value;
    }

    ///// PROGRESS, PUBLIC /////

    @Override
    public void showProgress() {
        showProgress(ResUtils.getString(this, "ch.settings.changing_message"));
    }

    @Override
    public void showProgress(String message) {
        // Dismisses any dialog still showing first, so only one is tracked at a time.
        hideProgress();
        dialog = ProgressHelper.show(this, message, false);
    }

    @Override
    public void hideProgress() {
        // The reference is cleared only when the dialog was still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    ///// ABSTRACT /////

    protected abstract boolean onCreate();
}
