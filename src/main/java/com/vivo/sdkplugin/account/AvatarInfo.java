package com.vivo.sdkplugin.account;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable holder for an avatar's uri and bitmap; both may be null until set. Neither is
 * Serializable, so a serialized copy carries neither.
 */
public final class AvatarInfo implements Serializable {
	private transient Uri avatarUri;
	private transient Bitmap avatarBitmap;

	public Uri getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}

	public void setAvatarUri(Uri avatarUri) {
		this.avatarUri = avatarUri;
	}

	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}
}
