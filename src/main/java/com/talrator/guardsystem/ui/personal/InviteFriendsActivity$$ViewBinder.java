/*
 * Binds InviteFriendsActivity's QR-code image field and wires its three share buttons to the
 * activity's onClick. bind finds each view by id and stores only the image view in the target.
 * Each share button gets its own debouncing listener that passes the tapped view on unchanged, so
 * onClick tells the platforms apart by view id. unbind clears only the image field, since the
 * buttons are never stored.
 */
package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrator.guardsystem.R;

public class InviteFriendsActivity$$ViewBinder<T extends InviteFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_qrcode, "field 'mImgQrcode'");
    target.mImgQrcode = finder.castView(view, R.id.img_qrcode, "field 'mImgQrcode'");
    // The share buttons are looked up only to attach listeners. findRequiredView still throws if
    // any id is missing, so all three must exist in the layout.
    view = finder.findRequiredView(source, R.id.txt_share_qq, "method 'onClick'");
    view.setOnClickListener(new QqShareClickListener(this, target));
    view = finder.findRequiredView(source, R.id.txt_share_message, "method 'onClick'");
    view.setOnClickListener(new SmsShareClickListener(this, target));
    view = finder.findRequiredView(source, R.id.txt_share_weixin, "method 'onClick'");
    view.setOnClickListener(new WechatShareClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mImgQrcode = null;
  }

  /**
   * Debouncing drops a second tap that arrives while the first is still pending, so a double tap
   * does not start two permission requests.
   */
  private static class QqShareClickListener extends DebouncingOnClickListener {
    final InviteFriendsActivity$$ViewBinder binder;
    final InviteFriendsActivity activity;

    QqShareClickListener(InviteFriendsActivity$$ViewBinder binder, InviteFriendsActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }

  private static class SmsShareClickListener extends DebouncingOnClickListener {
    final InviteFriendsActivity$$ViewBinder binder;
    final InviteFriendsActivity activity;

    SmsShareClickListener(InviteFriendsActivity$$ViewBinder binder, InviteFriendsActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }

  private static class WechatShareClickListener extends DebouncingOnClickListener {
    final InviteFriendsActivity$$ViewBinder binder;
    final InviteFriendsActivity activity;

    WechatShareClickListener(InviteFriendsActivity$$ViewBinder binder, InviteFriendsActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }
}
