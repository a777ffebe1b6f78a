/*
 * Object to be exposed to a WebView's JavaScript. Methods marked @JavascriptInterface pass page
 * events to listeners that native code registers through the setters, and return the stored user's
 * data as JSON. Each event reaches only the one listener set for it. If no listener is set, the
 * event is dropped.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.talrator.guardsystem.module.http.entity.UserInfo;

import org.json.JSONObject;

public class WebPayJsInterface {
    private static final String TAG = "WebPayJsInterface";
    public final static String PAY_TYPE_ARRAY = "payTypeArray";
    public final static String ORDER_ID = "order_id";
    public final static String TOTAL_FEE = "totalFee";
    public final static String TOTAL_NUM = "totalNum";
    public final static String SERVICE_NAME = "serviceName";
    public final static String CANCEL_URL = "cancelUrl";

    private String[] payTypes;
    private int[] payTypeIds;
    private String payUrl;
    private int totalFeeValue;
    private int totalNumValue;
    private Context context;
    private int payType;
    private JSCallBack callBack;
    private OnGetGeoLocationListener geoLocationListener;
    private OnRefreshCartItemListener refreshCartListener;
    private OnShowDeleteDialogListener deleteDialogListener;
    public static String lastUrl;
    public static String lastTitle;
    public static String lastData;


    public interface JSCallBack{
        void onIntResult(int result);
        void onStringResult(String result);
        void onPayResult(String payResult);
    }

    public interface OnGetGeoLocationListener{
        void onGeoLocation(String geoLocation);
    }
    public interface OnRefreshCartItemListener{
        void onRefreshCartItem(int totalCount);
    }
    public interface OnShowDeleteDialogListener{
        void onDeleteDialog(String webTitle);
    }

    public WebPayJsInterface(Context context){
        this.context = context;
    }

    public void setCallBack(JSCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The WebView calls bridge methods on its own background thread, not the UI thread, so a
     * listener that touches views has to post to the main thread.
     */
    @JavascriptInterface
    public void notifyGeoLocation(String json) {
        if (geoLocationListener!=null){
            geoLocationListener.onGeoLocation(json);
        }
    }

    public void setGeoLocationListener(OnGetGeoLocationListener listener){
        this.geoLocationListener=listener;
    }

    @JavascriptInterface
    public void notifyCartRefresh(int totalCount) {
        if(refreshCartListener!=null){
            refreshCartListener.onRefreshCartItem(totalCount);
        }
    }

    public void setRefreshCartItemListener(OnRefreshCartItemListener listener){
        this.refreshCartListener = listener;
    }

    @JavascriptInterface
    public void notifyShowDeleteDialog(String webTitle){
        if(deleteDialogListener!=null){
            deleteDialogListener.onDeleteDialog(webTitle);
        }
    }
    public void setShowDeleteDialogListener(OnShowDeleteDialogListener listener){
       this.deleteDialogListener = listener;
    }

    @JavascriptInterface
    public String getUserInfo(){
        // Returns "{}" when no user is stored; for a stored user vip_level is always 1 and uid is
        // left out if empty; an exception is printed and whatever was already added is still
        // returned.
        JSONObject object = new JSONObject();
        try {
            UserInfo userInfo = PersistentData.getUserInfo();
            if(userInfo!=null){
                String uid = userInfo.get_id();
                if(!TextUtils.isEmpty(uid)){
                    object.put("uid",uid);
                }
                object.put("vip_level",1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return object.toString();
    }
}
