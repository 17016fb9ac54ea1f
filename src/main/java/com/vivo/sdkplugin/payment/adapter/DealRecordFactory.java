/*
 * Supplies list rows for the transaction-record list: each createPresenter call inflates one item
 * layout into the given parent and wraps it in a DealRecordItemPresenter.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.ViewGroup;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.ui.PresenterFactory;

final class DealRecordFactory extends PresenterFactory
{

    DealRecordFactory(DealRecordListPresenter listPresenter)
    {
        presenter = listPresenter;
    }

    @Override
    public final ViewPresenter createPresenter(ViewGroup viewgroup)
    {
        // The new presenter gets only the inflated view; the data arrives later through its bind.
        return new DealRecordItemPresenter(ResourceUtils.inflate("vivo_deal_record_item_view", viewgroup));
    }

    final DealRecordListPresenter presenter;
}
