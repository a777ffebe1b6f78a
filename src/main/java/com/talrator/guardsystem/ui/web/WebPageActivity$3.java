package com.talrator.guardsystem.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageActivity$3 extends WebViewClient {
  final WebPageActivity activity;

  WebPageActivity$3(WebPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    this.activity.setTitleText(view.getTitle());
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean flag = false;
    if (!TextUtils.isEmpty(url)) {
      //打电话链接，例如 tel:1818181
      if (url.startsWith("tel:")) {
        this.activity.phoneNumber = url;
        this.activity.requestCallPermission();
        flag = true;
      } else if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
        // 离开本站的网页交给浏览器打开，不在带 JSInterface 的 WebView 里加载
        if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(this.activity.url).getHost())) {
          this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          return true;
        }
        WebView.HitTestResult result = view.getHitTestResult();
        if (result == null || result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
          this.activity.mWebView.loadUrl(url);
          flag = true;
        }
      }
    }
    return flag;
  }
}
