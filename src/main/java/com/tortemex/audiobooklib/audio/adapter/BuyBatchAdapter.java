/*
 * Shows up to six purchase options for audio chapters. Each row gets a title, a subtitle whose
 * first number is drawn larger and bold, and colours and a background chosen by the option's
 * checked flag and type. Items pass through bindNormalItem to bindBatchInfo; views come from
 * createItemHolder.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 批量购买选项适配器
 */
public class BuyBatchAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    private Context context;

    public BuyBatchAdapter(List<AudioBatchInfo> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 对数字显示为大字体
     */
    private SpannableString highlightDigits(String text) {
        // Only the first run of digits is styled. For "Buy 20 chapters", "20" spans indices 4 to 6
        // and gets the size and bold spans; text with no digits is returned unstyled.
        SpannableString spannableString = new SpannableString(text);
        // 正则表达式匹配数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);

        String firstNumber = null;
        if (matcher.find()) {
            firstNumber = matcher.group();  // 获取第一个数字
        }

        if (firstNumber != null) {
            // indexOf finds the same start as the match, because the first digit run is the
            // earliest place any digit string can begin.
            int start = text.indexOf(firstNumber); // 获取数字的起始索引
            int end = start + firstNumber.length(); // 获取数字的结束索引

            // 设置数字字体大小
            spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(com.tortemex.fread.bookview.R.dimen.book_but_batch_big_font_size)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置加粗

        }
        return spannableString;
    }
    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object item, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        AudioBatchInfo audioBatchInfo = (AudioBatchInfo) item;
        bindBatchInfo(commonViewHolder, audioBatchInfo, position);
    }

    public void bindBatchInfo(CommonViewHolder holder, AudioBatchInfo batchInfo, int position) {
        // Type 0 hides the divider and subtitle and uses the fixed episode string as its title,
        // ignoring getTitle.
        holder.setVisible(R.id.sp_line, batchInfo.getType()!=0);
        holder.setVisible(R.id.tv_subtitle, batchInfo.getType()!=0);
        holder.setTextColor(R.id.tv_title, batchInfo.isChecked ? context.getResources().getColor(R.color.cFF4A4A) : context.getResources().getColor(R.color.c999999));
        holder.setTextColor(R.id.tv_subtitle, batchInfo.isChecked ? context.getResources().getColor(R.color.cFF4A4A) : context.getResources().getColor(R.color.c999999));
        holder.setText(R.id.tv_title, batchInfo.type == 0 ? context.getString(R.string.string_episode) : TextUtil.isBlank(batchInfo.getTitle()) ? context.getString(R.string.string_no_data) : batchInfo.getTitle());
        ((TextView)holder.getView(R.id.tv_subtitle)).setText( TextUtil.isBlank(batchInfo.getSubTitle()) ? context.getString(R.string.string_no_data) : highlightDigits(batchInfo.getSubTitle()));
        // Backgrounds are set only for TYPE_BATCH and TYPE_ALBUM, each with a checked and an
        // unchecked image; any other type leaves ll_back's existing background.
        if(batchInfo.type == BuyPresenter.TYPE_BATCH){
            holder.setBackgroundRes(R.id.ll_back, batchInfo.isChecked ? R.mipmap.fy_shape_btn_buy_onechapter_h :R.mipmap.fy_shape_btn_buy_one_chapter);
        } else if(batchInfo.type == BuyPresenter.TYPE_ALBUM){
            holder.setBackgroundRes(R.id.ll_back, batchInfo.isChecked ? R.mipmap.fy_shape_btn_buy_batch_h :R.mipmap.fy_shape_btn_buy_batch);
        }
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_dialog_buybatch, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows; otherwise the count is capped at six, so eight options show
        // six rows and items past index 5 are never bound.
        if (getItems() == null) {
            return 0;
        } else {
            return getItems().size() > 6 ? 6 : getItems().size();
        }
    }


}
