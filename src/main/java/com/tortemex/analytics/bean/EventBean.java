/*
 * Plain holder whose fields FyFinalDb turns into columns of the same names. The strings become
 * TEXT columns, and id becomes the table's key, which SQLite assigns on insert and reflection
 * fills on read.
 */
package com.tortemex.analytics.bean;

/**
 * One stored event (a row of FyFinalDb's table): the device fields, the event's own fields and exp,
 * its extra values as a JSON object.
 */
public class EventBean {

    /**
     * id has no setter because FyFinalDb skips it when saving and sets it by reflection when
     * reading. A bean that has just been saved therefore still holds 0 until it is read back.
     */
    private int id;
    /**
     * Column names are taken from field names. Renaming a field and keeping an existing table
     * leaves the new column missing, since tables are only created if absent. Old rows then read
     * that field as null.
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
     * Kept as text because FyFinalDb's reads set only int, long and String fields. A field of any
     * other type would be written through toString but never filled back.
     */
    private String exp;

    public int getId() {
        return id;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getIt() {
        return it;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }
}
