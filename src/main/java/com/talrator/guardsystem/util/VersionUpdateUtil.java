/*
 * Runs the app update flow: checkVersion sends the current app version through HttpManager, and an
 * instance shows the update prompt, a download progress dialog and then the package installer.
 * Both dialogs are built on first use with the context of that call and reused afterwards. The
 * listener given to the constructor becomes the prompt's OK button handler. An update type equal
 * to updateTypeForce makes the prompt impossible to cancel.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talrator.guardsystem.module.http.entity.VersionInfo;
import com.talrator.guardsystem.module.http.request.impl.VersionCheckRequest;
import com.talrator.guardsystem.ui.widget.ProgressDialog;
import com.talrator.guardsystem.ui.widget.VersionDialog;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;
import com.talrator.network.http.request.RequestHandlerHolder;

import java.io.File;

/**
 * des: 版本更新
 */
public class VersionUpdateUtil {

    private static final int updateTypeForce = 0x2;
    private VersionDialog versionDialog;
    private ProgressDialog progressDialog;
    private View.OnClickListener clickListener;

    public VersionUpdateUtil(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static void checkVersion(Context context, MyCallback<VersionInfo> callback) {
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(PkgUtils.getAppVersion(context));
        HttpManager.getInstance().execute(versionCheckRequest, callback);
    }

    /**
     * 更新版本弹出对话框
     */
    public void showVersionDialog(Context context, VersionInfo versionInfo, boolean isShowDoNotMind, int updateType) {
        if (versionDialog == null) {
            versionDialog = new VersionDialog(context);
            versionDialog.setTitleText("版本更新");
            versionDialog.setOkButtonListener(clickListener);
        }

        versionDialog.setVersion(versionInfo.getNewest_version());
        // The do-not-mind option shows only when it is asked for and the update is not forced.
        // With isShowDoNotMind true, type 2 hides it while type 1 shows it.
        versionDialog.setDoNotMindVisibility(isShowDoNotMind && updateType != updateTypeForce ? View.VISIBLE : View.GONE);
        versionDialog.setMessage(versionInfo.getMsg());
        versionDialog.setCancelable(updateType != updateTypeForce);
        versionDialog.show();
    }

    /**
     * 显示当前下载进度
     */
    public void showDownloadDialog(Context context, RequestHandlerHolder requestHandlerHolder) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitleText("下载中");
        }
        // The request handler is replaced on every call, while show is skipped if the dialog is
        // already visible.
        progressDialog.setRequestHandler(requestHandlerHolder);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void updateProgress(long currentLength, long totalLength) {
        // Progress reports that arrive before showDownloadDialog has built the dialog are dropped.
        if (progressDialog != null) {
            progressDialog.updateProgress(currentLength, totalLength);
        }
    }

    /**
     * 结束更新版本弹出的对话框
     */
    public void dismissVersionDialog() {
        if (versionDialog != null) {
            if (versionDialog.isShowing()) {
                versionDialog.dismiss();
            }
        }
    }

    /**
     * 结束自带进度条对话框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 安装下载的apk文件
     */
    public void installApk(Context context, String filePath) {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW);
        // The new-task flag lets this start from a non-activity context, and the file URI with the
        // archive MIME type routes the intent to the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
