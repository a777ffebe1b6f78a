/*
 * Builds a centred, wrap-content dialog from one layout, with a title, a list and a cancel button,
 * and wires the item click listener given to the constructor to the list. setItems fills the list
 * through an ArrayAdapter, which shows each item's toString. The other setters change the title or
 * the cancel button after construction.
 */
package com.talrator.guardsystem.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrator.guardsystem.R;

import java.util.List;

/**
 * 列表弹窗
 */

public class ListDialog extends Dialog {
    private TextView titleView;
    private Button cancelButton;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.custom_dialog);
        this.itemClickListener = itemClickListener;
        ViewGroup popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_info_list, null);
        cancelButton = (Button) popupView.findViewById(R.id.cancel_btn);
        // By default, cancel closes the dialog. setCancelButtonListener replaces this listener
        // rather than adding to it, so a replacement must call cancel itself if the dialog should
        // still close.
        cancelButton.setOnClickListener(cancelListener);
        titleView = (TextView) popupView.findViewById(R.id.title);
        listView = (ListView) popupView.findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(this.itemClickListener);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
        setContentView(popupView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the window to its content once the dialog is created; the gravity repeats the
        // constructor's setting.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancel();
        }
    };

    public <T> void setItems(List<T> items) {
        // Each call replaces the list's adapter, and rows use the platform's one-line dropdown
        // layout.
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items);
        listView.setAdapter(adapter);
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * A listener set through setCancelButtonListener receives the button as its view, so it can
     * read this tag back with getTag.
     */
    public void setCancelButtonTag(Object object) {
        if (cancelButton != null) {
            cancelButton.setTag(object);
        }
    }
}
