/*
 * Arranges a radio group's children left to right in rows, starting a new row when the next child
 * would pass the width, and sizes itself to fit every row. onMeasure and onLayout walk the
 * children with the same wrap rule, so the measured height matches the laid-out positions.
 * onLayout records the first row's height, which setLabelView uses to center a label on that row.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.talrator.guardsystem.R;

/**
 * 单选分组，item横向排列、自动换行，label竖向垂直居中
 * 
 */
public class MyRadioGroup extends RadioGroup {

	/**
	 * Shared by all instances and reloaded from the dp_10 dimension on each measure. It spaces
	 * items within a row and also spaces the rows apart.
	 */
	public static int itemSpacing = 20;
	/**
	 * Set once, at the first wrap in onLayout, and never reset. It stays 0 while all children fit
	 * on one row.
	 */
	private int firstRowHeight = 0;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
		// Runs first so each child's measured size is ready for the row walk. The height it sets
		// is replaced below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int lineWidth = 0;

		// With no width given (an unspecified spec), the width the radio group measured is kept.
		int widthSize = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int top = getPaddingTop();
		int childCount = getChildCount();

		int maxChildHeight = 0;
		lineWidth += getPaddingLeft();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				MarginLayoutParams params = (MarginLayoutParams) child
						.getLayoutParams();
				int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
				int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
				// 与 onLayout 相同的换行规则
				if (lineWidth + childWidth > widthSize) {
					lineWidth = getPaddingLeft();
					top += maxChildHeight + params.topMargin + itemSpacing;
					maxChildHeight = childHeight;
				}
				lineWidth += childWidth + itemSpacing;
				maxChildHeight = Math.max(maxChildHeight, childHeight);

			}
		}
		// Rows are counted where onLayout wraps them; below the last row come itemSpacing and
		// the bottom padding.
		setMeasuredDimension(widthSize, top + maxChildHeight + itemSpacing + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int childCount = getChildCount();

		int maxChildHeight = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

			// getMeasuredWidth is the width onMeasure chose. With width 300, no padding or margins
			// and 100px children, left goes 0, 120, 240, and the third child wraps since 240 + 100
			// > 300.
			if ((left + childWidth) > getMeasuredWidth()) {
				if (firstRowHeight == 0)
					firstRowHeight = maxChildHeight;
				left = getPaddingLeft();
				top += maxChildHeight + params.topMargin + itemSpacing;
				maxChildHeight = childHeight;
			}

			child.layout(left, top, left + childWidth, top + childHeight);

			maxChildHeight = Math.max(maxChildHeight, childHeight);

			left += childWidth + itemSpacing;
		}
	}
	
	public void setLabelView(View label) {
		MarginLayoutParams layoutParams = (MarginLayoutParams) label.getLayoutParams();
		// Needs onLayout to have run and the label to be measured. A first row of 60 and a label
		// of 20 give a top margin of 30 - 10 = 20.
		layoutParams.topMargin = firstRowHeight / 2 - label.getMeasuredHeight() / 2;
		label.setLayoutParams(layoutParams);
	}

}
