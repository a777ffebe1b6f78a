/*
 * Starts a ShareSDK share for a named platform, filling the share parameters from the given text,
 * title, link and image, and reports the outcome to the caller's listener. For every platform
 * other than ShortMessage an image is attached: the given image URL, or else the bundled logo
 * saved as a PNG in the cache directory. On completion, error or cancel, the listener set on the
 * platform deletes that temporary PNG and stops ShareSDK before passing the event on.
 * isAppInstalled checks whether a package, such as either of the two listed, is present.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.talrator.guardsystem.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareUtil {

    public static final String wechatPackage = "com.tencent.mm";
    public static final String qqPackage = "com.tencent.mobileqq";


    public static void share(Context context, @NonNull String type, String titleUrl,String title
            , String text, String imageUrl, @NonNull final PlatformActionListener listener) {
        // The toast appears before any platform work, so it shows even if the share later fails.
        Toast.makeText(context.getApplicationContext(), "正在跳转分享...", Toast.LENGTH_SHORT).show();
        Platform.ShareParams sp = new Platform.ShareParams();
        // When type equals Wechat.NAME, the share is a web page and the text is set as its
        // description.
        if (type.equals(Wechat.NAME)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            if (!TextUtils.isEmpty(text)) {
                sp.setDescription(text);
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                sp.setText(text);
            }
        }

        // Empty values are skipped, so the parameters keep whatever default ShareSDK holds for
        // them.
        if (!TextUtils.isEmpty(titleUrl)) {
            sp.setTitleUrl(titleUrl);
        }

      if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        final String tempPicPath;
        // When type equals ShortMessage.NAME, no image is attached and no temp file is made.
        if (!type.equals(ShortMessage.NAME)) {
            String path = "";
            // With no image URL, the bundled logo is decoded and written to a temporary file. If
            // decoding gives null or a recycled bitmap, no image is set and the path stays empty.
            if (TextUtils.isEmpty(imageUrl)) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_logo_about_us);
                if(bitmap != null && !bitmap.isRecycled()){
                    path = saveBitmapToTempFile(context, bitmap);
                    sp.setImagePath(path);
                }
            } else {
                sp.setImageUrl(imageUrl);
            }
            // tempPicPath must be final for the anonymous listener to capture it. It is empty when
            // a URL or no image is used, which makes deleteTempFile do nothing.
            tempPicPath = path;
        } else {
            tempPicPath = "";
        }

        Platform plat = ShareSDK.getPlatform(type);

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Each callback first removes the temp image and stops ShareSDK, then forwards the
                // event, so the caller's listener runs after the SDK is stopped.
                deleteTempFile(tempPicPath);
                ShareSDK.stopSDK();
                listener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                deleteTempFile(tempPicPath);
                ShareSDK.stopSDK();
                listener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                deleteTempFile(tempPicPath);
                ShareSDK.stopSDK();
                listener.onCancel(platform, i);
            }


        });
        plat.share(sp);
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask only for basic package info. A NameNotFoundException leaves packageInfo
            // null, so the result is false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 保存截图到缓存文件,用于分享
     *
     * @return 文件路径
     */
    private static String saveBitmapToTempFile(Context context, Bitmap bitmap) {
        String parentPath = context.getCacheDir().getAbsolutePath() + "/share_path";
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        // The file is named by the current millisecond time, so two saves in the same millisecond
        // write the same file. The path is returned whether or not the write succeeded.
        File file = new File(parentPath, System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 删除缓存文件
     */
    public static void deleteTempFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            boolean result = file.delete();
            Log.d("InviteFriendActivity", "###delete temp share pic " + (result ? "success" : "fail"));
        }
    }

}
