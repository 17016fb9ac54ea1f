/*
 * Overlay that shows one of three inflated panes (loading, empty or error) or hides itself
 * entirely. Construction reads optional XML attributes for the empty pane's picture, description
 * and button text, inflates the shared layout, applies those values and starts hidden. Callers
 * choose a state with showLoading, showEmpty, showError or hideAll. Each of these sets
 * visibilities through showState and starts or stops the loading frame animation. The remaining
 * setters replace a pane's contents or attach click listeners to the panes.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tortemex.android.common.R;
import com.tortemex.fread.framework.utils.NumberUtils;

/**
 * Desc: 加载页面
 * - LoadingView
 * - ErrorView
 * - EmptyView
 */
public class EmptyLayout extends RelativeLayout {
    private android.view.LayoutInflater inflater;
    private android.view.ViewGroup loadingRoot;
    private android.view.ViewGroup errorRoot;
    private android.view.ViewGroup emptyRoot;
    private android.widget.TextView emptyText;
    private android.widget.ImageView emptyIcon;
    private android.widget.TextView emptyButton;
    /**
     * Frame animation taken from the loading image's drawable. showLoading starts it, and
     * showEmpty, showError and hideAll stop it; calling showState directly switches panes without
     * starting or stopping it.
     */
    private android.graphics.drawable.AnimationDrawable loadingAnimation;

    /**
     * A null picture or description keeps the layout's own default, while a blank button text
     * hides the button; these stay null when no attributes are given.
     */
    private android.graphics.drawable.Drawable emptyPic;
    private String emptyDesc;
    private String emptyBtnText;

    public EmptyLayout(android.content.Context context) {
        super(context);
        readAttributes(context, null);
    }

