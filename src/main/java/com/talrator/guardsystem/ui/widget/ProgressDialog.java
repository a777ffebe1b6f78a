/*
 * Shows a centered download progress dialog with a title, a bar, a size text and a cancel button.
 * By default the cancel button dismisses the dialog and, when setRequestHandler supplied a holder,
 * also cancels that request. updateProgress takes byte counts and refreshes the bar and the text.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.util.FileUtil;
import com.talrator.network.http.request.RequestHandlerHolder;

public class ProgressDialog extends Dialog {

	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			if(requestHandler != null)
				requestHandler.cancel();
		}
	};
	
	private Button cancelBtn;
	private TextView titleView;
	private ProgressBar progressBar;
	private TextView progressText;
	
	RequestHandlerHolder requestHandler;
	
	public ProgressDialog(Context context) {
		super(context, R.style.custom_dialog);
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_download_progress, null);
		cancelBtn = (Button)layout.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(cancelListener);
		progressText = (TextView)layout.findViewById(R.id.progress_text);
		titleView = (TextView) layout.findViewById(R.id.title);		
		progressBar = (ProgressBar) layout.findViewById(R.id.download_progress);
		// Touches outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);
		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs when the dialog is first created on show. The window then wraps its content and
		// stays centered.
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
	}
	
	public void setTitleText(String tip) {
		if(titleView != null)
			titleView.setText(tip);
	}
	
	
	public void updateProgress(long download, long total){
		// Gives a percent truncated to int: 512 of 2048 bytes gives 0.25 * 100 = 25. With total 0,
		// the double division yields Infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		progressBar.setProgress((int)((1.0*download / total)*1.0*100));
		progressBar.setMax(100);
		progressText.setText(String.format("%s/%s", FileUtil.formatFileSize(download), FileUtil.formatFileSize(total)));
	}
	
	/**
	 * Replaces the default listener, so dismissing and cancelling the request are then left to the
	 * new listener.
	 */
	public void setCancelButtonListener(View.OnClickListener listener) {
		if(cancelBtn != null)
			cancelBtn.setOnClickListener(listener);
	}
	
	public void setRequestHandler(RequestHandlerHolder handler){
		this.requestHandler = handler;
	}

}
