/*
 * Starts SDK pages through intents to PageActivity that carry a page id, the caller package and a
 * parameter map. launch and launchForResult share pageIntent, so both set the same three extras.
 * createPage maps an id to its page class, passing the host Activity and the parameters. launchUri
 * instead hands a link to the game center package and, when that app is missing, leaves the link
 * with GamePackageMonitor to open once the app is installed.
 */
package com.vivo.unionsdk.page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.sdkplugin.account.GamePackageMonitor;
import com.vivo.sdkplugin.account.JumpParams;
import com.vivo.sdkplugin.account.ui.FindInfoPage;
import com.vivo.sdkplugin.account.ui.LoginPage;
import com.vivo.sdkplugin.account.ui.UserFeedBackPage;
import com.vivo.sdkplugin.payment.result.CardRechargePage;
import com.vivo.sdkplugin.payment.result.DealRecordDetailActivity;
import com.vivo.sdkplugin.payment.result.DealRecordPage;
import com.vivo.sdkplugin.payment.result.FreePaySettingsPage;
import com.vivo.sdkplugin.payment.result.OnlinePaymentPage;
import com.vivo.sdkplugin.payment.result.PayResultPage;
import com.vivo.sdkplugin.payment.result.RealNameAuthPage;
import com.vivo.sdkplugin.payment.result.RechargePage;
import com.vivo.sdkplugin.payment.result.SelectChannelPage;
import com.vivo.sdkplugin.payment.result.SinglePaymentActivity;
import com.vivo.sdkplugin.payment.result.TicketListPage;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.PageActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SDK's pages by id, each in a PageActivity, with the client package that it works for
 * and its parameters; and opens links into the game center app.
 */
public final class PageLauncher {
    /**
     * Extra keys that the receiving side must read with the same names.
     */
    public static final String EXTRA_PAGE = "union_page_id";
    public static final String EXTRA_CALLER = "union_caller_pkg";
    public static final String EXTRA_PARAMS = "union_page_params";
    /**
     * The checkouts that the SDK's pay entry opens (the code names no id for them): the single
     * order checkout and the online game checkout.
     */
    public static final int PAGE_SINGLE_PAYMENT = 2;
    public static final int PAGE_ONLINE_PAYMENT = 3;
    /**
     * The V-coin deal records and the details of one (no id in the code either).
     */
    public static final int PAGE_DEAL_RECORDS = 35;
    public static final int PAGE_DEAL_RECORD_DETAIL = 36;
    /**
     * The app that opens the SDK's game links (vivogame://, vivounion://).
     */
    static final String GAME_CENTER = "com.vivo.game";

    public static void launch(Activity activity, int pageId, String callerPkg, Map params) {
        activity.startActivity(pageIntent(activity, pageId, callerPkg, params));
    }

    public static void launchForResult(Activity activity, int pageId, String callerPkg, Map params, int requestCode) {
        // requestCode comes back to the calling Activity's onActivityResult.
        activity.startActivityForResult(pageIntent(activity, pageId, callerPkg, params), requestCode);
    }

    private static Intent pageIntent(Activity activity, int pageId, String callerPkg, Map params) {
        Intent intent = new Intent(activity, PageActivity.class);
        intent.putExtra(EXTRA_PAGE, pageId);
        intent.putExtra(EXTRA_CALLER, callerPkg);
        // The map is copied, so later changes to params do not reach the intent. A null map
        // becomes an empty one, so the extra is always present.
        intent.putExtra(EXTRA_PARAMS, params == null ? new HashMap() : (Serializable) new HashMap(params));
        return intent;
    }

    /**
     * The page with this id, or null for an id that has no page in the build.
     */
    public static BasePage createPage(Activity activity, int pageId, Map params) {
        // Ids 4 and 9 both open LoginPage, which is given the id so it can tell them apart.
        switch (pageId) {
            case 4:
            case 9:
                return new LoginPage(activity, params, pageId);
            case 6:
                return new UserFeedBackPage(activity, params);
            case 8:
                return new FindInfoPage(activity, params);
            case PAGE_SINGLE_PAYMENT:
                return new SinglePaymentActivity(activity, params);
            case PAGE_ONLINE_PAYMENT:
                return new OnlinePaymentPage(activity, params);
            case 13:
                return new SelectChannelPage(activity, params);
            case 14:
                return new RechargePage(activity, params);
            case 16:
                return new TicketListPage(activity, params);
            case 19:
                return new PayResultPage(activity, params);
            case 20:
                return new CardRechargePage(activity, params);
            case 28:
                return new RealNameAuthPage(activity, params);
            case 34:
                return new FreePaySettingsPage(activity, params);
            case PAGE_DEAL_RECORDS:
                return new DealRecordPage(activity, params);
            case PAGE_DEAL_RECORD_DETAIL:
                return new DealRecordDetailActivity(activity, params);
            default:
                // Unknown ids give null, so a caller must check the result before using it.
                return null;
        }
    }

    /**
     * Opens the link in the game center app. Without the app the link is kept, and opened once the
     * app is installed.
     */
    public static void launchUri(Context context, String uri, String callerPkg, Map extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricts the intent to the game center app, so no other app can handle the link.
        intent.setPackage(GAME_CENTER);
        // Needed because context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            // Copied like the page parameters; with null extras no EXTRA_PARAMS is added.
            intent.putExtra(EXTRA_PARAMS, new HashMap(extras));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info("PageLauncher", "no game center for " + uri + ", waiting for its install");
            // The caller package is kept with the link so the later jump knows which client it
            // belongs to.
            JumpParams jump = new JumpParams();
            jump.setPackageName(callerPkg);
            jump.setUri(uri);
            GamePackageMonitor monitor = GamePackageMonitor.getInstance();
            // Initialised here as well, so the monitor is ready even if it was not set up earlier.
            monitor.init(context);
            monitor.setJumpInfo(jump);
            // Registered after the jump is stored, so an install seen at once already has the link
            // to open.
            monitor.registerReceiver();
        }
    }
}
