/*
 * Carries one event for posting. It has only setters and no getters, so its values can be read
 * only by code that reaches the fields directly.
 */
package com.tortemex.analytics.bean;

import java.util.Map;

/**
 * One event as it is posted to the collector: EventBean's fields with exp as a map.
 */
public class EventDto {

    /**
     * The field names repeat EventBean's one for one, except that EventBean's exp text appears
     * here as expMap.
     */
    private String mt;
    private String v;
    private String pk;
    private String sdk;
    private String cid;
    private String imsi;
    private String imei;
    private String mac;
    private String m;
    private String r;
    private String it;
    private String ssid;
    private String os;
    private String uuid;
    private String type;
    private String ac;
    private String tc;
    private String uid;
    /**
     * Holds the extra values as string pairs, where EventBean keeps them together in one text
     * field.
     */
    private Map<String, String> expMap;

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExpMap(Map<String, String> expMap) {
        this.expMap = expMap;
    }
}
