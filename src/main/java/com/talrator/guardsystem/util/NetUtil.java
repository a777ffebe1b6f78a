/*
 * Reads network state through the system ConnectivityManager and WifiManager. It reports whether
 * any network is connected, whether the active one is Wi-Fi, the Wi-Fi gateway as dotted text, and
 * a short label for the active network type. The methods share no state, and each one looks up its
 * service afresh.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class NetUtil {

    /**
     * 判断设备是否有网络
     */
    public static boolean isNetworkConnected(Context ctx){
        try {
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                if (networkinfo != null) {
                    // Requires both isConnected and the CONNECTED state; any exception also yields
                    // false.
                    if(networkinfo.isConnected() && networkinfo.getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断网络是否只为wifi网络
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager
                .getActiveNetworkInfo();
        // Checks only the type of the active network, not whether it is connected. Unlike
        // isNetworkConnected, nothing here catches exceptions.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
    /**
     * 获取wifi网关地址
     */
    public static String getWifiGateway(Context context){
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = manager.getDhcpInfo();
        return longToIp(dhcpInfo.gateway);
    }

    /**
     * The gateway int holds its lowest byte as the first octet, so 0x0101A8C0 becomes 192.168.1.1.
     * Masking each shift with 0xff keeps the octets right even when the int is negative and
     * sign-extends into the long.
     */
    private static String longToIp(long i) {
        return (new StringBuffer().append(String.valueOf((int) (i & 0xff))).append('.').append(String.valueOf((int) ((i >> 8) & 0xff))).append('.').append(String.valueOf((int) ((i >> 16) & 0xff))).append('.').append(String.valueOf((int) ((i >> 24) & 0xff)))).toString();
    }
    public static String getNetworkType(Context context) {
        String netType = "";
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                if (networkinfo != null) {
                    // Gives wifi for Wi-Fi. For mobile it gives wap when the lowercased extra info
                    // is one of the four listed names, and otherwise that extra info itself. Any
                    // other type, no active network or an exception gives an empty string.
                    String netName = networkinfo.getTypeName().toLowerCase(Locale.getDefault());
                    if(netName.equals("wifi")){
                        return "wifi";
                    }else if(netName.equals("mobile")){
                        // When there is no extra info, this falls back to netType, the empty
                        // string.
                        String extra = networkinfo.getExtraInfo() != null ? networkinfo.getExtraInfo().toLowerCase(Locale.getDefault()) : netType;
                        if(extra!=null && (extra.equals("cmwap")||extra.equals("3gwap")||extra.equals("uniwap")||extra.equals("ctwap"))){
                            return "wap";
                        }
                        return extra;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }
}
