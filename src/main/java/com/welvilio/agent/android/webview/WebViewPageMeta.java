package com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WebView page load that the bridge reported (Navigation Timing, in ms), handed to
 * MetaDispatchThread in a Bundle. The ten phase values keep the order in which MetaDispatchHandler
 * passes them on to LogViewBean (first paint, unload, redirect, cache, DNS, connect, request,
 * response, DOM load, render), under the getter names that the handler uses.
 */
public final class WebViewPageMeta implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WebviewParcelCreator();
    private final long navigationStart;
    private final long visitEnd;
    private final long loadEventEnd;
    private final String url;
    private final String[] phases;
    private final String userAgent;
    private final String webViewName;

    public WebViewPageMeta(long navigationStart, long visitEnd, long loadEventEnd, String url, String[] phases, String userAgent, String webViewName) {
        this.navigationStart = navigationStart;
        this.visitEnd = visitEnd;
        this.loadEventEnd = loadEventEnd;
        this.url = url;
        // The array is stored, not copied, and it needs at least ten entries. With fewer, the
        // phase getters throw ArrayIndexOutOfBoundsException.
        this.phases = phases;
        this.userAgent = userAgent;
        this.webViewName = webViewName;
    }

    /**
     * Mirrors writeToParcel: three longs, url, the phase array, then two strings. A null array
     * written comes back null from createStringArray.
     */
    WebViewPageMeta(Parcel parcel, byte unused) {
        this(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.createStringArray(),
                parcel.readString(), parcel.readString());
    }

    /**
     * Keep this order in step with the Parcel constructor; each long and string is read back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(navigationStart);
        parcel.writeLong(visitEnd);
        parcel.writeLong(loadEventEnd);
        parcel.writeString(url);
        parcel.writeStringArray(phases);
        parcel.writeString(userAgent);
        parcel.writeString(webViewName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns navigationStart, the same value as getNavigationStart.
     */
    public long getVisitStart() { return navigationStart; }
    public long getNavigationStart() { return navigationStart; }
    public long getVisitEnd() { return visitEnd; }
    public long getLoadEventEnd() { return loadEventEnd; }
    public String getUrl() { return url; }
    public String getUserAgent() { return userAgent; }
    public String getWebViewName() { return webViewName; }
    /**
     * Slot i is the i-th phase in the class comment's list, whatever the getter is called. So this
     * gives first paint, and getDomContentLoaded gives render.
     */
    public String getDomInteractive() { return phases[0]; }
    public String getRedirect() { return phases[1]; }
    public String getAppCache() { return phases[2]; }
    public String getDnsTime() { return phases[3]; }
    public String getTcpTime() { return phases[4]; }
    public String getSslTime() { return phases[5]; }
    public String getTtfbTime() { return phases[6]; }
    public String getContentTime() { return phases[7]; }
    public String getDomFinished() { return phases[8]; }
    public String getDomContentLoaded() { return phases[9]; }
}
