package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry), written from this project's
 * calls only. A platform hands a share to its target app through an Android intent built by
 * {@link #shareIntent}. When an activity resolves the intent and starts, the listener gets
 * onComplete with a result map ("package", "activity": the component that took it); when nothing
 * can take it, onError with an ActivityNotFoundException. onCancel is never reported, since a
 * started intent gives no answer back.
 */
public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    /** Share type for a web page: the text goes with the page link (titleUrl). */
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The intent that hands the share to the target app. */
    protected abstract Intent shareIntent(ShareParams sp);

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        Intent intent = shareIntent(sp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName target = intent.resolveActivity(context.getPackageManager());
        Throwable error = null;
        if (target == null) {
            error = new ActivityNotFoundException("No activity takes " + intent);
        } else {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error = e;
            }
        }
        PlatformActionListener l = listener;
        if (l == null) return;
        if (error != null) {
            l.onError(this, ACTION_SHARE, error);
        } else {
            HashMap<String, Object> result = new HashMap<>();
            result.put("package", target.getPackageName());
            result.put("activity", target.getClassName());
            l.onComplete(this, ACTION_SHARE, result);
        }
    }

    /** ACTION_SEND text/plain to one app: the title as subject, the text and link as text. */
    protected static Intent sendText(String packageName, String title, String text, String link) {
        String body = TextUtils.isEmpty(link) ? text
                : TextUtils.isEmpty(text) ? link : text + " " + link;
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
    }

    /**
     * What to share. Images are kept but not sent: the hand-off is text/plain only.
     */
    public static class ShareParams {
        private int shareType;
        private String title, text, description, titleUrl, imagePath, imageUrl;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        /** The text of a web page share (WeChat). */
        public void setDescription(String description) { this.description = description; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public int getShareType() { return shareType; }
        public String getTitle() { return title; }
        public String getText() { return text; }
        public String getDescription() { return description; }
        public String getTitleUrl() { return titleUrl; }
        public String getImagePath() { return imagePath; }
        public String getImageUrl() { return imageUrl; }
    }
}
