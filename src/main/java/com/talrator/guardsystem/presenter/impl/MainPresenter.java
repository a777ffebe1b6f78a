/*
 * Drives the main screen: it loads the user's keys grouped by community, gets an access token for
 * a lock, opens that lock over Bluetooth, reports the open result, and checks for and downloads
 * app updates. Every asynchronous callback reaches the view only while one is attached, so a
 * detached view simply drops the outcome. Two pieces of state are shared across calls.
 * lastSyncTime is written by requestOpenToken and read by openLock, so a token request should come
 * before opening a lock. downloadManager is created on the first downloadApk call and reused after
 * that.
 */
package com.talrator.guardsystem.presenter.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.module.http.entity.AccessTokenInfo;
import com.talrator.guardsystem.module.http.entity.Key;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.module.http.entity.VersionInfo;
import com.talrator.guardsystem.module.http.request.impl.DownloadApkRequest;
import com.talrator.guardsystem.module.http.request.impl.GetKeyRequest;
import com.talrator.guardsystem.module.http.request.impl.GetOpenTokenRequest;
import com.talrator.guardsystem.module.http.request.impl.UploadOpenResultRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.main.IMainView;
import com.talrator.guardsystem.util.NetUtil;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.guardsystem.util.VersionUpdateUtil;
import com.talrator.mgbtlibrary.BTHelper;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceCallback;
import com.talrator.mgbtlibrary.ebox.BTEboxProtocol;
import com.talrator.network.http.NetWorkCode;
import com.talrator.network.http.callback.DownloadFileCallback;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.DownloadManager;
import com.talrator.network.http.manager.HttpManager;
import com.talrator.network.http.request.RequestHandlerHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainPresenter extends BasePresenter<IMainView> {
    /**
     * Reads the state of the device's default Bluetooth adapter directly; no presenter state is
     * involved.
     */
    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Time in whole seconds that openLock sends to the lock as "currentTime". It starts as device
     * time when the presenter is constructed and is overwritten by each requestOpenToken, from the
     * server's response date when online or from device time when offline.
     */
    long lastSyncTime = System.currentTimeMillis()/1000;
    /**
     * Ends in exactly one of two view calls: onAccessTokenReady on success, or onBluetoothFailed.
     * Online, it asks the server for a token for the key's lock id and caches the result. Offline,
     * it returns the first cached token whose lock_id matches the key's lock id.
     */
    public void requestOpenToken(final Key key,Context context){
        if(NetUtil.isNetworkConnected(context)){
            HttpManager.getInstance().execute(new GetOpenTokenRequest(key.getLock_id()),new MyCallback<AccessTokenInfo>(){
                @Override
                public void onResponseDate(Date date) {
                    //以服务端时间为准，取不到时用本机时间
                    if(date != null){
                        // Integer division drops the milliseconds, e.g. 12,345 ms becomes 12 s.
                        lastSyncTime = date.getTime() / 1000;
                    }else{
                        lastSyncTime = System.currentTimeMillis() / 1000;
                    }
                }

                // The token is stamped with the key's lock id before it is cached, because the
                // offline branch finds cached tokens only by lock_id.
                public void onSuccess(AccessTokenInfo accessTokenInfo, String message) {
                    if(getView() != null){
                        //缓存access token
                        accessTokenInfo.lock_id = key.getLock_id();
                        // An existing entry that equals the new token (by AccessTokenInfo.equals)
                        // is removed and the new one is appended, so the fresh token ends up last
                        // in the list.
                        ArrayList<AccessTokenInfo> list = PersistentData.getAccessTokenList();
                        if(list==null){
                            list = new ArrayList<>();
                            list.add(accessTokenInfo);
                        }else{
                            //有则更新、没有添加
                            for (int i=0;i< list.size();i++){
                                if(list.get(i).equals(accessTokenInfo))
                                    list.remove(i);
                            }
                            list.add(accessTokenInfo);
                        }
                        // The whole list is written back each time, not just the new entry.
                        PersistentData.saveAccessTokenList(list);

                        getView().onAccessTokenReady(key,accessTokenInfo);
                    }
                }

                // The view receives the original errorCode unchanged; only the message text is
                // replaced with a generic one.
                public void onFailure(int errorCode, String message) {
                    if(getView() != null) {
                        //-110 时沿用返回的提示
                        if(errorCode != NetWorkCode.CODE_NETWORK_UNAVAILABLE){
                            message = "获取密钥失败";
                        }
                        getView().onBluetoothFailed(errorCode,message);
                    }
                }
            });
        }else{
            //取缓存的access token
            ArrayList<AccessTokenInfo> accessTokenInfos = PersistentData.getAccessTokenList();
            // A missing cache and a cache with no matching lock give the same message and code 0,
            // so the view cannot tell them apart.
            if(accessTokenInfos != null) {
                for (int i = 0; i < accessTokenInfos.size(); i++) {
                    if (accessTokenInfos.get(i).lock_id == key.getLock_id()) {
                        // No server time is available offline, so device time is used for the
                        // lock's currentTime.
                        this.lastSyncTime = System.currentTimeMillis() / 1000;
                        getView().onAccessTokenReady(key, accessTokenInfos.get(i));
                        return;
                    }
                }
                getView().onBluetoothFailed(0,"网络不可用，缓存不存在");
            }else{
                getView().onBluetoothFailed(0,"网络不可用，缓存不存在");
            }
        }
    }

    /**
     * Nothing comes back from this call: both callbacks are empty, so the view is never notified
     * and an upload failure is silently dropped.
     */
    public void uploadOpenResult(Key key,int result, long usetime){
        HttpManager.getInstance().execute(new UploadOpenResultRequest(key.getLock_id(),result,usetime),new MyCallback<Void>(){
            public void onSuccess(Void aVoid, String message) {
            }

            public void onFailure(int errorCode, String message) {
            }
        });
    }

    /**
     * The config keys are the names the lock service reads. starttime and endtime are sent as
     * createTime and expireTime, and currentTime comes from lastSyncTime as left by the latest
     * requestOpenToken, or from construction time if no token has been requested.
     */
    public void openLock(String serial, int lock_id,String userid,long starttime,long endtime,String access_token) {
        HashMap<String,Object> config = new HashMap<>();
        config.put("lockId",lock_id);
        config.put("userid",userid);
        config.put("createTime",starttime);
        config.put("expireTime",endtime);
        //最近同步的时间（秒）
        config.put("currentTime",lastSyncTime);
        config.put("accessToken",access_token);
        BTHelper.getLockServiceInstance().openLock(serial,config, new IBTServiceCallback() {
            public void onResult(int resultCode, Object o) {
                if(getView() != null){
                    // RET_SUCCESS maps to onUnlockSuccess. RET_CONN_FAILED is reported as a
                    // timeout. Any other code is embedded in the message, e.g. code 5 gives
                    // "开门失败[5]".
                    if(resultCode==BTEboxProtocol.RET_SUCCESS){
                        getView().onUnlockSuccess();
                    }else{
                        String message = "开门失败[" + resultCode + "]";
                        if(resultCode == BTEboxProtocol.RET_CONN_FAILED){
                            message = "开门超时";
                        }
                        getView().onUnlockError(resultCode, message);
                    }
                }
            }
        });
    }

    /**
     * Only tells the view the download was cancelled; the string argument is not read and no
     * download handler is touched here.
     */
    public void cancelDownload(String s) {
        if(getView() != null)
            getView().onDownloadCancelled();
    }

    /**
     * If the response or its gglocks is null, the view receives null rather than an empty list.
     * Otherwise it receives the grouped list, which can be empty.
     */
    public void fetchKeyList() {
        HttpManager.getInstance().execute(new GetKeyRequest(),new MyCallback<KeyList>(){
            public void onSuccess(KeyList keyList, String message) {
                if(getView() != null){
                    ArrayList<KeyList> keys = null;
                    if(keyList != null && keyList.gglocks != null){
                        keys = MainPresenter.groupKeysByCommunity(keyList);
                    }
                    getView().onKeyListLoaded(keys);
                }
            }

            public void onFailure(int errorCode, String message) {
                if(getView() != null)
                    getView().onKeyListError(errorCode, message);
            }
        });
    }

    /**
     * Groups keys by community, keeping the order in which each community first appears. For
     * example, keys A(c1), B(c2), C(c1) give [[A, C], [B]]. Each group is a new KeyList with only
     * gglocks filled in. The result is never null and is empty when the input is null or has no
     * keys.
     */
    public static ArrayList<KeyList> groupKeysByCommunity(KeyList keyList) {
        ArrayList<KeyList> groupKeys = new ArrayList<>();
        if (keyList != null && keyList.gglocks != null && keyList.gglocks.size() > 0) {
            for (Key key : keyList.gglocks) {
                KeyList group = findCommunityGroup(key.getCommunity(), groupKeys);
                if (group != null) {
                    group.gglocks.add(key);
                } else {
                    group = new KeyList();
                    group.gglocks = new ArrayList<>();
                    group.gglocks.add(key);
                    groupKeys.add(group);
                }
            }
        }
        return groupKeys;
    }

    /**
     * A linear scan that compares the community of each group's first key, so AccessArea.equals
     * decides which keys share a group.
     */
    private static KeyList findCommunityGroup(AccessArea community, ArrayList<KeyList> groupKeys) {
        for (KeyList group : groupKeys) {
            if (group != null && group.gglocks != null && group.gglocks.size() > 0 && group.gglocks.get(0) != null && group.gglocks.get(0).getCommunity().equals(community)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Passes the outcome straight to the view; onFinish does nothing.
     */
    public void checkVersionUpdate(Context context) {
        VersionUpdateUtil.checkVersion(context, new MyCallback<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo versionInfo, String message) {
                if (getView() != null) {
                    getView().onVersionChecked(versionInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (getView() != null) {
                    getView().onVersionCheckError(errorCode, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * The DownloadManager is built with the context of the first call and reused for later calls.
     * The returned holder is the caller's handle to the running download. Progress is passed to
     * the view as (current, total); speed is dropped.
     */
    public RequestHandlerHolder downloadApk(Context context, String url, String filePath) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager.download(new DownloadApkRequest(url, filePath), new DownloadFileCallback() {
            @Override
            public void onProgress(long total, long current, long speed) {
                if (getView() != null) {
                    getView().onDownloadProgress(current, total);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().onDownloadStart();
                }
            }

            @Override
            public void onSuccess(File file, String message) {
                if (getView() != null) {
                    getView().onDownloadComplete(file);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (getView() != null) {
                    getView().onDownloadError(errorCode, message);
                }
            }

            @Override
            public void onCancel() {
                if (getView() != null) {
                    getView().onDownloadCancelled();
                }
            }
        });
    }

    /**
     * Lazily created by downloadApk and kept for the presenter's lifetime.
     */
    private DownloadManager downloadManager;
}
