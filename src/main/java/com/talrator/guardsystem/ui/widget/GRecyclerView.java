/*
 * Extends RecyclerView so that an optional empty view is shown in place of the list whenever the
 * current adapter is missing or has no items. Both adapter setters move one shared observer from
 * the old adapter to the new one and then recompute visibility. The observer recomputes it again
 * after each full data-set change. setEmptyView works whether it is called before or after an
 * adapter is attached.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class GRecyclerView<T> extends RecyclerView {

    public GRecyclerView(Context context) {
        super(context);
    }

    public GRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View emptyView;

    /**
     * Only onChanged is overridden, so recomputation follows notifyDataSetChanged but not the
     * item-range notifications.
     */
    final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    /**
     * Does nothing until an empty view is set, and a null adapter counts as empty. With 3 items
     * the list is shown and the empty view hidden; with 0 items it is the reverse.
     */
    public void updateEmptyView() {
        if (emptyView != null) {
            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(VISIBLE);
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adatpter) {
        // Read before super.setAdapter, because afterwards getAdapter returns the new adapter and
        // the old one would stay registered to this observer.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adatpter);
        if (adatpter != null) {
            adatpter.registerAdapterDataObserver(dataObserver);
        }
        // The item count comes from the new adapter, as in swapAdapter.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

}