    public EmptyLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public EmptyLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    //读取属性
    private void readAttributes(android.content.Context context, android.util.AttributeSet attrs) {
        // Kept as a field so the set*ViewRes methods can inflate replacement panes later.
        inflater = (android.view.LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

        if (attrs != null) {
            // The TypedArray is recycled right after reading, so each value is copied into a field
            // first.
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
            if (null != a) {
                emptyPic = a.getDrawable(R.styleable.EmptyLayout_empty_pic_res);
                emptyDesc = a.getString(R.styleable.EmptyLayout_empty_desc_str);
                emptyBtnText = a.getString(R.styleable.EmptyLayout_empty_btn_str);
                a.recycle();
            }
        }
        // Also runs for the constructor without attributes, so every instance has its panes
        // inflated.
        initViews();
    }

    // 初始化布局
    private void initViews() {
        // Attaches the layout's children to this view, so the findViewById calls below can find
        // the three panes.
        inflater.inflate(R.layout.layout_empty_loading_error, this);
        loadingRoot = (android.view.ViewGroup) findViewById(R.id.loading_root);
        emptyRoot = (android.view.ViewGroup) findViewById(R.id.empty_root);
        errorRoot = (android.view.ViewGroup) findViewById(R.id.error_root);

        // The loading image in the layout must hold an AnimationDrawable for this cast to succeed.
        loadingAnimation = (android.graphics.drawable.AnimationDrawable) (((android.widget.ImageView)
                loadingRoot.findViewById(R.id.iv_loading_animation)).getDrawable());
        emptyText = (android.widget.TextView) emptyRoot.findViewById(R.id.tv_empty);
        emptyIcon = (android.widget.ImageView) emptyRoot.findViewById(R.id.iv_empty);
        emptyButton = (android.widget.TextView) emptyRoot.findViewById(R.id.tv_btn);

        if (null != emptyPic) {
            emptyIcon.setImageDrawable(emptyPic);
        }

        if (!NumberUtils.isBlank(emptyDesc)) {
            emptyText.setText(emptyDesc);
        }

        // When NumberUtils.isBlank reports the label blank, the button becomes INVISIBLE, which
        // keeps its space in the pane, instead of GONE.
        if (NumberUtils.isBlank(emptyBtnText)) {
            emptyButton.setVisibility(View.INVISIBLE);
        } else {
            emptyButton.setText(emptyBtnText);
            emptyButton.setVisibility(View.VISIBLE);
        }

        // New instances start with the whole view GONE until a show method is called.
        hideAll();
    }

    public void showEmpty() {
        showState(1);
        // The animation is stopped after the panes switch, so the hidden loading image stops
        // cycling frames.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * State codes are 1 for empty, 2 for loading and 3 for error; any other value, such as the 0
     * from hideAll, hides this view and all panes. Example: showState(3) makes this view and
     * errorRoot visible and sets the other two panes to GONE.
     */
    public void showState(int state) {
        switch (state) {
            case 1:
                this.setVisibility(View.VISIBLE);
                if (emptyRoot != null) {
                    emptyRoot.setVisibility(View.VISIBLE);
                }
                if (errorRoot != null) {
                    errorRoot.setVisibility(View.GONE);
                }
                if (loadingRoot != null) {
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
            case 2:
                this.setVisibility(View.VISIBLE);
                if (emptyRoot != null) {
                    emptyRoot.setVisibility(View.GONE);
                }
                if (errorRoot != null) {
                    errorRoot.setVisibility(View.GONE);
                }
                if (loadingRoot != null) {
                    loadingRoot.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                this.setVisibility(View.VISIBLE);
                if (emptyRoot != null) {
                    emptyRoot.setVisibility(View.GONE);
                }
                if (errorRoot != null) {
                    errorRoot.setVisibility(View.VISIBLE);
                }
                if (loadingRoot != null) {
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
            default:
                this.setVisibility(View.GONE);
                if (emptyRoot != null) {
                    emptyRoot.setVisibility(View.GONE);
                }
                if (errorRoot != null) {
                    errorRoot.setVisibility(View.GONE);
                }
                if (loadingRoot != null) {
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void showLoading() {
        showState(2);
        // Started only if it is not already running, so repeated showLoading calls don't restart
        // the frames.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    public void showError() {
        showState(3);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    public void hideAll() {
        showState(0);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    public ViewGroup getEmptyRoot() {
        return emptyRoot;
    }

    public ViewGroup getErrorRoot() {
        return errorRoot;
    }

    public void setEmptyIconVisibility(int visibility) {
        if (null != emptyIcon) {
            emptyIcon.setVisibility(visibility);
        }
    }

    public void setEmptyMsg(String str) {
        if (null != emptyText) {
            emptyText.setText(str);
        }
    }

    public void setEmptyOnClick(View.OnClickListener listener) {
        if (emptyRoot != null) {
            emptyRoot.setOnClickListener(listener);
        }
    }

    public void setEmptyTvBtn(View.OnClickListener listener) {
        if (null != emptyButton) {
            emptyButton.setOnClickListener(listener);
        }
    }

    public void setEmptyTvBtnVisiable(int visiable) {
        emptyButton.setVisibility(visiable);
    }

    public void setEmptyView(View view) {
        // Removes the default text, icon and button too, so setEmptyMsg, setImgEmptyIcon and the
        // button setters afterwards act on views that are no longer in the pane.
        emptyRoot.removeAllViews();
        emptyRoot.addView(view);
    }

    public void setEmptyViewRes(int emptyRes) {
        // Inflated without a parent, so the resource root's layout_width and layout_height are not
        // applied; addView gives it default params instead.
        setEmptyView(inflater.inflate(emptyRes, null));
    }

    public void setErrorOnClick(View.OnClickListener listener) {
        if (errorRoot != null) {
            errorRoot.setOnClickListener(listener);
        }
    }

    public void setErrorView(View errorView) {
        errorRoot.removeAllViews();
        errorRoot.addView(errorView);
    }

    public void setErrorViewRes(int errorViewRes) {
        setErrorView(inflater.inflate(errorViewRes, null));
    }

    public void setImgEmptyIcon(int emptyRes) {
        if (null != emptyIcon) {
            emptyIcon.setImageResource(emptyRes);
        }
    }

    /**
     * Sets one listener on both the error and empty panes, replacing any listener set earlier
     * through setErrorOnClick or setEmptyOnClick.
     */
    public void setLoadDataOnClick(View.OnClickListener listener) {
        if (errorRoot != null) {
            errorRoot.setOnClickListener(listener);
        }
        if (emptyRoot != null) {
            emptyRoot.setOnClickListener(listener);
        }
    }

    public void setLoadOnClick(View.OnClickListener listener) {
        if (loadingRoot != null) {
            loadingRoot.setOnClickListener(listener);
        }
    }

    public void setLoadingView(View loadingView) {
        loadingRoot.removeAllViews();
        loadingRoot.addView(loadingView);
    }

    public void setLoadingViewRes(int loadingViewRes) {
        setLoadingView(inflater.inflate(loadingViewRes, null));
    }
}
