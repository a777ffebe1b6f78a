/*
 * Scales Android views from a 1920x1080 design resolution to the real screen, and measures
 * ListView rows to size lists. initScreenSize reads the display metrics once into static fields
 * and derives a single scale factor. The scaling helpers then read that shared state. They
 * multiply text size, layout size, padding and margins either by that factor or by a factor the
 * caller passes. Other helpers convert dp to px, read the status bar height and force focus onto a
 * view.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrator.network.util.LogUtil;

/**
 *@description:   控件大小缩放类
 */

public class ViewUtil {
    private static final String TAG = "ViewUtil+  ";
    private static float screenWidth;
    private static float screenHeight;
    private static float density;
    private static float scaledDensity;
    private static float scale;
    private static boolean scaleEnabled;
    private static float baseScaleX = 1;
    private static float baseScaleY = 1;

    /**
     * Sentinel for setLayoutSize, setLayoutSizeByRatio and setMarginsScaled: passing it for a
     * value leaves that dimension or margin as it is.
     */
    public static final int UNSPECIFIED_SIZE = Integer.MIN_VALUE;
    /**
     * 设计基准分辨率
     */
    private static int designWidth = 1920;
    /**
     * The scale factor compares the screen with this design size, so sizes passed to the setters
     * are meant in design pixels.
     */
    private static int designHeight = 1080;

