/*
 * Holds the server's configuration reply as a plain mutable bean: one constructor takes every
 * field, the other relies on setters, and toString renders every field. No value is validated or
 * derived; each getter returns exactly what was last stored.
 */
package com.welvilio.agent.android.obj.transfer;

import java.util.Arrays;

/**
 * 处理服务器返回的结果
 */
public class ConfigResponseBean {
	//响应码
	private int rc;
	//session id
	private String si;
	//最大上传时间
	private long mt;
	//上传地址
	private String ra;
	//配置信息上传失败的重传间隔
	private int[] rcy;
	//是否开启网络诊断功能
	private boolean nt;
	//定时采集数据的时间间隔
	private long di;
	//地址
	private String pa;
	//设备的key
	private String dk;
	//事件采样率
	private int ess;
	//应用退到后台之后间隔多少秒开始保存上传数据
	private int it;
	//单位毫秒，一个操作处理耗时超过指定值后，下一个时间处理前休眠保护时间
	private int ilt;
	//网络诊断时，每次最大获取数据数量
	private int nc;
	//无数据时，滞空
	private boolean ndm;
	//采集数据的开关
	private String gia;
	//不设置数据上传
	private boolean not;
	//上传数据大小
	private int ds;
	//单位毫秒，心跳检测超时时间
	private int ckt;
	//不收集的类集合
	private String[] fc;
	//内部类异步处理时，使用队列的门槛值
	private int lth;
	//http返回码限制
	private int hlt;
	
	/**
	 * Leaves numbers at 0, booleans at false, and strings and arrays at null until the setters
	 * run.
	 */
	public ConfigResponseBean() {
		super();
	}

	/**
	 * Parameters follow field declaration order, and several neighbouring ints (it, ilt, nc, and
	 * ds, ckt, lth, hlt) share a type, so swapping two of them still compiles.
	 */
	public ConfigResponseBean(int rc,String si, 
			long mt, String ra, int[] rcy,
			boolean nt, long di, String pa, String dk, int ess,
			int it, int ilt, int nc, boolean ndm, String gia, boolean not,
			int ds, int ckt, String[] fc, int lth, int hlt) {
		super();
		this.rc = rc;
		this.si = si;
		this.mt = mt;
		this.ra = ra;
		// Both arrays, rcy here and fc below, are kept by reference rather than copied, so later
		// writes to the caller's array show through the getters.
		this.rcy = rcy;
		this.nt = nt;
		this.di = di;
		this.pa = pa;
		this.dk = dk;
		this.ess = ess;
		this.it = it;
		this.ilt = ilt;
		this.nc = nc;
		this.ndm = ndm;
		this.gia = gia;
		this.not = not;
		this.ds = ds;
		this.ckt = ckt;
		this.fc = fc;
		this.lth = lth;
		this.hlt = hlt;
	}

	public int getCkt() {
		return ckt;
	}



	public long getDi() {
		return di;
	}



	public String getDk() {
		return dk;
	}



	public int getDs() {
		return ds;
	}



	public int getEss() {
		return ess;
	}



	/**
	 * Returns the stored array itself; writing into it changes this bean.
	 */
	public String[] getFc() {
		return fc;
	}



	public String getGia() {
		return gia;
	}



	public int getHlt() {
		return hlt;
	}



	public int getIlt() {
		return ilt;
	}



	public int getIt() {
		return it;
	}



	public int getLth() {
		return lth;
	}



	public long getMt() {
		return mt;
	}



	public int getNc() {
		return nc;
	}



	public String getPa() {
		return pa;
	}



	public String getRa() {
		return ra;
	}



	public int getRc() {
		return rc;
	}



	public int[] getRcy() {
		return rcy;
	}



	public String getSi() {
		return si;
	}



	public boolean isNdm() {
		return ndm;
	}



	public boolean isNot() {
		return not;
	}



	public boolean isNt() {
		return nt;
	}



	public void setCkt(int ckt) {
		this.ckt = ckt;
	}



	public void setDi(long di) {
		this.di = di;
	}



	public void setDk(String dk) {
		this.dk = dk;
	}



	public void setDs(int ds) {
		this.ds = ds;
	}



	public void setEss(int ess) {
		this.ess = ess;
	}



	/**
	 * Null is accepted here; toString then prints fc=null.
	 */
	public void setFc(String[] fc) {
		this.fc = fc;
	}



	public void setGia(String gia) {
		this.gia = gia;
	}



	public void setHlt(int hlt) {
		this.hlt = hlt;
	}



	public void setIlt(int ilt) {
		this.ilt = ilt;
	}



	public void setIt(int it) {
		this.it = it;
	}



	public void setLth(int lth) {
		this.lth = lth;
	}



	public void setMt(long mt) {
		this.mt = mt;
	}



	public void setNc(int nc) {
		this.nc = nc;
	}



	public void setNdm(boolean ndm) {
		this.ndm = ndm;
	}



	public void setNot(boolean not) {
		this.not = not;
	}



	public void setNt(boolean nt) {
		this.nt = nt;
	}



	public void setPa(String pa) {
		this.pa = pa;
	}



	public void setRa(String ra) {
		this.ra = ra;
	}



	public void setRc(int rc) {
		this.rc = rc;
	}



	/**
	 * Stored by reference, as in the full constructor.
	 */
	public void setRcy(int[] rcy) {
		this.rcy = rcy;
	}



	public void setSi(String si) {
		this.si = si;
	}



	/**
	 * Because it is final, subclasses cannot override this format. Arrays.toString prints the
	 * contents rather than an identity hash: an rcy of 5 and 10 shows as rcy=[5, 10], and a bean
	 * from the no-argument constructor prints as ConfigResponseBean [rc=0, si=null, mt=0, ...].
	 */
	@Override
	public final String toString() {
		return "ConfigResponseBean [rc=" + rc + ", si=" + si + ", mt=" + mt + ", ra="
				+ ra + ", rcy=" + Arrays.toString(rcy) + ", nt=" + nt + ", di="
				+ di + ", pa=" + pa + ", dk=" + dk + ", ess=" + ess + ", it="
				+ it + ", ilt=" + ilt + ", nc=" + nc + ", ndm=" + ndm + ", gia="
				+ gia + ", not=" + not + ", ds=" + ds + ", ckt=" + ckt + ", fc="
				+ Arrays.toString(fc) + ", lth=" + lth + ", hlt=" + hlt + "]";
	}
}
