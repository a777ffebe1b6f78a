package com.talrator.guardsystem.ui.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPageActivity$2 extends WebChromeClient {
  final WebPageActivity activity;

  WebPageActivity$2(WebPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(WebView view, int progress) {
    //加载完成后结束下拉刷新并隐藏进度条
    if (progress == 100) {
      this.activity.mRefreshLayout.refreshComplete();
      this.activity.progressBar.setVisibility(View.GONE);
    } else {
      if (this.activity.progressBar.getVisibility() == View.GONE) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
      }
      this.activity.progressBar.setProgress(progress);
    }
    super.onProgressChanged(view, progress);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    this.activity.setTitleText(title);
  }
}
