package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener for the customer-service row; it forwards to the same onClick, which tells the two
 * apart by id.
 */
class AboutUsActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final AboutUsActivity$$ViewBinder binder;
  final AboutUsActivity activity;

  AboutUsActivity$$ViewBinder$2(AboutUsActivity$$ViewBinder binder, AboutUsActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
