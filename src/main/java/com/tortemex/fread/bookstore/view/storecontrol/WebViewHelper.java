/*
 * Static helpers for IFNewWebView navigation. shouldOverrideUrl sorts a URL into closing,
 * reloading the origin page or stepping back; closeBrowser clears the step count and title list;
 * goBackInWebView moves the step count, title list and back-forward history together; isAppPage
 * limits the login bridge in PbNewWebViewLay to the app's own pages.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.ArrayList;
import java.util.List;

public class WebViewHelper {
    /**
     * Returns 0 when the SDK string cannot be parsed, which makes every check against 19 below
     * fail.
     */
    public static int getSdkVersion() {

        try {
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 记录标题内容
     */
    public static void addTitle(List<String> titles, String title) {
        if (getSdkVersion() >= 19) {
            if (titles == null) {
                titles = new ArrayList<String>();
            }
            titles.add(title);
        }
    }

    /**
     * 关闭webview
     */
    public static boolean closeBrowser(IFNewWebView webview, IFNewWebView.WebViewListener listener) {
        // Any exception is printed, and true is returned in every case.
        try {
            webview.setStep(0);
            if (webview.getTitles() != null) {
                webview.getTitles().clear();
                webview.setTitles(null);
            }
            if (listener != null)
                //关闭webview回调
                listener.onCallback("ifcommonclosecall", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 处理点击不同的链接做不同的跳转
     */
    public static boolean shouldOverrideUrl(IFNewWebView webview, String url, String qkey, String fromUrl, IFNewWebView.WebViewListener listener) {
        // The first match wins. The login-success path closes and is the only case that returns
        // true. The two third-party login hosts and the two fixed app URLs reload fromUrl, and
        // when fromUrl is null they fall through to stepping back. about:blank or a vip_result
        // path closes but returns false. Any other URL steps back.
        if (url != null && url.contains("android/loginsuccess/") && fromUrl != null) {
            return closeBrowser(webview, listener);
        } else if (url != null && url.contains("xui.ptlogin2.qq.com") && fromUrl != null) {
            webview.loadPage(fromUrl, true);
        } else if (url != null && url.contains("api.weibo.com") && fromUrl != null) {
            webview.loadPage(fromUrl, true);
        } else if (url != null && url.contains("http://i.tortemex.com/ifengweb?ch=ifengweb") && fromUrl != null) {
            webview.loadPage(fromUrl, true);
        } else if (url != null && url.contains("http://i.tortemex.com/?ch=ifengweb") && fromUrl != null) {
            webview.loadPage(fromUrl, true);
        } else if ((url != null && url.contains("about:blank")) || (url != null && url.contains("android/vip_result"))) {
            closeBrowser(webview, listener);
        } else {
            goBackInWebView(webview, listener);
        }
        return false;
    }

    /**
     * 获取app的信息
     */
    public static String getAppInfo() {
        return FYBrowserHelper.getApiBaseUrl();
    }

    /**
     * Whether the page is one of the app's own: on the API host or a domain that the session
     * cookies are synced to.
     */
    public static boolean isAppPage(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // The added dot limits matches to a listed domain and its subdomains: for the suffix
        // .d.com, host d.com gives .d.com and passes, while xd.com gives .xd.com and fails. An
        // empty url, or one with no host, returns false.
        return host != null && (host.equals(Uri.parse(getAppInfo()).getHost())
                || ("." + host).endsWith(".tortemex.com") || ("." + host).endsWith(".easyepub.net"));
    }


    /**
     * After 4.4 system.
     */
    public static void goBackInWebView(IFNewWebView webview, IFNewWebView.WebViewListener listener) {
        // Example of the steps below: step 6 drops to 5; with 3 titles it is clamped to 2, the
        // title at index 1 is reported, and index 2 is removed, leaving 2 titles.
        if (webview.getStep() > 0)
            webview.setStep(webview.getStep() - 1);
        if (getSdkVersion() >= 19 && webview.getTitles() != null && webview.getStep() > 0) {
            if (webview.getStep() > webview.getTitles().size() && webview.getTitles().size() > 0)
                webview.setStep(webview.getTitles().size() - 1);
            String title = "";
            if (webview.getStep() > 0 && webview.getTitles().size() > 0)
                title = webview.getTitles().get(webview.getStep() - 1);
            for (int i = webview.getTitles().size() - 1; i >= webview.getStep(); i--) {
                webview.getTitles().remove(i);
            }
            //回退 回调
            listener.onCallback("ifcommonsettitle", title);// 回调结果
        }
        WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
        // When the current entry has a URL off the host named here, the history is searched
        // backwards for the newest entry on that host, and navigation goes to the entry just
        // before it: found at index 2 with the current index at 4, the offset is 2-4-1 = -3, which
        // leads to index 1.
        if (mWebBackForwardList.getCurrentIndex() > 0
                && mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()) != null
                && !TextUtils.isEmpty(mWebBackForwardList.getItemAtIndex(
                mWebBackForwardList.getCurrentIndex()).getUrl())
                && !mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl()
                .contains("yc.tortemex.com")) {
            for (int i = mWebBackForwardList.getCurrentIndex(); i >= 0; i--) {
                String url = mWebBackForwardList.getItemAtIndex(i).getUrl();
                if (!TextUtils.isEmpty(url) && url.contains("yc.tortemex.com")) {
                    webview.goBackOrForward(i - mWebBackForwardList.getCurrentIndex() - 1);
                    return;
                }
            }
        }
        // Reached when the current entry is the first one, has no URL, is on that host, or no
        // earlier entry is on it.
        webview.goBack();
    }


}
