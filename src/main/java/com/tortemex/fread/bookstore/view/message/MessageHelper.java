/*
 * Shows one message at a time at the top of a host layout. Each call detaches any message still
 * attached, builds a fresh view and animator, and plays the expand, hold and collapse sequence.
 * Shared static state tracks the newest view and whether its closing phase has started.
 */
package com.tortemex.fread.bookstore.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tortemex.fread.bookstore.R;

/**
 * @des 通用提示消息组件
 */
public class MessageHelper {
    private static boolean showing;
    private static MessageAnimator animator;
    private static FYMessageView messageView;
    private static MessageAnimator.AnimationCallback listener;

    public static void show(final View view, String textMessage, long delayTime){
        // A replaced message is collapsed and removed at once, so only the newest view stays in
        // the host.
        if(messageView != null && messageView.getParent() != null){
            animator.hide(messageView);
            ((ViewGroup)messageView.getParent()).removeView(messageView);
        }
        animator = new MessageAnimator();
        messageView = new FYMessageView(view.getContext());
        messageView.setMessage(textMessage);
        final FYMessageView current = messageView;
        // A LinearLayout host gets the message at index 0, above its other children, and hosts of
        // other types get no view.
        if(view instanceof LinearLayout){
            ((LinearLayout) view).addView(messageView,0);
        }else if(view instanceof FrameLayout){
            ((FrameLayout) view).addView(messageView);
        }
        animator.setHeight((int) view.getContext().getResources().getDimension(R.dimen.information_flow_item_mes_h_size));
        animator.play(messageView, delayTime,new MessageAnimator.AnimationCallback() {
            @Override
            public void onStart() {
                if(listener != null){
                    listener.onStart();
                }
                showing = true;
            }

            @Override
            public void onEnd() {
                if(listener!= null){
                    listener.onEnd();
                }
                ((ViewGroup)view).removeView(current);
                // An older message that ends after a newer one began must not clear the flag set
                // for the newer one.
                if(messageView == current){
                    showing = false;
                }
            }
        });
    }

    public static boolean isShowing(){
        return showing;
    }
}
