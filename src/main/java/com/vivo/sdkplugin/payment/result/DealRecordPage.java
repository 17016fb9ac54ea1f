/*
 * Shows the records in a CommonListView that DealRecordListPresenter fills, with texts for
 * loading, empty and failed states. A tap reads the tapped PaymentDetails, turns its fields into
 * string params and opens the detail page through PageLauncher.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.sdkplugin.payment.PaymentDetails;
import com.vivo.sdkplugin.payment.adapter.DealRecordListPresenter;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.CommonListView;
import com.vivo.unionsdk.ui.ListConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The V-coin deal records of the signed-in account, page by page; a record opens its details.
 */
public final class DealRecordPage extends BasePage implements AdapterView.OnItemClickListener {
    public DealRecordPage(Activity activity, Map params) {
        super(activity, params);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The layout must be set before findViewByName, since the list view lives in it.
        setContentLayout("vivo_deal_record_layout");
        setTitleText(ResourceUtils.getString("vivo_deal_record"));
        CommonListView list = (CommonListView) findViewByName("vivo_deal_record_list");
        list.setOnItemClickListener(this);
        // ListConfig takes the loading, empty and failure texts in that order.
        new DealRecordListPresenter(list, new ListConfig(ResourceUtils.getString("vivo_payment_loading_text"),
                ResourceUtils.getString("vivo_deal_record_empty"), ResourceUtils.getString("vivo_pay_loading_failed")),
                activity, packageName).bind(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds only while the adapter serves PaymentDetails; any other item type throws
        // ClassCastException.
        PaymentDetails record = (PaymentDetails) parent.getItemAtPosition(position);
        HashMap params = new HashMap();
        params.put("amount", record.getAmount());
        params.put("ticketAmount", record.getTicketAmount());
        params.put("desc", record.getDesc());
        // type is the only value turned into text here; the others go as the record returns them.
        params.put("type", String.valueOf(record.getType()));
        params.put("orderNum", record.getOrderNum());
        params.put("time", record.getTime());
        params.put("account", record.getAccount());
        // The record's extra value is sent under the key "discount".
        params.put("discount", record.getExtra());
        PageLauncher.launch(activity, PageLauncher.PAGE_DEAL_RECORD_DETAIL, packageName, params);
    }
}
