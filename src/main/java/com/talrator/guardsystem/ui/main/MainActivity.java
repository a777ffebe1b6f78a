/*
 * Runs the main door-opening screen: it loads the key list, lets the user pick a key from a bottom
 * dialog, and drives the unlock through MainPresenter callbacks. Picking a key asks for Bluetooth
 * permission; onBluetoothGranted puts the button into loading and requests an access token,
 * onAccessTokenReady checks the key's MAC address and calls openLock, and every unlock outcome
 * restores the button. Success and error also report the elapsed time. Separately, granted storage
 * permission starts a version check whose dialog can start an APK download, which the download
 * callbacks track. A first-run guide and a tip line that clears itself after three seconds
 * complete the screen.
 */
package com.talrator.guardsystem.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.AccessTokenInfo;
import com.talrator.guardsystem.module.http.entity.Key;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.module.http.entity.VersionInfo;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.MainPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.key.GetKeyActivity;
import com.talrator.guardsystem.ui.personal.PersonalActivity;
import com.talrator.guardsystem.ui.widget.BottomExpandableListDialog;
import com.talrator.guardsystem.ui.widget.GuideDialog;
import com.talrator.guardsystem.ui.widget.GuideLayout;
import com.talrator.guardsystem.ui.widget.MyExpandableListAdapter;
import com.talrator.guardsystem.ui.widget.OpenDoorBtn;
import com.talrator.guardsystem.util.ConfigManager;
import com.talrator.guardsystem.util.FileUtil;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.guardsystem.util.Util;
import com.talrator.guardsystem.util.VersionUpdateUtil;
import com.talrator.network.http.request.RequestHandlerHolder;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements IMainView {

    @Bind(R.id.btn_open_door)
    OpenDoorBtn mOpenDoorBtn;

    @Bind(R.id.tip_tv)
    TextView mTipTV;

    /**
     * Handle returned by downloadApk; it is passed to the download dialog when progress arrives.
     */
    RequestHandlerHolder requestHandler;
    /**
     * Built lazily on the first showKeyListDialog call and reused after that, together with
     * keyListAdapter.
     */
    BottomExpandableListDialog keyListDialog;
    MyExpandableListAdapter keyListAdapter;
    /**
     * Set when a key is tapped in the dialog, then read by onBluetoothGranted to request the token
     * and by the unlock callbacks to upload the result.
     */
    Key selectedKey;
    /**
     * Reloaded from PersistentData in onResume and after each successful fetch, so it holds the
     * persisted copy rather than the presenter's list.
     */
    ArrayList<KeyList> keyLists;
    /**
     * Set just before openLock; the unlock result callbacks subtract it to get the cost time.
     */
    private long openStartTime;
    private VersionUpdateUtil versionUpdateUtil;
    GuideDialog guideDialog;
    /**
     * Counts back presses inside the two-second exit window; see onBackPressed.
     */
    int backPressCount;
    /**
     * Ends with a slash and is set only in onStorageGranted, which is also the only place the
     * version check that can lead to a download starts.
     */
    String downloadDir;
    private Handler handler = new Handler();

    @Override
    public BasePresenter createPresenter() {
        // The casts of presenter to MainPresenter throughout this class depend on this method
        // returning a MainPresenter.
        return this.newPresenter();
    }

    @Override
    public IBaseView createView() {
        return this.getMainView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        showGuideIfNeeded();

        // The progress indicator stays up until onKeyListLoaded or onKeyListError dismisses it.
        showProgress("");
        ((MainPresenter) presenter).fetchKeyList();

        // A grant leads to onStorageGranted, which sets the download directory and starts the
        // version check.
        requestStoragePermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyLists = PersistentData.getKeyList();
    }

    private void showGuideIfNeeded() {
        // The flag is saved inside the delayed runnable before the guide is shown, so the guide
        // appears only once even if the user leaves it early.
        if ( ! ConfigManager.getBoolean("CONFIG_KEY_HAS_SHOW_GUIDE")) {
            mOpenDoorBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // save：确保只在首次开启引导
                    ConfigManager.saveBoolean("CONFIG_KEY_HAS_SHOW_GUIDE", true);
                    showGuide();
                }
            }, 300);
        }
    }

    final void showGuide() {
        if (guideDialog == null) {
            guideDialog = new GuideDialog(this);

            // The right toolbar button is highlighted together with the open-door button, and the
            // decorator below tells the two apart by identity.
            final View highlightView = findViewById(getRightBtnId());
            guideDialog.setHighlightViewDecorator(new GuideLayout.HighlightViewDecorator() {
                @Override
                public void decorate(GuideLayout guideLayout, View view, Rect rect) {
                    if (view == highlightView) {
                        // 右侧按钮引导图
                        ImageView guideIcon = new ImageView(MainActivity.this);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide_pc);
                        guideIcon.setImageBitmap(bitmap);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = rect.bottom;
                        // The icon's right edge ends 15dp to the right of the highlighted area's
                        // left edge; for example, with rect.left 900, a 300 px bitmap and 45 px
                        // for dp_15, leftMargin is 900 - 300 + 45 = 645.
                        layoutParams.leftMargin = rect.left - bitmap.getWidth() + getResources().getDimensionPixelSize(R.dimen.dp_15);
                        guideLayout.addView(guideIcon, layoutParams);
                    }
                    else if (view == mOpenDoorBtn) {
                        // 立即开门引导图
                        ImageView guideIcon = new ImageView(MainActivity.this);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide_open_door);
                        guideIcon.setImageBitmap(bitmap);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Raises the icon by 210/377 of its own height above the highlight's
                        // bottom edge, so it overlaps the button; a 377 px tall bitmap moves up
                        // 210 px.
                        layoutParams.topMargin = rect.bottom - bitmap.getHeight() * 210 / 377;
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        guideLayout.addView(guideIcon, layoutParams);

                        guideIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the open-door guide image is what closes the guide
                                // dialog.
                                guideDialog.dismiss();
                            }
                        });
                    }
                }
            });
            guideDialog.addHighlightView(new GuideLayout.HighlightViewHolder(highlightView, 16));
            guideDialog.addHighlightView(new GuideLayout.HighlightViewHolder(mOpenDoorBtn, 28));
        }

        guideDialog.show();
    }

    @OnClick({
            R.id.btn_open_door,
    })
    public void onClickBtn(View view) {
        switch (view.getId()) {
            case R.id.btn_open_door:
                showKeyListDialog();
                break;
        }
    }

    private void showKeyListDialog() {
        if (keyListDialog == null) {
            keyListDialog = new BottomExpandableListDialog(MainActivity.this, new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Bluetooth is checked before a key is taken, so with Bluetooth off no key is
                    // selected and no permission is requested.
                    if ( ! ((MainPresenter) presenter).isBluetoothEnabled()) {
                        // 请先打开蓝牙
                        showToast("请先打开蓝牙");
                        mTipTV.setText("请先打开蓝牙");
                        keyListDialog.dismiss();
                        scheduleTipReset();
                    } else {
                        // The group position picks a KeyList and the child position picks a lock
                        // inside its gglocks, matching the adapter built from the same keyLists.
                        selectedKey = keyLists.get(groupPosition).gglocks.get(childPosition);
                        requestBluetoothPermission();
                        keyListDialog.dismiss();
                    }
                    // Returning false leaves the click unconsumed by this listener.
                    return false;
                }
            }) {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh reloads the list; onKeyListLoaded or onKeyListError then
                    // updates the dialog or ends the refresh.
                    super.onRefresh();
                    ((MainPresenter) presenter).fetchKeyList();
                }
            };

            keyListDialog.setTitleText("钥匙列表");

            keyListAdapter = new MyExpandableListAdapter(MainActivity.this, keyLists);
            keyListDialog.setAdapter(keyListAdapter);

            keyListDialog.setGetKeyListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyListDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, GetKeyActivity.class);
                    // Request code 0 is matched in onActivityResult, which reloads the key list
                    // when a key was added.
                    startActivityForResult(intent, 0);
                }
            });
        }
        // The current keyLists is pushed on every show because the field may have been replaced
        // since the adapter was created.
        keyListAdapter.setGroups(keyLists);
        keyListAdapter.notifyDataSetChanged();
        keyListDialog.show();
    }

    @Override
    protected void onBluetoothGranted() {
        // The button is disabled here and re-enabled only by an unlock callback, onBluetoothFailed
        // or a failed address check, so each of those paths must restore it.
        super.onBluetoothGranted();

        // 开始转圈
        mOpenDoorBtn.startLoading();
        // 正在开门
        mTipTV.setText("正在开门");
        // 防止快速点击，关闭响应
        mOpenDoorBtn.setEnabled(false);

        // 开门流程
        ((MainPresenter) presenter).requestOpenToken(selectedKey, this);
    }

    @Override
    protected void onBluetoothDenied() {
        super.onBluetoothDenied();
        // The loading state was never started on this path, so only re-enabling the button is
        // needed.
        showToast("开门失败，请打开蓝牙权限");
        // 权限请求失败再次响应点击
        mOpenDoorBtn.setEnabled(true);
    }

    public MainPresenter newPresenter() {
        return new MainPresenter();
    }

    public IMainView getMainView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "格格门禁";
    }

    @Override
    protected boolean isLeftBtnVisible() {
        return true;
    }

    @Override
    protected int getLeftBtnIcon() {
        return R.drawable.ic_nav_key;
    }

    @Override
    public void onLeftBtnClick(View view) {
        // While an unlock is in progress the key list is not shown, so selectedKey cannot change
        // under a running openLock.
        if (mOpenDoorBtn.isLoading()) {
            showToast("正在开门，请稍后");
        } else {
            showKeyListDialog();
        }
    }

    @Override
    protected int getRightBtnIcon() {
        return R.drawable.ic_nav_pc;
    }

    @Override
    protected boolean shouldShowRightBtn() {
        return true;
    }

    @Override
    public void onRightBtnClick(View view) {
        startActivity(new Intent(this, PersonalActivity.class));
    }

    @Override
    public void onAccessTokenReady(Key key, AccessTokenInfo accessTokenInfo) {
        // With an invalid address, openLock is skipped, so no unlock callback would restore the
        // button. checkBluetoothAddress restores it itself.
        if (checkBluetoothAddress(key)) {
            // The user id is sent as a string, built by concatenating it onto an empty string.
            UserInfo userInfo = BaseApplication.getInstance().userInfo;

            // 开门耗时统计
            openStartTime = System.currentTimeMillis();
            ((MainPresenter) presenter).openLock(key.getBluetooth_macaddr(),
                    key.getLock_id(),
                    "" + userInfo.get_id(),
                    accessTokenInfo.getCreated_at(),
                    accessTokenInfo.getExpried_at(),
                    accessTokenInfo.getAccess_token());
        }
    }

    /**
     * Returns false when the MAC address is empty or fails Util.isValidMacAddress; in that case it
     * also shows the error tip and restores the button, because no unlock callback will follow.
     */
    private boolean checkBluetoothAddress(Key key) {
        boolean valid = true;

        if (TextUtils.isEmpty(key.getBluetooth_macaddr()) ||
                !Util.isValidMacAddress(key.getBluetooth_macaddr())) {
            // 蓝牙地址不正确
            showToast("蓝牙地址不正确");
            mTipTV.setText("蓝牙地址不正确");
            scheduleTipReset();
            // 停止转圈
            mOpenDoorBtn.stopLoading();
            // 操作按钮可再次操作
            mOpenDoorBtn.setEnabled(true);

            valid = false;
        }

        return valid;
    }

    @Override
    public void onBluetoothFailed(int errorCode, String errorMsg) {
        showToast(errorMsg);
        mTipTV.setText(errorMsg);
        scheduleTipReset();

        // 停止转圈
        mOpenDoorBtn.stopLoading();
        // 操作按钮可再次操作
        mOpenDoorBtn.setEnabled(true);
    }

    @Override
    public void onUnlockSuccess() {
        showToast("开门成功");

        // 停止转圈
        mOpenDoorBtn.stopLoading();
        mTipTV.setText("开门成功");
        scheduleTipReset();

        // 操作按钮可再次操作
        mOpenDoorBtn.setEnabled(true);

        // Cost time is measured from openStartTime, set just before openLock, and uploaded with
        // result code 0 for success.
        long costTime = System.currentTimeMillis() - openStartTime;
        ((MainPresenter) presenter).uploadOpenResult(selectedKey, 0, costTime);
    }

    @Override
    public void onUnlockError(int errorCode, String errorMsg) {
        showToast(errorMsg);
        mTipTV.setText(errorMsg);
        scheduleTipReset();

        // 停止转圈
        mOpenDoorBtn.stopLoading();
        // 操作按钮可再次操作
        mOpenDoorBtn.setEnabled(true);

        // The presenter's error code is uploaded as the result code, unlike success, which uses 0.
        long costTime = System.currentTimeMillis() - openStartTime;
        ((MainPresenter) presenter).uploadOpenResult(selectedKey, errorCode, costTime);
    }

    @Override
    public void onUnlockCancelled() {
        // 停止转圈
        mOpenDoorBtn.stopLoading();
        // 操作按钮可再次操作
        mOpenDoorBtn.setEnabled(true);

        // A cancelled unlock uploads no result, unlike success and error.
        mTipTV.setText("开门已取消");
        scheduleTipReset();
    }

    @Override
    public void onKeyListLoaded(ArrayList<KeyList> keyLists) {
        // 持久化保存
        PersistentData.saveKeyList(keyLists);
        // Saving first and then reading back keeps the field identical to what onResume would
        // load.
        this.keyLists = PersistentData.getKeyList();

        dismissProgress();

        if (keyListDialog != null) {
            // The dialog is refreshed only if it already exists; otherwise showKeyListDialog picks
            // up the new list on its next show.
            keyListDialog.setData(this.keyLists);
        }
    }

    @Override
    public void onKeyListError(int errorCode, String errorMsg) {
        dismissProgress();

        if (keyListDialog != null) {
            // Ends the dialog's pull-to-refresh so it does not spin after a failed fetch.
            keyListDialog.finishRefresh();
        }
        showToast(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((MainPresenter) presenter).cancelDownload("testest");
        // Stops the button's loading state so it does not keep running after the screen is gone.
        mOpenDoorBtn.stopLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the get-key screen is started with request code 0, and only RESULT_OK triggers a
        // reload.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // 加载钥匙列表
                showProgress("");
                ((MainPresenter) presenter).fetchKeyList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press arms a two-second window and shows a hint, and a second press inside it
        // exits; for example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms
        // only show the hint twice.
        if (backPressCount < 1) {
            backPressCount ++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
            showToast("再按一次返回键退出");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onVersionChecked(final VersionInfo versionInfo) {
        // A null result or an update value of 0 or less shows nothing.
        if (versionInfo != null && versionInfo.getUpdate() > 0) {
            String ignoreVersionCode =
                    ConfigManager.getString("CONFIG_KEY_NEED_AUTO_CHECK_UPDATE_VERSION_NUMBER");
            boolean needAutoCheckUpdate =
                    ConfigManager.getBoolean("CONFIG_KEY_NEED_AUTO_CHECK_UPDATE");
            // 如果不想跳过该版本，或者 needAutoCheckUpdate 已经设置为 true 了，就显示升级项
            if (!versionInfo.getNewest_version().equals(ignoreVersionCode) || needAutoCheckUpdate) {
                // The click listener is created once, together with versionUpdateUtil, and reused
                // on later checks.
                if (versionUpdateUtil == null) versionUpdateUtil = new VersionUpdateUtil(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 开始下载
                        showProgress("正在准备下载");
                        // The returned handle is kept so the download dialog can use it once
                        // progress starts.
                        requestHandler = ((MainPresenter) presenter).downloadApk(getApplicationContext(), versionInfo.getUrl(), downloadDir);
                    }
                });
                // The last argument passes the server's update value on to the dialog.
                versionUpdateUtil.showVersionDialog(this, versionInfo, true, versionInfo.getUpdate());
            }
        }
    }

    /**
     * A failed version check is ignored, with no tip or toast.
     */
    @Override
    public void onVersionCheckError(int errorCode, String errorMsg) {
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // 获取目录
        downloadDir = FileUtil.getAppDir(getApplicationContext()) + "/";

        // 检查更新
        ((MainPresenter) presenter).checkVersionUpdate(getApplicationContext());
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        showToast("SD卡读写权限被禁用，部分功能将无法使用");
    }

    @Override
    public void onDownloadStart() {
        // The version dialog gives way as soon as the download starts.
        versionUpdateUtil.dismissVersionDialog();
    }

    @Override
    public void onDownloadComplete(File file) {
        // Clears the preparing-download indicator in case completion arrives before any progress
        // callback.
        dismissProgress();
        versionUpdateUtil.dismissProgressDialog();
        // Installs from the downloaded file's absolute path.
        versionUpdateUtil.installApk(getApplicationContext(), file.getAbsolutePath());
    }

    @Override
    public void onDownloadProgress(long progress, long total) {
        // The first progress update replaces the preparing-download indicator and the version
        // dialog with the download dialog; these calls repeat on every update.
        dismissProgress();
        versionUpdateUtil.showDownloadDialog(this, requestHandler);
        versionUpdateUtil.dismissVersionDialog();
        versionUpdateUtil.updateProgress(progress, total);
    }

    @Override
    public void onDownloadError(int errorCode, String errorMsg) {
        // Both the preparing indicator and the download dialog are closed, since the error may
        // come before or after progress started.
        dismissProgress();
        showToast(errorMsg);

        versionUpdateUtil.dismissProgressDialog();
    }

    @Override
    public void onDownloadCancelled() {
        // Closes both indicators, as onDownloadError does, and shows a cancellation toast.
        dismissProgress();
        showToast("下载已被取消");

        versionUpdateUtil.dismissProgressDialog();
    }

    /**
     * Clears the tip three seconds after it was set, unless the tip by then reads the in-progress
     * text set by onBluetoothGranted, so a new unlock started within those three seconds keeps its
     * tip.
     */
    final void scheduleTipReset() {
        mTipTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers the runnable firing after unbinding has cleared the field.
                if (mTipTV != null && !mTipTV.getText().toString().equals("正在开门")) {
                    mTipTV.setText("");
                }
            }
        }, 3000);
    }
}
