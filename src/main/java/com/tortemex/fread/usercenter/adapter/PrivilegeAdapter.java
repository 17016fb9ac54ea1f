/*
 * Shows privilege entries in a refreshable RecyclerView list. createNormalViewHolder inflates
 * item_vip_privilege through inflateHolder, and bindNormalItem casts each item and passes it to
 * bindPrivilegeItem, which fills the title and loads a round icon.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends BaseRefreshLayoutRecyclerViewAdapter {

    private Context context;
    protected List<VipEquityBean.PrivilegeListBean> items3;

    public PrivilegeAdapter(List<VipEquityBean.PrivilegeListBean> items3, Context context) {
        super(items3);
        this.context = context;
        // items3 is set to a new empty list, not the constructor argument, so it does not hold the
        // items given to super.
        this.items3 = new ArrayList<>();
    }


    public CommonViewHolder inflateHolder(ViewGroup parent, int type) {
        // With a null parent, the layout_ attributes on the layout's root are not applied against
        // the RecyclerView.
        View rootView = View.inflate(context, R.layout.item_vip_privilege, null);
        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder viewHolder, Object t, int position) {
        // The casts assume every item is a PrivilegeListBean and every holder a CommonViewHolder.
        // Any other type throws ClassCastException.
        bindPrivilegeItem((CommonViewHolder) viewHolder, (VipEquityBean.PrivilegeListBean) t, position);
    }

    public void bindPrivilegeItem(CommonViewHolder holder, VipEquityBean.PrivilegeListBean model, int position) {

        // A null model leaves the recycled row showing whatever it showed before.
        if (model != null) {
            holder.setText(R.id.tv_title, TextSpanUtils.isEmptyText(model.getTitle()) ? context.getString(R.string.string_no_data) : model.getTitle());
            ImageView mIcon = holder.getView(R.id.iv_icon);
            // The cast requires iv_icon in item_vip_privilege to be a CircleImageView. The same
            // ic_pic_bg resource is passed for both image-resource arguments.
            ImageLoader.loadImageDefault((CircleImageView) mIcon, model.getImageUrl(), R.mipmap.ic_pic_bg, R.mipmap.ic_pic_bg);
        }


    }


    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

}
