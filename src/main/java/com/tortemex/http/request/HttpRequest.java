/*
 * Assembles one network call as an Rx pipeline. The service Observable is mapped through
 * ResponseMapper, optionally bound to an Android lifecycle, has its errors converted by
 * ErrorMapper, and reports disposal to the observer. It then runs on the io scheduler and delivers
 * results on the main thread. Builder gathers the settings, and execute and executeWith assemble
 * the chain and return it unsubscribed.
 */
package com.tortemex.http.request;

import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.HttpObserver;
import com.tortemex.http.mapper.ErrorMapper;
import com.tortemex.http.mapper.ResponseMapper;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * build
 * source {@link #source} 执行的请求
 * applyLifecycle {@link #applyLifecycle()} 生命周期
 * withErrorHandling {@link #withErrorHandling()} 错误处理
 * withCancelHandling {@link #withCancelHandling()} 取消处理
 * execute {@link #execute()} 执行请求
 */
public class HttpRequest {

    private Observable<com.google.gson.JsonElement> source;

    private LifecycleProvider lifecycle;

    private ActivityEvent activityEvent;

    private FragmentEvent fragmentEvent;


    private RxObserver observer;

    /**
     * Within this class only executeWith sets it; when it is null, mapResult emits the raw JSON
     * string.
     */
    HttpObserver callback;

    private HttpRequest(Builder builder) {
        this.lifecycle = builder.lifecycle;
        this.activityEvent = builder.activityEvent;
        this.fragmentEvent = builder.fragmentEvent;
        this.observer = builder.observer;
        this.source = builder.source;
    }

    public static final class Builder {

        /**
         * Used only for the dispose hook; execute does not subscribe it, so the caller must do
         * that.
         */
        RxObserver observer;
        Observable source;
        LifecycleProvider lifecycle;
        ActivityEvent activityEvent;
        FragmentEvent fragmentEvent;

        public Builder(Observable source) {
            this.source = source;
        }

        public Builder setObserver(RxObserver observer) {
            this.observer = observer;
            return this;
        }

        public Builder setActivityEvent(ActivityEvent activityEvent) {
            this.activityEvent = activityEvent;
            return this;
        }

        public Builder setFragmentEvent(FragmentEvent fragmentEvent) {
            this.fragmentEvent = fragmentEvent;
            return this;
        }

        public HttpRequest.Builder setLifecycle(LifecycleProvider lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }

    }

    private Observable mapResult() {
        Observable result;
        if (callback != null) {
            result = source.map(new ResponseMapper(callback));
        } else {
            result = source.map(new ResponseMapper());
        }
        return result;
    }

    private Observable applyLifecycle() {
        Observable httpResults = null;
        httpResults = mapResult();

        // Without events, the chain is bound to the lifecycle's matching end event; with an event,
        // the chain completes when that event fires. If both events are set, the activity event
        // wins and the fragment event is ignored.
        if (lifecycle != null) {
            if (activityEvent == null && fragmentEvent == null) {
                httpResults = mapResult().compose(
                        lifecycle.bindToLifecycle());
            } else if (activityEvent != null && fragmentEvent != null) {
                httpResults = mapResult().compose(
                        lifecycle.bindUntilEvent(activityEvent));
            } else if (activityEvent != null){
                httpResults = mapResult().compose(
                        lifecycle.bindUntilEvent(activityEvent));
            } else if (fragmentEvent != null){
                httpResults = mapResult().compose(
                        lifecycle.bindUntilEvent(fragmentEvent));
            }
        }
        return httpResults;
    }

    private Observable withErrorHandling() {
        // Error handling sits after mapping and the lifecycle stage, so errors from the source and
        // from ResponseMapper both become ApiException.
        Observable httpResults = applyLifecycle()
                .onErrorResumeNext(
                        new ErrorMapper());

        return httpResults;
    }

    private Observable withCancelHandling() {
        Observable httpResults;
        // doOnDispose fires only when the downstream disposes, for example RxObserver.cancel
        // through DisposableManager; normal completion or error does not trigger it, so onCancel
        // marks a real cancellation.
        if (observer != null) {
            httpResults = withErrorHandling().doOnDispose(new Action() {
                @Override
                public void run() throws Exception {

                    observer.onCancel();
                }
            });
        } else {
            SystemLineUtils.parseCode("HttpObserver doOnDispose is null");
            SystemLineUtils.parseCode("HttpObserver doOnDispose onCanceled");
            httpResults = withErrorHandling();
        }
        return httpResults;
    }



    /**
     * Network and mapping work run on Schedulers.io(), callbacks on the Android main thread.
     */
    public Observable execute() {
        // subscribeOn applies to the whole upstream chain, so the request and the ResponseMapper
        // parsing run on io threads; observeOn moves only the observer callbacks to the main
        // thread.
        Observable httpResults = withCancelHandling()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread());

        return httpResults;
    }

    public Observable executeWith(HttpObserver callback) {
        // The callback must be set before withCancelHandling runs, since mapResult picks its
        // ResponseMapper variant while the chain is assembled.
        this.callback = callback;
        Observable httpResults = withCancelHandling()
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread());
        return httpResults;
    }
}
