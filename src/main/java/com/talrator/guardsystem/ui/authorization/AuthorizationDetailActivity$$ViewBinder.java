/*
 * Finds the five views of the authorization detail screen by id and assigns them to the activity's
 * fields: four text views and one expandable key list. unbind sets the same five fields back to
 * null.
 */
package com.talrator.guardsystem.ui.authorization;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class AuthorizationDetailActivity$$ViewBinder<T extends AuthorizationDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_owner_phone, "field 'tvOwnerPhone'");
        target.tvOwnerPhone = finder.castView(view, R.id.tv_owner_phone, "field 'tvOwnerPhone'");
        view = finder.findRequiredView(source, R.id.tv_guest_phone, "field 'tvGuestPhone'");
        target.tvGuestPhone = finder.castView(view, R.id.tv_guest_phone, "field 'tvGuestPhone'");
        view = finder.findRequiredView(source, R.id.tv_guest_reason, "field 'tvGuestReason'");
        target.tvGuestReason = finder.castView(view, R.id.tv_guest_reason, "field 'tvGuestReason'");
        view = finder.findRequiredView(source, R.id.tv_useful_end_at, "field 'tvUsefulEndAt'");
        target.tvUsefulEndAt = finder.castView(view, R.id.tv_useful_end_at, "field 'tvUsefulEndAt'");
        // The key list is cast to the field's ExpandableListView type. A view of another class
        // under key_list would fail here instead of at first use.
        view = finder.findRequiredView(source, R.id.key_list, "field 'mKeyListView'");
        target.mKeyListView = finder.castView(view, R.id.key_list, "field 'mKeyListView'");
    }

    @Override
    public void unbind(T target) {
        target.tvOwnerPhone = null;
        target.tvGuestPhone = null;
        target.tvGuestReason = null;
        target.tvUsefulEndAt = null;
        target.mKeyListView = null;
    }
}
