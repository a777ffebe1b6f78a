/*
 * Adapts a growable list of BottomListData entries for a ListView, showing each entry's name in a
 * single text row. Callers change the list with the add, remove and clear methods, and none of
 * these calls notifyDataSetChanged, so the caller must do that afterwards.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.BottomListData;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Protected, so subclasses work on the same list that getCount and getView read.
     */
    protected List<BottomListData> items;

    public BottomListDialogAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<BottomListData>();
    }

    public void addItems(List<BottomListData> items) {
        this.items.addAll(items);
    }

    public void addItem(BottomListData item) {
        this.items.add(item);
    }

    public void clear() {
        this.items.clear();
    }

    public void removeItem(BottomListData item) {
        // Removes only the first entry equal to item, by equals; nothing happens if none matches.
        this.items.remove(item);
    }

    public void removeItems(List<BottomListData> items) {
        // Removes every entry equal to any element of the argument, including duplicates.
        this.items.removeAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public BottomListData getItemAt(int position) {
        // Throws IndexOutOfBoundsException when position is outside the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever entries are added or removed before
        // them.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated with its holder stored as the tag; a recycled row reuses that
        // holder and skips the findViewById lookup.
        if (row == null) {
            holder = new ViewHolder();
            row = this.inflater.inflate(R.layout.item_list_dialog_adapter, parent, false);

            holder.textView = (TextView) row.findViewById(R.id.txt_bottom_list_dialog);
            
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        
        // Set on every call, because a recycled row still shows the text of its previous position.
        holder.textView.setText(items.get(position).name);

        return row;
    }

    static class ViewHolder {
        public TextView textView;
    }
}
