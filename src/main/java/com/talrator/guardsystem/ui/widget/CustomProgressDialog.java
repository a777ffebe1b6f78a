/*
 * Shows a centered progress dialog with a spinning image and a message line, and it stays open
 * when the user touches outside it. The spin animation starts in show and is cleared in both
 * dismiss and cancel, so the image does not keep animating while the dialog is hidden.
 */
package com.talrator.guardsystem.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrator.guardsystem.R;

public class CustomProgressDialog extends Dialog {

	private ImageView progressImage;
	private TextView messageView;
	private Animation spinAnimation;

	public CustomProgressDialog(Context context) {
		// Uses the same dialog style as the bottom dialogs when no theme is given.
		this(context, R.style.custom_dialog);
	}

	public CustomProgressDialog(Context context, int themeResId) {
		super(context, themeResId);

		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);

		progressImage = ((ImageView) root.findViewById(R.id.dialog_progress));
		messageView = (TextView) root.findViewById(R.id.msg_tip);

		setCanceledOnTouchOutside(false);

		// center the dialog on screen
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		onWindowAttributesChanged(lp);

		// dialog content
		setContentView(root);
		
		// Loaded once and reused on every show.
		spinAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_progress);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set again here as well as in the constructor, so touching outside still leaves the
		// dialog open after creation.
		setCanceledOnTouchOutside(false);
	}
	
	public void setMessage(String msg) {
		if (messageView != null) {
			messageView.setText(msg);
		}
	}

	@Override
	public void show() {
		// The animation starts before the window appears, so the image is already spinning when
		// first seen.
		progressImage.startAnimation(spinAnimation);
		super.show();
	}

	@Override
	public void dismiss() {
		progressImage.clearAnimation();
		super.dismiss();
	}
	
	@Override
	public void cancel() {
		progressImage.clearAnimation();
		super.cancel();
	}
}
