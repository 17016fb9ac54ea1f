/*
 * Compound view that inflates one comment row and fills it from a comment model: an avatar with
 * VIP styling, the nickname, the level, the content with an optional leading icon, a formatted
 * date and the reply count. The child views are looked up once in init, right after inflation, so
 * every setter can use them. setCommentIBean stores the model and then calls the private setters,
 * some of which read the stored model again. setType decides whether the reply label shows and
 * whether setItemJumpClickListener installs a handler, so setType has to be called before that
 * method.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.melrevia.common.util.ScreenUtils;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.commonlib.view.widget.IconSpan;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.TimeUtils;

public class CommentItemView extends FrameLayout {

    private TextView contentView;
    private TextView nickNameView;
    private TextView dateView;
    private TextView levelView;
    private TextView replyView;
    private CircleImageView avatarView;
    private RelativeLayout avatarLayout;
    private ImageView vipBadgeView;
    private View dividerView;
    private CommetIBean comment;
    private View rootView;
    /**
     * Display mode: 0 shows the reply label and allows the click-through to the comment page; any
     * other value hides the reply label but keeps its space.
     */
    private int type;

    public CommentItemView(Context context) {
        super(context);
        init();
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.fy_comment_item_layout, this);
        findViews();
    }

    private void setTvReplyVisiable(int visibilyValue) {
        if (replyView != null) {
            replyView.setVisibility(visibilyValue);
        }
    }

    public void setDividerVisiable(int visibilyValue) {
        if (dividerView != null) {
            dividerView.setVisibility(visibilyValue);
        }
    }

    public void setMaxLines(int maxLines) {
        if (contentView != null) {
            contentView.setMaxLines(maxLines);
        }
    }

    /**
     * 设置点击跳转
     */
    public void setItemJumpClickListener(final String jump) {
        // Only mode 0 gets a listener. The comment id is read at click time, so it follows
        // whatever model was set last.
        if (type == 0) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CommentItemView.class);
                    BookJumpHelper.openComment(getContext(), comment == null ? "" : comment.getCmID(), jump);
                }
            });
        }
    }

    public void setCommentIBean(CommetIBean model) {
        this.comment = model;
        // The comment field is assigned first because setAvatar and setTvCommentContent read it.
        // When model is null, setAvatar uses the male default heads.
        setAvatar(model == null ? "" : model.getUserIcon(), model == null ? false : model.getIsMonthly());
        setTvNickName(model == null ? "" : model.getUserName());
        setTvLevel(model == null ? "" : model.getUserLevel());
        setTvCommentContent(model == null ? "" : model.getCmContent());
        setTvDate(model == null ? "" : model.getCmDate());
        setTvReply(model == null ? "" : model.getFeedCount());
    }

    /**
     * 设置头像
     *
     * @param avatarPic 头像地址
     * @param isVip     是否包月
     */
    private void setAvatar(String avatarPic, boolean isVip) {
        RelativeLayout.LayoutParams avatarLayoutLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // VIP rows use a top margin of 4 instead of 28 and show the badge view; setMargins takes
        // these values as pixels.
        avatarLayoutLParams.setMargins(0, isVip ? 4 : 28, 0, 0);
        avatarLayout.setLayoutParams(avatarLayoutLParams);
        vipBadgeView.setVisibility(isVip ? View.VISIBLE : View.GONE);

        // The avatar is 25dp square for VIP users and 30dp otherwise, centred in its container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenUtils.dpToPx(avatarView.getContext(), isVip ? 25 : 30),
                ScreenUtils.dpToPx(avatarView.getContext(), isVip ? 25 : 30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarView.setLayoutParams(params);
        boolean male = comment == null || comment.getSex() == 0;
        // The placeholder is one of four images, chosen by VIP state and sex; sex 0 counts as male
        // and any other value as female.
        avatarView.setImageUrl(avatarPic, isVip ? (male ? R.mipmap.ic_headers_default_vip_man : R.mipmap.ic_headers_default_vip_woman) : (male ? R.mipmap.ic_headers_default_man : R.mipmap.ic_headers_default_woman));
        // Badge background: with no avatar URL it is the gendered VIP head image, and with a URL
        // it is one shared background used for every user.
        vipBadgeView.setBackgroundResource(TextSpanUtils.isEmptyText(avatarPic) ?
                (male ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_have_headers_bg);
    }

    private void findViews() {
        avatarLayout = rootView.findViewById(R.id.rl_head);
        avatarView = rootView.findViewById(R.id.heard_image);
        vipBadgeView = rootView.findViewById(R.id.iv_vip_head_bg);
        levelView = rootView.findViewById(R.id.tv_level);
        nickNameView = rootView.findViewById(R.id.tv_nick_name);
        contentView = rootView.findViewById(R.id.tv_comment_content);
        dateView = rootView.findViewById(R.id.tv_date);
        dividerView = rootView.findViewById(R.id.view_divider);
        replyView = rootView.findViewById(R.id.tv_reply);
    }

    private void setTvNickName(String strData) {
        nickNameView.setText(strData == null ? "" : strData);
    }

    private void setTvCommentContent(String strData) {
        int jing = 0;
        // Icon choice: a pinned comment gets the jing icon, but a tip value of 1, 2 or 3 overrides
        // it. For example, isTop "1" with isTip "2" ends with the recommend icon at 42x16dp.
        if (comment != null && "1".equals(comment.getIsTop())) {
            jing = R.mipmap.fy_comment_jing_icon;
        }
        // Icons are 16dp wide by default, 42dp for tip 2 and 30dp for tip 3, and always 16dp high.
        int width = CommonUtils.dpToPx(16.0F);
        if (comment != null) {
            if ("1".equals(comment.getIsTip())) {
                jing = R.mipmap.fy_comment_reward_icon;
            } else if ("2".equals(comment.getIsTip())) {
                width = CommonUtils.dpToPx(42.0F);
                jing = R.mipmap.fy_comment_recommend;
            } else if ("3".equals(comment.getIsTip())) {
                width = CommonUtils.dpToPx(30.0F);
                jing = R.mipmap.fy_comment_month;
            }
        }
        if (jing != 0) {
            // Two leading spaces are added: the icon span covers only the first one, and the
            // second stays as a gap before the text.
            SpannableString ss = new SpannableString("  " + strData);
            Drawable img = getResources().getDrawable(jing);
            img.setBounds(0, 0, width, CommonUtils.dpToPx(16.0F));
            ss.setSpan(new IconSpan(img), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(ss);
        } else {
            contentView.setText(strData == null ? "" : strData);
        }
    }

    private void setTvDate(String strData) {
        dateView.setText(TimeUtils.formatTimestamp(strData));
    }

    private void setTvLevel(String strData) {
        // A blank level shows as Lv1.
        if (NumberUtils.isBlank(strData)) {
            strData = "1";
        }
        levelView.setText("Lv" + strData);
    }

    public void setTvReply(String strData) {
        // A count of 0 or less shows the plain reply label instead of a number.
        if (NumberUtils.toInteger(strData) <= 0) {
            replyView.setText(getResources().getString(R.string.fy_reply));
        } else {
            replyView.setText(NumberUtils.formatCount(NumberUtils.toDouble(strData)));
        }
    }

    public void setType(int showbelow) {
        this.type = showbelow;
        // INVISIBLE rather than GONE keeps the reply label's space in the layout.
        setTvReplyVisiable(type == 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
