/*
 * Looks up the four views of the access-area screen by id and stores them in the activity's bound
 * fields, casting each one to its field's type. unbind clears the same four fields, so the
 * activity stops holding the views.
 */
package com.talrator.guardsystem.ui.access_area;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class AccessAreaSelectActivity$$ViewBinder<T extends AccessAreaSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.access_area_list, "field 'mAccessAreaList'");
        target.mAccessAreaList = finder.castView(view, R.id.access_area_list, "field 'mAccessAreaList'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        // The empty view is stored without a cast because its field is declared as plain View.
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.ptr_parent, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = finder.castView(view, R.id.ptr_parent, "field 'mPtrFrameLayout'");
        view = finder.findRequiredView(source, R.id.tip_tv, "field 'mTipTV'");
        target.mTipTV = finder.castView(view, R.id.tip_tv, "field 'mTipTV'");
    }

    @Override
    public void unbind(T target) {
        target.mAccessAreaList = null;
        target.mEmptyView = null;
        target.mPtrFrameLayout = null;
        target.mTipTV = null;
    }
}
