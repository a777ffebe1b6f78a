/*
 * A popup list that reports the tapped item to a listener and then closes. setItems copies the
 * given list into its own backing list and notifies the ArrayAdapter, which renders each item's
 * toString in item_drop_down rows. onItemClick calls the listener without a null check, so
 * setOnItemSelectedListener must be called before the list is shown.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrator.guardsystem.R;

import java.util.ArrayList;
import java.util.List;

public class DropdownList<T> extends PopupWindow implements AdapterView.OnItemClickListener {

    public interface OnItemSelected<T> {
        public void onItemSelected(T item);
    }

    private Context context;
    private ListView listView;
    /**
     * The adapter holds this same list, so it is cleared and refilled and never replaced.
     */
    private List<T>       items      = new ArrayList<>();
    private ArrayAdapter<T> adapter;
    /**
     * Stays 0 until setPopupWidth is called.
     */
    private int           popupWidth;
    private Object        selectedItem;
    private OnItemSelected          onItemSelectedListener;

    public DropdownList(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
        setWidth(popupWidth);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dropdown_list, null);
        setContentView(view);
        // Constructor-time width is 0, because initView runs before any setPopupWidth call.
        setWidth(popupWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events such as back.
        setFocusable(true);
        listView = (ListView) view.findViewById(R.id.list_view);

        // A transparent background lets the inflated layout draw the popup's visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ArrayAdapter<>(context, R.layout.item_drop_down, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }


    public void setOnItemSelectedListener(OnItemSelected<T> itemSelectedListener) {
        this.onItemSelectedListener = itemSelectedListener;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        // Adds a copy of the caller's elements, so later changes to the caller's list do not reach
        // the popup.
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The popup closes first, then the item is recorded and reported, so the listener sees it
        // already dismissed.
        dismiss();
        this.selectedItem = adapter.getItem(i);
        onItemSelectedListener.onItemSelected(selectedItem);
    }

    /**
     * Returns the last tapped item, or null before any tap; it is not cleared by setItems.
     */
    public Object getSelectedItem() {
        return selectedItem;
    }
}
