/*
 * Link span that opens its URL in a viewing app through the feedback page's activity, and draws
 * the link in the unselected-text color while keeping the underline that URLSpan applies.
 */
package com.vivo.sdkplugin.account.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;

/**
 * 自定义加下划线点击函数
 */
class UserFeedBackActivity$MyURLSpan extends URLSpan {
	final UserFeedBackPage page;

	public UserFeedBackActivity$MyURLSpan(
			UserFeedBackPage userFeedBackPage, String url) {
		super(url);
		page = userFeedBackPage;
	}

	@Override
	public void onClick(View widget) {
		Uri uri = Uri.parse(getURL());
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    // Tags the intent with this app's package so a browser can reuse one window for links
	    // coming from it.
	    intent.putExtra(Browser.EXTRA_APPLICATION_ID, page.activity.getPackageName());
		try{
			page.activity.startActivity(intent);
		}catch(ActivityNotFoundException anfExc){
			Logger.error("UserFeedBackActivity", "Actvity was not found for intent, "+intent.toString());
		}
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(ResourceUtils.getColor("vivo_text_unselect_color"));
	}
}
