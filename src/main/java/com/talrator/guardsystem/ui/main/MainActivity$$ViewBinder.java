/*
 * Binds MainActivity's open-door button and tip text to their views by id, and routes button
 * clicks to onClickBtn. bind looks up each view as required, casts it into the target field and
 * gives the button a debouncing click listener. unbind clears both fields so the activity no
 * longer holds the views.
 */
package com.talrator.guardsystem.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.ui.widget.OpenDoorBtn;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.talrator.guardsystem.ui.main.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_open_door, "field 'mOpenDoorBtn' and method 'onClickBtn'");
    target.mOpenDoorBtn = finder.castView(view, R.id.btn_open_door, "field 'mOpenDoorBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickBtn(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tip_tv, "field 'mTipTV'");
    target.mTipTV = finder.castView(view, R.id.tip_tv, "field 'mTipTV'");
  }

  @Override public void unbind(T target) {
    target.mOpenDoorBtn = null;
    target.mTipTV = null;
  }
}
