package com.dordavel.channel.plugin.android.contract;

/**
 * A screen's presenter: init binds it to the stores, release unbinds it.
 */
public interface BasePresenter {
    /**
     * Pair each init with a later release on the same presenter.
     */
    void init();

    void release();
}
