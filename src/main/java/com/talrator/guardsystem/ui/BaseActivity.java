/*
 * Base for the app's screens, built on the platform activity lifecycle. On creation it may request
 * a translucent status bar, builds a presenter and a view through the two abstract factories and
 * attaches them, and registers a receiver for the logout broadcast; onDestroy unregisters that
 * receiver and then detaches the presenter. Each resume refreshes the title bar from overridable
 * hooks. It also provides shared toasts, tip and progress dialogs, a network-error overlay,
 * fragment transactions and pull-to-refresh setup. Runtime-permission requests are routed by
 * request code to empty granted or denied hooks. The application's user info is written to the
 * saved-state bundle and read back from it.
 */
package com.talrator.guardsystem.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.login.LoginActivity;
import com.talrator.guardsystem.ui.widget.CustomProgressDialog;
import com.talrator.guardsystem.ui.widget.TipDialog;
import com.talrator.guardsystem.util.NetUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * 所有Activity的基类，主要用于约定标准的结构框架
 */
public abstract class BaseActivity<ViewType extends IBaseView, PresenterType extends BasePresenter>
	extends AppCompatActivity implements IBaseView {

	/**
	 * Null when createPresenter returns null; onDestroy checks for that before detaching.
	 */
	public PresenterType presenter;
	/**
	 * Set to this in onCreate, so anonymous inner classes and subclasses can reach the activity
	 * through a plain field.
	 */
	public Activity activity;
	
	/**
	 * Created on first use by showTip or showDialog and then reused, so each call sets only the
	 * properties it needs on the same instance.
	 */
	private TipDialog tipDialog;
	/**
	 * Created on first use and reused; each show call sets cancelability and message again.
	 */
	private CustomProgressDialog progressDialog;
	
	/**
	 * Hook read once in onCreate; override to return false to keep an opaque status bar.
	 */
	protected boolean shouldTranslucentStatus() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT, hence the version gate; the flag is
		// OR-ed in so flags already set are kept.
		if (shouldTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams winParams = getWindow().getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		
		// activity generic
		activity = this;
		// mvp
		presenter = createPresenter();
		ViewType view = createView();
		// Attaching needs both objects; if either factory returns null, the presenter stays
		// unattached.
		if (presenter != null && view != null) presenter.attachView(view);
		// register logout broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOGOUT_ACTION);
		// Registered on every creation; the flag set next tells onDestroy that there is something
		// to unregister.
		registerReceiver(logoutReceiver, intentFilter);
		receiverRegistered = true;
	}

	/**
	 * Hook for the id of the content view that the network-error overlay replaces; the default
	 * NO_ID (-1) fails the > 0 test, so showNetworkError does nothing until a subclass overrides
	 * this.
	 */
	protected int getNetErrorTargetId() {
		return View.NO_ID;
	}

	/**
	 * Both views are cached after the first showNetworkError, so the overlay is inflated and added
	 * to the parent only once.
	 */
	View networkErrorView;
	View contentView;
	public void showNetworkError() {
		if (getNetErrorTargetId() > 0) {
			// Precondition: the target id must resolve to a view in the current layout, because
			// contentView is used below without a null check.
			if (contentView == null) contentView = findViewById(getNetErrorTargetId());
			if (networkErrorView == null) {
				// Inflated without a parent, so it has no layout params until addView gives it the
				// parent's default params, which the next lines then adjust.
				networkErrorView = LayoutInflater.from(this).inflate(R.layout.network_error_view, null);
				Button reload = (Button) networkErrorView.findViewById(R.id.reload_btn);
				if (contentView.getParent() instanceof RelativeLayout) {
					// Precondition: the content view's params must be RelativeLayout params here,
					// because its parent is a RelativeLayout.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
					((RelativeLayout)contentView.getParent()).addView(networkErrorView);
					RelativeLayout.LayoutParams errParams = (RelativeLayout.LayoutParams) networkErrorView.getLayoutParams();
					// Each index of the rules array is a rule verb and holds an anchor id, TRUE or
					// 0. Copying every entry places the overlay like the content: if the content
					// lies BELOW a title bar, the overlay does too.
					int[] rules = params.getRules();
					for (int verb = 0; verb < rules.length; verb++) {
						errParams.addRule(verb, rules[verb]);
					}
					errParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				} else if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup)contentView.getParent()).addView(networkErrorView);
					// For any other ViewGroup, the overlay is appended as the last child with the
					// default params and only its height forced to fill the parent.
					ViewGroup.LayoutParams errParams = networkErrorView.getLayoutParams();
					errParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				
				reload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The overlay is dismissed only after onReload runs with a network
						// available; otherwise a toast is shown and the overlay stays.
						if (NetUtil.isNetworkConnected(getApplicationContext())) {
							onReload();
							networkErrorView.setVisibility(View.GONE);
							contentView.setVisibility(View.VISIBLE);
						} else {
							showToast("请先连接网络");
						}
					}
				});
			}

			// Runs on every call, including the first, so repeated calls simply show the cached
			// overlay again.
			contentView.setVisibility(View.GONE);
			networkErrorView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hook called from the reload button before the overlay is hidden; empty by default.
	 */
	protected void onReload() {
	}
	
	public void hideNetworkError() {
		// Each view is touched only if showNetworkError has created it, so calling this first does
		// nothing.
		if (networkErrorView != null) networkErrorView.setVisibility(View.GONE);
		if (contentView != null) contentView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so hook values that changed while the screen was paused are
		// applied again.
		updateTitleBar();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Each part of the title bar is optional and is updated only if its id exists in the layout.
	 */
	private void updateTitleBar() {
		// update title
		TextView titleText = (TextView) findViewById(R.id.title);
		if (titleText != null) {
			titleText.setText(getTitleText());
		}
		
		// update back btn
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.back_btn);
		if (backBtn != null) {
			if (!isLeftBtnVisible()) {
				backBtn.setVisibility(View.GONE);
			} else {
				backBtn.setVisibility(View.VISIBLE);
				// Precondition: a layout with back_btn must also contain left_img.
				ImageView leftImg = (ImageView) findViewById(R.id.left_img);
				leftImg.setImageResource(getLeftBtnIcon());
			}
		}
		
		// update right btn
		ViewGroup rightBtn = (ViewGroup) findViewById(getRightBtnId());
		// If shouldShowRightBtn returns false, the button's visibility is left as it is in the
		// layout and is not forced to GONE.
		if (rightBtn != null) {
			if (shouldShowRightBtn()) {
				rightBtn.setVisibility(View.VISIBLE);
				
				// Precondition: a visible right button needs right_btn_img and right_btn_text in
				// the layout as well.
				ImageView rightImg = (ImageView) findViewById(R.id.right_btn_img);
				rightImg.setImageResource(getRightBtnIcon());
				// The listener is replaced on each resume and forwards every click to the
				// onRightBtnClick hook.
				rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRightBtnClick(v);
					}
				});

				TextView rightBtnText = (TextView) findViewById(R.id.right_btn_text);
				rightBtnText.setText(getRightBtnText());
				// Text wins over the icon: the default empty text shows only the icon, and any
				// non-empty text hides the icon.
				if (TextUtils.isEmpty(getRightBtnText())) {
					findViewById(R.id.right_btn_img).setVisibility(View.VISIBLE);
					rightBtnText.setVisibility(View.GONE);
				} else {
					findViewById(R.id.right_btn_img).setVisibility(View.GONE);
					rightBtnText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Overridable so that a subclass can use a different container as the right button.
	 */
	public int getRightBtnId() {
		return R.id.right_btn;
	}
	
	@Override
	public void showTip(String msg) {
		// Sets only the message and hides the title; any other settings on the shared dialog stay
		// as an earlier call left them.
		if (tipDialog == null) tipDialog = new TipDialog(this);
		tipDialog.setMessage(msg);
		tipDialog.setTitleVisibility(View.GONE);
		tipDialog.show();
	}

	public void showTipDialog(String msg, boolean hasCancelBtn, View.OnClickListener ocl) {
		// Same as showConfirmDialog with a fixed confirm label.
		showDialog(msg, "确定", hasCancelBtn, ocl, null);
	}

	public void showConfirmDialog(String msg, String okText, boolean hasCancelBtn, View.OnClickListener ocl) {
		showDialog(msg, okText, hasCancelBtn, ocl, null);
	}

	public void showDialog(String message, String okText,
						   boolean hasCancelBtn, View.OnClickListener okClickListener,
						   View.OnClickListener cancelClickListener) {
		if (tipDialog == null) tipDialog = new TipDialog(this);
		// hasCancelBtn is turned into VISIBLE or GONE and passed to setButtonsVisibility.
		tipDialog.setButtonsVisibility(hasCancelBtn ? View.VISIBLE : View.GONE);
		tipDialog.setMessage(message);
		tipDialog.setTitleVisibility(View.GONE);
		tipDialog.setButtonTexts("取消", okText);
		tipDialog.setOkButtonListener(okClickListener);
		// A null cancel listener skips this call, so whatever cancel listener the shared dialog
		// already holds is kept.
		if (cancelClickListener != null) tipDialog.setCancelButtonListener(cancelClickListener);
		tipDialog.show();
	}

	public void dismissTipDialog() {
		// Dismisses only if the dialog exists and is showing.
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs after the platform has written its own state, so the login info is added to the
		// same bundle.
		saveLoginInfo(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreLoginInfo(savedInstanceState);
	}
	
	/**
	 * The two-argument forms are used for activities declared to persist across reboots; the login
	 * info still goes into the ordinary bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		saveLoginInfo(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		restoreLoginInfo(savedInstanceState);
	}
	
	/**
	 * The "login_info" key is shared with restoreLoginInfo. UserInfo must be Serializable to go
	 * into the bundle, and a null user writes nothing.
	 */
	private void saveLoginInfo(Bundle outState) {
		if (BaseApplication.getInstance() != null) {
			BaseApplication app = BaseApplication.getInstance();
			if (app.userInfo != null) outState.putSerializable("login_info", app.userInfo);
		}
	}
	
	private void restoreLoginInfo(Bundle savedInstanceState) {
		// With no saved key, app.userInfo is left unchanged; otherwise it is overwritten by the
		// saved object.
		if (savedInstanceState != null && savedInstanceState.containsKey("login_info")) {
			if (BaseApplication.getInstance() != null) {
				BaseApplication app = BaseApplication.getInstance();
				app.userInfo = (UserInfo) savedInstanceState.getSerializable("login_info");
			}
		}
	}

	/**
	 * Defaults for the title-bar hooks: no right button, and a visible back button showing the
	 * back icon.
	 */
	protected boolean shouldShowRightBtn() {
		return false;
	}
	protected int getRightBtnIcon() {
		return R.drawable.icon_me;
	}
	protected int getLeftBtnIcon() {
		return R.drawable.icon_back;
	}

	/**
	 * By default the left button acts like the system back key.
	 */
	public void onLeftBtnClick(View v) { onBackPressed(); }
	public void onRightBtnClick(View v) {
	}

	/**
	 * Read on each resume to fill the title view.
	 */
	public abstract String getTitleText();

	protected String getRightBtnText() {
		return "";
	}

	protected boolean isLeftBtnVisible() {
		return true;
	}

	public void logout() {
		// Precondition: the application instance must already be set, which happens in
		// BaseApplication.onCreate.
		BaseApplication.getInstance().logout();
	}
	
	/**
	 * Lets onDestroy unregister the receiver once and skip it if it is not registered.
	 */
	private boolean receiverRegistered;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; the exception is caught and
		// printed so that the presenter is still detached.
		try {
			if (receiverRegistered) {
				unregisterReceiver(logoutReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the receiver is removed, so no logout callback reaches an activity whose
		// presenter is detached.
		if (presenter != null) presenter.detachView();
	}

	/**
	 * BaseApplication.logout sends this action and every registered BaseActivity receives it.
	 */
	public static final String LOGOUT_ACTION = "ACTIVITY_LOGOUT_ACTION";
	// 收到退出登录广播时关闭除登录页外的页面
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every open BaseActivity except the login screen finishes itself.
			if (!(BaseActivity.this instanceof LoginActivity)) {
				// finish is called even on an activity that is already finishing; a repeated call
				// is harmless.
				finish();
			}
		}
	};
	
	//-----------------------------------------------------------------------
	//------------------------- 权限 -----------------------------------
	//-----------------------------------------------------------------------
	
	protected void requestReadStoragePermission() {
		// Below M, permissions are granted at install time, so the granted hook is called at once.
		// Otherwise, if the permission is missing, the request code is sent and the result arrives
		// later in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 104);
				return;
			}
		}
		onReadStorageGranted();
	}

	protected void requestWriteStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 103);
				return;
			}
		}
		onWriteStorageGranted();
	}

	protected void requestStoragePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int check2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED) {
				// Request code 107 lists write before read; the result handler checks the two
				// grant results in that same order.
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 107);
				return;
			}
		}
		onStorageGranted();
	}

	protected void requestCameraPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			if (check != PackageManager.PERMISSION_GRANTED) {
				// Uses the platform requestPermissions, which exists from M on and is reached only
				// inside the version gate. Its result reaches onRequestPermissionsResult in the
				// same way as ActivityCompat.
				requestPermissions(new String[]{ Manifest.permission.CAMERA }, 100);
				return;
			}
		}
		onCameraGranted();
	}
	
	public void requestCallPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, 102);
				return;
			}
		}
		onCallPhoneGranted();
	}

	public void requestBluetoothPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check1 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
			int check2 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
			if (check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED) {
				// The handler for 106 reads only grantResults[0], and BLUETOOTH is listed first,
				// so the granted hook depends on that entry.
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN }, 106);
				return;
			}
		}
		onBluetoothGranted();
	}

	protected void ensureBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter on the device, the user gets a toast and the screen closes.
		if (adapter == null) {
			showToast("无蓝牙硬件或驱动！");
			finish();
		} else {
			if (!adapter.isEnabled()) {
				// enable() starts turning the radio on and returns at once, so the adapter may
				// still be off when this method returns.
				adapter.enable();
			}
		}
	}

	/**
	 * Uses the same request code 102 as requestCallPermission, so both end in onCallPhoneGranted
	 * or onCallPhoneDenied.
	 */
	protected void requestCallPhoneCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{ Manifest.permission.CALL_PHONE }, 102);
				return;
			}
		}
		onCallPhoneGranted();
	}

	protected void requestLocationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (check != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION }, 101);
				return;
			}
		}
		onLocationGranted();
	}

	protected void requestContactsPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
			if (check != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{ Manifest.permission.READ_CONTACTS }, 108);
				return;
			}
		}
		onContactsGranted();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each code matches one request method above. An empty results array, which the platform
		// delivers when a request is cancelled, goes to the denied hook.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100: // camera
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onCameraGranted();
				} else {
					onCameraDenied();
				}
				break;
			case 101: // location
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onLocationGranted();
				} else {
					onLocationDenied();
				}
				break;
			case 102: // call phone
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onCallPhoneGranted();
				} else {
					onCallPhoneDenied();
				}
				break;
			case 103: // write external storage
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onWriteStorageGranted();
				} else {
					onWriteStorageDenied();
				}
				break;
			case 104: // read external storage
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onReadStorageGranted();
				} else {
					onReadStorageDenied();
				}
				break;
			case 105:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onMediaGranted();
				} else {
					onMediaDenied();
				}
				break;
			case 106: // bluetooth
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onBluetoothGranted();
				} else {
					onBluetoothDenied();
				}
				break;
			case 107: {// write and read external storage
				// Both entries must be granted. For example, [GRANTED, DENIED] for write and read
				// calls onStorageDenied.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults.length > 1
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					onStorageGranted();
				} else {
					onStorageDenied();
				}
				break;
			}
			case 108: // read contacts
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onContactsGranted();
				} else {
					onContactsDenied();
				}
				break;
			// Codes not listed here are ignored after the superclass has handled them.
			default:
				
				break;
		}
	}
	
	/**
	 * Empty default hooks; subclasses override only the ones they need.
	 */
	protected void onMediaGranted() {
	}

	protected void onWriteStorageGranted() {
	}

	protected void onStorageGranted() {
	}

	protected void onReadStorageGranted() {
	}

	protected void onReadStorageDenied() {
	}

	protected void onStorageDenied() {
	}

	protected void onBluetoothGranted() {
	}

	protected void onBluetoothDenied() {
	}

	protected void onCallPhoneGranted() {
	}

	protected void onLocationGranted() {
	}

	protected void onCameraGranted() {
	}

	protected void onCallPhoneDenied() {
	}

	protected void onLocationDenied() {
	}

	protected void onCameraDenied() {
	}

	public void onMediaDenied() {
	}

	protected void onWriteStorageDenied() {
	}

	protected void onContactsGranted() {
	}

	protected void onContactsDenied() {
	}
	//-----------------------------------------------------------------------
	//------------------------- 权限 -----------------------------------
	//-----------------------------------------------------------------------

	@Override
	public void showToast(String msg) {
		// One application-wide Toast is reused, so a new message replaces the current one instead
		// of queuing behind it. Precondition: msg is non-null, because its length is read.
		if (getApplication() instanceof BaseApplication) {
			BaseApplication app = (BaseApplication) getApplication();
			if (app.toast == null) {
				// The duration is picked only when the shared toast is created. A first message of
				// 12 characters gives LENGTH_LONG, and later messages keep that length because
				// setText does not change it.
				app.toast = Toast.makeText(getApplicationContext(), msg, msg.length() <= 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
			}
			app.toast.setText(msg);
			app.toast.show();
		} else {
			// With a host application that is not a BaseApplication, a new toast is made for each
			// call.
			Toast.makeText(getApplicationContext(), msg, msg.length() <= 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void showWarning(String warningText) {
	
	}
	
	@Override
	public void showProgress(String msg) {
		if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
		// Reset on every call because showProgressCancelable may have left the shared dialog
		// cancelable.
		progressDialog.setCancelable(false);
		// A null or empty message falls back to the default loading text.
		progressDialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载..." : msg);
		progressDialog.show();
	}
	
	// 可取消的加载框
	public void showProgressCancelable(String msg, DialogInterface.OnCancelListener listener) {
		if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
		progressDialog.setCancelable(true);
		// The listener stays on the shared dialog after this call.
		progressDialog.setOnCancelListener(listener);
		progressDialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载..." : msg);
		progressDialog.show();
	}
	
	@Override
	public void dismissProgress() {
		// Safe to call when no dialog was ever shown: it does nothing then.
		if (progressDialog != null) progressDialog.dismiss();
	}
	
	protected void setupRefreshLayout(PtrFrameLayout refreshLayout) {
		// Horizontal swipes do not start a refresh, so horizontally scrolling children keep their
		// gestures.
		refreshLayout.disableWhenHorizontalMove(true);
		
		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		// The header stays for at least 800 ms and closes over 300 ms.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header gets 15 dp of padding above and 10 dp below, converted to pixels for the
		// device.
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
		header.setPtrFrameLayout(refreshLayout);
		
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setLoadingMinTime(800);
		refreshLayout.setDurationToCloseHeader(300);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		// With pinning off, the content moves down with the header instead of staying fixed under
		// it.
		refreshLayout.setPinContent(false);
	}
	
	/**
	 * replace removes every fragment already in the container. As with any commit, this must run
	 * before the activity's state is saved, or the fragment manager throws.
	 */
	public void showFragment(BaseFragment fragment, int container) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(container, fragment);
		fragmentTransaction.commit();
	}
	
	public void addFragment(BaseFragment fragment, @IdRes int container) {
		// Adds the fragment on top of any fragment already in the container; nothing is removed.
		getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
	}
	
	public void switchFragment(BaseFragment toShow, BaseFragment toHide) {
		// The hide and show happen in one transaction, so both fragments keep their views and
		// state.
		getSupportFragmentManager().beginTransaction().hide(toHide).show(toShow).commit();

	}
	
	public void showFragments(BaseFragment toShow, BaseFragment... toHide) {
		// If toHide is empty, the transaction only shows toShow.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(toShow);
		for (BaseFragment fraToHide : toHide) {
			transaction.hide(fraToHide);
		}
		transaction.commit();
	}
	
	//-------------------------------------------------------------------------
	//----------------------- mvp -------------------------------------
	//-------------------------------------------------------------------------
	
	public abstract PresenterType createPresenter();
	
	/**
	 * The returned object is passed to presenter.attachView in onCreate.
	 */
	public abstract ViewType createView();
	
}
