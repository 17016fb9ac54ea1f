/*
 * Result holder filled by BalanceRequest. Until set, rating is 0, enabled and visible are false,
 * and summary and packageName are null.
 */
package com.vivo.assist.huanju;

import com.vivo.unionsdk.request.LoadResult;

public final class HjDetailInfo extends LoadResult {
    private float rating = 0.0f;
    /**
     * On a failed balance response, BalanceRequest stores the response message here rather than a
     * package name.
     */
    private String packageName;
    private boolean enabled = false;
    private boolean visible;

    /**
     * Holds the balance string that BalanceRequest produces on success.
     */
    private String summary;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getRating() {
        return rating;
    }
}
