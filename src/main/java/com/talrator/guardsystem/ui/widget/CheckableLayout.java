/*
 * A LinearLayout that acts as a single Checkable for its whole subtree, passing each check change
 * to every Checkable leaf view inside it. The leaves are gathered once, when inflation from XML
 * finishes. Views added in code afterwards are not tracked, and a layout built only in code tracks
 * none.
 */
package com.talrator.guardsystem.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableLayout extends LinearLayout implements Checkable {

	private List<Checkable> checkables;
	private boolean checked;

	public CheckableLayout(Context context) {
		super(context);
		init(context);
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CheckableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CheckableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		checkables = new ArrayList<Checkable>();
		// The layout takes focus before its children get a chance.
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
	}

	@Override
	public void setChecked(boolean checked) {
		// Repeating the current state does nothing, so the children are only touched on an actual
		// change.
		if (this.checked != checked) {
			for (Checkable check : checkables) {
				check.setChecked(checked);
				refreshDrawableState();
			}

			this.checked = checked;
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after XML children are attached, the first point at which the subtree can be
		// walked.
		collectCheckables(this, checkables);
	}

	/**
	 * Walks the tree depth first and collects only non-group Checkable views; a ViewGroup is
	 * recursed into and never collected itself, even when it is Checkable.
	 */
	private void collectCheckables(View view, List<Checkable> checkables) {
		if (!(view instanceof ViewGroup)) {
			if (view instanceof Checkable) {
				checkables.add((Checkable) view);
			}
		} else {
			int childCount = ((ViewGroup) view).getChildCount();

			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					collectCheckables(((ViewGroup) view).getChildAt(i), checkables);
				}
			}
		}
	}
}
