/*
 * Describes a download by URL, save path and resumability; the file name defaults to null.
 */
package com.talrator.network.http.request;

public abstract class DownloadRequest {
    public abstract String getUrl();
    
    public abstract boolean isResumable();
    
    public abstract String getSavePath();
    
    public String getFileName() {
        return null;
    }

}
