/*
 * Carries one JavaScript error across a Parcel as nine immutable values. writeToParcel writes
 * eight strings and one long in a fixed order. The package-private Parcel constructor reads them
 * back in that same order and passes them to the public constructor. CREATOR, a
 * WebviewParcelEntryCreator, is the field Android looks up when it rebuilds instances.
 */
package com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A JavaScript error that the WebView bridge reported, handed to MetaDispatchThread in a Bundle.
 */
public final class JsErrorMeta implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WebviewParcelEntryCreator();
    private final String message;
    private final String sourceUrl;
    private final String lineNumber;
    private final String errorDump;
    private final String requestUrl;
    private final long time;
    private final String userAgent;
    private final String webViewName;
    private final String pageTitle;

    public JsErrorMeta(String message, String sourceUrl, String lineNumber, String errorDump, String requestUrl, long time,
                       String userAgent, String webViewName, String pageTitle) {
        this.message = message;
        this.sourceUrl = sourceUrl;
        this.lineNumber = lineNumber;
        this.errorDump = errorDump;
        this.requestUrl = requestUrl;
        this.time = time;
        this.userAgent = userAgent;
        this.webViewName = webViewName;
        this.pageTitle = pageTitle;
    }

    /**
     * Java evaluates the arguments left to right, so the reads follow field order. The byte
     * argument is ignored.
     */
    JsErrorMeta(Parcel parcel, byte unused) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    /**
     * Any change to the order or count of writes here must be matched in the Parcel constructor,
     * or later fields read the wrong values. Null strings come back as null through writeString
     * and readString.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(message);
        parcel.writeString(sourceUrl);
        parcel.writeString(lineNumber);
        parcel.writeString(errorDump);
        parcel.writeString(requestUrl);
        parcel.writeLong(time);
        parcel.writeString(userAgent);
        parcel.writeString(webViewName);
        parcel.writeString(pageTitle);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public String getMessage() { return message; }
    public String getSourceUrl() { return sourceUrl; }
    public String getLineNumber() { return lineNumber; }
    public String getErrorDump() { return errorDump; }
    public String getRequestUrl() { return requestUrl; }
    public long getTime() { return time; }
    public String getUserAgent() { return userAgent; }
    public String getWebViewName() { return webViewName; }
    public String getPageTitle() { return pageTitle; }
}
