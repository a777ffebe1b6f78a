package com.talrator.network.http.callback;

import java.io.File;

public abstract class DownloadFileCallback extends MyCallback<File> {

    /**
     * Invoked on the main thread before the download starts.
     */
    public void onStart() {
    }

    /**
     * @param fileSize 文件总大小
     * @param currentSize 已下载文件大小
     * @param speed 下载速度（byte/s）
     */
    public abstract void onProgress(long fileSize, long currentSize, long speed);
    /**
     * Invoked synchronously by cancel on whichever thread cancels.
     */
    public abstract void onCancel();
}
