/*
 * Starts a file download after checking connectivity and that the request has both a URL and a
 * save path. If either check fails, the callback is told synchronously through onFailure and then
 * onFinish. Otherwise a FileDownloadTask is executed and stored in the returned holder, so the
 * caller can cancel it later.
 */
package com.talrator.network.http.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talrator.network.http.NetWorkCode;
import com.talrator.network.http.callback.DownloadFileCallback;
import com.talrator.network.http.request.DownloadRequest;
import com.talrator.network.http.request.RequestHandlerHolder;
import com.talrator.guardsystem.util.NetUtil;

public class DownloadManager {

    private Context context;

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when the network is unavailable; for an empty URL or save path it returns a
     * holder on which setCancelable was never called.
     */
    public RequestHandlerHolder download(DownloadRequest request, DownloadFileCallback callback) {
        RequestHandlerHolder holder = null;
        if (!NetUtil.isNetworkConnected(context)) {
            reportFailure(NetWorkCode.CODE_NETWORK_UNAVAILABLE, "网络不可用", callback);
        } else {
            holder = new RequestHandlerHolder();
            if (TextUtils.isEmpty(request.getUrl()) || TextUtils.isEmpty(request.getSavePath())) {
                callback.onFailure(-1, "request url or file save path is empty");
                callback.onFinish();
            } else {
                FileDownloadTask task = new FileDownloadTask(request, callback);
                task.execute();
                holder.setCancelable(task);
            }
        }

        return holder;
    }

    private void reportFailure(int code, String message, DownloadFileCallback callback) {
        callback.onFailure(code, message);
        callback.onFinish();
    }
}
