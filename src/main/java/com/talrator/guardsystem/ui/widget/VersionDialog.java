/*
 * Shows a centered version-update dialog with a title, a message, cancel and ok buttons, and a
 * do-not-mind check box. Both buttons cancel by default. When the dialog closes with the check box
 * visible, the version from setVersion and whether automatic update checks stay on are saved
 * through ConfigManager. setCancelable also hides or shows the cancel button, so a non-cancelable
 * dialog offers only ok.
 */
package com.talrator.guardsystem.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.util.ConfigManager;

public class VersionDialog extends Dialog {

    /**
     * Version saved along with the auto-check setting. It is null unless setVersion was called
     * before the dialog closes.
     */
    private String version;

    /**
     * Default action of both buttons, and of the ok button after setOkButtonListener(null).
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
    private CheckBox doNotMindCheckBox;

    public VersionDialog(Context context) {
        super(context, R.style.custom_dialog);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(cancelListener);

        btnDivider = layout.findViewById(R.id.btn_divider);

        doNotMindCheckBox = (CheckBox) layout.findViewById(R.id.do_not_mind_again);

        okBtn = (Button) layout.findViewById(R.id.ok_btn);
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
        // Registered last in the constructor. A dialog keeps only one listener of each kind, so a
        // later setOnDismissListener or setOnCancelListener call replaces one of these and stops
        // that save path.
        registerDismissListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the window wraps its content and stays centered.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    private void registerDismissListeners() {
        // cancel() fires the cancel listener and then dismisses, so a cancel saves the same values
        // twice, while a plain dismiss saves once.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A hidden check box leaves the stored settings unchanged.
                if (isDoNotMindVisible()) {
                    saveAutoCheckSettings(isDoNotMindChecked());
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isDoNotMindVisible()) {
                    saveAutoCheckSettings(isDoNotMindChecked());
                }
            }
        });
    }

    private void saveAutoCheckSettings(boolean doNotMind) {
        ConfigManager.saveString("CONFIG_KEY_NEED_AUTO_CHECK_UPDATE_VERSION_NUMBER", version);
        // The flag is the inverse of the check box: checked stores false, which turns automatic
        // checks off.
        ConfigManager.saveBoolean("CONFIG_KEY_NEED_AUTO_CHECK_UPDATE", !doNotMind);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setTitleText(String tip) {
        if (titleView != null)
            titleView.setText(tip);
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        if (cancelBtn != null)
            cancelBtn.setOnClickListener(listener);
    }

    public void setCancelButtonTag(Object tag) {
        if (cancelBtn != null)
            cancelBtn.setTag(tag);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // setCancelable(false) hides the cancel button and divider and gives ok its stand-alone
        // background. The ok button's default listener still calls cancel(), which closes the
        // dialog whatever the cancelable flag is.
        setButtonsVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setOkButtonListener(View.OnClickListener listener) {
        if (okBtn != null) {
            if (listener == null) listener = cancelListener;
            okBtn.setOnClickListener(listener);
        }
    }

    public void setDoNotMindVisibility(int visibility) {
        doNotMindCheckBox.setVisibility(visibility);
    }

    public boolean isDoNotMindVisible() {
        return doNotMindCheckBox.getVisibility() == View.VISIBLE;
    }

    public void setDoNotMindListener(View.OnClickListener doNotMindListener) {
        if (doNotMindCheckBox != null) {
            // Sets a click listener only. The check box still toggles itself, and
            // isDoNotMindChecked reads the new state.
            doNotMindCheckBox.setOnClickListener(doNotMindListener);
        }
    }

    public boolean isDoNotMindChecked() {
        // Reads false when the check box view is absent.
        return doNotMindCheckBox != null && doNotMindCheckBox.isChecked();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOkButtonTag(Object tag) {
        if (okBtn != null)
            okBtn.setTag(tag);
    }

    public void setButtonTexts(String cancelTxt, String okTxt) {
        okBtn.setText(okTxt);
        cancelBtn.setText(cancelTxt);
    }

    public void setButtonsVisibility(int visibility) {
        cancelBtn.setVisibility(visibility);
        btnDivider.setVisibility(visibility);

        // Only GONE switches ok to the stand-alone background. VISIBLE and INVISIBLE keep the
        // background used when cancel is shown.
        if (visibility == View.GONE) {
            okBtn.setBackgroundResource(R.drawable.selector_dialog_btn);
        } else {
            okBtn.setBackgroundResource(R.drawable.selector_dialog_right_btn);
        }
    }
}
