package com.welvilio.agent.android.harvest;

/**
 * A page step (activity or fragment creation, start, resume) traced as a MetaMethod named after
 * the page, with the step as its method.
 */
public final class PageInfo extends MetaMethod {
    public static final String TYPE_ACTIVITY = "onCreate";
    public static final String TYPE_FRAGMENT = "onCreateView";
    public static final String TYPE_RESUME = "onResume";
    public static final String TYPE_START = "onStart";

    public PageInfo(String name, String type, String threadName, int tid, int isUI, int metaType) {
        // The page name becomes the class name and the step the method name. The appendix is
        // empty, and isUI fills the isAsync slot.
        super(name, type, threadName, "", tid, isUI, metaType);
    }
}
