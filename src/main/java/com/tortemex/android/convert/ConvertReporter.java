/*
 * Sends one registration conversion event as JSON over an HTTP POST. report() checks a channel
 * condition and, when it holds, constructs an instance. The constructor fills payload with device
 * info, timestamps and a hashed device identifier, then starts a background thread running
 * uploadTask. payload is written once on the calling thread before that thread starts, and the
 * task then signs and sends it, so this build-then-upload order must be kept. Errors are printed
 * and dropped, and nothing is returned to the caller.
 */
package com.tortemex.android.convert;

import android.os.Build;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ConvertReporter {
    private String payload;

    /**
     * Private so instances only come from report(); constructing one triggers the whole report,
     * and each construction makes its own request.
     */
    private ConvertReporter(){
        buildPayload();
        startUpload();
    }

    public static void report(){
        if ("50021_360".equals(FYBrowserHelper.getChannel()) && "app".equals("explore")) {
            new ConvertReporter();
        }
    }

    private void buildPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObj = new JSONObject();
            JSONObject data_detailObj = new JSONObject();
            JSONObject device_infoObj = new JSONObject();
            device_infoObj.put("platform", "android");
            device_infoObj.put("version", String.valueOf(Build.VERSION.SDK_INT));
            device_infoObj.put("model", String.valueOf(android.os.Build.MODEL));
            data_detailObj.put("device_info", device_infoObj);
            data_detailObj.put("event", "REGISTER");
            // Seconds since the epoch, narrowed to int; request_time is read separately and can
            // differ by a second.
            data_detailObj.put("event_time", (int)(System.currentTimeMillis() / 1000L));
            // pid is the hashed, lower-cased device id
            data_detailObj.put("pid", CommonUtils.hash(CommonUtils.getImei().toLowerCase()).toLowerCase());
            dataObj.put("data_detail", data_detailObj);
            dataObj.put("data_industry", "ocpc_convert");
            dataObj.put("pid_type", "imei");
            dataObj.put("request_time", (int)(System.currentTimeMillis() / 1000L));
            jsonObject.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so if a put throws, payload still holds whatever parts were added
        // before the failure.
        payload = JSONObjectInstrumentation.toString(jsonObject);
    }

    private void startUpload() {
        // Field initializers run before the constructor body, so uploadTask is already set when
        // the thread starts; the network call stays off the caller's thread.
        new Thread(uploadTask).start();
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            OutputStream out = null;
            try {
                URL url = new URL("http://convert.dop.360.cn/uploadConvert");
                conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                // 设置请求方式
                conn.setRequestMethod("POST");
                conn.setReadTimeout(10*1000);
                // 设置连接超时
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setRequestProperty("App-Key", "YOUR_APP_KEY");
                // signature: hash of the secret followed by the request body
                conn.setRequestProperty("App-Sign", CommonUtils.hash("YOUR_APP_SECRET" + payload).toLowerCase());
                conn.setDoOutput(true);

                out = conn.getOutputStream();
                // getBytes() uses the platform default charset, UTF-8 on Android, matching the
                // Content-Type header.
                out.write(payload.getBytes());
                out.flush();
                // Reading the response code makes the connection complete the request; the value
                // itself is not inspected.
                conn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                //释放资源  
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