    /**
     * An UNSPECIFIED spec with size 0 puts no limit on a list row, so each row measures at the
     * height it wants.
     */
    private static final int UNSPECIFIED_MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Must run before the scaling and sizing methods below. Until then the screen size, densities
     * and scale are 0, scaling is off and every size computed there becomes 0.
     */
    public static void initScreenSize(Context context){
        if(context==null){
            throw new IllegalArgumentException("context can't be null");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example of the derived scale: a 1280x720 screen gives 0.667 for both ratios, and
        // 1920x1200 gives min(1.0, 1.111) = 1.0.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        // 屏幕相对设计基准分辨率的缩放比例，取宽、高两个比例中较小的一个
        scale = Math.min(screenWidth / designWidth, screenHeight / designHeight);
        // Lets scaleViewByFactor act; until this runs it returns without changing anything.
        scaleEnabled = true;
    }

    /**
     * 计算ListView控件总高度
     *
     * @param visibleItems            可见的itemCount
     * @return ListView 总高度
     */
    public static int measureListHeight(ListView listView,int visibleItems) {
        // Sums the measured heights of the first visibleItems rows, each built fresh with getView
        // and no recycled view; dividers and list padding are not added, and with no adapter the
        // result is 0.
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return totalHeight;
        }
        // Example: rows measuring 120, 80 and 100 px with visibleItems 3 give 300.
        for (int i = 0; i < visibleItems; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(UNSPECIFIED_MEASURE_SPEC, UNSPECIFIED_MEASURE_SPEC);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * 计算ListView控件可剩余高度
     *
     * @param visibleItems            可见的itemCount
     * @return 剩余高度，item总高度不小于parentHeight时为0
     */
    public static int measureListRemainingHeight(ListView listView,int visibleItems,int parentHeight) {
        // Same measuring loop as measureListHeight, but returns how much of parentHeight the rows
        // leave free; with no adapter it returns 0.
        int totalHeight = 0;
        int remainingHeight=0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return totalHeight;
        }
        for (int i = 0; i < visibleItems; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(UNSPECIFIED_MEASURE_SPEC, UNSPECIFIED_MEASURE_SPEC);
            totalHeight += listItem.getMeasuredHeight();
            // Stops as soon as the rows fill the parent: with parentHeight 500 and rows of 120,
            // the fifth row brings the total to 600 and 0 is returned.
            if(totalHeight>=parentHeight){
               return remainingHeight;
            }
        }

        // Example: three rows of 120 in a parent of 500 leave 500 - 360 = 140.
        remainingHeight = parentHeight-totalHeight;
        return remainingHeight;
    }


    public static float getScreenWidth(){
        return screenWidth;
    }

    public static float getScreenHeight(){
        return screenHeight;
    }


    /**
     * Reads density from the context rather than the cached value, so it works before
     * initScreenSize; adding 0.5 rounds, e.g. density 2.0 and 7.3 dp give 14.6 + 0.5, cast to 15.
     */
    public static int dpToPx(Context context,double dp){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.density*dp+0.5);
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        try {
            // Gets the internal dimen id for status_bar_height by reflection and resolves it to
            // pixels; any failure is printed and the result stays 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight =context.getResources().getDimensionPixelSize(height);
        }catch (Exception e){
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static float getScaledDensity() {
        return scaledDensity;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * 缩放控件大小
     *
     */
    public static void scaleView(View widget) {
        if (widget != null) {
            // Uses the global scale, so before initScreenSize this changes nothing.
            scaleViewByFactor(widget, scale);
        } else {
            LogUtil.debug(TAG, "scaleView : widget is null");
        }
    }

    /**
     * 根据比例因子，缩放控件大小
     *
     * @param factor 缩放比例因子
     */
    public static void scaleViewByFactor(View widget, float factor) {
        // Besides the init check, a factor at or below 0.001 leaves the view untouched, which also
        // covers a scale still at 0.
        if (!scaleEnabled || widget == null || factor <= 0.001) {
            return;
        }
        if (widget instanceof TextView) {// 缩放字体大小
            TextView textView = (TextView) widget;
            // setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity:
            // 30 px, factor 0.5, scaledDensity 1.5 give 10 sp, which renders as 15 px.
            float textSize = textView.getTextSize() * factor / scaledDensity;//保证字体缩放的结果始终为像素
            textView.setTextSize(textSize);
        }

        ViewGroup.LayoutParams mLP = widget.getLayoutParams();
        if (mLP != null) {
            // WRAP_CONTENT and MATCH_PARENT are negative flags and must keep their values; fixed
            // sizes are cut down by the cast, e.g. 301 at 0.667 becomes 200.
            if (mLP.width != ViewGroup.LayoutParams.WRAP_CONTENT && mLP.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                mLP.width = (int) (mLP.width * factor);
            }
            if (mLP.height != ViewGroup.LayoutParams.WRAP_CONTENT && mLP.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                mLP.height = (int) (mLP.height * factor);
            }
            // Padding is scaled only when the view has layout params; each call multiplies the
            // current values again, so scaling the same view twice applies factor squared.
            widget.setPadding((int) (widget.getPaddingLeft() * factor),
                    (int) (widget.getPaddingTop() * factor),
                    (int) (widget.getPaddingRight() * factor),
                    (int) (widget.getPaddingBottom() * factor));
        }

        // Margins are changed in place on the view's params object.
        if (widget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) widget.getLayoutParams();
            if (params != null) {
                params.leftMargin = (int) (params.leftMargin * factor);
                params.rightMargin = (int) (params.rightMargin * factor);
                params.topMargin = (int) (params.topMargin * factor);
                params.bottomMargin = (int) (params.bottomMargin * factor);
            }
        }
    }

    /**
     * 设置控件大小，等比例缩放设置后大小
     *
     * @param w    对应控件宽度LayoutParams.WIDTH，在scale=1的情况下
     * @param h    对应控件高度LayoutParams.HEIGHT，在scale=1的情况下
     */
    public static void setLayoutSize(View view, int w, int h) {
        // Works from the sizes passed in, not the current ones, so repeated calls give the same
        // result; a view with no layout params is left unchanged.
        int new_w = (int) ((float) w * scale);
        int new_h = (int) ((float) h * scale);
        ViewGroup.LayoutParams mParams = view.getLayoutParams();
        if (mParams != null) {
            if (w != UNSPECIFIED_SIZE) {
                mParams.width = new_w;
            }
            if (h != UNSPECIFIED_SIZE) {
                mParams.height = new_h;
            }
            view.setLayoutParams(mParams);
        }

    }

    /**
     * 设置控件大小，等比例缩放设置后大小
     *
     * @param w    对应控件宽度LayoutParams.WIDTH，在屏幕高:基准高=1的情况下
     * @param h    对应控件高度LayoutParams.HEIGHT，在屏幕高:基准高=1的情况下
     */
    public static void setLayoutSizeByRatio(View view, int w, int h) {
        // Uses only the height ratio, not scale: a 720 px high screen gives 0.667, so w 300
        // becomes 200. The view's layout params must be MarginLayoutParams.
        double ratio = 1.0*screenHeight/designHeight;
        int new_w = (int) (w*ratio);
        int new_h = (int) (h*ratio);
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (w!=UNSPECIFIED_SIZE) {
            mParams.width = new_w;
        }
        if (h!= UNSPECIFIED_SIZE) {
            mParams.height = new_h;
        }
        view.setLayoutParams(mParams);
    }

    /**
     * 按缩放比例设置控件Padding
     */
    public static void setPaddingScaled(View view, int left, int top, int right, int bottom) {
        // Values are in design pixels and truncated after scaling, e.g. 15 at 0.667 gives 10.
        int new_left = (int) ((float) left * scale);
        int new_top = (int) ((float) top * scale);
        int new_right = (int) ((float) right * scale);
        int new_bottom = (int) ((float) bottom * scale);
        view.setPadding(new_left, new_top, new_right, new_bottom);
    }

    /**
     * 设置控件边界
     *
     */
    public static void setMarginsScaled(View view, int left, int right, int top, int bottom) {
        // Arguments come as left, right, top, bottom, unlike the left, top, right, bottom of
        // setPaddingScaled; the view's layout params must be MarginLayoutParams.
        int new_left = (int) ((float) left * scale);
        int new_right = (int) ((float) right * scale);
        int new_top = (int) ((float) top * scale);
        int new_bottom = (int) ((float) bottom * scale);
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != UNSPECIFIED_SIZE) {
            mParams.leftMargin = new_left;
        }
        if (right != UNSPECIFIED_SIZE) {
            mParams.rightMargin = new_right;
        }
        if (top != UNSPECIFIED_SIZE) {
            mParams.topMargin = new_top;
        }
        if (bottom != UNSPECIFIED_SIZE) {
            mParams.bottomMargin = new_bottom;
        }
        view.setLayoutParams(mParams);
    }

    /**
     * 返回缩放后字体像素大小
     */
    public static float toScaledFloat(float textSize){
        // The result is in sp for setTextSize(float) and renders as scale*textSize pixels: 36 px
        // with scale 0.667 and scaledDensity 2 gives 12 sp, shown as 24 px.
        return scale*textSize/scaledDensity;
    }

    public static int toScaledPx(int px){
        // Truncates toward zero: 100 at scale 0.667 gives 66.
        return (int) (scale*px);
    }

    public static void requestViewFocus(View view) {
        // Making the view focusable in touch mode as well lets the focus requests below succeed
        // while the device is in touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    public static float getScale(){
        return scale;
    }

}
