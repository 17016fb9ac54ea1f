/*
 * Parses a response JSON into a SecurityQuestionInfo, taking the phone from "phonenum", the email,
 * and the texts of the "question" array.
 */
package com.vivo.assist.huanju;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SecurityQuestionRequest extends ResponseParser {

    public SecurityQuestionRequest(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject object) {
        SecurityQuestionInfo result = new SecurityQuestionInfo();
        result.setPhone(JsonUtils.getString(object, "phonenum"));
        result.setEmail(JsonUtils.getString(object, "email"));

        JSONArray jsonArray = JsonUtils.getJSONArray(object, "question");

        final ArrayList list = new ArrayList();
        if (jsonArray != null && jsonArray.length() > 0) {
            final int len = jsonArray.length();

            for (int i = 0; i < len; i++) {
                // optJSONObject returns null for entries that are not objects, so those are
                // skipped, as are empty question texts. For example,
                // [{"question":"a"},{"question":""},5] yields ["a"].
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    final String question = JsonUtils.getString(jsonObj, "question");
                    if (!TextUtils.isEmpty(question)) {
                        list.add(question);
                    }
                }
            }

        }

        // Questions are set only when at least one survived filtering.
        if (list.size() > 0) {
            result.setQuestions(list);
        }

        return result;
    }
}
