/*
 * Stores the user info, key list and access token list as JSON strings under three fixed keys
 * through ConfigManager, and parses them back with Gson on read. Saving null writes an empty
 * string under the key instead of JSON. Each call builds its own Gson, so the class keeps no state
 * beyond the stored strings.
 */
package com.talrator.guardsystem.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrator.guardsystem.module.http.entity.AccessTokenInfo;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.module.http.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存用户信息、钥匙列表及访问列表
 */
public class PersistentData {

    private static final String userInfoKey = "UserInfo";
    private static final String keyListKey = "KeyList";
    private static final String accessTokenListKey = "AccessTokenList";

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            ConfigManager.saveString(userInfoKey, "");
        } else {
            Gson gson = new Gson();
            // The explicit UserInfo.class makes Gson serialize by the declared type, matching the
            // class that getUserInfo passes to fromJson.
            String userInfoStr = gson.toJson(userInfo, UserInfo.class);
            ConfigManager.saveString(userInfoKey, userInfoStr);
        }
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        String userInfoStr = ConfigManager.getString(userInfoKey);
        Gson gson = new Gson();
        return gson.fromJson(userInfoStr, UserInfo.class);
    }

    /**
     * 保存钥匙列表
     */
    public static void saveKeyList(ArrayList<KeyList> keyList) {
        if (keyList == null) {
            ConfigManager.saveString(keyListKey, "");
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<KeyList> element type that erasure
            // would otherwise drop. getKeyList reads with the same type, so each entry comes back
            // as a KeyList.
            String keyListStr = gson.toJson(keyList, new TypeToken<List<KeyList>>() {
            }.getType());
            ConfigManager.saveString(keyListKey, keyListStr);
        }
    }

    /**
     * 获取钥匙列表
     */
    public static ArrayList<KeyList> getKeyList() {
        String keyListStr = ConfigManager.getString(keyListKey);
        Gson gson = new Gson();
        // Gson builds an ArrayList for a List type, which this return relies on.
        return gson.fromJson(keyListStr, new TypeToken<List<KeyList>>() {
        }.getType());
    }

    /**
     * 保存访问列表
     */
    public static void saveAccessTokenList(ArrayList<AccessTokenInfo> accessTokenInfoList) {
        if (accessTokenInfoList == null) {
            ConfigManager.saveString(accessTokenListKey, "");
        } else {
            Gson gson = new Gson();
            String accessTokenListStr = gson.toJson(accessTokenInfoList, new TypeToken<List<AccessTokenInfo>>() {
            }.getType());
            ConfigManager.saveString(accessTokenListKey, accessTokenListStr);
        }
    }

    /**
     * 获取访问列表
     */
    public static ArrayList<AccessTokenInfo> getAccessTokenList() {
        String accessTokenListStr = ConfigManager.getString(accessTokenListKey);
        Gson gson = new Gson();
        // Reads with the same List<AccessTokenInfo> type used when saving, so the stored JSON
        // array maps back to AccessTokenInfo entries.
        return gson.fromJson(accessTokenListStr, new TypeToken<List<AccessTokenInfo>>() {
        }.getType());
    }
}
