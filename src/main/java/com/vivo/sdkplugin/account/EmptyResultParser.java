/*
 * Response parser that ignores the JSON body and returns an empty LoadResult, used for the role
 * info report.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class EmptyResultParser extends ResponseParser {

	EmptyResultParser(Context context) {
		super(context);
	}

	@Override
	protected final LoadResult parseEntity(JSONObject jsonObject) {
		return new LoadResult();
	}
}
