/*
 * Base for list-screen presenters: subclasses register each Binder through bind, so one release
 * call unbinds them all.
 */
package com.dordavel.channel.plugin.android.base;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.contract.BaseAdapterPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screen, the adapter's view and its model; release unbinds every binder that bind
 * kept.
 */
public abstract class AbstractAdapterPresenter<V, AV, AM> implements BaseAdapterPresenter {
    protected V view;
    protected AV adapterView;
    protected AM adapterModel;

    private List<Binder> binders = new ArrayList<>();

    public AbstractAdapterPresenter(V view, AV adapterView, AM adapterModel) {
        this.view = view;
        this.adapterView = adapterView;
        this.adapterModel = adapterModel;
    }

    protected void bind(Binder binder) {
        // Binders are kept in order and never removed one by one; a binder added twice is unbound
        // twice.
        binders.add(binder);
    }

    @Override
    public void release() {
        for (Binder binder : binders) {
            binder.unbind();
        }
        // Clearing lets release run again without effect and lets new binders be added afterwards.
        binders.clear();
    }
}
