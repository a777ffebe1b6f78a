/*
 * Lets the user pick an access area and returns it to the calling activity. start opens it for a
 * result, and onCreate fetches the key list through MyKeyListPresenter. showKeyList copies the
 * groups into keyLists, which was handed to the adapter, and then notifies the adapter. Clicking a
 * group returns all of its keys under EXTRA_RESULT_KEY with RESULT_OK, but only when at least one
 * key is not temporary. Otherwise a toast refuses and the screen stays open.
 */
package com.talrator.guardsystem.ui.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.Key;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.MyKeyListPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.key.IMyKeyListView;
import com.talrator.guardsystem.ui.widget.MyExpandableListAdapter;
import com.talrator.network.http.NetWorkCode;

import java.util.ArrayList;

/**
 * 选择通行区
 */
public class SelectKeyActivity extends BaseActivity implements IMyKeyListView {


    @Bind(R.id.key_list)
    ExpandableListView mKeyListView;
    @Bind(R.id.empty_view)
    ViewGroup mEmptyView;


    public static final String EXTRA_SELECT_KEY = "EXTRA_KEY_SELECT";
    /**
     * Extra key for the selected group's gglocks list in the result Intent.
     */
    public static final String EXTRA_RESULT_KEY = "EXTRA_KEY_RESULT";

    /**
     * This is the same list instance given to the adapter, so showKeyList changes it in place with
     * clear and addAll.
     */
    private ArrayList<KeyList> keyLists = new ArrayList<>();


    MyExpandableListAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public IBaseView createView() {
        return asKeyListView();
    }

    /**
     * The choice comes back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, SelectKeyActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_key);
        ButterKnife.bind(this);
        setupViews();
        showProgress("");
        ((MyKeyListPresenter) presenter).fetchKeyList();
    }

    private void setupViews() {
        adapter = new MyExpandableListAdapter(this, keyLists, false);
        mKeyListView.setAdapter(adapter);
        // Removes the default expand and collapse arrows.
        mKeyListView.setGroupIndicator(null);
        mKeyListView.setChildIndicator(null);
        mKeyListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group qualifies if any key has is_temporary == 0, and the loop stops at the
                // first such key. For example, flags 1, 0, 1 qualify at index 1.
                boolean ishaveentity = false;
                ArrayList<Key> gglocks = adapter.getKeyList(groupPosition).gglocks;
                for (int i = 0; i < gglocks.size(); ++i) {
                    if (gglocks.get(i).getIs_temporary() == 0) {
                        ishaveentity = true;
                        break;
                    }
                }
                if (ishaveentity) {
                    Intent intent = new Intent();
                    // The whole group is returned, temporary keys included.
                    intent.putExtra(EXTRA_RESULT_KEY, gglocks);
                    SelectKeyActivity.this.setResult(RESULT_OK, intent);
                    SelectKeyActivity.this.finish();
                } else {
                    showToast("临时通行区域无法授权");
                }

                // Returning true consumes the click, so groups never expand or collapse.
                return true;
            }
        });
    }


    public MyKeyListPresenter newPresenter() {
        return new MyKeyListPresenter();
    }

    public IMyKeyListView asKeyListView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "通行区域";
    }

    @Override
    public void showKeyList(ArrayList<KeyList> keyLists) {
        dismissProgress();
        // A null result leaves the list empty, so the empty view shows.
        this.keyLists.clear();
        if (keyLists != null) {
            this.keyLists.addAll(keyLists);
        }
        // The empty view is attached only after the first result, so it cannot appear during the
        // initial load.
        if (mKeyListView.getEmptyView() == null) {
            mKeyListView.setEmptyView(mEmptyView);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String msg) {
        dismissProgress();
        showToast(msg);
        // The network error screen is shown only when nothing has loaded yet. With data already on
        // screen, the toast alone reports the failure.
        if ((keyLists == null || keyLists.size() == 0) && code == NetWorkCode.CODE_NETWORK_UNAVAILABLE) {
            showNetworkError();
        }
    }

    @Override
    protected int getNetErrorTargetId() {
        return R.id.content_area;
    }

    @Override
    protected void onReload() {
        // Runs after the network error screen asks to retry. The progress indicator stays until
        // showKeyList or showError dismisses it.
        showProgress("");
        ((MyKeyListPresenter) presenter).fetchKeyList();
    }
}
