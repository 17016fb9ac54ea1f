/*
 * Shows the user's stored blockchain accounts with a total balance, and lets the user add one by
 * creating a new account or by binding an address read from a keystore file. Every load goes
 * through loadAccounts, which asks checkAccountState first. That check compares the stored address
 * string with currentAddress, so a request goes out only when the store has changed or needReload
 * is set. Binding starts either from the file picker result or from a "file_account_addres" event
 * carrying a file path, and ends by writing the address to BlockAccountStore. A
 * "file_account_chang" event or a pull-to-refresh sets needReload to force a fresh load.
 */
package com.tortemex.fread.blockchain.view.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.EventCenter;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.request.AccountInfoTask;
import com.tortemex.fread.blockchain.request.BindAccountTask;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.adapter.AccountAdapter;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.OptionsDialog;
import com.tortemex.fread.blockchain.view.widget.FYPtrClassicHeader;
import com.tortemex.fread.blockchain.view.widget.filepicker.constant.FilePickerConstants;
import com.tortemex.fread.framework.FrameworkApp;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户
 */
@Instrumented
public class FYAccountActivity extends FYBaseBlockChainActivity implements View.OnClickListener, EventCenter.EventListener, PtrHandler {
    /**
     * Pull-to-refresh container; this activity is its PtrHandler, so onRefreshBegin and
     * checkCanDoRefresh are called by it.
     */
    private PtrClassicFrameLayout refreshLayout;
    //添加按钮(关联添加账户界面)
    private View addButton, addAccountView;
    //添加账户布局控件
    private ViewStub addAccountStub;
    //余额
    private TextView balanceView;
    //财富
    private RecyclerView recyclerView;

    /**
     * Created in initView; loadAccounts replaces its rows with setItems, while bindAccount appends
     * a single row with addItem.
     */
    private AccountAdapter adapter;
    //储存上次的钱包地址
    private String currentAddress = null;
    //是否刷新数据
    private boolean needReload = false;

    /**
     * The file text is used as the address. currentAddress holds the whole stored string, so this
     * substring check rejects an address that is already stored, with a toast and before any
     * request is made.
     */
    private void bindAccount(String address) {
        // 这里必须检查首地址是否包含当前的keystore对应的账号地址
        if (currentAddress != null && currentAddress.contains(address)) {
            KeystoreUtils.showToast(FrameworkApp.appContext.getString(R.string.fy_the_account_isbinded), false);
            return;
        }

        // Both success paths store the address and then call checkAccountState, so currentAddress
        // catches up with the new stored string.
        BindAccountTask.BindAccountCallback bindCallback = new BindAccountTask.BindAccountCallback() {
            @Override
            public void onResult(Object o) {
                // A null result still stores the address; only the new list row is skipped.
                if (null != o) {
                    adapter.addItem((AccountInfo) o);
                }

                BlockAccountStore.addAccount(address);
                checkAccountState();
            }

            @Override
            public void onBound(Object o, int code) {
                // Only code 211 is acted on. Storing first matters: loadAccounts sends the stored
                // string, and checkAccountState lets the request through only once that string
                // differs from currentAddress.
                if (code == 211) {
                    BlockAccountStore.addAccount(address);
                    //重新加载数据
                    loadAccounts(null);
                    checkAccountState();
                }
            }

            @Override
            public void onResult(String s) {
                KeystoreUtils.showToast(s, false);
            }
        };

        new BindAccountTask(this, bindCallback, address);
    }

