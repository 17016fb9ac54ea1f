/*
 * Parses the security question list and stores it directly on the presenter, returning an empty
 * result; the questions never travel inside the result.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取安全问题列表的请求
 * 
 */
final class SecurityQuestionRequest extends ResponseParser {

    /**
     * 所属视图控制器
     */
    final FindAccountPresenter presenter;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param presenter
     *            所属视图控制器
     */
    SecurityQuestionRequest(FindAccountPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.unionsdk.request.ResponseParser#parseEntity(org.json.JSONObject)
     */
    @Override
    protected LoadResult parseEntity(JSONObject response) throws JSONException {
        JSONArray questionsJSONArray = JsonUtils.getJSONArray(response, "question");
        // Without a question array it returns null and leaves any earlier list on the presenter
        // untouched.
        if (null == questionsJSONArray) {
            return null;
        }
        int length = questionsJSONArray.length();
        // Each parse that finds the array replaces the previous list with a new one.
        presenter.questions = new ArrayList<String>();
        for (int j = 0; j < length; j++) {
            JSONObject questionJSON = questionsJSONArray.getJSONObject(j);
            if (questionJSON != null) {
                String question = JsonUtils.getString(questionJSON, "question");
                // Entries without question text are skipped. For example, one filled entry and one
                // empty entry give a list of one question.
                if (!TextUtils.isEmpty(question)) {
                    presenter.questions.add(question);
                }
            }
        }
        return new LoadResult();
    }

}
