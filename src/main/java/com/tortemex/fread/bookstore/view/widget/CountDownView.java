/*
 * Shows a countdown in days, hours, minutes and seconds across four text views, driven by an
 * RxJava interval that ticks once per second on the main thread. start sets the remaining seconds,
 * stops any earlier ticker, draws at once and subscribes. Each tick decrements the shared counter
 * and redraws until the counter reaches zero, then the ticker disposes itself. cancel stops the
 * ticker without changing the values shown.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class CountDownView extends FrameLayout {

    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private View rootView;

    private long remainingSeconds;
    private Disposable disposable;

    public CountDownView(Context context) {
        super(context);
        initView();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.fy_count_down_layout, this);
        findViews();
    }

    private void findViews() {
        dayView = rootView.findViewById(R.id.tv_day);
        hourView = rootView.findViewById(R.id.tv_hour);
        minuteView = rootView.findViewById(R.id.tv_minute);
        secondView = rootView.findViewById(R.id.tv_second);
    }

    private void updateTexts() {
        // 计算剩余的天、时、分、秒
        long days = remainingSeconds / (60 * 60 * 24);
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, shown as 01 01 01 01.
        // Values of 10 or more, including days above 99, are shown without padding.
        long hours = remainingSeconds % (60 * 60 * 24) / 3600;
        long minutes = remainingSeconds % (60 * 60 * 24) % (60 * 60) / 60;
        long seconds = remainingSeconds % (60 * 60 * 24) % (60 * 60) % 60;
        // 不足两位时补零
        dayView.setText(days >= 10 ? days + "" : "0" + days);
        hourView.setText(hours >= 10 ? hours + "" : "0" + hours);
        minuteView.setText(minutes >= 10 ? minutes + "" : "0" + minutes);
        secondView.setText(seconds >= 10 ? seconds + "" : "0" + seconds);
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 开始倒计时
     *
     * @param seconds 时间，单位秒
     */
    public void start(long seconds) {
        remainingSeconds = seconds;
        // Cancelling before subscribing keeps a single ticker decrementing the counter.
        cancel();
        // 此处为了快速显示，手动方式调用一次
        updateTexts();

        // 启动自动循环任务
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        // At zero, the last drawn value stays on screen and the subscription ends;
                        // a start value of 0 or less ends on the first tick.
                        if (remainingSeconds <= 0) {
                            cancel();
                        } else {
                            remainingSeconds--;
                            updateTexts();
                        }
                    }
                });
    }
}
