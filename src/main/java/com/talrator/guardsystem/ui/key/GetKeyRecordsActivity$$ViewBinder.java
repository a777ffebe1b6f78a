/*
 * Binds the three views GetKeyRecordsActivity reads into its package-visible fields when bind
 * runs, and nulls them again in unbind so the activity drops those references.
 */
package com.talrator.guardsystem.ui.key;

import android.view.View;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class GetKeyRecordsActivity$$ViewBinder<T extends com.talrator.guardsystem.ui.key.GetKeyRecordsActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_list, "field 'mRecordList'");
    target.mRecordList = finder.castView(view, R.id.record_list, "field 'mRecordList'");
    // The empty view is stored as a plain View, so no cast is needed, unlike the list and the
    // refresh layout.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.ptr_parent, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.ptr_parent, "field 'mPtrFrameLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mRecordList = null;
    target.mEmptyView = null;
    target.mPtrFrameLayout = null;
  }
}
