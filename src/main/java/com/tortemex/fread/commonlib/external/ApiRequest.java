/*
 * Base for JSON API calls tied to an activity. A subclass calls requestGet or requestPost, which
 * may show a loading dialog and then has doRequest build an HttpContext against
 * FYBrowserHelper.getApiBaseUrl() with the common headers. The anonymous JsonObserver hands
 * parsing back to parseObject or parseArray and stores failure codes into responseCode and
 * responseMessage. On delivery it dismisses the dialog and routes the result through
 * dispatchResponse to the pay-service branch, interceptResponse, onSuccess or a message.
 * requestGet and requestPost call showLoadingDialog before doRequest, and dispatchResponse later
 * reads the redirectOnLogin flag that this call set.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.http.HttpDownloader;
import com.melrevia.common.config.SpecialActivityConfig;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.melrevia.common.view.dialog.DefaultLoadingDialog;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.http.callback.JsonObserver;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;

public abstract class ApiRequest {
    /**
     * Mode values that requestGet and requestPost pass to doRequest.
     */
    private final int modeGet = 0;
    private final int modePost = 1;
    private final int modePut = 2;
    private final int modeDelete = 3;

    protected HttpContext request;
    protected String apiUrl = "";
    /**
     * Passed to the HttpContext builder along with lifecycleProvider; defaults to PAUSE and can be
     * changed with setLifecycleEvent before a request starts.
     */
    protected ActivityEvent lifecycleEvent = ActivityEvent.PAUSE;
    /**
     * The dialog built by showLoadingDialog; it is replaced each time a dialog is built and set to
     * null when none is wanted.
     */
    private BaseDialog loadingDialog = null;
    protected String dialogMessage = null;
    protected boolean dialogCancelable = false;
    /**
     * Rewritten by every showLoadingDialog call: true when the dialog conditions hold, false
     * otherwise. dispatchResponse takes its code-152 branch only while it is true.
     */
    protected boolean redirectOnLogin = true;
    /**
     * False: no loading dialog, whatever message the request gives.
     */
    protected boolean showDialog = true;
    private boolean silentMode = false;

    /**
     * Assigned only in the observer's onFailed; it stays -1 and empty until then, and
     * dispatchResponse compares it with 152 and successCode.
     */
    public int responseCode = -1;
    public String responseMessage = "";
    /**
     * With the defaults, a response whose code is 100 reaches onSuccess unless interceptResponse
     * consumed it first.
     */
    public int successCode = 100;
    /**
     * Copied into the JsonObserver at each doRequest, so a subclass must set these before the
     * request starts to read a differently keyed envelope.
     */
    public String codeKey = "code";
    public String msgKey = "msg";
    public String dataKey = "data";
    public ResultCallback callback;
    protected LifecycleProvider lifecycleProvider;
    /** The multipart body of an upload (SessionApiRequest.requestUpload), posted in place of a form. */
    protected RequestBody uploadBody;

    /**
     * Weak, so the request does not keep the activity reachable; getActivity returns null once the
     * activity has been collected.
     */
    private WeakReference<AppCompatActivity> activityRef;

    /**
     * A null lifecycle only logs and leaves lifecycleProvider and activityRef null, so no loading
     * dialog can appear and the observer gets true as its second argument. A non-null one must be
     * both an MvpAppCompatActivity and an AppCompatActivity, or the casts throw
     * ClassCastException.
     */
    public ApiRequest(Activity lifecycle, ResultCallback callback) {
        if (lifecycle == null) {
            SystemLineUtils.parseCode("lifecycle is null");
        } else {
            lifecycleProvider = (MvpAppCompatActivity) lifecycle;
            activityRef = new WeakReference<>((AppCompatActivity) lifecycle);
        }
        this.callback = callback;
    }

    /**
     * Default for a JSON array data node is null; subclasses whose data is an array override this.
     * The observer's parseArray forwards here.
     */
    public Object parseArray(JSONArray dataNode) throws Exception {
        return null;
    }

    public abstract Object parseObject(JSONObject json) throws Exception;

    public void onRequestCancel() {

    }

    /**
     * Prints the throwable's full stack trace into a string; deliver uses it to log exceptions
     * from dispatchResponse.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * Builds a fresh HttpContext on every call. The POST branch attaches uploadBody, which is null
     * unless a subclass set it. Any exception while building or starting the request is caught and
     * dropped here.
     */
    protected void doRequest(final int mode, final Map params) {
        try {
            Map<String, Object> headers = HttpCommonParams.getHeaders();
            if (mode == modeGet) {
                request = new HttpContext.Builder().get()
                        .baseUrl(FYBrowserHelper.getApiBaseUrl())
                        .path(apiUrl).params(params).lifecycle(lifecycleProvider).event(lifecycleEvent)
                        .headers(headers)
                        .build();
            } else if (mode == modePost) {
                request = new HttpContext.Builder().post()
                        .baseUrl(FYBrowserHelper.getApiBaseUrl())
                        .path(apiUrl).params(params).lifecycle(lifecycleProvider).event(lifecycleEvent)
                        .headers(headers).body(uploadBody)
                        .build();
            }
            // The first argument comes from setSilentMode; the second is true when the request was
            // created without an activity.
            request.execute(new JsonObserver(silentMode, lifecycleProvider == null) {
                {
                    // the envelope's keys of this request (e.g. "message" in place of "msg")
                    codeKey = ApiRequest.this.codeKey;
                    msgKey = ApiRequest.this.msgKey;
                    dataKey = ApiRequest.this.dataKey;
                }

                // Both parse hooks log a timestamp and pass the data node unchanged to this
                // request's parseArray or parseObject.
                @Override
                public Object parseArray(JSONArray dataNode) throws Exception {
                    SystemLineUtils.countValue("time:" + System.currentTimeMillis());
                    SystemLineUtils.defaultCode();
                    return ApiRequest.this.parseArray(dataNode);
                }

                @Override
                public Object parseObject(JSONObject json) throws Exception {
                    SystemLineUtils.countValue("time:" + System.currentTimeMillis());
                    SystemLineUtils.defaultCode();
                    return ApiRequest.this.parseObject(json);
                }

                // On cancellation the subclass hook onRequestCancel runs before the dialog is
                // dismissed; this path calls neither dispatchResponse nor the toast.
                @Override
                public void handleCancel() {
                    SystemLineUtils.parseCode("HttpObserver onCancel");
                    SystemLineUtils.defaultCode();
                    ApiRequest.this.onRequestCancel();
                    dismissLoadingDialog();
                }

                // Only records the code and message into the request's fields for dispatchResponse
                // to read; it does not dismiss the dialog or show anything.
                @Override
                public void onFailed(final int responseCodeParam, final String responseMessageParam) throws Exception {
                    SystemLineUtils.countValue("time:" + System.currentTimeMillis());
                    SystemLineUtils.parseCode("doRequest responseCodeParam:" + responseCodeParam + " " + "responseMessageParam:" + responseMessageParam);
                    responseCode = responseCodeParam;
                    responseMessage = responseMessageParam;
                }

                // The dialog is dismissed before dispatchResponse, so subclass callbacks run with
                // it closed. An exception from interceptResponse, onSuccess or the pay branch is
                // logged with its stack trace instead of propagating.
                @Override
                public void deliver(Object data) {
                    SystemLineUtils.parseCode("HttpObserver onSuccess");
                    SystemLineUtils.parseCode("doRequest onSuccess:" + apiUrl);
                    SystemLineUtils.countValue("time:" + System.currentTimeMillis());
                    try {
                        dismissLoadingDialog();
                        ApiRequest.this.dispatchResponse(data);
                    } catch (Exception ex) {
                        SystemLineUtils.parseCode("exception:" + getStackTrace(ex));
                    }

                }

                // Dismisses the dialog, then shows the message as an error toast unless
                // shouldIgnoreError filters it out.
                @Override
                public void notifyFailed(int code, final String message) {
                    SystemLineUtils.parseCode("HttpObserver onError");
                    SystemLineUtils.parseCode("doRequest onError:" + apiUrl);

                    try {
                        dismissLoadingDialog();
                        showToast(message);
                    } catch (Exception ex) {

                    }
                }
            });

        } catch (Exception ex) {
        }

    }

    /**
     * Hook that subclasses override; every request sends HttpCommonParams.getHeaders().
     */
    public void getHeaders() {
    }

    public void setLifecycleEvent(ActivityEvent lifecycleEvent) {
        this.lifecycleEvent = lifecycleEvent;
    }

    public void onSuccess(Object data) {

    }

    /**
     * A null or empty dialogMessage means no dialog, and redirectOnLogin is then false for this
     * request.
     */
    public void requestGet(String apiUrl, Map params, String dialogMessage) {
        SystemLineUtils.parseCode("API_URL:" + this.apiUrl);
        this.apiUrl = apiUrl;
        this.dialogMessage = dialogMessage;
        showLoadingDialog();
        doRequest(modeGet, params);
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    /**
     * Called after the code-152 check and before the success check; returning true ends
     * dispatchResponse, so neither onSuccess nor the message runs.
     */
    public abstract boolean interceptResponse(int responseCode, String responseMessage, Object object);

    /**
     * Filter for notifyFailed's toast; returning true for a message suppresses the toast.
     */
    public boolean shouldIgnoreError(String message) {
        return false;
    }

    private void showToast(String message) {
        if (shouldIgnoreError(message)) {
            return;
        }
        ToastUtils.showError(message);
    }

    protected AppCompatActivity getActivity() {
        if (activityRef != null && activityRef.get() != null) return activityRef.get();
        return null;
    }

    /**
     * The order matters. Code 152 with redirectOnLogin asks the router's PayService to bind with
     * the current activity and skips interceptResponse entirely. Otherwise interceptResponse may
     * consume the response, successCode leads to onSuccess, and any other code shows
     * responseMessage. For example, code 100 with the default successCode and interceptResponse
     * false gives onSuccess(data), while code 152 with no dialog requested falls through to
     * interceptResponse.
     */
    protected void dispatchResponse(Object data) throws Exception {
        SystemLineUtils.parseCode("responseCode:" + responseCode + " " + "responseMessage:" + responseMessage);
        if (responseCode == 152 && redirectOnLogin) {
            PayService payService = Router.getPayService();
            // When the router has no PayService, a 152 response ends here with nothing shown.
            if (payService != null)
                payService.bindPayService(getActivity());
        } else if (interceptResponse(responseCode, responseMessage, data)) {
            return;
        } else if (responseCode == successCode) {
            onSuccess(data);
        } else {
            CommonUtils.showMessage(responseMessage, false);
        }
    }

    /**
     * Same steps as requestGet but as a POST; SessionApiRequest.requestUpload calls it with null
     * params after setting uploadBody.
     */
    public void requestPost(String apiUrl, Map params, String dialogMessage) {
        this.apiUrl = apiUrl;
        SystemLineUtils.parseCode("API_URL:" + this.apiUrl);
        this.dialogMessage = dialogMessage;
        showLoadingDialog();
        doRequest(modePost, params);
    }

    public void showLoadingDialog() {
        AppCompatActivity activity = getActivity();
        // A dialog needs showDialog, a live activity and non-empty text; requestPost(url, params,
        // null), for example, takes the else branch, which clears redirectOnLogin.
        if (showDialog && activity != null && dialogMessage != null && dialogMessage.length() > 0) {
            redirectOnLogin = true;
            // Closes a dialog left from an earlier call on this object, so at most one of its
            // dialogs is on screen.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (lifecycleProvider != null) {
                String className = lifecycleProvider.getClass().getSimpleName();

                // DefaultLoadingDialog is used only when SpecialActivityConfig.activityName is set
                // and equals the host's simple class name (for example, both "MainActivity").
                // Every other case, including a missing lifecycle provider, gets a
                // CircleLoadingDialog.
                if (TextUtils.isEmpty(SpecialActivityConfig.activityName)) {
                    loadingDialog = new CircleLoadingDialog(activity);
                    ((CircleLoadingDialog) loadingDialog).configure(activity, dialogMessage, dialogCancelable, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click listener dismisses the dialog it belongs to and then
                            // reports onDialogCancel.
                            CrashTrail.getInstance().onClickEventEnter(view, ApiRequest.class);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ApiRequest.this.onDialogCancel();
                        }
                    });
                } else {
                    if (SpecialActivityConfig.activityName.equals(className)) {
                        loadingDialog = new DefaultLoadingDialog(activity);
                        ((DefaultLoadingDialog) loadingDialog).configure(activity, dialogMessage, dialogCancelable, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, ApiRequest.class);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ApiRequest.this.onDialogCancel();
                            }
                        });
                    } else {
                        loadingDialog = new CircleLoadingDialog(activity);
                        ((CircleLoadingDialog) loadingDialog).configure(activity, dialogMessage, dialogCancelable, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, ApiRequest.class);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ApiRequest.this.onDialogCancel();
                            }
                        });
                    }
                }
            } else {
                loadingDialog = new CircleLoadingDialog(activity);
                ((CircleLoadingDialog) loadingDialog).configure(activity, dialogMessage, dialogCancelable, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, ApiRequest.class);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ApiRequest.this.onDialogCancel();
                    }
                });
            }

            // Attached to whichever dialog was built, so a cancel of the dialog itself, not only
            // the click, also reaches onDialogCancel.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ApiRequest.this.onDialogCancel();
                }
            });
            // A finishing activity gets no show(), yet loadingDialog keeps the built dialog and
            // redirectOnLogin stays true.
            if (!activity.isFinishing())
                loadingDialog.show();
        } else {
            redirectOnLogin = false;
            loadingDialog = null;
        }

    }

    /**
     * Dismisses only while the activity is alive and the dialog is showing. With no activity,
     * getActivity() is null, the call throws, and the catch makes it a no-op.
     */
    public void dismissLoadingDialog() {
        try {
            if (!getActivity().isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hook for the dialog's cancel click and cancel listener; it is distinct from onRequestCancel,
     * which the observer's handleCancel calls.
     */
    public void onDialogCancel() {
    }

    /**
     * Downloads a file on the calling thread (the parse of a response runs on a worker); false
     * when it failed.
     */
    public boolean downloadFile(String url, String path, ProgressCallback callback) throws Exception {
        return new HttpDownloader().download(url, path, callback);
    }
}
