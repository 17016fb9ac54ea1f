/*
 * Shows the paged transaction-record list for one package. The constructor connects a
 * PagedDataLoader, which takes this presenter as its ParamRequester, to a CommonListAdapter whose
 * rows come from DealRecordFactory, and sets up the loading, empty and error views. onInit looks
 * up the account and starts the first load. loadWithParams builds the request with its signature
 * values and hands it to RequestManager with the loader as callback. onSuccess and onFailure pass
 * results on to the adapter.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.evmerel.payment.util.Vw;
import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.payment.parser.DealRecordParser;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.DeviceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.PagedDataLoader;
import com.vivo.unionsdk.request.ParamRequester;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.CommonListAdapter;
import com.vivo.unionsdk.ui.CommonListView;
import com.vivo.unionsdk.ui.ListConfig;
import com.vivo.unionsdk.ui.ListItem;
import com.vivo.unionsdk.ui.ListStateHelper;

import java.util.HashMap;

public final class DealRecordListPresenter extends ViewPresenter
    implements ParamRequester
{

    public DealRecordListPresenter(CommonListView commonlistview, ListConfig config, Context context, String s)
    {
        super(commonlistview);
        context2 = context;
        packageName = s;
        listConfig = config;
        // The loader is created before the adapter because the adapter is built from it.
        loader = new PagedDataLoader(this);
        adapter = new CommonListAdapter(loader, new DealRecordFactory(this));
        commonlistview.setAdapter(adapter);
        ListStateHelper helper = commonlistview.createStateHelper(config);
        helper.initLoadingView();
        helper.initEmptyView();
        helper.initErrorView();
        listView = commonlistview;
    }

    @Override
    protected final void onBind2(Object obj)
    {
    }

    @Override
    protected final void onInit(View view)
    {
        // The account must be set before loading, because loadWithParams adds the user fields and
        // signature only when it is non-null.
        account = AccountManager.getInstance().getAccountByPkg(packageName);
        loader.loadData(true);
    }

    public final void addListItem(ListItem item)
    {
        listView.addListItem(item);
    }

    /**
     * Called with a paging map whose page_index entry becomes pageNum. Without an account, uid,
     * username, pageNum and yid are left out, but xid is still added.
     */
    @Override
    public final void loadWithParams(HashMap map)
    {
        // params are sent; signParams holds the same values as strings for signing
        HashMap params = new HashMap();
        HashMap signParams = new HashMap();
        params.put("version", "2.0.8");
        signParams.put("version", "2.0.8");
        params.put("appId", SdkManager.getAppId(context, packageName));
        signParams.put("appId", SdkManager.getAppId(context, packageName));
        params.put("packageName", packageName);
        signParams.put("packageName", packageName);
        params.put("model", Build.MODEL);
        signParams.put("model", Build.MODEL);
        params.put("imei", DeviceUtils.getImei(context2));
        signParams.put("imei", DeviceUtils.getImei(context2));
        if(account != null)
        {
            params.put("uid", account.getUid());
            signParams.put("uid", account.getUid());
            params.put("username", account.getUserName());
            signParams.put("username", account.getUserName());
            params.put("pageNum", map.get("page_index"));
            // params keeps the raw page value and signParams gets its string form, so page 2 is
            // sent as 2 and signed as "2". A missing page_index gives the string "null".
            String pageNum = String.valueOf(map.get("page_index"));
            signParams.put("pageNum", pageNum);
            // yid is computed over every entry added so far. It is then added to signParams as
            // well, so the Vw.signUrl call below also receives it.
            String sign = SignUtils.signParams(signParams, account.getYid());
            params.put("yid", sign);
            signParams.put("yid", sign);
        }
        params.put("xid", Vw.signUrl(Constants.DEAL_RECORD_URL, signParams));
        params.put("signMethod", "MD5");
        // The loader is the callback and DealRecordParser turns the response into list data.
        RequestManager.addEntityRequest(context2, 1, Constants.DEAL_RECORD_URL, params, loader, new DealRecordParser(context2));
    }

    @Override
    public final void onFailure(RequestError requesterror)
    {
        // Both result callbacks only forward to the adapter, which updates the list and its state
        // views.
        adapter.onLoadFailed(requesterror);
    }

    @Override
    public final void onSuccess(LoadResult loadresult)
    {
        adapter.onLoadSucceeded(loadresult);
    }

    private AccountInfo account;
    private Context context2;
    private CommonListAdapter adapter;
    private ListConfig listConfig;
    private PagedDataLoader loader;
    private CommonListView listView;
    private String packageName;
}
