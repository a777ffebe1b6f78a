/*
 * Shows a bottom-anchored dialog with a title, a plain list and a cancel button that closes the
 * dialog by default. The list comes either from a caller-built BaseAdapter or from setItems, which
 * wraps a List in an ArrayAdapter that shows each item's toString. Item taps go to the listener
 * given to the constructor. setCancelListener replaces the button's closing behaviour entirely.
 */
package com.talrator.guardsystem.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrator.guardsystem.R;

import java.util.List;

public class BottomListDialog extends Dialog {

	private ListView listView;
	private Button cancelButton;
	private TextView titleView;
	private BaseAdapter adapter;
	private View titleLine;

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancel();
		}
	};

	private View.OnClickListener clickListener;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Window height in pixels; zero or less means wrap content, applied in onCreate.
	 */
	private int maxHeight;

	public BottomListDialog(Context context, int maxHeight, AdapterView.OnItemClickListener clickListener) {
		super(context, R.style.custom_dialog);
		this.itemClickListener = clickListener;

		this.maxHeight = maxHeight;

		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list2, null);

		cancelButton = ((Button) root.findViewById(R.id.cancel_btn));
		// Default action only; setCancelListener swaps it out.
		cancelButton.setOnClickListener(cancelClickListener);

		titleView = (TextView) root.findViewById(R.id.title);
		titleLine = root.findViewById(R.id.title_line);

		listView = ((ListView) root.findViewById(R.id.dialog_list));
		// Set here once, so it covers any adapter installed later by setAdapter or setItems.
		listView.setOnItemClickListener(itemClickListener);

		setCanceledOnTouchOutside(true);

		// position the dialog at the bottom
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);

		// dialog content
		setContentView(root);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full width; fixed height when maxHeight is given, otherwise wrap content
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// maxHeight 600 gives a 600 px window, while maxHeight 0 lets the window wrap the list and
		// buttons.
		lp.height = maxHeight > 0 ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	public <T> void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	public <T> void setItems(List<T> objects) {
		// Replaces any earlier adapter, whether it came from setAdapter or from a previous
		// setItems call.
		adapter = new ArrayAdapter<T>(getContext(),
				android.R.layout.simple_dropdown_item_1line, objects);
		listView.setAdapter(adapter);
	}

	private void updateCancelVisibility(BaseAdapter adapter) {
		// The cancel button shows only when an adapter exists and has at least one item; null or
		// empty hides it with GONE, freeing its space.
		if ((adapter != null) && (adapter.getCount() != 0)) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else {
			this.cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a View visibility constant and applies it to both the title and its divider line so
	 * they stay in step.
	 */
	public void setTitleVisibility(int visibility) {
		if (titleView != null) {
			titleView.setVisibility(visibility);
		}
		if (titleLine != null) {
			titleLine.setVisibility(visibility);
		}
	}

	public void setTitleText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}
	
	/**
	 * Replaces the default closing listener, so the new one has to close the dialog itself if that
	 * is wanted.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		if (cancelButton != null) {
			cancelButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * The tag lets one listener shared by several dialogs tell which cancel button was pressed.
	 */
	public void setCancelTag(Object tag) {
		if (cancelButton != null) {
			cancelButton.setTag(tag);
		}
	}
}
