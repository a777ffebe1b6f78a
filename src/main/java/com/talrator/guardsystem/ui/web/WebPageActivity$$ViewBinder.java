package com.talrator.guardsystem.ui.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class WebPageActivity$$ViewBinder<T extends com.talrator.guardsystem.ui.web.WebPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = (View) finder.findRequiredView(source, R.id.ptr, "field 'mRefreshLayout'");
    target.mRefreshLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.mRefreshLayout = null;
  }
}
