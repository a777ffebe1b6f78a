/*
 * Tests the update check that MainActivity runs on start and the APK download it starts from
 * VersionDialog. setUp starts a fresh ApiServer, signs in a user and grants storage access; each
 * test then creates MainActivity and finds VersionDialog among the dialogs shown. The server's
 * offer is set with setVersion. A download is checked by comparing the saved file with
 * server.apkBytes and by the install intent the application starts. The helpers at the end poll,
 * step the main looper or wait for OkHttp's dispatcher to drain, because the check and the
 * download finish on other threads and post their results to the paused main looper.
 */
package com.talrator.guardsystem.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.ui.widget.ProgressDialog;
import com.talrator.guardsystem.ui.widget.VersionDialog;
import com.talrator.guardsystem.util.ConfigManager;
import com.talrator.guardsystem.util.FileUtil;
import com.talrator.network.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/**
 * The update check and APK download from the home screen of a signed-in user with storage granted.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.signIn("13800000001");
        // Storage is granted up front so the download can write to the app directory without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void checkShowsTheNewVersion() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        VersionDialog dialog = waitForVersionDialog();
        assertEquals("1. 修复部分手机开门失败的问题\n2. 优化钥匙列表", text(dialog, R.id.dialog_tip));
        // An optional update offers both cancel and skip-this-version.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.do_not_mind_again).getVisibility());
    }

    @Test
    public void downloadSavesTheApkAndStartsTheInstaller() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        VersionDialog dialog = waitForVersionDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent install = waitForInstall();
        // The finished APK is saved under the app directory with the versioned name the server
        // serves it under.
        File apk = new File(FileUtil.getAppDir(app), "gegelock-1.0.3.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The Android package MIME type is what lets the installer handle this view intent.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(server.apkBytes(), Files.readAllBytes(apk.toPath()));
        assertFalse(dialog.isShowing());
        ProgressDialog progress = find(ProgressDialog.class);
        // The final progress text has equal downloaded and total sizes, so the whole file was
        // counted; the dialog is already closed by then.
        assertEquals("150.00KB/150.00KB", text(progress, R.id.progress_text));
        assertFalse(progress.isShowing());
    }

    @Test
    public void noUpdateShowsNothingAndAForcedUpdateCannotBeCancelled() throws Exception {
        // The installed app reports version 1.0.2, so this offer is not newer and no dialog may
        // appear.
        server.setVersion("1.0.2", 3, 1);
        Robolectric.setupActivity(MainActivity.class);
        // The check here is that nothing appears, so the test waits until the version reply has
        // been handled instead of polling for a dialog.
        waitForAnswers();
        assertNull(find(VersionDialog.class));

        // With this last argument the dialog hides cancel and skip, and Back cannot close it,
        // which marks the update as forced.
        server.setVersion("1.0.3", 4, 2);
        Robolectric.setupActivity(MainActivity.class);
        VersionDialog dialog = waitForVersionDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.do_not_mind_again).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aSkippedVersionIsNotShownAgain() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        VersionDialog dialog = waitForVersionDialog();
        // Ticking skip before cancel stores 1.0.3 as the version not to offer again.
        dialog.findViewById(R.id.do_not_mind_again).performClick();
        dialog.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("1.0.3", ConfigManager.getString("CONFIG_KEY_NEED_AUTO_CHECK_UPDATE_VERSION_NUMBER"));

        Robolectric.setupActivity(MainActivity.class);
        waitForAnswers();
        // The first screen's dialog stays in getShownDialogs, so the check is only that no
        // VersionDialog is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof VersionDialog && d.isShowing());
        }
    }

    /** Leaves the first 100 KB of the APK where an interrupted download keeps them; returns the app directory. */
    private File writePartialApk() throws Exception {
        // mkdirs because no download has created the directory yet.
        File dir = new File(FileUtil.getAppDir(app));
        dir.mkdirs();
        String url = server.baseUrl() + "/download/gegelock-1.0.3.apk";
        // The partial file is named with the MD5 of the download URL plus .tmp, which is where the
        // download looks for bytes to resume from.
        FileOutputStream partial = new FileOutputStream(new File(dir, MD5Util.md5OfString(url) + ".tmp"));
        // 100 * 1024 = 102400 bytes, the first 100 KB of the APK.
        partial.write(server.apkBytes(), 0, 100 * 1024);
        partial.close();
        return dir;
    }

    @Test
    public void aPartialDownloadIsResumed() throws Exception {
        byte[] apk = server.apkBytes();
        File dir = writePartialApk();

        Robolectric.setupActivity(MainActivity.class);
        waitForVersionDialog().findViewById(R.id.ok_btn).performClick();
        // the first progress shown already counts the 100 KB on disk
        ProgressDialog progress = stepToProgressDialog();
        // The progress must be at least 66: 100 KB of 150 KB is about 66.7 percent, so a download
        // that restarted from zero would show less in its first update.
        assertTrue(((ProgressBar) progress.findViewById(R.id.download_progress)).getProgress() >= 66);
        waitForInstall();
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "gegelock-1.0.3.apk").toPath()));
    }

    @Test
    public void aServerWithoutRangesOrLengthStillGivesTheWholeApk() throws Exception {
        File dir = writePartialApk();
        // Without range support the server sends the whole file. The check is that the saved APK
        // still equals it exactly, not the 100 KB prefix followed by a full copy.
        server.setApkWithoutRanges(true);
        Robolectric.setupActivity(MainActivity.class);
        waitForVersionDialog().findViewById(R.id.ok_btn).performClick();
        waitForInstall();
        assertArrayEquals(server.apkBytes(), Files.readAllBytes(new File(dir, "gegelock-1.0.3.apk").toPath()));
    }

    @Test
    public void cancelInTheProgressDialogStopsTheDownload() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForVersionDialog().findViewById(R.id.ok_btn).performClick();
        ProgressDialog progress = stepToProgressDialog();
        // Cancel in the progress dialog shows a toast and closes the dialog at once.
        progress.findViewById(R.id.cancel_btn).performClick();
        assertEquals("下载已被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // The download runs as the AsyncTask held by requestHandler. Waiting for FINISHED shows it
        // stopped, and the null intent shows that no installer was started.
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) main.requestHandler.getCancelable();
        TestApp.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadFailuresAreShown() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        VersionDialog dialog = waitForVersionDialog();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());

        // the dialog still offers 1.0.3, which the server no longer serves
        shadowOf(cm).setActiveNetworkInfo(online);
        // The dialog keeps the 1.0.3 URL, which fails once the server offers 1.0.4, so the
        // download ends with a failure toast.
        server.setVersion("1.0.4", 5, 1);
        dialog.findViewById(R.id.ok_btn).performClick();
        TestApp.waitFor(() -> "download fail".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first shown dialog of the given type, or null. getShownDialogs also keeps
     * dismissed dialogs, so callers check isShowing themselves.
     */
    private static <T extends Dialog> T find(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) return type.cast(d);
        }
        return null;
    }

    private static VersionDialog waitForVersionDialog() throws Exception {
        // find is called twice because the first call only guards the isShowing call against null.
        TestApp.waitFor(() -> find(VersionDialog.class) != null && find(VersionDialog.class).isShowing());
        return find(VersionDialog.class);
    }

    private Intent waitForInstall() throws Exception {
        final Intent[] next = new Intent[1];
        // The polled intent is kept because getNextStartedActivity removes it from the queue.
        TestApp.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs main-thread tasks one at a time until the download dialog is up (at most 10 s). */
    private static ProgressDialog stepToProgressDialog() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (find(ProgressDialog.class) == null) {
            // Fails after ten seconds instead of looping forever when the dialog never comes.
            assertTrue("no download progress", System.currentTimeMillis() < end);
            // One task at a time, so the loop stops the moment the dialog exists and before later
            // progress updates run. When the looper is idle, it sleeps 5 ms so the download thread
            // can post more.
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        return find(ProgressDialog.class);
    }

    /** Waits until every HTTP call sent so far has been answered on the main thread. */
    private static void waitForAnswers() throws Exception {
        // Both counts at zero means no OkHttp call is pending, and an idle main looper means their
        // posted callbacks have already run.
        final Dispatcher dispatcher = TestApp.httpClient().dispatcher();
        TestApp.waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
