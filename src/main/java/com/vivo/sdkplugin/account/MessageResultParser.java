/*
 * Response parser whose LoadResult data is only the "msg" string of the JSON reply, read through
 * JsonUtils; the rest of the body is ignored.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class MessageResultParser extends ResponseParser {

	MessageResultParser(Context context) {
		super(context);
	}

	@Override
	protected final LoadResult parseEntity(JSONObject jsonObject) {
		String message = JsonUtils.getString(jsonObject, "msg");

		LoadResult loadResult = new LoadResult();
		loadResult.setData(message);
		return loadResult;
	}
}
