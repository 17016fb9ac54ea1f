/*
 * Single day cell of a sign-in row. Each constructor inflates the cell layout into the view itself
 * and binds its parts. setWeekInfo then picks the background, the score text and the add icon from
 * a WeekInfo. A local status of 1 takes precedence over the value of getStatus.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.WeekInfo;

/**
 * 签到单个view
 */

public class SignItemView extends FrameLayout {

    private TextView weekNameView;
    private TextView scoreView;
    private FrameLayout container;
    private ImageView addIcon;
    public SignItemView(Context context) {
        super(context);
        initView(context);
    }

    public SignItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SignItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout directly to this FrameLayout, so lookups
     * on the returned view find the cell's children.
     */
    public void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_view_layout,this);
        container = view.findViewById(R.id.fl_sign_item);
        weekNameView = view.findViewById(R.id.tv_week_name);
        scoreView = view.findViewById(R.id.tv_sign_score);
        addIcon = view.findViewById(R.id.iv_sign_add);
    }

    public void setWeekInfo(WeekInfo weekInfo){
        // A null WeekInfo leaves the cell as it was.
        if(weekInfo == null){
            return;
        }
        weekNameView.setText(weekInfo.getTitle());

        //是否是当日,根据当日状态
        if(weekInfo.getLocalStatus() == 1){
            // A local status of 1 shows the today background with the add icon and hides the
            // score.
            container.setBackgroundResource(R.mipmap.sign_today);
            scoreView.setVisibility(GONE);
            addIcon.setVisibility(VISIBLE);
        }else{
            // Statuses 0 and 4 show neither score nor icon, with the default and today backgrounds
            // respectively. Statuses 1 and 2 show the subtitle as the score over the sign_quan
            // background. Status 3 shows the add icon on the default background. Any other value
            // matches no case, so the cell keeps whatever it showed before.
            switch (weekInfo.getStatus())
            {
                case 0:
                    container.setBackgroundResource(R.mipmap.sign_default);
                    scoreView.setVisibility(GONE);
                    addIcon.setVisibility(GONE);
                    break;
                case 1:
                    container.setBackgroundResource(R.mipmap.sign_quan);
                    scoreView.setVisibility(VISIBLE);
                    // The subtitle is turned into text by concatenating it with an empty string.
                    scoreView.setText(""+weekInfo.getSubtitle());
                    addIcon.setVisibility(GONE);
                    break;
                case 2:
                    container.setBackgroundResource(R.mipmap.sign_quan);
                    scoreView.setVisibility(VISIBLE);
                    scoreView.setText(""+weekInfo.getSubtitle());
                    addIcon.setVisibility(GONE);
                    break;
                case 3:
                    container.setBackgroundResource(R.mipmap.sign_default);
                    scoreView.setVisibility(GONE);
                    addIcon.setVisibility(VISIBLE);
                    break;
                case 4:
                    container.setBackgroundResource(R.mipmap.sign_today);
                    scoreView.setVisibility(GONE);
                    addIcon.setVisibility(GONE);
                    break;
            }
        }


    }
}
