package com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds WebViewPageMeta objects when they are read back from a Parcel; the byte argument selects
 * that class's parcel-reading constructor.
 */
final class WebviewParcelCreator implements Parcelable.Creator {
    WebviewParcelCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new WebViewPageMeta(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new WebViewPageMeta[i];
    }
}
