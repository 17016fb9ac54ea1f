/*
 * Text view that collapses long text to a set number of lines ending in "..." and toggles to the
 * full text through a bound image button. setTextStr stores the full text and sets it; on the next
 * pre-draw, once a layout exists, it checks the line count. If the text has too many lines and is
 * collapsed, it truncates at the end of the last allowed line and shows the button; if the text
 * fits, it hides the button. A click on the button flips the expanded flag, swaps the button's
 * icon and runs setTextStr again with the stored text.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.framework.utils.NumberUtils;

/**
 * TextView 可以展开收起
 *
 */
public class ExpandTextView extends AppCompatTextView {
    // 展开按钮
    private ImageView expandButton;
    // 折叠后的显示行数
    private int collapsedLines = 3;
    // 是否已经展开
    private boolean expanded = false;
    // 文字全部
    private String fullText = "";

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
    }

    /**
     * 指定展开按钮
     * @param button  展开按钮
     */
    public void bindExpandButton(ImageView button, final int iconSrc, final int iconSrcRev) {
        // The button must be bound before setTextStr for its visibility to follow the text,
        // because setTextStr only updates a bound button.
        expandButton = button;
        if (expandButton == null) return;

        //展开按钮click事件
        expandButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //插桩代码
                CrashTrail.getInstance().onClickEventEnter(v, ExpandTextView.class);
                //反转
                setIsExpand(!expanded);
                //实现上下旋转180逆（顺）时针效果
                expandButton.setImageResource(expanded ? iconSrc : iconSrcRev);
                // expanded has already been flipped, so iconSrc is shown while expanded. Rerunning
                // with the stored full text restores every line when expanding, and the pre-draw
                // pass truncates again when collapsing.
                setTextStr(fullText);
            }
        });
        // Stays hidden until a setTextStr pass finds more lines than the limit.
        setExpandBtnVisiable(View.GONE);
    }

    private void setExpandBtnVisiable(int visiable) {
        if (null != expandButton) {
            expandButton.setVisibility(visiable);
        }
    }

    /**
     * 获取设定的折叠时的最大行数
     *
     * @return 返回折叠时最大显示的行数
     */
    @Override
    public int getMaxLines() {
        // Returns the collapsed limit kept by this class rather than the TextView's own line
        // limit.
        return collapsedLines;
    }

    /**
     * 设置是否展开
     *
     * @param isExpand 是否展开
     */
    public void setIsExpand(boolean isExpand) {
        this.expanded = isExpand;
    }

    /**
     * 代码中设置最大显示行数
     *
     * @param maxLines 折叠时最大显示的行数
     */
    @Override
    public void setMaxLines(int maxLines) {
        // Stores the limit without calling super, so the TextView itself is not capped; truncation
        // happens on the next setTextStr.
        collapsedLines = maxLines;
    }

    /**
     * 在runtime设置TextView的text时，会在OnLayout()之前调用本分法。不能在本方法中获取行数
     *
     * @param str 设置显示的文字
     */
    public void setTextStr(String str) {
        // Blank input returns early, leaving the previous text, the stored full text and the
        // button state unchanged.
        if (NumberUtils.isBlank(str)) {
            return;
        }
        fullText = str;
        setText(str);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so it runs once per setTextStr call; returning true lets the
                // current frame draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                //当Text文字多于预设时
                if (getLineCount() > collapsedLines) {
                    // While expanded, the full text stays and the button keeps its visibility so
                    // the user can collapse again.
                    if (!expanded) {
                        setExpandBtnVisiable(View.VISIBLE);
                        // 获取到折叠后最后一行的行尾，确定最后截取的位置，然后 显示...
                        int endIndex = getLayout().getLineEnd(collapsedLines - 1);
                        // Example: with a limit of 3 and the third line ending at index 120,
                        // characters 0 to 117 are kept and three dots are appended, so two
                        // characters are dropped before the dots.
                        String str = getText().subSequence(0, endIndex - 2) + "...";
                        setText(str);
                    }

                } else {
                    // Reached whenever the text fits within the limit, whether expanded or not.
                    setExpandBtnVisiable(View.GONE);
                }
                return true;
            }
        });
    }
}
