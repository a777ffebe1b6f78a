/*
 * Downloads one URL on an AsyncTask into a temp file whose name is the MD5 of the URL. When the
 * request allows it, a leftover temp file is resumed through a Range header. doInBackground
 * fetches the body and writes it through saveResponse, which publishes progress; onProgressUpdate
 * turns that progress into a speed. onPostExecute then reports success with the renamed file, or
 * failure with the HTTP code. buildRangeHeader sets resumeOffset, and saveResponse and the
 * completion check both read it, so buildRangeHeader must run before them.
 */
package com.talrator.network.http.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrator.network.http.callback.DownloadFileCallback;
import com.talrator.network.http.request.Cancelable;
import com.talrator.network.http.request.DownloadRequest;
import com.talrator.network.util.FileUtil;
import com.talrator.network.util.LogUtil;
import com.talrator.network.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述： 支持断点续传的文件下载任务
 */
class FileDownloadTask extends AsyncTask<Void, Long, Boolean> implements Cancelable {

    /**
     * Applied only as the connect timeout; reads and writes keep the OkHttp client's default
     * timeouts.
     */
    public static final int TIMEOUT_MILLIS = 30 * 1000;
    private long startTime;
    private OkHttpClient client;
    private String url;
    private File outputFile;
    /**
     * Stays -1 unless the server answers with a non-success status, so exceptions and incomplete
     * downloads reach onFailure as -1.
     */
    private int responseCode = -1;
    /**
     * Bytes already on disk when the request is sent; it shifts progress values and the completion
     * check, and is reset to 0 unless the server replies 206.
     */
    private long resumeOffset = 0;
    private DownloadFileCallback callback;
    private DownloadRequest request;

    public FileDownloadTask(DownloadRequest request, DownloadFileCallback callback) {
        this.request = request;
        this.url = request.getUrl();
        // The field is always null at this point, so each task builds its own client.
        if (null == client) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .build();
        }

        this.callback = callback;

