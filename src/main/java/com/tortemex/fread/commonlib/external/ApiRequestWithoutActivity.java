/*
 * Request with no activity: it never shows a loading dialog, has no lifecycle provider, and
 * dispatches exactly as its base does.
 */
package com.tortemex.fread.commonlib.external;

import com.melrevia.common.callback.ResultCallback;

import java.util.Map;

public abstract class ApiRequestWithoutActivity extends ApiRequest {

	public ApiRequestWithoutActivity(ResultCallback callback) {
		super(null, callback);
	}

	public void postWithoutMessage(String apiUrl, Map params) {
		requestPost(apiUrl, params, null);
	}

	@Override
	protected void dispatchResponse(Object data) throws Exception {
		super.dispatchResponse(data);
	}
}
