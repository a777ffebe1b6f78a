/*
 * Base for fragments with the same presenter wiring as BaseActivity: created and attached in
 * onCreate, detached in onDestroy. The view is inflated from getLayoutId and handed to initViews
 * before it is returned. Toast and progress calls go to the host when it is a BaseActivity. The
 * tip dialog belongs to the fragment and has a fixed title.
 */
package com.talrator.guardsystem.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.widget.TipDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public abstract class BaseFragment<ViewType extends IBaseView, PresenterType extends BasePresenter>
	extends Fragment implements IBaseView {

	protected PresenterType presenter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for subclasses; it is not cleared when the fragment detaches.
		this.context = context;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mvp
		presenter = createPresenter();
		ViewType view = createView();
		// As in BaseActivity, if either factory returns null the presenter stays unattached.
		if (presenter != null && view != null) presenter.attachView(view);
	}

	protected Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		// initViews runs before the view is returned, so subclasses bind widgets before
		// onViewCreated.
		initViews(view);
		return view;
	}

	protected abstract int getLayoutId();
	
	public abstract PresenterType createPresenter();
	
	public abstract ViewType createView();

	protected abstract void initViews(View view);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs in onDestroy, not onDestroyView, so the presenter stays attached while only the
		// view is rebuilt.
		if (presenter != null) presenter.detachView();
	}
	
	@Override
	public void showToast(String msg) {
		Activity activity = getActivity();
		// Delegating keeps the host's single shared toast and its rules.
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showToast(msg);
		} else if (activity != null && msg != null) {
			// Precondition: the host application must be a BaseApplication for this cast.
			Toast toast = ((BaseApplication)activity.getApplication()).toast;
			if (toast == null) {
				toast = Toast.makeText(activity, msg, msg.length() > 15 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				((BaseApplication)activity.getApplication()).toast = toast;
			}
			// Unlike BaseActivity, the length is checked on every call against 15 characters. For
			// example, a 20-character message gets LENGTH_LONG and a 15-character one gets
			// LENGTH_SHORT.
			toast.setDuration(msg.length() <= 15 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
			toast.setText(msg);
			toast.show();
		}
	}

	@Override
	public void showWarning(String error) {
	
	}

	@Override
	public void showProgress(String msg) {
		Activity activity = getActivity();
		// With a host that is not a BaseActivity, or none, nothing is shown, and the same holds
		// for the two progress methods below.
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showProgress(msg);
		}
	}

	public void showProgressCancelable(String msg, DialogInterface.OnCancelListener listener) {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showProgressCancelable(msg, listener);
		}
	}

	@Override
	public void dismissProgress() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).dismissProgress();
		}
	}

	/**
	 * Same as BaseActivity's version except that the minimum loading time is 1000 ms. getActivity
	 * must be non-null, so the fragment must be attached.
	 */
	protected void setupRefreshLayout(PtrFrameLayout refreshLayout) {
		refreshLayout.disableWhenHorizontalMove(true);
		MaterialHeader header = new MaterialHeader(getActivity());
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
		header.setPtrFrameLayout(refreshLayout);
		
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setLoadingMinTime(1000);
		refreshLayout.setDurationToCloseHeader(300);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPinContent(false);
	}

	@Override
	public void showTip(String msg) {
		// The dialog and its title are created once; later calls change only the message.
		if (tipDialog == null) {
			tipDialog = new TipDialog(getActivity());
			tipDialog.setTitleText("提示");
		}
		tipDialog.setMessage(msg);
		tipDialog.show();
	}

	/**
	 * Uses the host activity as it was when first created; it is not cleared on detach.
	 */
	private TipDialog tipDialog;
}
