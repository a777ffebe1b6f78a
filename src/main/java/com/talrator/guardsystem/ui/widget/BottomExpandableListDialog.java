/*
 * Shows a bottom-anchored dialog holding a pull-to-refresh expandable list of KeyList groups, with
 * an empty view that carries a get-key button. The constructor inflates the layout, wires a
 * material header into the pull frame and routes each pull to onRefresh, which is empty here, so
 * nothing loads unless a subclass overrides it. setAdapter must come before setData, because
 * setData does nothing while no adapter is set. setData then swaps the groups, sets their
 * expansion and ends the spinner, while finishRefresh ends the spinner without touching data.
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.KeyList;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;

public class BottomExpandableListDialog extends Dialog {

	ExpandableListView listView;
	private TextView titleView;

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancel();
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener;
	private MyExpandableListAdapter adapter;
	View emptyView;
	/**
	 * Optional and null until setGetKeyListener is called; the empty view's button checks for null
	 * before forwarding.
	 */
	View.OnClickListener getKeyListener;
	private PtrFrameLayout ptrLayout;


	public BottomExpandableListDialog(Context context, ExpandableListView.OnChildClickListener childClickListener) {
		super(context, R.style.custom_dialog);
		this.childClickListener = childClickListener;

		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null);

		titleView = (TextView) root.findViewById(R.id.title);

		listView = (ExpandableListView) root.findViewById(R.id.dialog_list);
		emptyView = root.findViewById(R.id.empty_view);
		ptrLayout = (PtrFrameLayout) root.findViewById(R.id.ptr_parent);

		// Horizontal swipes do not start a pull.
		ptrLayout.disableWhenHorizontalMove(true);

		// header
		final MaterialHeader header = new MaterialHeader(context);
		// The header's spinner cycles through these colors.
		int[] colors = context.getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Padding of 15dp above and 10dp below, converted to pixels for this screen.
		header.setPadding(0, PtrLocalDisplay.dp2px(15.0F), 0, PtrLocalDisplay.dp2px(10.0F));
		header.setPtrFrameLayout(ptrLayout);

		ptrLayout.addPtrUIHandler(header);
		// The spinner stays at least 800 ms even when data returns sooner, and the header then
		// takes 300 ms to close.
		ptrLayout.setLoadingMinTime(800);
		ptrLayout.setDurationToCloseHeader(300);
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		// With pinning off the list slides down together with the header.
		ptrLayout.setPinContent(false);

		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				BottomExpandableListDialog.this.onRefresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Tests the list itself rather than the content view passed in, so a pull starts
				// only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		// The button sits inside the empty view, so it can only be tapped while the list has no
		// groups. The listener is read at click time, so setGetKeyListener may be called after
		// construction.
		emptyView.findViewById(R.id.btn_get_key).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getKeyListener != null) {
					getKeyListener.onClick(v);
				}
			}
		});

		// The list shows emptyView in its own place whenever the adapter reports no groups.
		listView.setEmptyView(emptyView);
		listView.setOnChildClickListener(childClickListener);
		// Removes the default expand and child indicator drawables.
		listView.setGroupIndicator(null);
		listView.setChildIndicator(null);

		setCanceledOnTouchOutside(true);

		// position the dialog at the bottom
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);

		// dialog content
		setContentView(root);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Enter and exit animations come from this style.
		window.setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full width with a fixed height, anchored at the bottom
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Fixed height from a dimension resource, so the dialog keeps its size as groups expand or
		// collapse.
		lp.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_400);
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	public <T> void setAdapter(MyExpandableListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);

		// With exactly one group it is expanded so its children show at once. With zero or
		// several, every group starts collapsed; with zero the loop does not run.
		if (this.adapter.getGroupCount() == 1) {
			for (int i = 0; i < this.adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		} else {
			for (int i = 0; i < this.adapter.getGroupCount(); i++) {
				listView.collapseGroup(i);
			}
		}
	}

	public void setData(ArrayList<KeyList> keyLists) {
		// With no adapter set the call is ignored, and the refresh is not completed either.
		if (adapter != null) {
			adapter.setGroups(keyLists);
			adapter.notifyDataSetChanged();
			if (adapter.getGroupCount() == 1) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.expandGroup(i);
				}
			} else {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.collapseGroup(i);
				}
			}

			// Ends a running pull after the new groups are in place.
			ptrLayout.refreshComplete();
		}
	}

	public void finishRefresh() {
		ptrLayout.refreshComplete();
	}

	public void setGetKeyListener(View.OnClickListener listener) {
		this.getKeyListener = listener;
	}

	// called when a pull-to-refresh starts
	public void onRefresh() {
	}

	public void setTitleText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}
}
