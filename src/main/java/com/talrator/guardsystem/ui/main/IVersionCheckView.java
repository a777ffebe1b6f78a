/*
 * Callbacks for an update check and the APK download that may follow it: the check result or
 * error, then download start, progress against a total, completion with the file, error or
 * cancellation.
 */
package com.talrator.guardsystem.ui.main;

import com.talrator.guardsystem.module.http.entity.VersionInfo;

import java.io.File;

public interface IVersionCheckView {

    void onVersionChecked(VersionInfo versionInfo);

    void onVersionCheckError(int errorCode, String errorMsg);

    void onDownloadStart();

    void onDownloadComplete(File file);

    void onDownloadProgress(long progress, long total);

    void onDownloadError(int errorCode, String errorMsg);

    void onDownloadCancelled();
}
