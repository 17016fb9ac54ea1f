/*
 * An EditText with a clear icon on the right that appears only while the field has focus and
 * contains text, and that empties the field when tapped. The view registers itself as its own
 * focus listener and text watcher, so focus changes and edits recompute the icon's visibility.
 * Touch handling checks whether a release landed on the icon. It also builds a short horizontal
 * shake animation.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.talnoria.blockChain.R;

@SuppressLint("AppCompatCustomView")
public class FyClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;//清除文本图标

    private boolean hasFocus;//当前EditText是否有焦点

    /**
     * 创建一个用于EditText控件的抖动动画
     *
     * @param counts 1秒钟晃动多少下
     * @return 返回平移动画
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves 0 to 10 px along x; CycleInterpolator repeats the motion counts times over 1000
        // ms, so counts is shakes per second.
        Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(counts));
        shakeAnimation.setDuration(1000);
        return shakeAnimation;
    }

    public FyClearEditText(Context context) {
        this(context, null);
    }

    public FyClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }


    private void initClearIcon() {
        // Index 2 is the right drawable, so one set in XML is used as the icon, and the bundled
        // icon is the fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.fy_delete_cleartext_icon);
        }
        // Intrinsic bounds are needed because setCompoundDrawables draws with the drawable's own
        // bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // A View holds one focus listener, so code that calls setOnFocusChangeListener later
        // replaces this one and the icon stops reacting to focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        hasFocus = focus;
        setClearIconVisible(focus && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon is left as it is, e.g. text set in code while unfocused does not
        // show it.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);//设置EditText中的clearIcon是否显示
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is visible, so taps on a hidden
            // icon are ignored.
            if (getCompoundDrawables()[2] != null) {
                // The icon occupies the band between the right padding and the total right
                // padding. E.g. with width 600, paddingRight 20 and totalPaddingRight 80, a
                // release at x between 520 and 580 clears the text.
                boolean isClean = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isClean) {
                    // Clearing goes through onTextChanged, which hides the icon while focused; the
                    // event still reaches super.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param visible 设置清除icon是否可见
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 动画容器框，使输入的内容晃动
     */
    public void setShakeAnimation() {
        // Five shakes in one second.
        this.setAnimation(createShakeAnimation(5));
    }
}
