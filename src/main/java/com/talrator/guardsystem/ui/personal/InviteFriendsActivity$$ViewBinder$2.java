package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener for the SMS share button; it forwards to onClick, which saves the view and asks for
 * storage permission.
 */
class InviteFriendsActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final InviteFriendsActivity$$ViewBinder binder;
  final InviteFriendsActivity activity;

  InviteFriendsActivity$$ViewBinder$2(InviteFriendsActivity$$ViewBinder binder, InviteFriendsActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
