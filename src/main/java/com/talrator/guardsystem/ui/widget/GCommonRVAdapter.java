/*
 * Subclasses fill item rows through convert, while the adapter maps positions to rows and a
 * trailing footer. Binding the footer triggers onLoadMore, and the loading flag blocks repeat
 * triggers until the caller calls finishLoadMore. Item clicks are forwarded to an optional
 * listener together with the row's entity and position.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over one item layout and a list, which it uses as given (a null list
 * starts empty). With load-more on and items present, a footer row follows the items; when the
 * footer is shown onLoadMore runs once, and again only after finishLoadMore.
 */
public abstract class GCommonRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType gives TYPE_ITEM to positions below data.size() and TYPE_FOOTER to the one
     * position after them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected Context mContext;
    private int layoutId;
    private List<T> data;
    private boolean loadMoreEnabled;
    /**
     * Set when the footer binds and cleared only by finishLoadMore, so rebinding the footer while
     * scrolling does not call onLoadMore again.
     */
    private boolean loading;
    private OnGItemClickListener<T> itemClickListener;

    public interface OnGItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T entity, int position);
    }

    public GCommonRVAdapter(Context context, int layoutId, List<T> data) {
        this(context, layoutId, data, false);
    }

    public GCommonRVAdapter(Context context, int layoutId, List<T> data, boolean loadMoreEnabled) {
        this.mContext = context;
        this.layoutId = layoutId;
        // A null list is swapped for a new empty one, so later code never checks data for null.
        this.data = data != null ? data : new ArrayList<T>();
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Fills one item row.
     */
    public abstract void convert(GViewHolder holder, T entity, int position);

    /**
     * Called when the load-more footer comes into view.
     */
    public void onLoadMore() {
    }

    public void setOnItemClickListener(OnGItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
        // A full refresh is needed because the footer may appear or vanish when the list changes
        // between empty and non-empty.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
        // The item count changes by the footer row, so every row is refreshed.
        notifyDataSetChanged();
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        notifyDataSetChanged();
    }

    public void finishLoadMore() {
        // Only clears the flag and does not refresh; onLoadMore fires again the next time the
        // footer is bound.
        loading = false;
    }

    private boolean hasFooter() {
        // With no items there is no footer, so load-more never starts on an empty list.
        return loadMoreEnabled && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with load-more on gives 11 rows, with the footer at position 10.
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setText("正在加载...");
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // NO_POSITION for now; onBindViewHolder sets the real position each time the holder is
        // reused.
        return GViewHolder.obtain(mContext, null, parent, layoutId, RecyclerView.NO_POSITION);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the footer holder is not a GViewHolder.
        if (!(holder instanceof GViewHolder)) {
            if (!loading) {
                // Set before onLoadMore runs and kept true until finishLoadMore.
                loading = true;
                onLoadMore();
            }
            return;
        }
        GViewHolder itemHolder = (GViewHolder) holder;
        itemHolder.setPosition(position);
        final T entity = data.get(position);
        convert(itemHolder, entity, position);
        // A new listener on every bind captures this entity and position, so a reused view reports
        // the row it shows now.
        itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The parent passed on is the view's parent, cast to ViewGroup.
                    itemClickListener.onItemClick((ViewGroup) view.getParent(), view, entity, position);
                }
            }
        });
    }
}
