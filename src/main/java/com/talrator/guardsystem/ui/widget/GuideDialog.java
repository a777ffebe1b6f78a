/*
 * Shows a GuideLayout in a full-screen dialog that touching outside does not dismiss, and forwards
 * highlight targets and their decorator to that layout. The decorator must be set before any
 * highlight view is added, because the layout throws otherwise.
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

import com.talrator.guardsystem.R;

public class GuideDialog extends Dialog {

    private GuideLayout guideLayout;

    public GuideDialog(Context context) {
        super(context, R.style.guide_dialog);
        // Inflated with no parent, so the layout params of the XML root are not applied; the
        // window size is set in onCreate instead.
        ViewGroup popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_guide, null);
        guideLayout = (GuideLayout) popupView.findViewById(R.id.guide_layout);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
        setContentView(popupView);
        getWindow().setWindowAnimations(R.style.guideDialogWindowAnim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created and stretches its window to match the parent in
        // both directions, so the dimmed overlay fills it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancel();
        }
    };

    public void addHighlightView(final GuideLayout.HighlightViewHolder holder){
        guideLayout.addHighlightView(holder);
    }

    public void setHighlightViewDecorator(GuideLayout.HighlightViewDecorator decorator){
        guideLayout.setHighlightViewDecorator(decorator);
    }
}
