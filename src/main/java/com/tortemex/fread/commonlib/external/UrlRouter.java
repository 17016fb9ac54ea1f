/*
 * Opens a link from an activity, sending http and https URLs to the in-app browser and every other
 * scheme to the app's URI router; a null activity or blank URL does nothing.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.NumberUtils;

public class UrlRouter {

	public static void openUrl(Activity activity, String url) {
		if (activity == null || NumberUtils.isBlank(url)) {
			return;
		}
		String urlScheme = "";
		Uri uri = Uri.parse(url);
		if (uri != null) {
			urlScheme = Uri.parse(url).getScheme();
		}
		if ("http".equals(urlScheme) || "https".equals(urlScheme)) {
			FYBrowserHelper.openMainBrowserWithClose(activity, url, "", FYBrowserHelper.normalType);
		} else {
			UriRouter.getInstance().dispatch(activity, Uri.parse(url));
		}
	}
}
