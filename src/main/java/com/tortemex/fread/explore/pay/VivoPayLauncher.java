/*
 * Runs a vivo payment in two steps. First it asks the app server for an order through
 * VivoPayRequest. If that succeeds, it passes the returned order to UnionApi.pay. The SDK result
 * ends with a toast, and on success the calling activity is finished. A server failure shows the
 * server's message and never reaches the SDK.
 */
package com.tortemex.fread.explore.pay;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.explore.request.VivoPayRequest;
import com.tortemex.fread.explore.model.VivoPayModel;
import com.vivo.unionsdk.api.PayInfo;
import com.vivo.unionsdk.api.UnionApi;

public class VivoPayLauncher {
    /**
     * Returns at once; the request runs asynchronously, and all further work happens in the
     * callback.
     */
    public static void startVivoPay(final AppCompatActivity activity, String modelName, String bixinCount, String userCount){
        new VivoPayRequest(activity, modelName, bixinCount, userCount, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The cast relies on VivoPayRequest.parseObject producing a VivoPayModel; a failed
                // parse reaches launchVivoSdk as null.
                VivoPayModel  vivoPayModel = (VivoPayModel)obj;
                launchVivoSdk(activity, vivoPayModel);
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg,false);
            }
        });
    }

    private static void launchVivoSdk(final Activity activity, VivoPayModel vivoPayModel){

        // A null order ends the flow silently, with no toast.
        if(vivoPayModel == null){
            return;
        }

        PayInfo vivoPayInfo = new PayInfo(vivoPayModel.getProductName(),
                vivoPayModel.getProductDes(),
                vivoPayModel.getProductPrice(),
                vivoPayModel.getAccessKey(),
                "YOUR_VIVO_APP_ID",
                vivoPayModel.getTransNo(),
                vivoPayModel.getUid());

        UnionApi.pay(activity, vivoPayInfo, new com.vivo.unionsdk.api.ResultCallback() {
            @Override
            public void onResult(String s, boolean b, String s1) {

                // The boolean is the SDK's success flag. On success the activity is closed only if
                // it still exists and is not already finishing, so a second finish() is avoided.
                if(b){
                    CommonUtils.showToast("支付成功",true);
                    if(null != activity && !activity.isFinishing()){
                        activity.finish();
                    }
                }else{
                    CommonUtils.showToast("支付失败",true);
                }
            }
        });
    }

}
