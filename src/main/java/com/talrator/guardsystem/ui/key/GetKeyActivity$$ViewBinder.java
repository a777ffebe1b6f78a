/*
 * Fills GetKeyActivity's form fields from its layout and sends clicks from the city, area and
 * submit buttons to onBtnClick through one shared listener. unbind nulls every field that bind
 * set.
 */
package com.talrator.guardsystem.ui.key;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrator.guardsystem.R;

/**
 * Binds the form's views. The city, area and submit buttons all call onBtnClick.
 */
public class GetKeyActivity$$ViewBinder<T extends GetKeyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's debouncing listener drops further clicks until the main thread has handled
        // the first one, so a quick double tap calls onBtnClick once.
        DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, and onBtnClick uses it to tell the three buttons
                // apart.
                target.onBtnClick(v);
            }
        };
        view = finder.findRequiredView(source, R.id.btn_city, "field 'mCityBtn' and method 'onBtnClick'");
        target.mCityBtn = view;
        view.setOnClickListener(clickListener);
        view = finder.findRequiredView(source, R.id.btn_access_area, "field 'mAccessAreaBtn' and method 'onBtnClick'");
        target.mAccessAreaBtn = view;
        view.setOnClickListener(clickListener);
        // The submit button gets only the listener and is not stored in any field.
        view = finder.findRequiredView(source, R.id.btn_submit, "method 'onBtnClick'");
        view.setOnClickListener(clickListener);
        view = finder.findRequiredView(source, R.id.et_name, "field 'mNameET'");
        // castView casts to the field's type and throws, naming the field, when the view has
        // another type.
        target.mNameET = finder.castView(view, R.id.et_name, "field 'mNameET'");
        view = finder.findRequiredView(source, R.id.address_detail, "field 'mAddressDetailET'");
        target.mAddressDetailET = finder.castView(view, R.id.address_detail, "field 'mAddressDetailET'");
        view = finder.findRequiredView(source, R.id.city_name, "field 'mCityName'");
        target.mCityName = finder.castView(view, R.id.city_name, "field 'mCityName'");
        view = finder.findRequiredView(source, R.id.access_area_name, "field 'mAccessAreaName'");
        target.mAccessAreaName = finder.castView(view, R.id.access_area_name, "field 'mAccessAreaName'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field bind set; the submit button is left out because it was never stored.
        target.mCityBtn = null;
        target.mAccessAreaBtn = null;
        target.mNameET = null;
        target.mAddressDetailET = null;
        target.mCityName = null;
        target.mAccessAreaName = null;
    }
}
