/*
 * Download job that fetches the given URL into the given save path; both are fixed at
 * construction, and the job reports itself as resumable to the DownloadRequest base.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.network.http.request.DownloadRequest;

public class DownloadApkRequest extends DownloadRequest {

    private String url;
    private String savePath;

    public DownloadApkRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }
}
