/*
 * Wires the back_btn2 click on GetKeyResultActivity to its onBtnClick through ButterKnife's
 * debouncing listener, which drops a second click arriving in the same frame.
 */
package com.talrator.guardsystem.ui.key;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrator.guardsystem.R;

public class GetKeyResultActivity$$ViewBinder<T extends com.talrator.guardsystem.ui.key.GetKeyResultActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_btn2, "method 'onBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  /**
   * Nothing to clear, since bind stores no view fields on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
