/*
 * An ImageView that serves as a Checkable check mark, becoming visible when checked and invisible
 * when unchecked.
 */
package com.talrator.guardsystem.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImagview extends ImageView implements Checkable {

	/**
	 * Starts false whatever visibility the layout gives the image.
	 */
	private boolean checked;
	
	public CheckableImagview(Context context) {
		super(context);
	}
	
	public CheckableImagview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CheckableImagview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	public CheckableImagview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setChecked(boolean checked) {
		// Acts only on a real change, so a first setChecked(false) leaves an image that the layout
		// made visible still showing.
		if (this.checked != checked) {
			this.checked = checked;
			if (this.checked) {
				this.setVisibility(VISIBLE);
			} else {
				// INVISIBLE keeps the image's space, so the surrounding row does not shift.
				this.setVisibility(INVISIBLE);
			}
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

}