        String tempFileName;
        // The temp name depends only on the URL, so a later task for the same URL and save path
        // finds the same .tmp file and can resume it.
        try {
            tempFileName = MD5Util.md5OfString(request.getUrl());
            tempFileName += ".tmp";
        } catch (IOException e) {
            tempFileName = "";
            e.printStackTrace();
        }
        File saveDir = new File(request.getSavePath());
        FileUtil.createDirs(saveDir);
        // Fallback when hashing threw; every such download into one directory shares this temp
        // file.
        if (TextUtils.isEmpty(tempFileName)) {
            tempFileName = "未知.tmp";
        }
        outputFile = new File(saveDir.getAbsolutePath(), tempFileName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Recorded on the main thread before the background work starts; onProgressUpdate measures
        // speed from it.
        startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays empty for a fresh download, in which case no Range header is sent.
        String rangeHeader = "";
        boolean resultValue = false;

        // A leftover temp file is either resumed from its current length or deleted. If the delete
        // fails, the file is written afresh.
        if (outputFile.exists()) {
            if (request.isResumable()) {
                rangeHeader = buildRangeHeader(outputFile);
            } else if (!outputFile.delete()) {
                LogUtil.debug("FileDownloadTask", "###temp file delete fail");
            }
        }

        Request.Builder builder = new Request.Builder()
                .url(url);
        if (!TextUtils.isEmpty(rangeHeader)) {
            builder.addHeader("Range", rangeHeader);
        }

        Request request = builder.build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                // A server that ignores the Range header sends the whole file (200, not 206), so
                // it is written from the start.
                if (response.code() != 206) {
                    resumeOffset = 0;
                }

                saveResponse(response);
                // Complete only when the bytes on disk match what was expected, e.g. offset 1000 +
                // contentLength 500 == file length 1500, or, with no length given (-1), when the
                // body has been read to its end. Otherwise the .tmp is kept for a later resume.
                if (contentLength == -1 || contentLength + resumeOffset == outputFile.length()) {
                    // the download counts as complete even if the rename fails
                    resultValue = true;
                    File targetFile = new File(outputFile.getParentFile(), resolveFileName());
                    if (FileUtil.renameFile(outputFile, targetFile)) {
                        outputFile = targetFile;
                    } else {
                        LogUtil.error("FileDownloadTask", "###download success, but rename fail");
                    }
                }
            } else {
                // Only a non-success status sets responseCode; the unread body is closed to free
                // the connection.
                responseCode = response.code();
                response.close();
            }

        } catch (Exception e) {
            // Any exception, whether from the network, from writing the file or from
            // resolveFileName, yields false, and the .tmp stays for a later resume.
            e.printStackTrace();
            resultValue = false;
        }
        return resultValue;
    }

    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // Progress arriving after cancel is dropped, as are calls with fewer than two values.
        if (!isCancelled() && callback != null && values != null && values.length >= 2) {
            long currentValue = values[0];
            long totalValue = values[1];
            // Elapsed time is in whole seconds, raised to at least 1 to avoid dividing by zero:
            // 2500 ms gives 2 s, so 10000 bytes give 5000 byte/s. currentValue includes the
            // resumed bytes.
            long time = System.currentTimeMillis() - startTime;
            time = time / 1000;
            if (time == 0) {
                time += 1;
            }
            long speed = currentValue / time;
            callback.onProgress(totalValue, currentValue, speed);
        }
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // After a cancel, AsyncTask calls onCancelled instead of this method, so a cancelled task
        // gets neither onSuccess nor onFailure from here.
        if (result) {
            if (callback != null) {
                callback.onSuccess(outputFile, "success");
                callback.onFinish();
            }
        } else {
            if (callback != null) {
                callback.onFailure(responseCode, "download fail");
                callback.onFinish();
            }
        }
    }

    /**
     * Writes the body to outputFile and returns its path. With resumeOffset 1000 and a 500-byte
     * body, progress runs toward (1500, 1500); an unknown length of -1 makes the total
     * resumeOffset - 1.
     */
    public String saveResponse(Response response) throws IOException {
        InputStream inputStream = null;
        long tempTotalSize;
        long tempReadedTotalSize = 0;
        // A progress update is published after each read of at most 2048 bytes.
        byte[] byteBuffer = new byte[2048];
        FileOutputStream fileOutputStream = null;
        int readLen;
        try {
            inputStream = response.body().byteStream();
            long contentLength = response.body().contentLength();
            tempTotalSize = resumeOffset + contentLength;

            FileUtil.createDirs(outputFile.getParentFile());
            // Append mode lets a resumed download continue after the resumeOffset bytes that the
            // Range header skipped; with no offset the file is written afresh.
            fileOutputStream = new FileOutputStream(outputFile, resumeOffset > 0);
            while ((readLen = inputStream.read(byteBuffer)) != -1) {
                tempReadedTotalSize += readLen;
                fileOutputStream.write(byteBuffer, 0, readLen);
                if (callback != null) {
                    publishProgress(new Long[]{
                            resumeOffset + tempReadedTotalSize,
                            tempTotalSize
                    });
                }
            }
            fileOutputStream.flush();
        } finally {
            // Both streams are closed even when reading or writing throws; close failures are
            // ignored so the original exception propagates.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return outputFile.getAbsolutePath();
    }


    @Override
    public void cancel() {
        // cancel(true) lets AsyncTask interrupt the background thread; onCancel is called whatever
        // cancel returns, even if the task had already finished.
        cancel(true);
        if (callback != null) {
            callback.onCancel();
        }
    }

    private String buildRangeHeader(File outputFile) {
        // Sets resumeOffset as a side effect: a 1000-byte temp file gives bytes=1000-.
        resumeOffset = outputFile.length();
        return "bytes=" + resumeOffset + "-";
    }

    private String resolveFileName() {
        String filename;
        if (TextUtils.isEmpty(request.getFileName())) {
            String url = request.getUrl();
            // The name keeps its leading slash, e.g. /files/b.apk gives /b.apk, which new
            // File(parent, child) still places in the save directory. A URL with no slash makes
            // substring(-1) throw, and doInBackground turns that into a failure.
            filename = url.substring(url.lastIndexOf("/"));
        } else {
            filename = request.getFileName();
        }

        return filename;
    }
}
