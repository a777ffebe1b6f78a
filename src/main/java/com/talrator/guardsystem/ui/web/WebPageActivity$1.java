package com.talrator.guardsystem.ui.web;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class WebPageActivity$1 implements PtrHandler {
  final WebPageActivity activity;

  WebPageActivity$1(WebPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
    return this.activity.refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
  }

  @Override
  public void onRefreshBegin(PtrFrameLayout frame) {
    this.activity.mWebView.reload();
  }
}
