/*
 * Keeps the agent's settings in two layers: static, process-wide state and a lazily created
 * singleton. The static state covers device identifiers, hosts, resolved address sets, app
 * context, harvester and monitor. The singleton carries switches, limits and timestamps. applyUrl
 * resolves a URL's host to all of its addresses. It adds host:port strings to one of three static
 * sets and persists the URL, or per-address URLs, through PrefsStore, choosing a string set or a
 * #-joined string by API level. The static getters hand out the live fields themselves, so later
 * applyUrl calls are visible through sets already returned.
 */
package com.welvilio.agent.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.welvilio.agent.android.util.DeviceFingerprint;
import com.welvilio.agent.android.util.DeviceInfo;
import com.welvilio.agent.android.util.NetworkUtil;
import com.welvilio.agent.android.util.TokenProvider;
import com.welvilio.agent.log.AndroidLogger;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AgentConfig {
	private static final Logger logger = LogRegistry.getLogger();
	/**
	 * These finals are read once, when the class is initialized, from the device and token
	 * helpers; several instance and host fields below start from their values.
	 */
	private static final String deviceUuid = DeviceInfo.getDeviceUuid();
	private static final String deviceModel = DeviceInfo.getDeviceModel();
	private static final String primaryToken = TokenProvider.getToken();
	private static final String secondaryToken = TokenProvider.getToken();
	private static String processName = DeviceInfo.getDeviceModel();
	private static final String deviceFingerprint = DeviceFingerprint.getFingerprint();
	/**
	 * The host fields start from the two tokens and are overwritten by applyUrl for types 0 and 1.
	 */
	private static String primaryHost = primaryToken;
	private static String secondaryHost = secondaryToken;
	/**
	 * Sets of host:port strings filled by applyUrl; the getters return these same sets, so callers
	 * see later additions and clears.
	 */
	private static Set configAddresses = new HashSet();
	private static Set uploadAddresses = new HashSet();
	private static Set tcpingAddresses = new HashSet();
	private static String resolvedIp;
	/**
	 * Sampled when the class is initialized; uptimeMillis stops counting while the device is in
	 * deep sleep.
	 */
	private static long startUptime = SystemClock.uptimeMillis();
	private static AgentImpl anrMonitor;
	private static com.welvilio.agent.android.harvest.Harvester harvester;
	/**
	 * Null until setAppContext is called; getChannelId takes its context as a parameter instead of
	 * using this field.
	 */
	public static Context appContext;
	public static final Logger defaultLogger = new AndroidLogger();
	public static boolean enabled = true;
	public static boolean debugMode = false;
	public static boolean strictMode = false;
	public static boolean traceEnabled = false;
    public static boolean httpConfigUsed = false;
	public static Lock configLock = new ReentrantLock();
	/**
	 * 0 until setProcessType is called.
	 */
	private static int processType = 0;
	/**
	 * Created by getInstance on first use; the instance fields below belong to that one object.
	 */
	private static AgentConfig instance = null;
	private boolean initialized;
	private Handler handler;
	private String userId = "";
	private String appVersion = null;
	/**
	 * 10240 by default.
	 */
	private int maxPayloadSize = 1024 * 10;
	private String channelId = "";
	private boolean launchEnabled = true;
	private boolean backgroundEnabled = false;
	/**
	 * -1 until setSessionStart is called.
	 */
	private long sessionStart = -1L;
	private String userData = "";
	private int connectTimeout = 5000;
	private int sendInterval = 300000;
	private int maxStackDepth = 20;
	private int maxEvents = 40;
	private int retryCount = 5;
	private String serverTag = "";
	/**
	 * Null until setSampleRules is called; getSampleRules returns the list object itself.
	 */
	private List sampleRules = null;
	/**
	 * Both clocks are sampled when the singleton is constructed; elapsedRealtime keeps counting
	 * through deep sleep, uptimeMillis does not.
	 */
	private long lastActiveUptime = SystemClock.uptimeMillis();
	private long startElapsed = SystemClock.elapsedRealtime();
	private boolean configRequested = false;
	private boolean forceUpload = false;
	private String configUrl = deviceUuid;
	private String deviceSummary = deviceFingerprint;
	private boolean crashReportEnabled = true;
	private boolean actionReportEnabled = true;
	private boolean networkInfoEnabled = true;
	private float launchRate = 1.0F;
	private boolean interactEnabled = false;
	private boolean crashTrailEnabled = true;
	private boolean webviewEnabled = false;
	private boolean anrEnabled = false;
	private boolean ptraceEnabled = false;
	private boolean cacheEnabled = true;
	private boolean dataCollectionEnabled = true;
	private boolean crashInfoEnabled = false;
	private boolean reportEnabled = false;
	private boolean allowUpload = true;
	private boolean offlineMode = false;
	private boolean crashOnlyMode = false;
	private boolean safeMode = false;

	private AgentConfig() {
		backgroundEnabled = false;
		allowUpload = true;
		offlineMode = false;
		crashOnlyMode = false;
		safeMode = false;
	}

	/**
	 * Null until setAnrMonitor is called.
	 */
	public static AgentImpl getAnrMonitor() {
		return anrMonitor;
	}

	public static String getDeviceModel() {
		return deviceModel;
	}

	public static String getProcessName() {
		return processName;
	}

	public static String getResolvedIp() {
		return resolvedIp;
	}

	public static Set getConfigAddresses() {
		return configAddresses;
	}

	public static Set getUploadAddresses() {
		return uploadAddresses;
	}

	public static Set getTcpingAddresses() {
		return tcpingAddresses;
	}

	public static String getPrimaryHost() {
		return primaryHost;
	}

	public static String getSecondaryHost() {
		return secondaryHost;
	}

	/**
	 * Returns 1 without parsing when the harvester has not started. On success, and also for an
	 * unknown type, it returns 0. It returns -1 for an empty host or no addresses, -2 for a
	 * malformed URL, -3 when name resolution fails and -4 on a SecurityException. Type 0 feeds the
	 * configUrl key, 1 the uploadUrl key and 2 the tcpingUrl key; reset only affects the matching
	 * in-memory set and, for type 2, the stored value.
	 */
	public static int applyUrl(String url, int type, boolean reset) {
		if (!com.welvilio.agent.android.harvest.Harvester.isStarted()) {
			return 1;
		}
		try {
			URL object = new URL(url);
			String host = object.getHost();
			String path = object.getPath();
			int port = object.getPort();
			// A URL without an explicit port takes the scheme's default, so an https URL gives
			// 443.
			if (port == -1) {
				port = object.getDefaultPort();
			}
			if ((host == null) || (host.length() <= 0)) {
				logger.severe("err : get host from url error!");
				return -1;
			}
			// The host is stored before name resolution, so a type 0 or 1 host is kept even when
			// the lookup below throws.
			switch (type) {
			case 0:
				primaryHost = host;
				break;
			case 1:
				secondaryHost = host;
			}
			// Every address the host resolves to is used: for addresses A and B, path /p and port
			// 443, ips becomes A:443 and B:443, and fullUrls becomes A:443/p and B:443/p.
			InetAddress[] addresses = InetAddress.getAllByName(host);
			int len = addresses.length;
			if (len <= 0)
				return -1;
			String[] ips = new String[len];
			String[] fullUrls = new String[len];
			for (int i = 0; i < addresses.length; i++) {
				ips[i] = (addresses[i].getHostAddress() + ":" + port);
				fullUrls[i] = (addresses[i].getHostAddress() + ":" + port + path);
			}
			switch (type) {
			// For type 2 the original URL is persisted, not the per-address URLs. With reset and a
			// non-empty set, it replaces the stored value; otherwise it is merged in, so a reset
			// on an empty set still merges.
			case 2:
				if ((reset) && (tcpingAddresses.size() > 0)) {
					tcpingAddresses.clear();
					// SharedPreferences string sets need API level 11, so older devices store a
					// #-joined string instead.
					if (Build.VERSION.SDK_INT >= 11) {
						PrefsStore.saveStringSet("tcpingUrl",
								new String[] { url });
					} else {
						PrefsStore.saveDelimitedArray("tcpingUrl",
								new String[] { url });
					}
				} else if (Build.VERSION.SDK_INT >= 11) {
					PrefsStore.saveStringSetMerged("tcpingUrl",
							new String[] { url }, true);
				} else {
					PrefsStore.appendDelimitedArray("tcpingUrl",
							new String[] { url }, true);
				}
				// Without a reset the set keeps earlier entries; repeated addresses collapse
				// because it is a HashSet.
				Collections.addAll(tcpingAddresses, ips);
				return 0;
			case 1:
				// Upload and config URLs always replace the stored value with the per-address
				// URLs, whatever reset is; reset only decides whether the in-memory set is cleared
				// first.
				if (Build.VERSION.SDK_INT >= 11) {
					PrefsStore.saveStringSet("uploadUrl", fullUrls);
				} else {
					PrefsStore.saveDelimitedArray("uploadUrl", fullUrls);
				}
				if ((reset) && (uploadAddresses.size() > 0)) {
					uploadAddresses.clear();
				}
				Collections.addAll(uploadAddresses, ips);
				return 0;
			case 0:
				if (Build.VERSION.SDK_INT >= 11) {
					PrefsStore.saveStringSet("configUrl", fullUrls);
				} else {
					PrefsStore.saveDelimitedArray("configUrl", fullUrls);
				}
				if ((reset) && (configAddresses.size() > 0)) {
					configAddresses.clear();
				}
				Collections.addAll(configAddresses, ips);
				// Only a config URL refreshes resolvedIp, taken from NetworkUtil after the
				// addresses are added.
				resolvedIp = NetworkUtil.getIpAddress();
				return 0;
			// An unknown type has already done the name lookup but stores nothing, and falls
			// through to return 0.
			default:
				logger.severe("Unknown type");
			}
			return 0;
		} catch (MalformedURLException e) {
			logger.error("BRSDK-AC", e);
			return -2;
		} catch (UnknownHostException e) {
			logger.error("BRSDK-AC", e);
			return -3;
		} catch (SecurityException e) {
			logger.error("BRSDK-AC", e);
		}
		return -4;
	}

	/**
	 * Created on the first call without locking; later calls return the same object.
	 */
	public static AgentConfig getInstance() {
		if (instance == null) {
			instance = new AgentConfig();
		}
		return instance;
	}

	/**
	 * Reads a string from the application's manifest meta-data. A missing bundle, a missing or
	 * empty key, a non-string value or a failed package lookup each yield an empty string.
	 */
	private static String readMetaDataString(Context context, String key) {
		String v = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta != null) {
				v = meta.getString(key);
			}
			if ((v == null) || (v.length() <= 0)) {
				v = "";
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return v;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void setHarvester(com.welvilio.agent.android.harvest.Harvester harvester) {
		AgentConfig.harvester = harvester;
	}

	public static void setAnrMonitor(AgentImpl monitor) {
		anrMonitor = monitor;
	}

	/**
	 * Null until setHarvester is called.
	 */
	public static com.welvilio.agent.android.harvest.Harvester getHarvester() {
		return harvester;
	}

	/**
	 * Caches the meta-data value on first use. If the key is absent the field stays empty, so
	 * every call reads the manifest again. A non-empty id set through setChannelId is returned
	 * without reading it; context must be non-null while the id is empty.
	 */
	public final String getChannelId(Context context) {
		if (channelId.length() <= 0) {
			channelId = readMetaDataString(context, "BR_CHANNEL_ID");
		}
		return channelId;
	}

	public static void setProcessType(int type) {
		processType = type;
	}

	public static void setProcessName(String name) {
		processName = name;
	}

	public static long getStartUptime() {
		return startUptime;
	}

	public static int getProcessType() {
		return processType;
	}

	public final boolean isAnrEnabled() {
		return anrEnabled;
	}

	public final String getServerTag() {
		return serverTag;
	}

	public final List getSampleRules() {
		return sampleRules;
	}

	public final boolean isAllowUpload() {
		return allowUpload;
	}

	public final boolean isCrashOnlyMode() {
		return crashOnlyMode;
	}

	public final boolean isOfflineMode() {
		return offlineMode;
	}

	public final boolean isBackgroundEnabled() {
		return backgroundEnabled;
	}

	public final String getAppVersion() {
		return appVersion;
	}

	public final boolean isCrashReportEnabled() {
		return crashReportEnabled;
	}

	public final boolean isActionReportEnabled() {
		return actionReportEnabled;
	}

	public final boolean isLaunchEnabled() {
		return launchEnabled;
	}

	public final int getConnectTimeout() {
		return connectTimeout;
	}

	public final boolean isNetworkInfoEnabled() {
		return networkInfoEnabled;
	}

	public final float getLaunchRate() {
		return launchRate;
	}

	public final String getConfigUrl() {
		return configUrl;
	}

	public final String getDeviceSummary() {
		return deviceSummary;
	}

	public final boolean isSafeMode() {
		return safeMode;
	}

	/**
	 * No range check: the rate is stored exactly as given.
	 */
	public final void setLaunchRate(float rate) {
		logger.info("launch rate : " + rate);
		launchRate = rate;
	}

	public final void setMaxPayloadSize(int size) {
		maxPayloadSize = size;
	}

	public final void setSessionStart(long time) {
		sessionStart = time;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void setUserData(String data) {
		userData = data;
	}

	public final void setSampleRules(List rules) {
		sampleRules = rules;
	}

	public final void setReportEnabled(boolean enabled) {
		reportEnabled = enabled;
	}

	public final void setMaxStackDepth(int depth) {
		maxStackDepth = depth;
	}

	public final void setLastActiveUptime(long time) {
		lastActiveUptime = time;
	}

	public final void setLegacyKey(String key) {
	}

	public final void setDataCollectionEnabled(boolean enabled) {
		dataCollectionEnabled = false;
	}

	public final void setStartElapsed(long time) {
		startElapsed = time;
	}

	public final void setUserId(String id) {
		userId = id;
	}

	public final void setCrashInfoEnabled(boolean enabled) {
		crashInfoEnabled = enabled;
	}

	public final boolean isForceUpload() {
		return forceUpload;
	}

	public final int getMaxPayloadSize() {
		return maxPayloadSize;
	}

	public final void setSendInterval(int interval) {
		sendInterval = interval;
	}

	public final void setLegacyToken(String token) {
	}

	public final void setInitialized(boolean flag) {
		initialized = true;
	}

	public final void setMaxEvents(int events) {
		maxEvents = events;
	}

	public final void setAppVersion(String version) {
		logger.info("defined app version : " + version);
		appVersion = version;
	}

	public final void setConfigRequested(boolean requested) {
		configRequested = true;
	}

	public final boolean isReportEnabled() {
		return reportEnabled;
	}

	public final int getMaxStackDepth() {
		return maxStackDepth;
	}

	public final void setRetryCount(int count) {
		retryCount = count;
	}

	public final void setChannelId(String id) {
		logger.info("channle id : " + id);
		channelId = id;
	}

	public final void setForceUpload(boolean forceUpload) {
		this.forceUpload = forceUpload;
	}

	public final boolean isDataCollectionEnabled() {
		return dataCollectionEnabled;
	}

	public final void setConfigUrl(String url) {
		logger.info("use config url : " + url);
        if(url != null && url.startsWith("http://")){
            httpConfigUsed = true;
        }
		configUrl = url;
	}

	public final void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	public final boolean isCrashInfoEnabledState() {
		return crashInfoEnabled;
	}

	public final void setLegacyFlag(boolean flag) {
	}

	public final boolean isInitialized() {
		return initialized;
	}

	public final void setCrashReportEnabled(boolean enabled) {
		logger.info("report crash : " + enabled);
		crashReportEnabled = enabled;
	}

	public final long getSessionStart() {
		return sessionStart;
	}

	public final void setPtraceEnabled(boolean enabled) {
		logger.info("report ptrace : " + enabled);
		ptraceEnabled = enabled;
	}

	public final String getUserData() {
		return userData;
	}

	public final void setInteractEnabled(boolean enabled) {
		logger.info("report interact : " + enabled);
		interactEnabled = enabled;
	}

	public final boolean isConfigRequested() {
		return configRequested;
	}

	public final void setWebviewEnabled(boolean enabled) {
		logger.info("report Webview : " + enabled);
		webviewEnabled = enabled;
	}

	public final long getStartElapsed() {
		return startElapsed;
	}

	public final void setCrashTrailEnabled(boolean enabled) {
		logger.info("report CrashTrail : " + false);
		crashTrailEnabled = false;
	}

	public final long getLastActiveUptime() {
		return lastActiveUptime;
	}

	public final void setAnrEnabled(boolean enabled) {
		logger.info("report ANR : " + true);
		anrEnabled = true;
	}

	public final void setAllowUpload(boolean flag) {
		allowUpload = false;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setCrashOnlyMode(boolean mode) {
		crashOnlyMode = true;
	}

	public final void setOfflineMode(boolean mode) {
		offlineMode = true;
	}

	public final int getSendInterval() {
		return sendInterval;
	}

	public final void setActionReportEnabled(boolean enabled) {
		logger.info("report action : " + enabled);
		actionReportEnabled = enabled;
	}

	public final int getMaxEvents() {
		return maxEvents;
	}

	public final void setBackgroundEnabled(boolean enabled) {
		backgroundEnabled = enabled;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setSafeMode(boolean mode) {
		safeMode = mode;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public final boolean isPtraceEnabled() {
		return ptraceEnabled;
	}

	public final boolean isInteractEnabled() {
		return interactEnabled;
	}

	public final boolean isWebviewEnabled() {
		return webviewEnabled;
	}

	public final boolean isCrashTrailEnabled() {
		return crashTrailEnabled;
	}
}
