package com.talrator.guardsystem.ui.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.txt_version_number, "field 'txtVersionNumber'");
    target.txtVersionNumber = finder.castView(view, R.id.txt_version_number, "field 'txtVersionNumber'");
    view = finder.findRequiredView(source, R.id.txt_protocl, "field 'txtProtocl' and method 'onClick'");
    target.txtProtocl = finder.castView(view, R.id.txt_protocl, "field 'txtProtocl'");
    // Attached to the view found just above (txt_protocl), so the agreement text calls onClick.
    view.setOnClickListener(new AboutUsActivity$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.txt_customer_service_number, "field 'txtCustomerServiceNumber'");
    target.txtCustomerServiceNumber = finder.castView(view, R.id.txt_customer_service_number, "field 'txtCustomerServiceNumber'");
    view = finder.findRequiredView(source, R.id.ll_customer_service, "field 'llCustomerService' and method 'onClick'");
    target.llCustomerService = finder.castView(view, R.id.ll_customer_service, "field 'llCustomerService'");
    // The listener goes on the row, not the number label, so the whole row takes the tap.
    view.setOnClickListener(new AboutUsActivity$$ViewBinder$2(this, target));
  }

  @Override
  public void unbind(T target) {
    target.txtVersionNumber = null;
    target.txtProtocl = null;
    target.txtCustomerServiceNumber = null;
    target.llCustomerService = null;
  }
}
