/*
 * Shows batch-purchase options as RecyclerView cards, one per BatchInfo, with the checked option
 * drawn in highlight colours and background. The base adapter calls createNormalViewHolder and
 * bindNormalItem, which forward to createHolder and bindItem. bindItem fills title and subtitle,
 * and highlightNumbers enlarges and bolds the first number in the subtitle.
 */
package com.tortemex.fread.bookview.view.dialog.buybatch;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyBatchAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BatchInfo> {
    @Override
    public int getItemCount() {
        // Counts only the items held by the base adapter.
        return getItems().size();
    }

    /**
     * Used for inflating rows and reading colours, strings and dimensions.
     */
    private Context context;

    public BuyBatchAdapter(List<BatchInfo> list, Context context) {
        super(list);
        this.context = context;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the item root's XML layout params are not resolved
        // against the RecyclerView.
        View itemView = View.inflate(context, com.tortemex.android.common.R.layout.layout_buybatch_item, null);

        CommonViewHolder holder = new CommonViewHolder(itemView);
        return holder;
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object bean, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        BatchInfo data = (BatchInfo) bean;
        bindItem(viewHolder, data, position);
    }

    public void bindItem(CommonViewHolder holder, BatchInfo data, int position) {
        // Set on every bind, so a reused holder always shows the divider and subtitle.
        holder.setVisible(com.tortemex.android.common.R.id.sp_line, true);
        holder.setVisible(com.tortemex.android.common.R.id.tv_subtitle, true);

        // isChecked picks the colours: one shared highlight colour for title and subtitle when
        // checked, and separate grey colours otherwise.
        holder.setTextColor(com.tortemex.android.common.R.id.tv_title, data.isChecked ? context.getResources().getColor(com.tortemex.android.common.R.color.color_ff4a4a) : context.getResources().getColor(com.tortemex.android.common.R.color.color_A7A9B2));
        holder.setTextColor(com.tortemex.android.common.R.id.tv_subtitle, data.isChecked ? context.getResources().getColor(com.tortemex.android.common.R.color.color_ff4a4a) : context.getResources().getColor(com.tortemex.android.common.R.color.color_646977));

        // A null or empty title or subtitle falls back to the no-data string; only a real subtitle
        // goes through highlightNumbers.
        holder.setText(com.tortemex.android.common.R.id.tv_title, TextUtils.isEmpty(data.getTitle()) ? context.getString(com.tortemex.android.common.R.string.string_no_data) : data.getTitle());

        TextView subTv = (TextView) holder.getView(com.tortemex.android.common.R.id.tv_subtitle);

        subTv.setText(TextUtils.isEmpty(data.getSubTitle()) ? context.getString(com.tortemex.android.common.R.string.string_no_data) : highlightNumbers(data.getSubTitle()));

        // The background also depends on isChecked, so a change of selection shows only after the
        // row is rebound.
        holder.setBackgroundRes(com.tortemex.android.common.R.id.ll_back, data.isChecked ? com.tortemex.android.common.R.mipmap.fy_shape_btn_buy_batch_h : com.tortemex.android.common.R.mipmap.fy_shape_btn_buy_batch);

    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // 放大并加粗第一个数字
    private SpannableString highlightNumbers(String text) {
        // Finds the first run of digits with \d+ and applies a size span from
        // book_but_batch_big_font_size plus bold over it; later numbers stay plain. For "10
        // chapters, 20 off" the span covers indexes 0 to 2. Text without digits comes back
        // unstyled.
        SpannableString spannableString = new SpannableString(text);

        // 使用正则表达式匹配数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);

        String extractedNumber = null;
        // 如果匹配到数字，则提取
        if (matcher.find()) {
            extractedNumber = matcher.group();  // 获取匹配到的数字
        }

        if (extractedNumber != null) {
            // indexOf gives the same start as the match, since any earlier copy of these digits
            // would itself have been the first match.
            int start = text.indexOf(extractedNumber);
            int end = start + extractedNumber.length();

            spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.book_but_batch_big_font_size)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
