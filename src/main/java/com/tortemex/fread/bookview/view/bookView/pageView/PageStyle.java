/*
 * Holds the reader page's drawing setup: screen size, colours, paints, and the text area left
 * between a header band and a footer band. init reads the font size, colours and background id
 * from preferences, sizes the header (status bar plus notch, title text, title gap) and the
 * footer, then derives contentWidth and contentHeight. From those it works out the even character
 * spacing and the characters per page. updateFontSize and setHeaderOffset recompute these from the
 * content area init fixed, so init must run first, which both constructors do. The background
 * bitmap is decoded lazily and dropped whenever the background changes or recycleBgBitmap runs.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ScreenUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * 阅读页面绘制的配置项：
 * 1.显示字体的大小、字体颜色、页面背景颜色
 * 2.头部和底部状态栏的初始配置
 * 3.根据字体大小计算字间距、行间距以及每页字数
 * 4.获取本机分辨率
 */
@Instrumented
public class PageStyle {

    /**
     * Filled by init from CommonUtils; also the target size for the scaled background bitmap.
     */
    public int screenWidth; //屏幕宽度
    public int screenHeight; //屏幕高度

    // ------------初始化项-------------
    public float fontSize = CommonUtils.dp2px(20.0F);//字体大小
    /**
     * Only replaced by updateFontSize (fontSize times multi); init keeps this default.
     */
    public float lineSpacing = CommonUtils.dp2px(15.0F);//行间距
    /**
     * Extra gap spread between characters so that a full line spans contentWidth; see the worked
     * numbers in updateFontSize.
     */
    public float charSpacing = 0;//每个文字加间距

    public int fontColor = 0;//字体颜色
    /**
     * Grey 0xffaaaaaa for black text on 0xfff7f7f7, otherwise the font colour; only init sets it.
     */
    public int lineColor = 0;//控制页面样式UI时线条和字体颜色
    public int bgColor = 0;//背景颜色

    /**
     * -1 means no background image; any other value makes getBgBitmap decode one.
     */
    public int bgId = -1;
    private Bitmap bgBitmap = null;//背景图片

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//显示章节内容
    public Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//顶部文字画笔
    public Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//底部文字画笔
    public Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//底部图形画笔

    public float startX;//文字内容左侧绘制位置
    public float contentTop;//文字内容顶部绘制位置

    public float contentWidth;//文字内容的宽度
    public float contentHeight;//文字内容的高度

    public float lastLineWidth = 0;//内容宽度减去一个字宽
    public int pageCharCount = 0;//每一页字的个数

    // ------------头部配置-------------
    public float leftPadding = 0;//与屏幕左边的距离
    public float rightPadding = 0;//与屏幕右边的距离
    public int contentTopOffset = 0;//文字内容开始绘制的位置和屏幕高度顶部的距离
    public int statusBarHeight = 0;//状态栏高度（含刘海高度）

    public int titleGap = 0;//书名与状态栏的间距
    public int titleTextSize = 0;//标题字大小

    public int footerHeight = 0;//底部状态栏的高度
    public int footerOffset = 0;//底部偏移
    public int footerGap = 0;//底部到屏幕下边界的距离
    public int footerTextSize = 0;//底部字体大小

    public int statusOffset = 0;//底部额外偏移

    public int extraTopOffset = 0;//顶部额外偏移

    public float paragraphSpacing = CommonUtils.dp2px(10.0F);//段落间隔

    private Context mContext;

    public PageStyle(Context context, View parent) {
        init(context, parent);
    }

    public PageStyle(Context context, View parent, int statusOffset) {
        // Must be set before init runs, because init adds it into footerOffset.
        this.statusOffset = statusOffset;
        init(context, parent);
    }

