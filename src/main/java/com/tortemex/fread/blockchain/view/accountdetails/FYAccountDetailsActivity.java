/*
 * Shows one account, passed in the intent as a serialized AccountInfo under "account", with its
 * header row and trading records, and offers backup, rename and delete from a menu. loadDetails
 * fetches the details by address. It runs at start, on pull-to-refresh, after a rename, and on
 * every "file_account_chang" event through changeListener. A rename dispatches that event so the
 * account list reloads too. Delete removes the address from BlockAccountStore and closes the page,
 * and the list sees the change on resume. Backup writes the keystore file once storage permission
 * is available, either at once or after a grant with request code 1000.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.request.AccountDetailsTask;
import com.tortemex.fread.blockchain.request.RenameAccountTask;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountDetails;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountItemView;
import com.tortemex.fread.blockchain.view.adapter.TradingAdapter;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.NormalDialog;
import com.tortemex.fread.blockchain.view.dialog.OptionsDialog;
import com.tortemex.fread.blockchain.view.dialog.RenameDialog;
import com.tortemex.fread.blockchain.view.widget.FYPtrClassicHeader;
import com.tortemex.fread.framework.FrameworkApp;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户详情
 */
@Instrumented
public class FYAccountDetailsActivity extends FYBaseBlockChainActivity implements View.OnClickListener, PtrHandler {

    /**
     * Header row, set to withdrawal mode in initView and refilled from each details load.
     */
    private FYAccountItemView itemView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private View menuView;
    //当前账户
    private AccountInfo account;
    private TradingAdapter adapter;