    /**
     * Returns without a request when checkAccountState reports nothing to load. isPtr is true when
     * no layout is passed, which is every caller except onRefreshBegin. The layout is not
     * otherwise used here; the refresh header is closed by the timer in onRefreshBegin.
     */
    private void loadAccounts(final PtrFrameLayout layout) {
        if (checkAccountState()) {
            return;
        }
        boolean isPtr = layout == null;
        new AccountInfoTask(this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                AccountInfo accountInfo = (AccountInfo) o;
                // A null AccountInfo leaves the balance and list as they were.
                if (null == accountInfo) {
                    return;
                }
                balanceView.setText(accountInfo.getAccountTotalAmount());
                adapter.setItems(accountInfo.getAccountList());
            }

            @Override
            public void onResult(String s) {
                KeystoreUtils.showToast(s, false);
            }
        }, BlockAccountStore.getStoredAccounts(), isPtr);
    }

    /**
     * 注册相关监听
     */
    private void registerListeners() {
        //账户变更地址
        EventCenter.getInstance().addListener("file_account_addres", this);
        //账户变更
        EventCenter.getInstance().addListener("file_account_chang", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object obj) {
                Log.e("even", "even");
                // needReload makes checkAccountState accept the load even when the stored string
                // is unchanged, for example after a rename on the details page.
                needReload = true;
                loadAccounts(null);
            }
        });
    }

    /**
     * 初始化下拉刷新布局
     */
    private void initPullHeader() {
        FYPtrClassicHeader header = new FYPtrClassicHeader(this);

        // The PtrClassicFrameLayout header also receives UI events through addPtrUIHandler(header), so it
        // animates during pulls.
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    /**
     * 绑定添加按钮
     */
    private void bindAddButton() {
        addButton.setOnClickListener(this);
    }

    /**
     * 添加账户弹窗
     */
    private void showAddMenu() {
        // Position 0 opens account creation and position 1 opens the keystore file picker; the
        // order here must match onOptionSelected.
        final List<String> options = new ArrayList<>(2);
        options.add(FrameworkApp.appContext.getString(R.string.fy_create_new_account));
        options.add(FrameworkApp.appContext.getString(R.string.fy_bind_account));

        final OptionsDialog dialog = new OptionsDialog(this);
        dialog.setListener(new OptionsDialog.OptionListener() {
            @Override
            public void onOptionSelected(int pos) {
                if (pos == 0) {
                    AccountNavigator.openCreateAccount(FYAccountActivity.this);
                } else if (pos == 1) {
                    KeystoreUtils.showFilePicker(FYAccountActivity.this);
                }
            }
        });
        dialog.setOptions(options);
        dialog.show();
    }

    /**
     * 检测是否存在地址 同时是否显示没有添加过账户
     */
    private boolean checkAccountState() {

        // Returns true to mean "skip loading". With a null or empty store it clears the list,
        // shows the add-account stub and returns true. Otherwise, for example, with currentAddress
        // "X", a stored "X" and needReload false, it returns true. If the store then reads "XY",
        // currentAddress becomes "XY" and it returns false.
        String addresses = BlockAccountStore.getStoredAccounts();
        if (addresses == null || addresses.equals("")) {
            if (adapter.getItemCount() > 0) {
                adapter.clear();
            }
            // Making the ViewStub visible inflates it, so account_add_account can be found only
            // after this line; the lookup and listener are repeated on every empty check.
            addAccountStub.setVisibility(View.VISIBLE);
            addAccountView = findViewById(R.id.account_add_account);
            addAccountView.setOnClickListener(this);
            return true;
        }
        addAccountStub.setVisibility(View.GONE);
        // A forced reload consumes the flag and records the current string, so the next unchanged
        // check skips again.
        if (needReload) {
            currentAddress = addresses;
            needReload = false;
            return false;
        }

        if (currentAddress != null && currentAddress.equals(addresses)) {
            return true;
        }

        currentAddress = addresses;
        return false;
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // Setting needReload lets the pull load even when no account changed.
        needReload = true;
        loadAccounts(frame);
        // The header is closed after 2000 ms whether or not the request has finished.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onEvent(Object data) {
        try {
            // data is cast to a file path; a non-String value or an unreadable file lands in the
            // catch and is only logged.
            String content = KeystoreUtils.readFileText((String) data);
            bindAccount(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyaccount;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.account_parent_pfl);
        addButton = findViewById(R.id.account_add);
        addAccountStub = (ViewStub) findViewById(R.id.add_account);
        balanceView = (TextView) findViewById(R.id.account_all_balance);
        recyclerView = (RecyclerView) findViewById(R.id.account_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new AccountAdapter(this, new ArrayList<AccountInfo>());
        recyclerView.setAdapter(adapter);
        initPullHeader();
        bindAddButton();
        registerListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 17 with RESULT_OK; the first picked path is read. An empty
        // path list throws inside the try and is only logged.
        if (resultCode == RESULT_OK && requestCode == 17) {

            List<String> list = data.getStringArrayListExtra(FilePickerConstants.EXTRA_PATHS);

            try {
                String content = KeystoreUtils.readFileText(list.get(0));
                bindAccount(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FYAccountActivity.class);
        int id = view.getId();
        // The header add button and the inflated empty-state button open the same menu.
        if (id == R.id.account_add_account || id == R.id.account_add) {
            showAddMenu();
        }
    }

    @Override
    protected void onDestroy() {
        adapter = null;
        recyclerView = null;
        EventCenter.getInstance().removeListener("file_account_addres", this);
        // clearListeners drops every listener on this key, because the anonymous one from
        // registerListeners was never kept for removeListener.
        EventCenter.getInstance().clearListeners("file_account_chang");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code opens the picker, as long as the first permission was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            KeystoreUtils.showFilePicker(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after creation and on every return, such as coming back from the details page after
        // a delete; checkAccountState prevents a refetch when nothing changed.
        loadAccounts(null);
    }
}
