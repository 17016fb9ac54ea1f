package com.welvilio.agent.android.util;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.ActionType;
import com.welvilio.agent.android.harvest.crash.MethodTrace;
import com.welvilio.agent.core.AgentConfig;

import java.util.ArrayList;

/**
 * The trail of UI actions (CrashTrail) as method traces: the page timing attaches them to the page
 * on which they happened, and a crash report to the activity stack. At most AgentConfig's
 * getMaxEvents() traces are kept, the oldest dropped first.
 */
public final class ActionRecorder {
    private static final ActionRecorder INSTANCE = new ActionRecorder();
    /**
     * Shared by all threads, so every access holds its lock. getMethodTraces hands out copies so
     * that readers never see the list change.
     */
    private static final ArrayList<MethodTrace> traces = new ArrayList<MethodTrace>();

    public static ActionRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Records "owner(onClick,stateMethod#viewId)(trailTime)"; the view id is the resource entry name,
     * else the view's class.
     */
    public void recordAction(ActionType type, View view, boolean enterListener, String owner, Context context, long trailTime, String stateMethod) {
        String viewId = null;
        if (view != null) {
            viewId = view.getClass().getSimpleName();
            // The resource lookup needs both a context and a real id. Otherwise the class's simple
            // name stays, for example "Button".
            if (view.getId() != View.NO_ID && context != null) {
                try {
                    // An id that is not a resource throws, and the class name is kept.
                    viewId = context.getResources().getResourceEntryName(view.getId());
                } catch (Exception notAResource) {
                }
            }
        }
        MethodTrace trace = new MethodTrace(null, owner, stateMethod, viewId, 0, methodOf(type), trailTime);
        synchronized (traces) {
            traces.add(trace);
            // Trimming after the add keeps at most getMaxEvents() traces. For example, with a
            // limit of 3 and three traces kept, a fourth drops the oldest. A limit of 0 empties
            // the list.
            while (traces.size() > AgentConfig.getInstance().getMaxEvents()) {
                traces.remove(0);
            }
        }
    }

    /**
     * Every type without a case here, plain clicks included, maps to onClick.
     */
    private static String methodOf(ActionType type) {
        switch (type) {
            case ItemClicked:
                return "onItemClick";
            case ItemSelected:
                return "onItemSelected";
            case MenuItemClick:
                return "onMenuItemClick";
            case OptionsItemSelected:
                return "onOptionsItemSelected";
            case PageSelected:
                return "onPageSelected";
            default:
                return "onClick";
        }
    }

    /** The action view of a menu item, or null. */
    public View findMenuItemView(Object itemId, Context context) {
        // Returns null for anything that is not a MenuItem. The context is not used.
        return itemId instanceof MenuItem ? ((MenuItem) itemId).getActionView() : null;
    }

    /** The class name of the listener's owner (callers pass Owner.class). */
    public static String getOwnerName(Object owner) {
        // A null owner is recorded as the text "null".
        if (owner == null) {
            return "null";
        }
        // A Class gives its own name. Any other object gives its runtime class's name.
        return owner instanceof Class ? ((Class) owner).getName() : owner.getClass().getName();
    }

    /** A copy of the recorded traces, oldest first. */
    public static ArrayList<MethodTrace> getMethodTraces() {
        synchronized (traces) {
            return new ArrayList<MethodTrace>(traces);
        }
    }

    public static void clearActions() {
        synchronized (traces) {
            traces.clear();
        }
    }
}
