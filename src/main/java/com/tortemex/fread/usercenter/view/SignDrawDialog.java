/*
 * Runs a six-tile prize draw dialog: the user taps one tile, its 1-based position goes to the
 * server through WeekSignRequest, and the returned prize list is revealed by flipping the tiles.
 * onClick maps the tapped view to an index, drawPrize sends it and blocks overlapping requests,
 * showResult writes every tile's title, and selectItem starts the flips on the shared Handler, the
 * chosen tile first and the rest staggered. Each flip is two chained halves, hideItem then
 * showItem, and a revealed tile stops taking clicks. Dismissing drops pending flips and notifies
 * the callback.
 */
package com.tortemex.fread.usercenter.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request2.WeekSignRequest;
import com.tortemex.fread.usercenter.model.DrawInfo;
import com.tortemex.fread.usercenter.view.widget.FlipAnimation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SignDrawDialog extends BaseDialog implements View.OnClickListener{

    private ImageView topImage;
    private List<DrawInfo> drawInfos;
    private Handler handler;
    /**
     * Stagger unit in milliseconds for the reveal sequence; each hideItem or showItem half also
     * runs 100 ms.
     */
    private int delayMs = 100;
    /**
     * The six tiles in layout order, so a list position equals the 0-based index that onClick
     * assigns and that showResult pairs with drawInfos.
     */
    private ArrayList<DrawItem> drawItems;
    private AppCompatActivity activity;
    private FYBookCallBack callback;
    /**
     * 0-based tile the user picked; sent to the server as selectedIndex + 1 and coloured red in
     * showResult.
     */
    private int selectedIndex = 0;
    /**
     * True while a draw request is in flight; drawPrize ignores further taps until onResult or
     * onError clears it.
     */
    private boolean requesting;
    private String activityId;

    /**
     * Shows the dialog at once when the host activity is usable; otherwise it is dismissed without
     * being shown. In that branch callback and handler are still null, so the dismiss override
     * skips both its cleanup and its callback.
     */
    public SignDrawDialog(AppCompatActivity activity,String activityId,FYBookCallBack callback){
        super(activity);
        if((activity == null) || activity.isFinishing() || activity.isDestroyed()){
            dismiss();
        }else {
            this.activity = activity;
            this.activityId = activityId;
            this.callback = callback;
            // show() triggers onCreate on the first show, which builds the views and the Handler.
            show();
        }
    }

    /**
     * Sets this dialog as the click listener of the six tile frames and pairs each frame with its
     * title text as a DrawItem. Adding them in order 1 to 6 keeps list positions aligned with the
     * indices in onClick.
     */
    private void initViews(){
        topImage = (ImageView)findViewById(R.id.draw_top_iv);
        topImage.setImageResource(R.mipmap.sign_draw_top_bg);
        drawItems = new ArrayList<>();
        FrameLayout draw1 = (FrameLayout) findViewById(R.id.draw_fl1);
        draw1.setOnClickListener(this);
        FrameLayout draw2 = (FrameLayout) findViewById(R.id.draw_fl2);
        draw2.setOnClickListener(this);
        FrameLayout draw3 = (FrameLayout) findViewById(R.id.draw_fl3);
        draw3.setOnClickListener(this);
        FrameLayout draw4 = (FrameLayout) findViewById(R.id.draw_fl4);
        draw4.setOnClickListener(this);
        FrameLayout draw5 = (FrameLayout) findViewById(R.id.draw_fl5);
        draw5.setOnClickListener(this);
        FrameLayout draw6 = (FrameLayout) findViewById(R.id.draw_fl6);
        draw6.setOnClickListener(this);
        DrawItem item1 = new DrawItem(draw1,(TextView)findViewById(R.id.draw_tv1));
        DrawItem item2 = new DrawItem(draw2,(TextView)findViewById(R.id.draw_tv2));
        DrawItem item3 = new DrawItem(draw3,(TextView)findViewById(R.id.draw_tv3));
        DrawItem item4 = new DrawItem(draw4,(TextView)findViewById(R.id.draw_tv4));
        DrawItem item5 = new DrawItem(draw5,(TextView)findViewById(R.id.draw_tv5));
        DrawItem item6 = new DrawItem(draw6,(TextView)findViewById(R.id.draw_tv6));
        drawItems.add(item1);
        drawItems.add(item2);
        drawItems.add(item3);
        drawItems.add(item4);
        drawItems.add(item5);
        drawItems.add(item6);
        // Starts drawInfos empty so it is non-null before any server result.
        initDrawList();
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, SignDrawDialog.class);
                dismiss();
            }
        });
    }

    /**
     * Reveals the chosen tile at once with the selection background. After delayMs it reveals
     * every other tile with the plain front background, each posted delayMs*(i+1) later. With
     * index 2 the other tiles start at 200, 300, 500, 600 and 700 ms, leaving a gap where the
     * chosen tile sits.
     */
    private void selectItem(final int index) {
        hideItem(drawItems.get(index),R.mipmap.draw_select_bg);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < drawItems.size(); i++) {
                    if (i != index) {
                        final int itemIndex = i;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideItem(drawItems.get(itemIndex), R.mipmap.draw_front_bg);
                            }

                        }, delayMs*(i+1));
                    }
                }
            }
        }, delayMs);
    }

    /**
     * First half of a flip: sets the neutral background and runs a 100 ms FlipAnimation from 0 to
     * 90 about the view's centre. When it ends it hands over to showItem with the final
     * background. The centre comes from the current size, so the view must already be laid out.
     */
    private void hideItem(final DrawItem item,final int resource) {
        final View view = item.container;
        FlipAnimation flipAnimation;
        final float centerX = view.getWidth()/2.0f;
        final float centerY = view.getHeight()/2.0f;
        view.setBackgroundResource(R.mipmap.draw_default_bg);
        flipAnimation = new FlipAnimation(0,90,centerX,centerY,0,false);
        view.setAnimation(flipAnimation);
        flipAnimation.setDuration(100);
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showItem(item,resource);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(flipAnimation);
    }

    /**
     * Precondition: drawInfos has no more entries than drawItems (six), since each index is looked
     * up in both. Titles are written but hidden and backgrounds are reset, so the flips started by
     * selectItem are what make them appear.
     */
    private void showResult(){
        topImage.setImageResource(R.mipmap.sign_success);
        for (int i=0; i<drawInfos.size(); i++) {
            DrawInfo info = drawInfos.get(i);
            DrawItem item = drawItems.get(i);
            if(i == selectedIndex){
                item.titleView.setText(info.getTitle());
                item.titleView.setTextColor(Color.RED);
            }else{
                item.titleView.setText(info.getTitle());
                item.titleView.setTextColor(Color.GRAY);
            }
            item.titleView.setVisibility(View.INVISIBLE);
            item.container.setBackgroundResource(R.mipmap.draw_default_bg);
        }
        selectItem(selectedIndex);
    }

    /**
     * index is 0 to 5 from onClick; the request carries it as 1 to 6 together with activityId.
     */
    private void drawPrize(int index){
        //index 0-5
        if(!requesting) {
            requesting = true;
            selectedIndex = index;
            new WeekSignRequest(activity, activityId + "",  (selectedIndex+1) + "", new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    // A null result leaves the tiles as they are but still frees the guard, so the
                    // user can tap again.
                    if(o != null){
                       drawInfos = (List<DrawInfo>)o;
                       showResult();
                    }
                    requesting = false;
                    ToastUtils.showTextToast(activity.getString(R.string.fy_recommend_vote_exit_in_account));
                }

                @Override
                public void onError(String s) {
                    // Clearing requesting after the error toast lets another tile be tried.
                    CommonUtils.showToast(s,false );
                    requesting = false;
                }
            });
        }
    }

    /**
     * Second half of a flip: applies the final background, shows the title and runs the
     * FlipAnimation from -90 to 0. At the end it makes the tile unclickable, so a revealed tile no
     * longer starts a draw.
     */
    private void showItem(final DrawItem item,int resource){
        final View view = item.container;
        FlipAnimation flipAnimation;
        final float centerX = view.getWidth()/2.0f;
        final float centerY = view.getHeight()/2.0f;
        view.setBackgroundResource(resource);
        item.titleView.setVisibility(View.VISIBLE);
        flipAnimation = new FlipAnimation(-90,0,centerX,centerY,0,false);
        view.setAnimation(flipAnimation);
        flipAnimation.setDuration(100);
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(flipAnimation);
    }

    private void initDrawList(){
        drawInfos = new ArrayList<>();
    }

    private class DrawItem {
        public FrameLayout container;
        public TextView titleView;

        public DrawItem(FrameLayout container, TextView titleView){
            this.container = container;
            this.titleView = titleView;
        }
    }

    /**
     * Runs for the exit button and for touch-outside cancels alike. Removing every pending
     * Runnable stops queued flips from touching views after close, and the callback, when set,
     * receives null, 0, null as its close signal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(callback != null){
            callback.onBookAction(null,0,null);
        }
    }

    /**
     * Only the six tile ids lead to a draw; any other view returns without effect.
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, SignDrawDialog.class);
        int index;
        int id = v.getId();
        if (id == R.id.draw_fl1) {
            index = 0;
        } else if (id == R.id.draw_fl2) {
            index = 1;
        } else if (id == R.id.draw_fl3) {
            index = 2;
        } else if (id == R.id.draw_fl4) {
            index = 3;
        } else if (id == R.id.draw_fl5) {
            index = 4;
        } else if (id == R.id.draw_fl6) {
            index = 5;
        } else {
            return;
        }
        drawPrize(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content and tile bindings are set up before super.onCreate. The Handler is created here
        // on the thread running onCreate and is first used only after a tap.
        setContentView(R.layout.fy_usercenter_sign_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        handler = new Handler();

        Window dialogWindow  = getWindow();
        // Full-width, content-height window with the downward pop animation.
        dialogWindow.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
