package com.talrator.guardsystem.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talrator.guardsystem.ui.widget.TipDialog;

/**
 * OK-button handler for the call confirmation dialog.
 */
class AboutUsActivity$1 implements View.OnClickListener {
    final AboutUsActivity activity;
    final TipDialog dialog;

    AboutUsActivity$1(AboutUsActivity activity, TipDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the dial screen takes over, so it is not left showing.
        dialog.dismiss();
        // Builds "tel:" plus the label text, so a label reading N dials N. ACTION_CALL dials
        // directly, which is why this runs only after call permission.
        activity.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + activity.txtCustomerServiceNumber.getText().toString())));
    }
}
