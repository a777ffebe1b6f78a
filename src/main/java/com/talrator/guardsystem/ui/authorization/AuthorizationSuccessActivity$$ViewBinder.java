/*
 * Attaches a click listener to each of the three share buttons (QQ, SMS and WeChat), and each
 * listener forwards to the activity's single onClick. No view is stored in a field, so unbind has
 * nothing to clear.
 */
package com.talrator.guardsystem.ui.authorization;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrator.guardsystem.R;

public class AuthorizationSuccessActivity$$ViewBinder<T extends AuthorizationSuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_share_qq, "method 'onClick'");
        // DebouncingOnClickListener drops clicks that arrive right after another one, so a double
        // tap starts one share flow instead of two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_share_message, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_share_weixin, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
