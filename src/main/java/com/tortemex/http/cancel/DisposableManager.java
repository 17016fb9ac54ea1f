/*
 * Process-wide registry that maps a request tag to its Rx Disposable, so a request can be
 * cancelled later by tag. RxObserver adds the Disposable in onSubscribe and removes it on onNext
 * or onError, and cancel disposes the entry and forgets it. A later add with the same tag replaces
 * the earlier entry without disposing it.
 */
package com.tortemex.http.cancel;

import android.annotation.TargetApi;
import android.os.Build;

import com.tortemex.fread.framework.utils.SystemLineUtils;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentHashMap;

public class DisposableManager {
    private static volatile DisposableManager instance;

    private ConcurrentHashMap<Object, Disposable> disposables = new ConcurrentHashMap<>();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private DisposableManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DisposableManager getInstance() {
        if (instance == null) {
            synchronized (DisposableManager.class) {
                if (instance == null) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void remove(Object tag) {
        if (disposables.isEmpty()) {
            return;
        }
        disposables.remove(tag);
    }

    /**
     * 添加一个请求Disposable
     *
     * @param tag        用于对应请求Disposable
     * @param disposable 请求Disposable
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void add(Object tag, Disposable disposable) {
        disposables.put(tag, disposable);
    }

    /**
     * 取消Disposable
     *
     * @param tag 用于对应请求Disposable
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancel(Object tag) {
        SystemLineUtils.defaultCode();
        if (disposables.isEmpty()) {
            return;
        }
        // An unknown tag is ignored, so cancelling twice or after completion does nothing.
        if (disposables.get(tag) == null) {
            return;
        }
        if (!disposables.get(tag).isDisposed()) {
            SystemLineUtils.parseCode("tag is not disposed");
            disposables.get(tag).dispose();
        } else {
            SystemLineUtils.parseCode("tag is disposed");
        }

        // The entry is removed whether or not it was still live.
        disposables.remove(tag);
    }

    /**
     * 根据tag获取到对应的disposable是否disposed
     *
     * @param tag
     * @return isDisposed
     */
    public boolean isDisposed2(Object tag) {
        // A tag with no entry counts as disposed, so RxObserver.onComplete skips cancel for
        // entries that onNext already removed.
        boolean result = true;
        if (!disposables.isEmpty() && disposables.get(tag) != null) {
            result = disposables.get(tag).isDisposed();
        }
        return result;
    }
}
