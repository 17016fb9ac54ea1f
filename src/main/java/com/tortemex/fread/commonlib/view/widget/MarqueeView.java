/*
 * Cycles a list of text notices inside a ViewFlipper, with one TextView per notice, sliding each
 * new item in and the old one out on a timer. The constructor parses style attributes once, and
 * these set the interval, text style, alignment and default animation pair. showNotices stores the
 * list and posts setupFlipper, which rebuilds the children starting from the first notice. From
 * then on the in-animation listener moves noticeIndex forward, wrapping to zero, and prepares the
 * next TextView each time an item finishes entering. Each TextView carries its notice index as its
 * tag, and getPosition reads that tag for click callbacks.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    /**滚动间隔，默认值3000ms*/
    private int flipInterval = 3000;

    /**是否设置了特效执行持续时间*/
    private boolean hasAnimDuration = false;
    /**特效执行持续时间，默认值1000ms*/
    private int animDuration = 1000;

    /**文字大小*/
    private int textSize = 14;

    /**文字颜色，默认白色*/
    private int textColor = Color.argb(0xff, 0xff, 0xff, 0xff);

    /**是否单行显示*/
    private boolean singleLine = false;

    /**文字对齐方式，默认居左*/
    private int gravity = 0x0013;

    /**是否设置了特效风格*/
    private boolean hasDirection = false;
    /**特效风格，默认从下方向上方出现*/
    private int direction = 0;

    /**条目出现特效，默认从下方进入*/
    private int inAnimId = R.anim.anim_bottom_in;
    /**条目消失特效，默认从上方移出*/
    private int outAnimId = R.anim.anim_top_out;

    /**条目点击监听*/
    private OnItemClickListener itemClickListener;

    /**显示内容*/
    private List<? extends CharSequence> notices = new ArrayList<>();
    /**当前的索引*/
    private int noticeIndex ;

    /**动画作用中*/
    private boolean animating = false;


    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before any notice is shown, so views built later use the final field
        // values from XML or the field defaults.
        parseAttributes(context, attrs, 0);
    }

    /**
     * PX转为SP值
     * @param context 上下文
     * @param pxValue 原始PX值
     * @return 转换后的SP值
     */
    private int pxToSp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 44 px
        // at scaledDensity 3 gives 14.67 + 0.5, stored as 15.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 创建条目对象
     * @param notice 显示的内容
     * @return 创建的对象
     */
    private TextView createNoticeView(CharSequence notice) {
        // Looks for a child one slot past the displayed one, wrapping at 3; with child 2 displayed
        // it checks child 0. An existing child is reused, and only its text, tag and click
        // listener change, so it keeps its earlier styling.
        TextView textView = (TextView) getChildAt((getDisplayedChild()+1)%3);
        // A new TextView is styled from the parsed attributes only when no child sits at that
        // slot, as happens right after setupFlipper removes all children.
        if (null == textView) {
            textView = new TextView(getContext());
            textView.setGravity(gravity);
            textView.setTextColor(textColor);
            // textSize is in sp here, because parseAttributes converted the dimension from pixels
            // and setTextSize(float) takes sp.
            textView.setTextSize(textSize);
            textView.setSingleLine(singleLine);

            textView.setPadding(CommonUtils.dpToPx(51), 0, CommonUtils.dpToPx(20), 0 );
        }


        // The listener is set again on every call, so a reused view reports through the current
        // itemClickListener. The position comes from the tag of the view on display, not from this
        // view.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, MarqueeView.class);

                if (null != itemClickListener) {
                    itemClickListener.onItemClick(getPosition(), (TextView) view);
                }
            }
        });
        textView.setText(notice);
        // The tag records which notice this view shows; getPosition casts it back to Integer, and
        // every path that returns a view sets it first.
        textView.setTag(noticeIndex);

        return textView;
    }

    private void scheduleSetup(final int inAnimId, final int outAnimId) {
        // The runnable runs later on the UI thread and reads the notices field at that time, so a
        // list set again before it runs replaces the earlier one.
        post(new Runnable() {
            @Override
            public void run() {
                setupFlipper(inAnimId, outAnimId);
            }
        });
    }

    /**
     * 参数解析
     * @param context 上下文对象
     * @param attrs 参数集合
     * @param defStyleAttr 默认样式
     */
    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle,
                defStyleAttr, 0);

        // 滚动间隔
        flipInterval = array.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);

        // 持续时间
        hasAnimDuration = array.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        animDuration = array.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        // 单行显示
        singleLine = array.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);

        // 文字大小
        if (array.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels, for example 42 for 14sp at scaledDensity 3; pxToSp
            // turns that back into 14, and both int casts drop any fraction.
            textSize = (int) array.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = pxToSp(context, textSize);
        }

        // 文字颜色
        textColor = array.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // A missing attribute reads as 0, which is left combined with Gravity.CENTER. Values other
        // than 0, 1 and 2 leave gravity at its field default.
        switch (array.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER;
                break;

            case 1:
                gravity = Gravity.CENTER;
                break;

            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER;
                break;
        }

        // 动画风格
        hasDirection = array.hasValue(R.styleable.MarqueeViewStyle_mvDirection);
        // Without the attribute, the else branch sets the bottom-in and top-out pair. A value
        // outside 0 to 3 leaves the pair at its field defaults, which are the same pair.
        direction = array.getInt(R.styleable.MarqueeViewStyle_mvDirection, direction);
        if (hasDirection) {
            switch (direction) {
                case 0:
                    inAnimId = (R.anim.anim_bottom_in);
                    outAnimId = (R.anim.anim_top_out);
                    break;

                case 1:
                    inAnimId = (R.anim.anim_top_in);
                    outAnimId = (R.anim.anim_bottom_out);
                    break;

                case 2:
                    inAnimId = (R.anim.anim_right_in);
                    outAnimId = (R.anim.anim_left_out);
                    break;

                case 3:
                    inAnimId = (R.anim.anim_left_in);
                    outAnimId = (R.anim.anim_right_out);
                    break;
            }
        } else {
            inAnimId = (R.anim.anim_bottom_in);
            outAnimId = (R.anim.anim_top_out);
        }
        array.recycle();

        // Only stores the interval on the flipper; timing starts when setupFlipper calls
        // startFlipping.
        setFlipInterval(flipInterval);
    }

    private void setupFlipper(final int inAnimId, final int outAnimId) {
        // Removing every child means createNoticeView finds nothing to reuse and builds a fresh
        // first view for index 0.
        removeAllViews();
        clearAnimation();

        noticeIndex = 0;
        // notices must hold at least one item here; showNoticesWithAnim returns early on null or
        // empty lists, so this is never scheduled for them.
        addView(createNoticeView(notices.get(noticeIndex)));

        // A single notice is shown still: the flipping and animations of an earlier list stop.
        if (notices.size() > 1) {
            // Animations are loaded fresh on each setup, so the listener attached below belongs to
            // this list's in-animation.
            setAnimations(inAnimId, outAnimId);
            startFlipping();
        } else {
            stopFlipping();
            setInAnimation(null);
            setOutAnimation(null);
        }

        // Only the in-animation gets a listener, so the next view is prepared each time an item
        // finishes entering, ready for the following flip.
        if (null != getInAnimation()) {//防止空指针
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animating) {
                        animation.cancel(); //避免动画还未执行完，动画重复开启闪烁的情况
                    }

                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Moves to the next notice with wraparound: with three notices, index 2
                    // becomes 3 and then resets to 0.
                    noticeIndex++;
                    if (noticeIndex >= notices.size()) {
                        noticeIndex = 0;
                    }

                    // 刷新视图
                    View newNoticeView = createNoticeView(notices.get(noticeIndex));
                    // A reused child already has this flipper as its parent, and adding it again
                    // would throw, so only a newly created view is added.
                    if (null == newNoticeView.getParent()) {
                        addView(newNoticeView);
                    }

                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private <T> boolean isListEmpty(List<T> list) {
        // Treats null the same as an empty list, so showNoticesWithAnim can reject both with one
        // check.
        return (list == null || list.size() == 0);
    }

    private void setAnimations(final int inAnimId, final int outAnimId) {
        // 进入动画
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimId);
        // The XML duration replaces the resource's own duration only when the attribute was
        // present; otherwise the duration from the anim resource stays.
        if (hasAnimDuration) {
            inAnim.setDuration(animDuration);
        }
        setInAnimation(inAnim);

        // 离开动画
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimId);
        if (hasAnimDuration) {
            outAnim.setDuration(animDuration);
        }
        setOutAnimation(outAnim);
    }

    /**
     * 显示内容
     * @param list 内容集合
     */
    public void showNotices(List<? extends CharSequence> list) {
        // Uses the animation pair that parseAttributes chose from the direction attribute.
        showNoticesWithAnim(list, inAnimId, outAnimId);
    }

    /**
     * 显示内容
     * @param list 内容集合
     * @param inAnimId 进入动画
     * @param outAnimId 离开动画
     */
    public void showNoticesWithAnim(List<? extends CharSequence> list, int inAnimId, int outAnimId) {
        // A null or empty list is ignored, and whatever is already showing keeps flipping.
        if (isListEmpty(list)) {
            return;
        }
        setNotices(list);
        scheduleSetup(inAnimId, outAnimId);
    }

    /**获取显示内容列表*/
    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    /**获取位置*/
    public int getPosition() {
        // Reads the tag that createNoticeView set on the view now on display; a child exists only
        // after setupFlipper has run.
        return (Integer) getCurrentView().getTag();
    }

    /**设置显示内容*/
    public void setNotices(List<? extends CharSequence> list) {
        // Stores the reference only; nothing is rebuilt until setupFlipper runs, which
        // showNoticesWithAnim schedules.
        notices = list;
    }

    /**设置点击监听对象*/
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 点击监听接口
     */
    public interface OnItemClickListener {

        /**
         * 点击回调
         * @param position 位置
         * @param textView 显示文本对象
         */
        void onItemClick(int position, TextView textView);
    }
}
