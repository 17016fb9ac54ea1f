/*
 * Runnable that records one event: it returns early unless FyEventManager is initialised and the
 * SDK switch is on, then builds the bean, copies the header map into EventDecorator's static
 * fields, stores the bean with FyDBHelper and counts it toward a batch push. Any exception is
 * printed and the event is dropped.
 */
package com.tortemex.analytics;

import com.tortemex.analytics.bean.EventBean;

import java.util.Map;

public class EventTask implements Runnable {


    private String ac;
    private String tc;
    private String uid;
    private String type;
    private Map exp;
    private Map hp;
    private String vn;

    /**
     * vn comes before type here and is later passed as the mac argument of generateEventBean.
     */
    public EventTask(String ac, String tc, String uid, String vn, String type, Map exp, Map hp) {
        this.ac = ac;
        this.tc = tc;
        this.uid = uid;
        this.type = type;
        this.exp = exp;
        this.hp = hp;
        this.vn = vn;
    }

    @Override
    public void run() {
        if (!FyEventManager.hasInit) {
            FyLogger.logError(FyConstant.TAG,"please init FyEventManager!");
            return;
        }

        if (FyConstant.SWITCH_OFF) {
            FyLogger.logWrite(FyConstant.TAG,"the sdk is SWITCH_OFF");
            return;
        }

        try {
            EventBean eventBean = EventDecorator.generateEventBean(ac, tc, uid, type, vn, exp);
            EventDecorator.generateHeader(hp);
            if (null == eventBean) {
                FyLogger.logWrite(FyConstant.TAG, " event bean == null");
                return;
            }
            FyLogger.logWrite(FyConstant.TAG, " event " + eventBean.toString());
            FyDBHelper.addEventData(eventBean);
            // Reached only if addEventData returned without throwing, so failed inserts are not
            // counted.
            EventDecorator.pushEventByNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hp and vn are left out of the text.
     */
    @Override
    public String toString() {
        return "EventTask{" +
                "ac='" + ac + '\'' +
                ", tc='" + tc + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", exp=" + exp +
                '}';
    }
}
