/*
 * Shows the page named by the intent's URL in a WebView inside a pull-to-refresh layout, with a
 * thin progress bar laid over the page. onCreate reads the URL and the back-key mode and binds the
 * views, then setupWebView sets the settings, clients, cookies and JavaScript bridge before
 * loading. The nested handler and client classes hold the activity and drive it: page progress
 * moves the bar and ends a refresh, page titles update the header, and link clicks go to the
 * dialer, an outside app or this WebView. A tapped tel: link is kept in phoneNumber for the
 * call-permission callback and the confirm listener.
 */
package com.talrator.guardsystem.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.TipDialog;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.FunctionUtils;
import com.talrator.guardsystem.util.WebPayJsInterface;
import com.talrator.network.http.manager.HttpManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WebPageActivity extends BaseActivity {

    private final static String TAG = "WebPageActivity";

    public static final String EXTRA_URL = "WEB_URL";
    /**
     * Boolean extra; when true, the back key closes the activity instead of stepping back through
     * page history.
     */
    public static final String EXTRA_BACK_TYPE = "BACK_TYPE";

    @Bind(R.id.web_view)
    WebView mWebView;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout mRefreshLayout;

    String url;
    private boolean backType;

    ProgressBar progressBar;

    /**
     * Last tel: URL tapped, kept whole, for example tel:1818181; set in shouldOverrideUrlLoading
     * and read after call permission is granted.
     */
    String phoneNumber;

    /**
     * Gates pull-to-refresh in ReloadHandler; it starts false, so pulling does nothing until it is
     * set to true.
     */
    boolean refreshEnabled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        url = getIntent().getStringExtra(EXTRA_URL);
        backType = getIntent().getBooleanExtra(EXTRA_BACK_TYPE, false);
        // Must run after setContentView, because the binder looks up web_view and ptr in the
        // inflated layout, and initViews needs both.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public String getTitleText() {
        // Null before binding; otherwise the title the page last reported, which may itself be
        // null.
        if(mWebView != null){
            return mWebView.getTitle();
        }
        return null;
    }

    @Override
    protected boolean shouldTranslucentStatus() {
        return true;
    }

    protected void initViews(){
        setupRefresh();
        setupWebView();
    }

    private void setupRefresh(){
        mRefreshLayout.setPtrHandler(new ReloadHandler(this));
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, back steps to the previous page twice and then
        // closes; with backType true the first back closes.
        if (!backType && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }

    private void setupWebView(){
        // Order matters: the bar, settings, clients, cookies and JS bridge are all in place before
        // loadUrl, so the first request already carries the user agent and cookies and its
        // progress is shown.
        addProgressBar();
        configWebSettings();
        setWebClients();
        syncCookies(mWebView,activity);
        addJsInterface();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public static void syncCookies(WebView webView, Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every cookie in the WebView store is cleared first, so only the value set below remains.
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);
        // The default target is the API host; a Domain attribute in the stored cookie string
        // replaces it.
        String url = Uri.parse(Constants.API_BASE_URL).getHost();
        String cookiesValue = HttpManager.getCookie(context,url);
        if(!TextUtils.isEmpty(cookiesValue)){
            // Example: "a=1; Domain=host" splits into "a=1" and " Domain=host"; the second matches
            // and url becomes "host". Only the first Domain part is used.
            String[] cookies = cookiesValue.split(";");
            for(String cookie : cookies){
                if(cookie.startsWith(" Domain") || cookie.startsWith("Domain")){
                    url = cookie.substring(cookie.indexOf("=")+1,cookie.length());
                    break;
                }
            }
        }
        // The whole stored string, attributes included, is handed over as one cookie value for
        // that host.
        cookieManager.setCookie(url, cookiesValue);
        // createInstance has to come before getInstance; sync then writes the cookie store to
        // storage.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }


    @SuppressLint("AddJavascriptInterface")
    private void addJsInterface(){
        // Pages call WebPayJsInterface methods through the JavaScript global JSInterface, which
        // works only because configWebSettings turns JavaScript on.
        mWebView.addJavascriptInterface(new WebPayJsInterface(activity), "JSInterface");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebSettings(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置在http请求的头加入UA
        webSettings.setUserAgentString(FunctionUtils.getUserAgent());
        webSettings.setDefaultTextEncodingName("utf-8");
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops pages loaded from file URLs from reading content of any origin; this setting
            // exists only from Jelly Bean on.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        //当使用webview加载代码时，这几行代码让他变的适应屏幕显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);//禁止过度滚动
        mWebView.requestFocus();
    }

    private void addProgressBar(){
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The height is 4 pixels, not dp; the width fills the WebView.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        progressBar.setIndeterminate(false);
        // Added as a child of the WebView so it sits at the top edge of the page; onDestroy drops
        // it through removeAllViews.
        mWebView.addView(progressBar);
    }


    final void setTitleText(String title){
        // The title view may be absent from the layout, and then the title is silently dropped.
        TextView titleTextView = (TextView) findViewById(R.id.title);
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

    private void setWebClients(){

        mWebView.setWebChromeClient(new ProgressChromeClient(this));


        mWebView.setWebViewClient(new LinkWebViewClient(this));
    }


    @Override
    protected void onCallPhoneGranted() {
        // Limit -1 keeps trailing empty parts; "tel:1818181" gives ["tel", "1818181"], so the
        // dialog shows 1818181.
        final String[] tel = phoneNumber.split(":", -1);
        final TipDialog dialog = new TipDialog(activity);
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage("确认拨打电话： " + tel[1]);
        // Dialing happens only when the user confirms in this dialog.
        dialog.setOkButtonListener(new CallConfirmListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if(mRefreshLayout != null && mWebView != null){
            // WebView.destroy is meant to run after the view leaves the view tree, so it is
            // detached and its child views, the progress bar among them, are removed first.
            mRefreshLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Reloads the current page on pull; ProgressChromeClient closes the refresh indicator when
     * progress reaches 100.
     */
    private static class ReloadHandler implements PtrHandler {
        final WebPageActivity activity;

        ReloadHandler(WebPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts only when refreshEnabled is true and the WebView is scrolled to its
            // top.
            return this.activity.refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            this.activity.mWebView.reload();
        }
    }

    private static class ProgressChromeClient extends WebChromeClient {
        final WebPageActivity activity;

        ProgressChromeClient(WebPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            //加载完成后结束下拉刷新并隐藏进度条
            if (progress == 100) {
                // At 100 the pull indicator is closed even if no refresh was running, and the bar
                // stays hidden until a new load reports lower progress.
                this.activity.mRefreshLayout.refreshComplete();
                this.activity.progressBar.setVisibility(View.GONE);
            } else {
                // Shows the bar again for a new load after the previous load hid it; progress runs
                // from 0 to 100.
                if (this.activity.progressBar.getVisibility() == View.GONE) {
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                }
                this.activity.progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles arrive both here and in onPageFinished, and both update the header.
            this.activity.setTitleText(title);
        }
    }

    private static class LinkWebViewClient extends WebViewClient {
        final WebPageActivity activity;

        LinkWebViewClient(WebPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.activity.setTitleText(view.getTitle());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True means the URL was dealt with here; false lets the WebView load it itself.
            boolean handled = false;
            // Empty URLs and URLs with no scheme fall through and return false.
            if (!TextUtils.isEmpty(url)) {
                //打电话链接，例如 tel:1818181
                if (url.startsWith("tel:")) {
                    // Stores the link for onCallPhoneGranted and asks for permission; the page
                    // itself is not navigated.
                    this.activity.phoneNumber = url;
                    this.activity.requestCallPermission();
                    handled = true;
                } else if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                    // 离开本站的网页交给浏览器打开，不在带 JSInterface 的 WebView 里加载
                    if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(this.activity.url).getHost())) {
                        // The "http" prefix also matches https. Example: on a page from host a, a
                        // link to host b opens outside through ACTION_VIEW, while a link to host a
                        // stays here.
                        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Same-host and non-http links load in this WebView when the hit test is null
                    // or of a known type; an UNKNOWN_TYPE result returns false so the WebView
                    // loads the link itself.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result == null || result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                        this.activity.mWebView.loadUrl(url);
                        handled = true;
                    }
                }
            }
            return handled;
        }
    }

    private static class CallConfirmListener implements View.OnClickListener {
        final WebPageActivity activity;
        final TipDialog dialog;

        CallConfirmListener(WebPageActivity activity, TipDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
            // phoneNumber still holds the full tel: URL; ACTION_DIAL opens the dialer with it and
            // does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(this.activity.phoneNumber));
            this.activity.startActivity(intent);
        }
    }
}
