/*
 * Runs one push cycle of stored analytics events. It returns early when the event manager has no
 * context, the network is down or a request is still loading. Otherwise it reads a batch from the
 * local database and hands it to the network helper. The database result is a map whose resultList
 * holds the events and whose ids string names their rows. The ids are kept in a static field so
 * the response callbacks can delete those rows; the class-level lock makes overlapping timer runs
 * execute one at a time.
 */
package com.tortemex.analytics;

import android.content.Context;

import com.tortemex.analytics.bean.EventDto;
import com.tortemex.analytics.utils.FyDeviceUtils;

import java.util.List;
import java.util.Map;

/**
 * 该类是控制推送的任务的处理 提供 {@link #pushEvent()}来进行事件的推送,供
 * 定时任务调度
 *
 */
class FyPushTask {
    /**
     * Static and volatile because the callbacks read it later, on another thread; the listener
     * from the first push is the one the helper keeps, and it reads this field each time, so it
     * sees the latest batch's ids.
     */
    private static volatile String ids;

    /**
     * 读取本地数据库中的事件并推送
     *
     */
    protected static synchronized void pushEvent() {
        FyLogger.logWrite("FyEvent-->", " timer schedule pushEvent run "
                + " on thread-->" + Thread.currentThread().getName());

        Context context = FyEventManager.getContext();
        // 首先判断Manager的上下文,如果为空则直接返回
        if (context == null) {
            FyLogger.logWrite("FyEvent-->", " FyEventManager.getContext() 为空,返回");
            return;
        }

        // 判断当前网络状况,如果连接错误则,直接返回
        if (!FyDeviceUtils.isNetworkConnected(context)) {
            FyLogger.logWrite("FyEvent-->", " timer schedule 判断网络状况是否良好,网络未连接,返回");
            return;

        }

        // 判断当前是否在加载
        if (FyNetHelper.getIsLoading()) {
            FyLogger.logWrite("FyEvent-->", " timer schedule 正在进行网络请求,返回");
            return;
        }
        // 获取数据库内容
        Map<String, Object> map =  FyDBHelper.getEventDtoFromList();
        // A null map means there is nothing to push, and no request is made.
        if (map != null) {
            @SuppressWarnings("unchecked")
            List<EventDto> list = (List<EventDto>) map.get("resultList");
            // Set before the empty-list check, so even a cancelled cycle replaces the previously
            // stored ids.
            ids = (String) map.get("ids");
            if (list == null || list.size() == 0) {
                FyLogger.logWrite("FyEvent-->", "list.size() == 0  cancel push");
                return;
            }
            // 发送事件
            FyNetHelper helper = FyNetHelper.create(FyEventManager.getContext(),
                    new OnNetResponseListener() {
                        // 发送遇到错误
                        @Override
                        public void onPushEorr(int errorCode) {
                            FyLogger.logWrite("request","onPushEorr");
                            FyDBHelper.deleteEventListLimit(ids);
                            EventDecorator.clearEventNum();

                        }

                        // 发送失败
                        @Override
                        public void onPushFailed() {
                            FyLogger.logWrite("request","onPushFailed");
                            // All three callbacks run the same delete and counter reset with the
                            // same ids, so the stored rows are handled the same way whatever the
                            // server replied.
                            FyDBHelper.deleteEventListLimit(ids);
                            EventDecorator.clearEventNum();

                        }

                        // 数据发送成功
                        @Override
                        public void onPushSuccess() {
                            FyLogger.logWrite("request","onPushSuccess");
                            FyDBHelper.deleteEventListLimit(ids);
                            EventDecorator.clearEventNum();


                        }
                    });
            // The listener built above takes effect only on the first create call; after that the
            // helper's original listener handles the result.
            helper.sendEvent("default", list);
        } else {
            FyLogger.logWrite("FyEvent-->", "map.size() == 0  cancel push");
        }

    }
}
