/*
 * ApiRequest that can carry the stored session. It builds cookie and client headers from
 * PreferenceUtils and HttpCommonParams, and wraps form fields and files into one multipart body
 * posted through requestPost. Its onSuccess sends code 152 to the router's pay service when
 * dialogCancelable is set.
 */
package com.tortemex.fread.commonlib.external;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class SessionApiRequest extends ApiRequest {

	public SessionApiRequest(AppCompatActivity lifecycle, ResultCallback callback) {
		super(lifecycle, callback);
	}

	public static String getClientInfo() {
		return HttpCommonParams.getClientInfo();
	}

	@Override
	public void onSuccess(Object data) {
		// onSuccess is reached from dispatchResponse only when responseCode equals successCode, so
		// this branch fires only if successCode is 152 or a subclass calls onSuccess itself.
		if (responseCode == 152 && dialogCancelable) {
			PayService payService = Router.getPayService();
			if (payService != null) {
				payService.bindPayService(getActivity());
			}
		} else {
			super.onSuccess(data);
		}
	}

	/**
	 * The session headers; every request sends the same ones (HttpCommonParams.getHeaders()).
	 */
	public Map<String, String> getSessionHeaders() {
		Map headers = new HashMap<String, String>();
		String sessionId = "sessionid=" + PreferenceUtils.getString("sessionKey");
		headers.put("COOKIE", sessionId);
		headers.put("X-Client", getClientInfo());
		return headers;
	}

	/**
	 * Posts params and files as one multipart form (with the session headers of every request).
	 */
	public void requestUpload(String apiUrl, Map<String, String> params, Map<String, File> files, String dialogMessage) {
		// Both params and files must be non-null. Each file part uses the file's own name and the
		// octet-stream type. Null request params go to requestPost because the fields already
		// travel in uploadBody.
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.addFormDataPart(param.getKey(), param.getValue());
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			body.addFormDataPart(file.getKey(), file.getValue().getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
		}
		uploadBody = body.build();
		requestPost(apiUrl, null, dialogMessage);
	}
}
