/*
 * Builds an in-memory list of Question entries from a JSON array, copying each object's title and
 * content.
 */
package com.tortemex.fread.usercenter.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题列表，来自 /api/user/question 的 questions 数组
 */
public class CommonQuestionModel {

    private final List<Question> questions = new ArrayList<>();

    /**
     * The array must not be null. Entries that are not JSON objects are skipped, and a missing key
     * yields an empty string from optString.
     */
    public CommonQuestionModel(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Question question = new Question();
                question.title = item.optString("title");
                question.content = item.optString("content");
                questions.add(question);
            }
        }
    }

    /**
     * Returns the internal list itself, so any change a caller makes shows up here too.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    public static class Question {
        public String title;
        public String content;
    }
}
