/*
 * Shows a centered message dialog with a title, a message, and cancel and ok buttons. Both buttons
 * cancel the dialog until callers install their own listeners. setButtonsVisibility can hide the
 * cancel button and the divider, leaving ok as the only button.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrator.guardsystem.R;

public class TipDialog extends Dialog {

	
	/**
	 * Default action of the cancel button, and of the ok button after setOkButtonListener(null).
	 * cancel() notifies any cancel listener and then dismisses the dialog.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			cancel();
		}
	};
	
	private Button cancelBtn;
	private Button okBtn;
	
	private View btnDivider;
	
	private TextView titleView;
	private TextView messageView;
	
	public TipDialog(Context context) {
		super(context, R.style.custom_dialog);
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
		cancelBtn = (Button)layout.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(cancelListener);
		
		btnDivider = layout.findViewById(R.id.btn_divider);
		
		okBtn = (Button)layout.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		titleView = (TextView) layout.findViewById(R.id.title);
		messageView = (TextView) layout.findViewById(R.id.dialog_tip);
		// Touches outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);
		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied when the dialog is first created on show: the window wraps its content and stays
		// centered.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
	}
	
	public void setMessage(String message){
		if (messageView != null) {
			messageView.setText(message);
		}
	}
	
	public void setTitleText(String tip) {
		if(titleView != null)
			titleView.setText(tip);
	}
	
	public void setTitleVisibility(int visibility) {
		if(titleView != null)
			titleView.setVisibility(visibility);
	}
	
	public void setCancelButtonListener(View.OnClickListener listener) {
		if(cancelBtn != null)
			cancelBtn.setOnClickListener(listener);
	}
	
	public void setCancelButtonTag(Object tag) {
		if(cancelBtn != null)
			cancelBtn.setTag(tag);
	}
	
	public void setOkButtonListener(View.OnClickListener listener) {
		if (okBtn != null) {
			// A null listener restores the default of cancelling the dialog, so ok never ends up
			// without an action.
			if(listener == null) listener = cancelListener;
			okBtn.setOnClickListener(listener);
		}
	}
	
	public void setOkButtonTag(Object tag) {
		if(okBtn != null)
			okBtn.setTag(tag);
	}
	
	/**
	 * Arguments come cancel first and ok second.
	 */
	public void setButtonTexts(String cancelTxt, String okTxt){
		okBtn.setText(okTxt);
		cancelBtn.setText(cancelTxt);
	}
	
	public void setButtonsVisibility(int visibility) {
		cancelBtn.setVisibility(visibility);
		btnDivider.setVisibility(visibility);
		// Only GONE switches ok to the stand-alone background. INVISIBLE hides the cancel button
		// but keeps its space, and keeps the background used when cancel is shown.
		if(visibility == View.GONE){
			okBtn.setBackgroundResource(R.drawable.selector_dialog_btn);
		}else{
			okBtn.setBackgroundResource(R.drawable.selector_dialog_right_btn);
		}
	}
	
}
