package com.talrator.guardsystem.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talrator.guardsystem.ui.widget.TipDialog;

class WebPageActivity$4 implements View.OnClickListener {
  final WebPageActivity activity;
  final TipDialog dialog;

  WebPageActivity$4(WebPageActivity activity, TipDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    this.dialog.dismiss();
    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(this.activity.phoneNumber));
    this.activity.startActivity(intent);
  }
}
