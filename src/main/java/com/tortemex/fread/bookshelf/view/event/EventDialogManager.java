/*
 * Loads the current shelf event through an EventListTask, picks the link it should open, downloads
 * its picture with Glide at 280×300 dp and puts it into an EventDialog that is created on demand.
 * execute runs at most once until the enabled flag inherited from BaseTask is set back. That
 * happens on an empty or failed result, or when a shown dialog is dismissed. resume shows a
 * prepared dialog and pause dismisses a showing one, and retainOnDestroy records which of those
 * two states the dialog is in. On every path past the enabled check, the registered callback's
 * onFinished is called when a callback is set.
 */
package com.tortemex.fread.bookshelf.view.event;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookshelf.loader.EventListTask;
import com.tortemex.fread.bookshelf.model.EventInfo;
import com.tortemex.fread.bookshelf.view.EventDialog;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.base.BaseTask;
import com.tortemex.fread.framework.base.TaskManager;
import com.tortemex.fread.framework.utils.TextSpanUtils;

public class EventDialogManager extends BaseTask {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static EventDialogManager instance;

    public static EventDialogManager getInstance()
    {
        if (instance == null) {
            instance = new EventDialogManager();
        }
        return instance;
    }

    /**
     * Built by refresh on the first successful image load and set back to null by the dismiss
     * listener, so the next load builds a new dialog.
     */
    private EventDialog dialog;

    /**
     * Needs dialog to be non-null, so refresh has to run first, as the image callback in execute
     * does.
     */
    public void showEventBitmap(Bitmap bitmap, String result,long endtime)
    {
        dialog.setContent(bitmap, result,endtime);
    }

    @Override
    public void attach(AppCompatActivity paramActivity) {
        super.attach(paramActivity);
    }

    public interface EventDialogCallback {
        void onFinished();
    }
    /**
     * May be null; when set, it is told once per execute run, on success and on each failure path.
     */
    private EventDialogCallback callback;

    public void setCallback(EventDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (!enabled) {
            return;
        }
        // Cleared before the request starts, so further execute calls do nothing while this one is
        // loading or its dialog is pending.
        enabled = false;
        new EventListTask(getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                if(object != null){
                    final EventInfo info = (EventInfo)object;
                    // The native URL wins when it is set, otherwise the link URL is used,
                    // otherwise the result is empty; for example link "a" with native "" gives
                    // "a", link "a" with native "b" gives "b", and both empty gives "".
                    String tempId = "";
                    if(!TextSpanUtils.isEmptyText(info.getLinkUrl())){
                        if(TextSpanUtils.isEmptyText(info.getNativeUrl())){
                            tempId = info.getLinkUrl();
                        }else{
                            tempId = info.getNativeUrl();
                        }
                    }else if(TextSpanUtils.isEmptyText(info.getLinkUrl()) && !TextSpanUtils.isEmptyText(info.getNativeUrl())){
                        tempId = info.getNativeUrl();
                    }

                    final String linkTarget = tempId;
                    // Without a picture no dialog is built and only the callback runs; enabled
                    // stays false.
                    if(!TextSpanUtils.isEmptyText(info.getPicUrl())){
                        // Both the decode size here and the later scaleBitmap call use 280×300 dp.
                        // SOURCE keeps the downloaded original in the disk cache.
                        Glide.with(getActivity()).load(info.getPicUrl()).asBitmap().override(CommonUtils.dpToPx(280.0F), CommonUtils.dpToPx(300.0F))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }

                                    // A failed download ends the run through the callback;
                                    // returning false leaves Glide's own failure handling on the
                                    // target in place.
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        if (callback != null) {
                                            callback.onFinished();
                                        }
                                        return false;
                                    }
                                })
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        if (resource != null) {
                                            Bitmap bitmap = CommonUtils.scaleBitmap(resource, CommonUtils.dpToPx(280.0F),
                                                    CommonUtils.dpToPx(300.0F));
                                            if (bitmap != null) {
                                                // Creates the dialog if none exists before its
                                                // content is set.
                                                refresh();
                                                showEventBitmap(bitmap, linkTarget,info.getEndTime());
                                                needsRefresh = false;
                                                // On the first run, the task registered as
                                                // "EvenDialogEven" gets retainOnDestroy set and is
                                                // resumed through TaskManager; resume shows a dialog
                                                // only while that flag is true.
                                                if (firstRun) {
                                                    if (!TextSpanUtils.isEmptyText(info.getPicUrl())) {
                                                        TaskManager.getInstance().getTask("EvenDialogEven").retainOnDestroy = true;
                                                        TaskManager.getInstance().resume("EvenDialogEven");
                                                    }
                                                }
                                            }
                                            // The callback runs whether or not scaling produced a
                                            // bitmap.
                                            if ( callback == null) {
                                                return;
                                            }
                                        } else if (callback == null) {
                                            return;
                                        }
                                        callback.onFinished();
                                    }
                                });
                    }else{
                        if (callback == null) {
                            return;
                        }
                        callback.onFinished();
                    }

                }else{
                    // An empty result turns execute back on, so a later call can try again.
                    enabled = true;
                    if (callback == null) {
                        return;
                    }
                    callback.onFinished();
                }
            }

            @Override
            public void onResult(String errorMessage) {
                // A failed request also turns execute back on before reporting completion.
                enabled = true;
                if (callback == null) {
                    return;
                }
                callback.onFinished();
            }
        });
    }

    @Override
    protected void refresh() {
        if (dialog == null)
            dialog = new EventDialog(getActivity());
    }

    @Override
    public void resume() {
        // Shows only a prepared dialog whose flag says it is not on screen; the listeners are
        // attached again on each such call.
        if ((dialog != null) && (retainOnDestroy)) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal resets both flags and drops the dialog, so the next execute can
                    // load and build a new one.
                    retainOnDestroy = true;
                    enabled = true;
                    Log.e("eventDialog", "onDismiss");
                    EventDialogManager.this.dialog = null;
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // While the dialog is showing, a false flag tells pause that there is
                    // something to dismiss.
                    retainOnDestroy = false;
                    Log.e("eventDialog", "onShow");
                }
            });
            dialog.show();
            FYAnalyticsHelper.recordEvent(getActivity(), "IF_DIALOG_SHELF_DIALOG");
        }
    }

    @Override
    public void pause() {
        // Dismissing needs an activity that is not destroyed; the flag is set back to true in both
        // cases.
        if (dialog != null && !retainOnDestroy) {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                dialog.dismiss();
            }
            retainOnDestroy = true;
        }
    }


}
