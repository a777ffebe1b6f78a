/*
 * Looks up the expandable key list and its empty view in MyKeyListActivity's layout, casting both
 * to their field types, and nulls both fields on unbind.
 */
package com.talrator.guardsystem.ui.key;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class MyKeyListActivity$$ViewBinder<T extends com.talrator.guardsystem.ui.key.MyKeyListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.key_list, "field 'mKeyListView'");
    target.mKeyListView = finder.castView(view, R.id.key_list, "field 'mKeyListView'");
    // Here the empty view is cast to ViewGroup, matching the field's declared type.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  public void unbind(T target) {
    target.mKeyListView = null;
    target.mEmptyView = null;
  }
}
