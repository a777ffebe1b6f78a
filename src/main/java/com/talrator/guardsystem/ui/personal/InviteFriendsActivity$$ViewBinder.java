package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class InviteFriendsActivity$$ViewBinder<T extends InviteFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_qrcode, "field 'mImgQrcode'");
    target.mImgQrcode = finder.castView(view, R.id.img_qrcode, "field 'mImgQrcode'");
    // The share buttons have no fields; they are looked up only to attach listeners, and they
    // still throw if missing.
    view = finder.findRequiredView(source, R.id.txt_share_qq, "method 'onClick'");
    view.setOnClickListener(new InviteFriendsActivity$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.txt_share_message, "method 'onClick'");
    view.setOnClickListener(new InviteFriendsActivity$$ViewBinder$2(this, target));
    view = finder.findRequiredView(source, R.id.txt_share_weixin, "method 'onClick'");
    view.setOnClickListener(new InviteFriendsActivity$$ViewBinder$3(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mImgQrcode = null;
  }
}
