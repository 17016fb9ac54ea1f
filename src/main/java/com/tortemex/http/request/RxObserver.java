/*
 * Files each subscription's Disposable in DisposableManager under a string tag, so the request can
 * be cancelled by tag later, and drops the entry when the request ends. When the tag is null or
 * empty, no bookkeeping happens. The tag must be set before subscribing, since onSubscribe reads
 * it, and subclasses that override the Observer methods call super first, as HttpObserver does.
 */
package com.tortemex.http.request;

import android.text.TextUtils;

import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.cancel.CancelListener;
import com.tortemex.http.cancel.DisposableManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements CancelListener, Observer<T> {

    /**
     * 控制Disposable对象保存的tag
     */
    protected String tag;
    /**
     * 是否根据tag移除保存的Disposable
     */
    protected boolean tagRequired;

    public void setTag(String tag){
        this.tag = tag;
    }

    /**
     * Disposes the request through the registry, which also triggers onCancel through
     * HttpRequest's dispose hook when the request was built with this observer; errors from the
     * registry are swallowed.
     */
    public void cancel() {
        SystemLineUtils.parseCode("cancel mTag:"+tag);
        try{
            if(!TextUtils.isEmpty(tag)) {
                DisposableManager.getInstance().cancel(tag);
            }
        }catch (Exception e){

        }
    }
    @Override
    public void onSubscribe(Disposable disposable) {
        SystemLineUtils.parseCode("onSubscribe mTag:"+tag);
        try{
            if(!TextUtils.isEmpty(tag)) {
                DisposableManager.getInstance().add(tag,disposable);
            }
        }catch (Exception e){

        }
    }
    /**
     * 在onError和onComplete时候删除Disposable
     */
    @Override
    public void onComplete() {
        SystemLineUtils.parseCode("onComplete mTag:"+tag);

        try{
            // Usually onNext has already removed the entry, so isDisposed2 reports true and
            // nothing is cancelled.
            if(!DisposableManager.getInstance().isDisposed2(tag)){
                SystemLineUtils.parseCode("onComplete mTag"+tag+" is not Disposed");
                cancel();
            }else{
                SystemLineUtils.parseCode("onComplete mTag"+tag+" is  Disposed");
            }

        }catch (Exception e){

        }
    }

    @Override
    public void onError(Throwable throwable) {

        SystemLineUtils.parseCode("onError mTag:"+tag);
        throwable.printStackTrace();
        try{
            // Removal only forgets the entry and does not dispose it, since the stream has already
            // ended.
            if(tagRequired){
                if(!TextUtils.isEmpty(tag)){
                    DisposableManager.getInstance().remove(tag);
                }
            }else{
                if(!TextUtils.isEmpty(tag)) {
                    DisposableManager.getInstance().remove(tag);
                }
            }

        }catch (Exception e){

        }

    }

    /**
     * 移除生成的Disposable
     * @param t
     */
    @Override
    public void onNext(T t) {
        SystemLineUtils.parseCode("onNext mTag:"+tag);
        try{
            if(tagRequired){
                if(!TextUtils.isEmpty(tag)) {
                    DisposableManager.getInstance().remove(tag);
                }
            }else{
                if(!TextUtils.isEmpty(tag)) {
                    DisposableManager.getInstance().remove(tag);
                }
            }
        }catch (Exception e){

        }
    }
}
