/*
 * Coupon list page: it requests the ticket list with the page's params, shows it, and reports the
 * choice to PayManager's pay status listeners. onCreate loads the order, finishing if there is
 * none, reads the isChecked flag, wires the clicks and sends the request. onSuccess fills the
 * list, while onFailure shows a retry layout whose click resends the same params. A row tap
 * reports its position, code and amount, and submit reports -1 with nulls. Back and submit clicks
 * finish the page and a retry click does not.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.adapter.TicketListAdapter;
import com.vivo.sdkplugin.payment.model.TicketItem;
import com.vivo.sdkplugin.payment.model.TicketListResponse;
import com.vivo.sdkplugin.payment.parser.TicketListParser;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class TicketListPage extends BasePage
        implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback {

    private ImageButton backButton = null;
    private ListView listView = null;
    private Button submitButton = null;
    private View loadingLayout = null;
    private View retryLayout = null;
    private TextView errorText = null;
    /**
     * Comes from the "isChecked" param and is passed to the list adapter.
     */
    private boolean checkable = false;
    private OrderInfo order = null;
    /**
     * Null until onSuccess; onItemClick checks it.
     */
    private ArrayList tickets;

    public TicketListPage(Activity activity, Map map) {
        super(activity, map);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Logger.debug("MyTicketActivity", "onCreate");
        setContentLayout("vivo_payment_my_ticket_layout");
        order = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);

        // The early return comes before any view lookup or request, so no callback of this page
        // runs.
        if (order == null) {
            finish();
            return;
        }
        // "isChecked" must be present in params, or this line throws. It is removed so it is
        // not sent with the list request.
        checkable = ((String) params.get("isChecked")).equals("true");
        params.remove("isChecked");
        backButton = (ImageButton) findViewByName("vivo_payment_select_channel_back_button");
        listView = (ListView) findViewByName("vivo_payment_ticket_list");
        submitButton = (Button) findViewByName("vivo_payment_btn_submit");
        loadingLayout = findViewByName("vivo_payment_request_loading_layout");
        retryLayout = findViewByName("vivo_payment_channel_retry_layout");
        errorText = (TextView) findViewByName("vivo_payment_error_text");
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        // params is reused as the request body for the first load and for every retry.
        params.put("version", "2.0.0");
        // Both the first load and each retry use the TicketListParser, whose result onSuccess
        // casts to TicketListResponse.
        RequestManager.addEntityRequest(activity, 1, Constants.TICKET_LIST_URL,
                                        (HashMap) params, this, new TicketListParser(activity));
    }

    @Override
    public void onFailure(RequestError requestError)
    {
        Logger.info("MyTicketActivity", "onDataLoadFailed, errCode = " + requestError.getServerCode());
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        String errMsg = requestError.getServerMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = ResourceUtils.getString("vivo_pay_loading_failed");
        }
        errorText.setText(errMsg);
        // The failure is tracked with "2"; onSuccess tracks the same event with "1".
        TrackApi.addTrackEvent(activity, "couponlist_show", "2", packageName, order.getUid(), pageMode);
    }

    protected int getLayoutType()
    {
        return 1;
    }

    @Override
    public void onSuccess(LoadResult result) {
        loadingLayout.setVisibility(View.GONE);
        TicketListResponse response = (TicketListResponse) result;

        Logger.info("MyTicketActivity", "onDataLoadSuccessed, length = "
                + response.getTickets().size());
        listView.setVisibility(View.VISIBLE);
        // The adapter gets this same list, so a row position in onItemClick indexes it directly.
        tickets = response.getTickets();
        TicketListAdapter adapter = new TicketListAdapter(activity,
                tickets, checkable);
        listView.setAdapter(adapter);
        TrackApi.addTrackEvent(activity, "couponlist_show", "1", packageName, order.getUid(), pageMode);
    }

    @Override
    public boolean onBackPressed() {
        TrackApi.addTrackEvent(activity, "couponlist_cancel", "1", packageName, order.getUid(), pageMode);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, TicketListPage.class);
        if (view.getId() == backButton.getId())
        {
            // Back only records the event; the finish() after the if chain closes the page.
            TrackApi.addTrackEvent(activity, "couponlist_cancel", "1", packageName, order.getUid(), pageMode);
        } else if (view.getId() == submitButton.getId()) {
            // -1 with a null code and amount tells the listeners no coupon was chosen.
            PayManager.getInstance(activity).notifyPayStatusListeners(packageName, -1, null, null);
            TrackApi.addTrackEvent(activity, "couponlist_nochoose", "1", packageName, order.getUid(), pageMode);
        } else {
            // The retry resends params, which already carries "version" and no longer holds
            // "isChecked".
            if (view.getId() == retryLayout.getId()) {
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                RequestManager.addEntityRequest(activity, 1, Constants.TICKET_LIST_URL, (HashMap) params, this, new TicketListParser(activity));
            }
            // Retry and any other view return here without finishing the page.
            return;
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CrashTrail.getInstance().onItemClickEnter(view, position, TicketListPage.class);
        // The row position itself is sent as the status, so the third row sends 2. A tap before
        // the list has loaded only finishes the page.
        if (tickets != null) {
            PayManager.getInstance(activity).notifyPayStatusListeners(packageName, position, ((TicketItem) tickets.get(position)).getCode(), ((TicketItem) tickets.get(position)).getAmount());
            TrackApi.addTrackEvent(activity, "couponlist_choose", "1", packageName, order.getUid(), pageMode);
        }
        finish();
    }
}
