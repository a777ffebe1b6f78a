/*
 * Draws a translucent dark overlay with rounded-rectangle holes over chosen target views, and
 * serves as the content of a guide. Each target is registered as a view plus a corner radius. At
 * registration, a caller-supplied decorator receives the target's rectangle so it can place hints
 * in this container. On every draw, the holes are recomputed from where the targets currently are
 * on screen.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrator.guardsystem.util.ViewUtil;

import java.util.ArrayList;

public final class GuideLayout extends RelativeLayout {

    private Rect visibleRect = new Rect();
    private RectF highlightRect = new RectF();
    private Path clipPath = new Path();

    private ArrayList<HighlightViewHolder> highlightViewHolders;
    private HighlightViewDecorator highlightViewDecorator;

    public static class HighlightViewHolder{
        public View view;
        /**
         * Used as both the horizontal and the vertical corner radius of the hole.
         */
        public float radius;

        public HighlightViewHolder(View view, float radius){
            this.view = view;
            this.radius = radius;
        }
    }

    public GuideLayout(Context context) {
        super(context);
        initLayer();
        // A ViewGroup skips onDraw by default, and the overlay is painted there.
        setWillNotDraw(false);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
        setWillNotDraw(false);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
        setWillNotDraw(false);
    }

    private void initLayer(){
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
            // 低版本上关闭硬件加速，改用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved so that restore undoes the clips before super.onDraw and before the children are
        // drawn. Each DIFFERENCE clip removes one hole, so with two targets both areas stay clear
        // of the fill.
        canvas.save();
        if(highlightViewHolders != null && highlightViewHolders.size() > 0){
            for(HighlightViewHolder holder : highlightViewHolders){
                holder.view.getGlobalVisibleRect(visibleRect);
                // 裁切出透空区域
                visibleRect.offset(0, - ViewUtil.getStatusBarHeight(getContext()));
                // The rectangle is shifted by the status bar height exactly as in
                // addHighlightView, so the hole lines up with the rectangle the decorator was
                // given.
                highlightRect.set(visibleRect.left, visibleRect.top,visibleRect.right, visibleRect.bottom);
                clipPath.reset();
                clipPath.addRoundRect(highlightRect, holder.radius, holder.radius, Path.Direction.CW);
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            }

        }

        // 添加半透明背景
        canvas.drawColor(Color.parseColor("#b2000000"));
        canvas.restore();
        super.onDraw(canvas);
    }


    /**
     * 添加高亮显示的View
     */
    public void addHighlightView(final HighlightViewHolder holder){

        // The decorator check runs first, so a missing decorator throws even for a null holder. A
        // null holder or view is then ignored, though the list has still been created.
        if(highlightViewDecorator == null){
            throw new RuntimeException("you must set HighlightViewDecorator before addHighlightView");
        }

        if(highlightViewHolders == null){
            highlightViewHolders = new ArrayList<>();
        }
        if(holder == null || holder.view == null){
            return;
        }
        highlightViewHolders.add(holder);
        Rect visibleRect = new Rect();
        holder.view.getGlobalVisibleRect(visibleRect);
        visibleRect.offset(0, - ViewUtil.getStatusBarHeight(getContext()));
        highlightViewDecorator.decorate(this, holder.view, visibleRect);
    }


    public void setHighlightViewDecorator(HighlightViewDecorator decorator){
        this.highlightViewDecorator = decorator;
    }

    /**
     * 用于填充透空View位置的信息
     */
    public interface HighlightViewDecorator{
        void decorate(GuideLayout container, View highLightView, Rect visibleRect);
    }
}
