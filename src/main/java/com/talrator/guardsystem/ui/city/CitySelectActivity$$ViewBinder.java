/*
 * Fills CitySelectActivity's list, empty view and pull-to-refresh fields from its layout on bind,
 * and nulls them on unbind.
 */
package com.talrator.guardsystem.ui.city;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

/**
 * Binds the list, its empty view and the pull-to-refresh parent; all three are required.
 */
public class CitySelectActivity$$ViewBinder<T extends CitySelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing, and the message names the field.
        view = finder.findRequiredView(source, R.id.city_list, "field 'mCityList'");
        target.mCityList = finder.castView(view, R.id.city_list, "field 'mCityList'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        // No cast is needed because mEmptyView is a plain View.
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.ptr_parent, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = finder.castView(view, R.id.ptr_parent, "field 'mPtrFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the views once the activity unbinds.
        target.mCityList = null;
        target.mEmptyView = null;
        target.mPtrFrameLayout = null;
    }
}
