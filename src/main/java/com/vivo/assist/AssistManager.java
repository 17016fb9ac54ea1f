package com.vivo.assist;

import android.content.Context;

import com.vivo.unionsdk.config.MenuResult;
import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The assistant of the signed-in client: the menu that the config service sends for each client
 * package (none while the service turns it off), and the notices to show, enabled ones only, in
 * their order.
 */
public final class AssistManager {
    private static AssistManager instance;
    private final Context context;
    private final HashMap<String, List<MenuItem>> menus = new HashMap<String, List<MenuItem>>();
    private List<NotifyBarInfo> notifyBars = new ArrayList<NotifyBarInfo>();

    private AssistManager(Context context) {
        this.context = context;
    }

    public static synchronized AssistManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity.
            instance = new AssistManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void handleMenuResult(String pkg, MenuResult result) {
        // A disabled result or a missing list removes that package's menu.
        if (result.isEnabled() && result.getMenuItems() != null) {
            // A copy is stored, so later changes to the result don't reach the stored menu.
            menus.put(pkg, new ArrayList<MenuItem>(result.getMenuItems()));
        } else {
            menus.remove(pkg);
        }
    }

    /**
     * Takes a notice list (a LoadResult holding NotifyBarInfo); a result without one keeps the
     * notices shown.
     */
    public synchronized void handleResult(LoadResult result) {
        // A null or non-list payload leaves the current notices unchanged.
        if (!(result.getData() instanceof List)) {
            return;
        }
        List<NotifyBarInfo> bars = new ArrayList<NotifyBarInfo>();
        for (Object bar : (List) result.getData()) {
            // Every element must be a NotifyBarInfo, or the cast throws and the old notices stay.
            if (((NotifyBarInfo) bar).isEnabled()) {
                bars.add((NotifyBarInfo) bar);
            }
        }
        Collections.sort(bars, new Comparator<NotifyBarInfo>() {
            @Override
            public int compare(NotifyBarInfo a, NotifyBarInfo b) {
                // Notices sort in ascending showSeq order; the sort is stable, so equal values
                // keep their received order.
                return a.getShowSeq() - b.getShowSeq();
            }
        });
        // The whole list is swapped in at once, so readers see either the old list or the new one.
        notifyBars = bars;
    }

    public synchronized List<MenuItem> getMenuItems(String pkg) {
        List<MenuItem> items = menus.get(pkg);
        // An unknown package gives an empty list. The copy lets callers change it without touching
        // the stored menus.
        return items == null ? new ArrayList<MenuItem>() : new ArrayList<MenuItem>(items);
    }

    public synchronized List<NotifyBarInfo> getNotifyBars() {
        // This returns a copy for the same reason.
        return new ArrayList<NotifyBarInfo>(notifyBars);
    }
}
