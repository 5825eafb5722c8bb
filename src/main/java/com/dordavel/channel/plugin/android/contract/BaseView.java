package com.dordavel.channel.plugin.android.contract;

import com.dordavel.channel.plugin.android.enumerate.Transition;

/**
 * What a presenter may ask of its screen: progress and closing.
 */
public interface BaseView {
    void showProgress();

    void showProgress(String message);

    /**
     * Hides progress shown by either showProgress overload, with or without a message.
     */
    void hideProgress();

    void finish(Transition transition);

    void finish(int resultCode);

    void finish(int resultCode, Transition transition);
}
