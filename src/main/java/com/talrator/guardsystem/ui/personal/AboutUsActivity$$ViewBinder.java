/*
 * Connects AboutUsActivity's four view fields to the views in its layout and sends taps on two of
 * them to the activity's onClick. bind looks up each view by id in the source and casts it into
 * the matching field of the target. For the agreement text and the customer-service row, it also
 * attaches a debouncing listener. unbind later nulls the same four fields. Both listener classes
 * pass the tapped view on unchanged, so onClick tells them apart only by view id.
 */
package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrator.guardsystem.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and puts the quoted description
    // in the message. A layout missing any of these ids therefore fails at bind time, not at a
    // later null access.
    view = finder.findRequiredView(source, R.id.txt_version_number, "field 'txtVersionNumber'");
    target.txtVersionNumber = finder.castView(view, R.id.txt_version_number, "field 'txtVersionNumber'");
    view = finder.findRequiredView(source, R.id.txt_protocl, "field 'txtProtocl' and method 'onClick'");
    target.txtProtocl = finder.castView(view, R.id.txt_protocl, "field 'txtProtocl'");
    view.setOnClickListener(new AgreementClickListener(this, target));
    view = finder.findRequiredView(source, R.id.txt_customer_service_number, "field 'txtCustomerServiceNumber'");
    target.txtCustomerServiceNumber = finder.castView(view, R.id.txt_customer_service_number, "field 'txtCustomerServiceNumber'");
    view = finder.findRequiredView(source, R.id.ll_customer_service, "field 'llCustomerService' and method 'onClick'");
    target.llCustomerService = finder.castView(view, R.id.ll_customer_service, "field 'llCustomerService'");
    view.setOnClickListener(new CustomerServiceClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.txtVersionNumber = null;
    target.txtProtocl = null;
    target.txtCustomerServiceNumber = null;
    target.llCustomerService = null;
  }

  private static class AgreementClickListener extends DebouncingOnClickListener {
    final AboutUsActivity$$ViewBinder binder;
    final AboutUsActivity activity;

    AgreementClickListener(AboutUsActivity$$ViewBinder binder, AboutUsActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }

  private static class CustomerServiceClickListener extends DebouncingOnClickListener {
    final AboutUsActivity$$ViewBinder binder;
    final AboutUsActivity activity;

    CustomerServiceClickListener(AboutUsActivity$$ViewBinder binder, AboutUsActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }
}
