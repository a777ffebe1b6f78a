/*
 * Wires the three views that GetAuthorizationRecordActivity marks with @Bind: bind finds each
 * required view by resource id in source and casts the list and refresh container to their field
 * types; unbind sets the same fields back to null.
 */
package com.talrator.guardsystem.ui.authorization;

import butterknife.ButterKnife;

import com.talrator.guardsystem.R;

public class GetAuthorizationRecordActivity$$ViewBinder<T extends GetAuthorizationRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mRecordList = finder.castView(finder.findRequiredView(source, R.id.record_list, "field 'mRecordList'"), R.id.record_list, "field 'mRecordList'");
        // The empty view is stored as a plain View, so no cast is applied.
        target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mPtrFrameLayout = finder.castView(finder.findRequiredView(source, R.id.ptr_parent, "field 'mPtrFrameLayout'"), R.id.ptr_parent, "field 'mPtrFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mRecordList = null;
        target.mEmptyView = null;
        target.mPtrFrameLayout = null;
    }
}
