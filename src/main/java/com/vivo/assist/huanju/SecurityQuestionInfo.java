/*
 * Holds the phone number, email and security question texts parsed by SecurityQuestionRequest.
 */
package com.vivo.assist.huanju;

import java.util.ArrayList;

import com.vivo.unionsdk.request.LoadResult;

public final class SecurityQuestionInfo extends LoadResult {
    private String phone;
    private String email;
    /**
     * Stays null, not empty, when the response yielded no non-empty question text.
     */
    private ArrayList questions;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setQuestions(ArrayList questions) {
        this.questions = questions;
    }

    public ArrayList getQuestions() {
        return questions;
    }

}
