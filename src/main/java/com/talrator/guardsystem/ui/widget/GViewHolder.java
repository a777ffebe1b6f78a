/*
 * Wraps one inflated row so callers can reach its child views by id and set text, images,
 * backgrounds and click listeners in chained calls. obtain either inflates a new row and binds a
 * holder to it through the row's tag, or takes that holder back from a recycled row and updates
 * its position. getView stores each findViewById result in a sparse array keyed by id, so later
 * calls for that id skip the search.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class GViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private SparseArray<View> views;
    private int position;
    private View itemView;
    private int layoutId;

    public GViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        views = new SparseArray<>();
        // The tag is how obtain finds this holder again when the same row comes back as
        // convertView.
        itemView.setTag(this);
    }

    /**
     * A non-null convertView must have been created by this method, since its tag is cast to
     * GViewHolder. layoutId is set only on first inflation and is kept on recycling because the
     * same holder is reused.
     */
    public static GViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {

        GViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new GViewHolder(context, convertView, parent, position);
            holder.layoutId = layoutId;
        } else {
            holder = (GViewHolder) convertView.getTag();
            holder.position = position;
        }

        return holder;
    }

    /**
     * The caller's target type decides T, so assigning the result to the wrong view class throws
     * ClassCastException at that assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Reports only ids already looked up through getView, so an id never requested returns false
     * even if the row contains it.
     */
    public boolean hasView(int viewId) {
        return views.get(viewId) != null;
    }

    public View getItemView() {
        return itemView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public GViewHolder setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public GViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public GViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public GViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public GViewHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public GViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

}
