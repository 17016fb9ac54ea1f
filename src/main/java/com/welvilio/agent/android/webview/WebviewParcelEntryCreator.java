package com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds JsErrorMeta objects when they are read back from a Parcel, in the same way as
 * WebviewParcelCreator.
 */
final class WebviewParcelEntryCreator implements Parcelable.Creator {
    WebviewParcelEntryCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new JsErrorMeta(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new JsErrorMeta[i];
    }
}
