/*
 * ButterKnife binder for WebPageActivity: bind finds the web_view and ptr views in source, casts
 * each to its field's type and assigns it to the target's package-private field, while unbind
 * clears both fields.
 */
package com.talrator.guardsystem.ui.web;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class WebPageActivity$$ViewBinder<T extends com.talrator.guardsystem.ui.web.WebPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the error message names
    // the field.
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.ptr, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.ptr, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields are null, which is why getTitleText and onDestroy in
    // WebPageActivity check them before use.
    target.mWebView = null;
    target.mRefreshLayout = null;
  }
}
