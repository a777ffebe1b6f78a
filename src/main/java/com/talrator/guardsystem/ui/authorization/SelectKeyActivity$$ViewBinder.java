/*
 * Binds SelectKeyActivity's expandable key list and its empty-view container by resource id,
 * casting each required view to its field type. unbind sets both fields back to null.
 */
package com.talrator.guardsystem.ui.authorization;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class SelectKeyActivity$$ViewBinder<T extends SelectKeyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mKeyListView = finder.castView(finder.findRequiredView(source, R.id.key_list, "field 'mKeyListView'"), R.id.key_list, "field 'mKeyListView'");
        target.mEmptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind(T target) {
        target.mKeyListView = null;
        target.mEmptyView = null;
    }
}
