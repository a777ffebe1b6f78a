/*
 * Holds a presenter's view in a SoftReference so callbacks can check getView() for null once the
 * view is detached or reclaimed.
 */
package com.talrator.guardsystem.presenter;

import com.talrator.guardsystem.ui.IBaseView;

import java.lang.ref.SoftReference;

public class BasePresenter<V extends IBaseView> {
    private SoftReference<V> view;

    public void attachView(V v) {
        view = new SoftReference<>(v);
    }

    public void detachView() {
        if (view != null) {
            if (view.get() != null) {
                // Dismisses any progress indicator before the reference is dropped.
                view.get().dismissProgress();
            }
            view.clear();
        }
        view = null;
    }

    public V getView() {
        return view != null ? view.get() : null;
    }
}
