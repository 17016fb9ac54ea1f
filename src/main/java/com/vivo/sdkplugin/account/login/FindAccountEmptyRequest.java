/*
 * Parses a response whose body is not needed, returning an empty result so that the request
 * callback still sees success.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * 返回空结果的请求解析
 * 
 */
final class FindAccountEmptyRequest extends ResponseParser {
    /**
     * 对应的视图控制
     */
    final FindAccountPresenter presenter;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param presenter
     *            查找账号控制
     */
    FindAccountEmptyRequest(FindAccountPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.unionsdk.request.ResponseParser#parseEntity(org.json.JSONObject)
     */
    @Override
    protected LoadResult parseEntity(JSONObject response) {
        // The response content is ignored, so callers learn only that the request succeeded.
        return new LoadResult();
    }
}