    /**
     * Decodes the reader background mipmap and scales it to the screen only when nothing is
     * cached; later calls return the cached bitmap. With bgId -1 and no cache it returns null.
     */
    public Bitmap getBgBitmap() {
        if (bgId != -1 && bgBitmap == null) {
            Bitmap backgroundAssetBitmap = BitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.mipmap.reader_bg_one);
            bgBitmap = CommonUtils.scaleBitmap(backgroundAssetBitmap, screenWidth, screenHeight);
        }
        return bgBitmap;
    }

    /**
     * 更新当前字体大小
     */
    public void updateFontSize(float fontSize, float multi) {
        try {
            this.fontSize = CommonUtils.dp2px(fontSize);
            // Spacing becomes a multiple of the new font size, e.g. multi 0.75 with a 60 px font
            // gives 45 px.
            lineSpacing = this.fontSize * multi; //行间距
            textPaint.setTextSize(this.fontSize);
            //均匀字间距
            int k = (int) (contentWidth / this.fontSize - 1);//contentWidth是浮点类型且不能整除，因此需要向下取整
            // Example: contentWidth 1000 px and fontSize 60 px give k = (int)(16.67 - 1) = 15 and
            // charSpacing = (1000 - 900) / 14 ≈ 7.14 px.
            charSpacing = (contentWidth - k * this.fontSize) / (k - 1);
            lastLineWidth = contentWidth - this.fontSize;
            //每一页字个数
            pageCharCount = (int) ((contentHeight + lineSpacing) / (this.fontSize + lineSpacing)) * (int) (contentWidth / this.fontSize);
        } catch (Exception e) {
            // On an exception, fields set before the failing step keep their new values and the
            // rest keep their old ones.
            e.printStackTrace();
        }
    }

    /**
     * 设置顶部额外偏移，并重新计算内容区域和每页字数
     *
     * @param offset 顶部额外偏移
     */
    public void setHeaderOffset(int offset) {
        extraTopOffset = offset;
        // Rebuilt from the 20 dp base on each call, so repeated calls replace the offset rather
        // than add to it.
        titleGap = CommonUtils.dp2px(20.0F) + offset;
        contentTopOffset = statusBarHeight + titleTextSize + titleGap;
        contentTop = contentTopOffset;
        // Only the top, the height and the row count change; width, charSpacing and the footer
        // stay as they were.
        contentHeight = screenHeight - contentTopOffset - footerHeight;
        // n rows need n*fontSize + (n-1)*lineSpacing, so rows = (contentHeight + lineSpacing) /
        // (fontSize + lineSpacing), rounded down. E.g. 1500 px height, 60 px font and 45 px
        // spacing give 14 rows; times 16 columns for 1000 px width, that is 224 characters.
        pageCharCount = (int) ((contentHeight + lineSpacing) / (fontSize + lineSpacing)) * (int) (contentWidth / fontSize);
    }

    public void setBackground(int textColor, int backgroundColor, int bgResId) {
        try {
            bgColor = backgroundColor;
            bgId = bgResId;
            // Drops the cached image so that getBgBitmap decodes again on next use.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }

            fontColor = textColor;
            textPaint.setColor(textColor);
            // Same black-on-0xfff7f7f7 rule that init uses: the header, footer and bottom paints
            // turn grey, otherwise they follow the text colour.
            if (textColor == Color.BLACK && backgroundColor == 0xfff7f7f7) {
                titlePaint.setColor(0xffaaaaaa);
                footerPaint.setColor(0xffaaaaaa);
                bottomPaint.setColor(0xffaaaaaa);
            } else {
                titlePaint.setColor(textColor);
                footerPaint.setColor(textColor);
                bottomPaint.setColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context, View parent) {

        try {
            // Screen size comes first because the content area and the background scale depend on
            // it.
            screenWidth = CommonUtils.getScreenWidth();
            screenHeight = CommonUtils.getScreenHeight();

            mContext = context;
            // The stored size is in dp and is converted here; it is 20 dp when unset.
            fontSize = CommonUtils.dp2px((float) PreferenceUtils.getInt2("KeyFontSize2", 20));
            fontColor = PreferenceUtils.getInt2("KeyFontColor", 0xff543723);
            bgColor = PreferenceUtils.getInt2("KeyBgColor", 0xfff8e6c4);
            // Defaults to 0, so without a saved value getBgBitmap does decode a background.
            bgId = PreferenceUtils.getInt2("KeyBgId", 0);

            //控制页面样式UI时线条和字体颜色
            if (fontColor == Color.BLACK && bgColor == 0xfff7f7f7) {
                lineColor = 0xffaaaaaa;
            } else {
                lineColor = fontColor;
            }

            //状态栏高度包含刘海高度
            statusBarHeight = CommonUtils.dp2px(20.0F) + ScreenUtils.getNotchHeight(FrameworkApp.application);

            titleGap = CommonUtils.dp2px(20.0F);//相对顶部距离
            titleTextSize = CommonUtils.dp2px(12.0F);//字体大小
            // Text starts below the status bar, the title line and the title gap.
            contentTopOffset = statusBarHeight + titleTextSize + titleGap;
            footerOffset = CommonUtils.dp2px(25.0F) + statusOffset;
            footerGap = CommonUtils.dp2px(30.0F);//相对底部距离
            footerTextSize = CommonUtils.dp2px(12.0F);
            // Example: if dp2px scales by 3 and statusOffset is 0, the footer is 75 + 36 + 90 =
            // 201 px.
            footerHeight = footerOffset + footerTextSize + footerGap;

            //---------内容绘制区域--------
            leftPadding = CommonUtils.dp2px(25.0F);//相对左边距离
            rightPadding = CommonUtils.dp2px(25.0F);//相对右边距离
            startX = leftPadding;
            contentTop = contentTopOffset;
            contentWidth = screenWidth - leftPadding - rightPadding;
            // The space left between the header and footer bands holds the page text.
            contentHeight = screenHeight - contentTopOffset - footerHeight;

            //---------初始化画笔---------
            //正文字体画笔
            textPaint.setTextSize(fontSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(fontColor);
            textPaint.setTypeface(Typeface.DEFAULT);
            //标题字体画笔
            titlePaint.setTextSize(titleTextSize);
            titlePaint.setColor(lineColor);
            //footer字体画笔
            footerPaint.setTextSize(footerTextSize);
            footerPaint.setColor(lineColor);
            //底部画笔
            bottomPaint.setColor(lineColor);

            //均匀字间距
            int k = (int) (contentWidth / fontSize - 1);
            // Same spacing formula as updateFontSize, here using the preference font size;
            // pageCharCount below still uses the 15 dp default lineSpacing.
            charSpacing = (contentWidth - k * fontSize) / (k - 1);
            lastLineWidth = contentWidth - fontSize;
            //每一页字个数
            pageCharCount = (int) ((contentHeight + lineSpacing) / (fontSize + lineSpacing)) * (int) (contentWidth / fontSize);
        } catch (Exception e) {
            // Failures are only logged, leaving whichever fields were reached set.
            e.printStackTrace();
        }
    }

    /**
     * Frees the cached background; getBgBitmap decodes a fresh one afterwards if bgId is not -1.
     */
    public void recycleBgBitmap() {
        //回收背景图片
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

}
