package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener for the agreement text; the debouncing base class filters rapid repeat taps before
 * doClick.
 */
class AboutUsActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final AboutUsActivity$$ViewBinder binder;
  final AboutUsActivity activity;

  AboutUsActivity$$ViewBinder$1(AboutUsActivity$$ViewBinder binder, AboutUsActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
