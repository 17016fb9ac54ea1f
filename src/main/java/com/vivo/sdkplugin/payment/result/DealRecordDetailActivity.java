/*
 * Shows the details of one deal record taken from the page's params map. onCreate sets the layout
 * and title, builds a PaymentDetails from the map's string entries and hands it to a
 * DealRecordDetailPresenter that wraps the total layout. Without params the presenter is still
 * created but nothing is bound.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.sdkplugin.payment.PaymentDetails;
import com.vivo.sdkplugin.payment.adapter.DealRecordDetailPresenter;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.ui.BasePage;

import java.util.Map;

public final class DealRecordDetailActivity extends BasePage {
	private View totalLayout;
	private DealRecordDetailPresenter detailView;

	public DealRecordDetailActivity(Activity activity, Map params) {
		super(activity, params);

		Logger.d("alex.chen", "VivoDealRecordActivity.params:" + params);
	}

	@Override
	protected final void onCreate() {
		super.onCreate();
		Logger.d("DealRecordDetailActivity", "**********onCreate*************");
		setContentLayout("vivo_deal_record_detail_layout");
		setTitleText(ResourceUtils.getString("vivo_deal_record"));

		// The presenter needs this layout, so it can only be created after setContentLayout has
		// run.
		this.totalLayout = ((LinearLayout) findViewByName("vivo_total_layout"));
		this.detailView = new DealRecordDetailPresenter(this.totalLayout);
		if (this.params != null) {
			PaymentDetails data = new PaymentDetails();
			data.setAmount((String) this.params.get("amount"));
			data.setTicketAmount((String) this.params.get("ticketAmount"));
			data.setDesc((String) this.params.get("desc"));
			// A missing or non-numeric type throws NumberFormatException, which is only printed;
			// the type stays unset and the other fields are still bound.
			try {
				data.setType(Integer.parseInt((String) this.params.get("type")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			data.setOrderNum((String) this.params.get("orderNum"));
			data.setTime((String) this.params.get("time"));
			data.setAccount((String) this.params.get("account"));
			// The "discount" entry is stored through setExtra.
			data.setExtra((String) this.params.get("discount"));

			this.detailView.bind(data);
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	/**
	 * Returns page type 0, where SinglePaymentActivity returns 1.
	 */
	protected final int getPageType() {
		return 0;
	}
}