    /**
     * 修改账户名称
     */
    private void renameAccount(String name) {
        if (null == account || null == account.getAddress()) {
            return;
        }
        // On success the page reloads directly and also dispatches the key that changeListener is
        // registered on. The failure callback is empty, so a failed rename shows nothing.
        new RenameAccountTask(this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                KeystoreUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_rename_success), false);
                loadDetails(null);
                //账户详情重命名
                EventCenter.getInstance().dispatchEmptyEvent("file_account_chang");
            }

            @Override
            public void onResult(String s) {

            }
        }, account.getAddress(), name);
    }

    /**
     * 加载账户
     * layout
     */
    private void loadDetails(final PtrFrameLayout layout) {
        if (null == account || null == account.getAddress()) {
            return;
        }
        // isPtr is true when no layout is passed, that is for every caller except onRefreshBegin.
        boolean isPtr = layout == null;
        new AccountDetailsTask(this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The refresh header is closed on both result paths; the timer in onRefreshBegin
                // also closes it.
                if (layout != null) {
                    layout.refreshComplete();
                }
                AccountDetails details = (AccountDetails) o;
                if (null == details) {
                    return;
                }
                //详情页面没有公钥
                details.getAccountInfo().setPublicKey(account.getPublicKey());
                itemView.setData(details.getAccountInfo());
                adapter.setItems(details.getTradingList());
            }

            @Override
            public void onResult(String s) {
                if (layout != null) {
                    layout.refreshComplete();
                }
                CommonUtils.showToast(s, false);
                // Any error message closes the page after the toast.
                finish();
            }
        }, account.getAddress(), isPtr);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent it = getIntent();
        if (it != null) {
            // A missing extra leaves account null, and loadDetails then returns without a request.
            account = (AccountInfo) it.getSerializableExtra("account");
            loadDetails(null);
        }
        //账户变更
        EventCenter.getInstance().addListener("file_account_chang", changeListener);
    }

    /**
     * Field initializers run at construction, so this listener is non-null when initData registers
     * it. It is kept as a field so that onDestroy can remove exactly this listener.
     */
    private final EventCenter.EventListener changeListener = new EventCenter.EventListener() {
        @Override
        public void onEvent(Object obj) {
            loadDetails(null);
        }
    };

    /**
     * 菜单监听
     */
    private void bindMenuListener() {
        menuView.setOnClickListener(this);
    }

    /**
     * 删除钱包弹窗
     */
    private void showDeleteDialog() {
        final NormalDialog deleteDialog = new NormalDialog(this, true);
        deleteDialog
                .setTitleText(FrameworkApp.appContext.getString(R.string.fy_delete_account))
                .setContentText(FrameworkApp.appContext.getString(R.string.fy_delete_account_detail));
        deleteDialog.setCallback(new NormalDialog.ActionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (account != null && account.getAddress() != null) {
                    // Removing the address changes the stored string, which makes the account list
                    // reload on resume.
                    BlockAccountStore.removeAccount(account.getAddress());
                }
                finish();
            }
        });
        deleteDialog.show();
    }

    /**
     * 重命名弹窗
     */
    private void showRenameDialog() {
        final RenameDialog dialog = new RenameDialog(this, true);
        dialog.setCallback(new NormalDialog.ActionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // The RenameDialog's typed name is passed as the new account name.
                renameAccount(dialog.getNewName());
            }
        });
        dialog.show();
    }

    /**
     * 尝试备份
     */
    private void tryBackup() {
        // Passes itemView's account, which is set only after the first successful load. When the
        // check returns false, backup waits for onRequestPermissionsResult.
        if (BlockAccountStore.checkStoragePermission(this, itemView.getAccount())) {
            performBackup();
        }
    }

    /**
     * 备份钱包弹窗
     */
    private void performBackup() {
        // Uses the intent's account; the file name is built from its address.
        String fileName = KeystoreUtils.buildKeystoreFileName(account.getAddress());
        int result = KeystoreUtils.saveKeystore(fileName, account.getAddress());

        // Result 0 shows the fy_backup_detail toast. Result 1 opens a dialog with the full path,
        // accountDir followed by fileName. Any other value shows the failure toast.
        if (result == 0) {
            KeystoreUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_backup_detail), false);
        } else if (result == 1) {
            final NormalDialog sDialog = new NormalDialog(this, false);

            sDialog.setTitleText(FrameworkApp.appContext.getString(R.string.fy_backup_success))
                    .setContentText(FrameworkApp.appContext.getString(R.string.fy_backup_success_detail) + BlockAccountStore.accountDir + fileName);

            sDialog.show();
        } else {
            KeystoreUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_backup_fail), false);
        }
    }

    /**
     * 展示菜单
     */
    private void onMenu() {
        // Three options: position 2 deletes, 1 renames, and any other position, including 0, backs
        // up.
        final List<String> options = new ArrayList<>(2);
        options.add(FrameworkApp.appContext.getString(R.string.fy_exporting_a_backup));
        options.add(FrameworkApp.appContext.getString(R.string.fy_rename));
        options.add(FrameworkApp.appContext.getString(R.string.fy_delete_account));
        final OptionsDialog dialog = new OptionsDialog(this);
        dialog.setListener(new OptionsDialog.OptionListener() {
            @Override
            public void onOptionSelected(int pos) {
                if (pos == 2) {
                    showDeleteDialog();
                } else if (pos == 1) {
                    showRenameDialog();
                } else {
                    tryBackup();
                }
            }
        });
        dialog.setOptions(options);
        dialog.show();
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // If account is null, loadDetails returns at once and only the 2000 ms timer closes the
        // header.
        loadDetails(frame);
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 2000);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyaccount_details;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.account_details_parent_pfl);
        menuView = findViewById(R.id.account_details_menu);
        itemView = (FYAccountItemView) findViewById(R.id.account_details_parent);
        recyclerView = (RecyclerView) findViewById(R.id.account_details_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TradingAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // With withdrawal mode on, the header's withdraw button opens openExceptional.
        itemView.setWithdrawalMode(true);
        FYPtrClassicHeader header = new FYPtrClassicHeader(this);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        bindMenuListener();
        // Must run last, because loadDetails' callbacks use itemView and adapter.
        initData();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FYAccountDetailsActivity.class);
        if (v.getId() == R.id.account_details_menu) {
            onMenu();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only this page's listener: the account list keeps its own.
        EventCenter.getInstance().removeListener("file_account_chang", changeListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Backup resumes only for request code 1000 and only when the first permission was
        // granted.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performBackup();
            }
        }
    }
}
