/*
 * Builds a padded, shadowed door button from two stacked views: a rotating icon underneath and a
 * button on top. Clicks registered on this view are stored and forwarded from the inner button
 * with this view as the source, so setEnabled also reaches the inner button to block them.
 * startLoading spins the icon and shows the cancel drawable. stopLoading stops the spin and
 * restores the open-door drawable, and loading records which of the two ran last.
 */
package com.talrator.guardsystem.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrator.guardsystem.R;

public class OpenDoorBtn extends FrameLayout {

    /**
     * Listener given to setOnClickListener. While it is null, inner button clicks do nothing.
     */
    private OnClickListener userClickListener;
    private RotateAnimation rotateAnimation;
    private Button doorButton;
    private ImageView rotateIcon;
    /**
     * Read by updateButtonBackground: true shows the cancel drawable, false the open-door
     * drawable.
     */
    private boolean open;
    private boolean loading;

    public OpenDoorBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OpenDoorBtn(Context context) {
        super(context);
        initViews();
    }

    public OpenDoorBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private int getDimenPx(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    private void initViews() {
        setPadding(getDimenPx(R.dimen.dp_15),
                getDimenPx(R.dimen.dp_15),
                getDimenPx(R.dimen.dp_15),
                getDimenPx(R.dimen.dp_15));
        setBackgroundResource(R.drawable.bg_open_btn_shadow);
        rotateIcon = new ImageView(getContext());
        rotateIcon.setImageResource(R.drawable.bg_open_rotate);

        doorButton = new Button(getContext());
        doorButton.setBackgroundResource(R.drawable.selector_open_door);

        // Added first so the icon is drawn behind the button.
        addView(rotateIcon);
        addView(doorButton);

        // One full turn about the icon's center per second, repeated without end at constant
        // speed.
        rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setStartOffset(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        doorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    userClickListener.onClick(OpenDoorBtn.this);
                }
            }
        });
    }

    /**
     * Does not call the parent, so the listener fires only through the inner button's click
     * handler, never from the frame itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        userClickListener = l;
    }

    public void setOpenState() {
        open = true;
        updateButtonBackground();
    }

    public void setClosedState() {
        open = false;
        updateButtonBackground();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        doorButton.setEnabled(enabled);
    }

    public void startLoading() {
        // Clearing first restarts the spin from 0 degrees if loading was already running.
        rotateIcon.clearAnimation();
        rotateIcon.startAnimation(rotateAnimation);
        setOpenState();
        loading = true;
    }

    public void stopLoading() {
        open = false;
        rotateIcon.clearAnimation();
        setClosedState();
        updateButtonBackground();
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    private void updateButtonBackground() {
        if (open) {
            doorButton.setBackgroundResource(R.drawable.selector_cancel_open_door);
        } else {
            doorButton.setBackgroundResource(R.drawable.selector_open_door);
        }
    }

}
