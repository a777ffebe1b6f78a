/*
 * Opens WebPageActivity on a site URL after signing in, then reads the WebView's shadow to check
 * what the activity set up: the loaded URL, the JSInterface object, the session cookie and the
 * title bar fed by the chrome client. A tel: link is then followed through the CALL_PHONE request,
 * its grant and a confirm dialog to a dial intent, and an off-site link is shown to leave the
 * WebView as a VIEW intent.
 */
package com.talrator.guardsystem.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.WebPayJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void webPageLoadsWithSessionCookieTitleJsInterfaceAndCallsTelLinks() throws Exception {
        ApiServer server = TestApp.start();
        // Signing in first gives a session that the activity must copy into the WebView's cookie
        // store, as checked below.
        TestApp.signIn("13800000002");
        String url = Constants.WEB_BASE_URL + "/app/download/gglock";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra(WebPageActivity.EXTRA_URL, url);
        // setup() runs create, start and resume before the shadow is read.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();

        WebView web = (WebView) page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("JSInterface") instanceof WebPayJsInterface);
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith(ApiServer.COOKIE + "="));
        shadow.getWebChromeClient().onReceivedTitle(web, "下载格格门禁");
        assertEquals("下载格格门禁", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // True means the activity handles tel: itself instead of letting the WebView load it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:02012345678"));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, and reading it here
        // takes it off the queue, so the next started activity can be the dial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        page.onRequestPermissionsResult(102, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant a dialog comes first and only its ok button leads on; idling the main
        // looper lets any work the click queued run before the check.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02012345678", dial.getDataString());

        // a page off the site opens in the browser, away from the JS interface; file pages reach no other origin
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/news"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        // Still the first URL: the WebView did not load the off-site page.
        assertEquals(url, shadow.getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
