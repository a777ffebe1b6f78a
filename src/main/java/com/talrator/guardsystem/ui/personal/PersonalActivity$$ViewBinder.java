/*
 * Wires PersonalActivity's nine TextView fields to views in its inflated layout and routes clicks
 * on eight of them to the activity's single onClick(View) handler. bind looks up each id through
 * the ButterKnife Finder, casts the view into the matching field, and then attaches a debouncing
 * listener. unbind later clears the same nine fields. bind must run after the layout exists,
 * because every lookup is required.
 */
package com.talrator.guardsystem.ui.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrator.guardsystem.R;

public class PersonalActivity$$ViewBinder<T extends PersonalActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with an error naming the field when the id is absent from source.
   * One missing view therefore stops the binding of every view after it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'txtPhone'");
    // The phone view gets a field only and no click listener, which is why onClick has no case for
    // it.
    target.txtPhone = finder.castView(view, R.id.txt_phone, "field 'txtPhone'");
    view = finder.findRequiredView(source, R.id.txt_my_key, "field 'txtMyKey' and method 'onClick'");
    target.txtMyKey = finder.castView(view, R.id.txt_my_key, "field 'txtMyKey'");
    // DebouncingOnClickListener drops a rapid second click, so a double tap opens one screen
    // rather than two. Every listener forwards to the same target.onClick, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_applications_record, "field 'txtApplicationsRecord' and method 'onClick'");
    target.txtApplicationsRecord = finder.castView(view, R.id.txt_applications_record, "field 'txtApplicationsRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_visitor_authorization, "field 'txtVisitorAuthorization' and method 'onClick'");
    target.txtVisitorAuthorization = finder.castView(view, R.id.txt_visitor_authorization, "field 'txtVisitorAuthorization'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_authorization_recordicon, "field 'txtAuthorizationRecordicon' and method 'onClick'");
    target.txtAuthorizationRecordicon = finder.castView(view, R.id.txt_authorization_recordicon, "field 'txtAuthorizationRecordicon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_feedback, "field 'txtFeedback' and method 'onClick'");
    target.txtFeedback = finder.castView(view, R.id.txt_feedback, "field 'txtFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_invited, "field 'txtInvited' and method 'onClick'");
    target.txtInvited = finder.castView(view, R.id.txt_invited, "field 'txtInvited'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_about_us, "field 'txtAboutUs' and method 'onClick'");
    target.txtAboutUs = finder.castView(view, R.id.txt_about_us, "field 'txtAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The exit view follows the same pattern, but its onClick branch shows a confirmation instead
    // of navigating.
    view = finder.findRequiredView(source, R.id.txt_exit, "field 'txtExit' and method 'onClick'");
    target.txtExit = finder.castView(view, R.id.txt_exit, "field 'txtExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listeners stay on the views and keep a reference
   * to target for as long as those views are held.
   */
  @Override public void unbind(T target) {
    target.txtPhone = null;
    target.txtMyKey = null;
    target.txtApplicationsRecord = null;
    target.txtVisitorAuthorization = null;
    target.txtAuthorizationRecordicon = null;
    target.txtFeedback = null;
    target.txtInvited = null;
    target.txtAboutUs = null;
    target.txtExit = null;
  }
}
