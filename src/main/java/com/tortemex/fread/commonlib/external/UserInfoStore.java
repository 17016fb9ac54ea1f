/*
 * Persists the signed-in user's profile in the private "USERINFO" SharedPreferences file and keeps
 * one decoded copy in memory. Most string fields are Base64-encoded on write and decoded on read,
 * and the password additionally goes through AesCrypto. setUserInfo writes through saveUserInfo,
 * drops the cache and reloads it through loadUserInfoFromPrefs, so the cache holds what was
 * actually stored. getUserInfo and getUsername share that cache and reload it lazily.
 * loadUserInfoFromStorage is a separate recovery path that reads credentials through
 * PreferenceUtils and falls back to an XML file on external storage.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melrevia.common.util.Base64Utils;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.AesCrypto;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * 保存用户信息的仓库类，密码加密后放在preference中
 * 封装了对用户信息的操作，提供了保存和读取用户信息的方法
 */
public class UserInfoStore {

	/**
	 * Lazily filled copy of the stored profile; null until the first getUserInfo, getUsername or
	 * setUserInfo call.
	 */
	private UserInfo cachedUserInfo = null;

	/**
	 * Name of the SharedPreferences file that every read and write in this class opens.
	 */
	private String prefsName = "USERINFO";

	/**
	 * Charset used to turn Base64 bytes into stored strings and decoded bytes back into values;
	 * getCharsetName exposes it.
	 */
	private String charsetName = "utf-8";

	/*
	 * 将用户信息编码后保存到preference中
	 */
	private void saveUserInfo(UserInfo userinfo) {
		// A null user writes nothing, so the stored profile is left as it was.
		if (userinfo == null)
			return;
		// Changes are only staged on the editor; nothing reaches disk until the commit after the
		// try block.
		Editor editor = FrameworkApp.application.getSharedPreferences(prefsName,
				Activity.MODE_PRIVATE).edit();
		try {
			// Kept outside the branch so the nickname step below can reuse the already encoded
			// username as its fallback.
			String encodedUsername = "";
			if (userinfo.getUsername() == null
					|| userinfo.getUsername().length() == 0) {
				editor.putString("username", "");
			} else {
				// Each optional text field follows the same rule: null or empty is stored as "",
				// otherwise the value's bytes are Base64-encoded and the encoded bytes are stored
				// as a string.
				byte[] buf = Base64Utils.encode(userinfo.getUsername().getBytes());
				encodedUsername = new String(buf, charsetName);
				editor.putString("username", encodedUsername);
			}

			if (userinfo.getPassword() == null
					|| userinfo.getPassword().length() == 0) {
				editor.putString("password", "");
			} else {
				// The password is encrypted first and the cipher bytes are then Base64-encoded, so
				// the stored value is text that fits in a preference string.
				byte[] buf = AesCrypto.encrypt(userinfo.getPassword(), "AES_KEY_16_BYTES");
				editor.putString("password", new String(Base64Utils.encode(buf),
						charsetName));
			}

			if (userinfo.getNickname_or() == null
					|| userinfo.getNickname_or().length() == 0) {
				// With no nickname, the stored nickname is the Base64 form of the username, or ""
				// when the username is also empty.
				editor.putString("nickname", encodedUsername);
			} else {
				editor.putString(
						"nickname",
						new String(Base64Utils.encode(userinfo.getNickname_or()
								.getBytes()), charsetName));
			}
			if (userinfo.getAvatarUrl() == null
					|| userinfo.getAvatarUrl().length() == 0) {
				editor.putString("avatarfy", "");
			} else {
				editor.putString(
						"avatarfy",
						new String(Base64Utils.encode(userinfo.getAvatarUrl()
								.getBytes()), charsetName));
			}

			if (userinfo.getSex() == null || userinfo.getSex().length() == 0) {
				editor.putString("sexfy", "");
			} else {
				editor.putString("sexfy", new String(Base64Utils.encode(userinfo
						.getSex().getBytes()), charsetName));
			}

			if (userinfo.getLevel() == null
					|| userinfo.getLevel().length() == 0) {
				editor.putString("levelfy", "");
			} else {
				// The level is stored one higher than given: "12" parses to 12, becomes "13", and
				// "13" is Base64-encoded.
				String level = NumberUtils.toInteger(userinfo.getLevel())
						.intValue() + 1 + "";
				editor.putString("levelfy", new String(Base64Utils.encode(level
						.getBytes()), charsetName));
			}

			// The monthly flag is stored as given, without Base64, and loadUserInfoFromPrefs reads
			// it back raw.
			editor.putString("ismonthfy", userinfo.isMonthly());

			// Stored as an int and read back with getInt, defaulting to 0.
			editor.putInt("nickReviewStatus", userinfo.getNickReviewStatus());
			if (userinfo.getBirthday() == null
					|| userinfo.getBirthday().length() == 0) {
				editor.putString("birthfy", "");
			} else {
				editor.putString(
						"birthfy",
						new String(Base64Utils.encode(userinfo.getBirthday()
								.getBytes()), charsetName));
			}

			if (userinfo.getArea() == null
					|| userinfo.getArea().length() == 0) {
				editor.putString("areafy", "");
			} else {
				editor.putString(
						"areafy",
						new String(Base64Utils.encode(userinfo.getArea()
								.getBytes()), charsetName));
			}

			if (userinfo.getTodayReadTime() == null
					|| userinfo.getTodayReadTime().length() == 0) {
				editor.putString("todayreadTimefy", "");
			} else {
				editor.putString("todayreadTimefy", new String(Base64Utils
						.encode(userinfo.getTodayReadTime().getBytes()), charsetName));
			}

			if (userinfo.getReadTime() == null
					|| userinfo.getReadTime().length() == 0) {
				editor.putString("totaltimefy", "");
			} else {
				editor.putString("totaltimefy", new String(Base64Utils
						.encode(userinfo.getReadTime().getBytes()), charsetName));
			}

			if (userinfo.getBalance() == null
					|| userinfo.getBalance().length() == 0) {
				editor.putString("balancefy", "");
			} else {
				editor.putString("balancefy", new String(Base64Utils
						.encode(userinfo.getBalance().getBytes()), charsetName));
			}

			if (userinfo.getScrolls() == null
					|| userinfo.getScrolls().length() == 0) {
				editor.putString("scrollsfy", "");
			} else {
				editor.putString("scrollsfy", new String(Base64Utils
						.encode(userinfo.getScrolls().getBytes()), charsetName));
			}

			if (userinfo.getHistoryNum() == null
					|| userinfo.getHistoryNum().length() == 0) {
				editor.putString("historynumfy", "");
			} else {
				editor.putString("historynumfy", new String(Base64Utils
						.encode(userinfo.getHistoryNum().getBytes()), charsetName));
			}

			if (userinfo.getHistoryUrl() == null
					|| userinfo.getHistoryUrl().length() == 0) {
				editor.putString(historyUrlKey, "");
			} else {
				editor.putString(historyUrlKey, new String(Base64Utils
						.encode(userinfo.getHistoryUrl().getBytes()), charsetName));
			}

			if (userinfo.getRecordUrl() == null
					|| userinfo.getRecordUrl().length() == 0) {
				editor.putString(recordUrlKey, "");
			} else {
				editor.putString(recordUrlKey, new String(Base64Utils
						.encode(userinfo.getRecordUrl().getBytes()), charsetName));
			}

			if (userinfo.getRechargeUrl() == null
					|| userinfo.getRechargeUrl().length() == 0) {
				editor.putString("rechargeUrlfy", "");
			} else {
				editor.putString("rechargeUrlfy", new String(Base64Utils
						.encode(userinfo.getRechargeUrl().getBytes()), charsetName));
			}

			if (userinfo.getMonthlyUrl() == null
					|| userinfo.getMonthlyUrl().length() == 0) {
				editor.putString(monthlyUrlKey, "");
			} else {
				editor.putString(monthlyUrlKey, new String(Base64Utils
						.encode(userinfo.getMonthlyUrl().getBytes()), charsetName));
			}

			if (userinfo.getCheckNetworkUrl() == null
					|| userinfo.getCheckNetworkUrl().length() == 0) {
				editor.putString("checkNetworkUrl", "");
			} else {
				// Unlike most URL fields, this value is written as plain text.
				editor.putString("checkNetworkUrl",
						userinfo.getCheckNetworkUrl());
			}

			// The phone number is written raw with no empty check, and loadUserInfoFromPrefs reads
			// it back raw.
			editor.putString(phoneNumKey, userinfo.getPhoneNum());

			if (userinfo.getBookTicketTips() == null
					|| userinfo.getBookTicketTips().length() == 0) {
				editor.putString("bookTicketTips", "");
			} else {
				editor.putString("bookTicketTips",
						new String(Base64Utils.encode(userinfo.getBookTicketTips()
								.getBytes()), charsetName));
			}

			// The expiration time is stored as plain text, matching the raw read in
			// loadUserInfoFromPrefs.
			if (userinfo.getExprirationTime() == null
					|| userinfo.getExprirationTime().length() == 0) {
				editor.putString("exprirationTime", "");
			} else {
				editor.putString("exprirationTime", userinfo.getExprirationTime());
			}

			// First-recharge status is an int field; a missing key reads back as 0.
			editor.putInt("firstRecharge", userinfo.getIsFirstRecharge());

			if (userinfo.getExchangeUrl() == null || userinfo.getExchangeUrl().length() == 0){
				editor.putString(exchangeUrlKey, "");
			} else {
				editor.putString(exchangeUrlKey, 
						new String(Base64Utils.encode(userinfo.getExchangeUrl().getBytes()), charsetName));
			}

			if (userinfo.getIsSignIn() == null || userinfo.getIsSignIn().length() == 0){
				editor.putString(isSignInKey, "");
			} else {
				editor.putString(isSignInKey, 
						new String(Base64Utils.encode(userinfo.getIsSignIn().getBytes()), charsetName));
			}

			// 审核名称
			putEncodedPref(editor, auditNameKey, userinfo.getAuditName());
			// 剩余月票
			putEncodedPref(editor, monthlyVoteNumKey, userinfo.getRemainMonthNum());
			// 剩余推荐票
			putEncodedPref(editor, recommendVoteNumKey, userinfo.getRemainRecommendNum());

			// 签到获取积分数量
			putEncodedPref(editor, signInNumKey, userinfo.getSignInNum());
		} catch (Exception ex) {
			// A failure here stops staging the remaining fields, but the commit below still runs,
			// so the fields staged before the failure are written.
			ex.printStackTrace();
		}
		// commit writes synchronously and blocks until the file is saved.
		editor.commit();
	}

	// --- Constant Values for UserInfo Model --- //
	private final String passwordKey = "password";
	/**
	 * These key constants are instance fields with constant initializers, so they already hold
	 * their values when saveUserInfo runs even though they are declared after it.
	 */
	private final String nicknameKey = "nickname";
	private final String avatarKey = "avatarfy";
	private final String sexKey = "sexfy";
	private final String birthdayKey = "birthfy";
	private final String areaKey = "areafy";
	private final String levelKey = "levelfy";
	/**
	 * The only key among these whose value is read back without Base64 decoding.
	 */
	private final String monthlyKey = "ismonthfy";
	
	private final String todayReadTimeKey = "todayreadTimefy";
	private final String totalReadTimeKey = "totaltimefy";
	private final String balanceKey = "balancefy";
	private final String scrollsKey = "scrollsfy";
	private final String historyNumKey = "historynumfy";
	private final String historyUrlKey = "historyurlfy";
	private final String recordUrlKey = "recordurlfy";
	private final String monthlyUrlKey = "monthlyurlfy";
	private final String phoneNumKey = "phoneNumfy";
	private final String exchangeUrlKey = "exchangeurl";
	private final String isSignInKey = "issigninfy";
	private final String nickReviewStatusKey = "nickReviewStatus";
	
	// 【我的】界面基础信息存放
	private final String auditNameKey = "auditName";
	/**
	 * Written through putEncodedPref and read through readEncodedPref, so the stored value is
	 * Base64 text.
	 */
	private String monthlyVoteNumKey = "monthlyVoteNum";
	private String recommendVoteNumKey = "recommendVoteNum";
	
	// 签到获取积分数量
	private String signInNumKey = "signInNum";

	/**
	 * preference 取数据
	 */
	private String readEncodedPref(SharedPreferences settings, String key) {
		// A missing key yields "", which skips decoding.
		String value = settings.getString(key, "");
		if (value != null && value.length() > 0) {
			try {
				// Returns the Base64-decoded value; a missing, empty or undecodable-charset value
				// all come back as "".
				return new String(Base64Utils.decode(value), charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	/**
	 * preference 存数据
	 */
	private void putEncodedPref(SharedPreferences.Editor editor, String key, String value) throws UnsupportedEncodingException {
		// Write-side counterpart of readEncodedPref: empty or null becomes "", anything else is
		// stored as Base64 text.
		if (value == null || value.length() == 0) {
			editor.putString(key, "");
		} else {
			editor.putString(key, new String(Base64Utils.encode(value.getBytes()), charsetName));
		}
	}

	/**
	 * 从Preference中读取设置
	 */
	private UserInfo loadUserInfoFromPrefs() {
		// Builds a fresh UserInfo on every call, so callers that cache the result must replace
		// their cached reference.
		UserInfo userinfo = new UserInfo();

		SharedPreferences settings = FrameworkApp.application
				.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		// All raw values are read first; decoding happens afterwards inside one try block.
		String username = settings.getString("username", "");
		String password = settings.getString(passwordKey, "");
		String nickname = settings.getString(nicknameKey, "");
		String avatar = settings.getString(avatarKey, "");
		String sex = settings.getString(sexKey, "");
		String birthday = settings.getString(birthdayKey, "");
		String area = settings.getString(areaKey, "");
		String level = settings.getString(levelKey, "");
		String ismonthly = settings.getString(monthlyKey, "");

		String todayreadTime = settings.getString(todayReadTimeKey, "");
		String totaltime = settings.getString(totalReadTimeKey, "");
		String balance = settings
				.getString(balanceKey, "");
		String scrolls = settings.getString(scrollsKey, "");
		String historynum = settings.getString(historyNumKey, "");
		String historyurl = settings.getString(historyUrlKey, "");
		String historyrecord = settings.getString(recordUrlKey, "");
		String rechargeUrl = settings.getString("rechargeUrlfy", "");
		String monthlyurl = settings.getString(monthlyUrlKey, "");
		String phonenum = settings.getString(phoneNumKey, "");
		String bookticketTips = settings.getString("bookTicketTips", "");
		String exprirationTime = settings.getString("exprirationTime", "");
		// Int fields have no encoding step and default to 0 when the key is missing.
		int isfirstRecharge = settings.getInt("firstRecharge", 0);
		String exchangeurl = settings.getString(exchangeUrlKey, "");
		String issignIn = settings.getString(isSignInKey, "");
		int nickReviewStatus = settings.getInt(nickReviewStatusKey, 0);

		// One failing decode stops the remaining fields from being decoded, so later fields keep
		// their stored Base64 form.
		try {
			if (username != null && username.length() > 0) {
				username = new String(Base64Utils.decode(username), charsetName);
			}
			if (password != null && password.length() > 0) {
				byte[] buf = Base64Utils.decode(password);
				String decoded = new String(buf, charsetName);
				// matches("") is true only for an empty string, so any non-empty decoded password
				// goes to AesCrypto and only an empty one is used directly.
				if (!decoded.matches("")) {
					// 解密失败时密码置空
					String encrypted = password;
					password = "";
					try {
						// decrypt receives the stored Base64 string itself, not the decoded bytes;
						// if it throws, the password stays "".
						password = AesCrypto.decrypt(encrypted);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					password = decoded;
				}
			}
			if (nickname != null && nickname.length() > 0) {
				nickname = new String(Base64Utils.decode(nickname), charsetName);
			}
			if (avatar != null && avatar.length() > 0) {
				avatar = new String(Base64Utils.decode(avatar), charsetName);
			}
			if (sex != null && sex.length() > 0) {
				sex = new String(Base64Utils.decode(sex), charsetName);
			}

			if (birthday != null && birthday.length() > 0) {
				birthday = new String(Base64Utils.decode(birthday), charsetName);
			}

			if (area != null && area.length() > 0) {
				area = new String(Base64Utils.decode(area), charsetName);
			}

			if (level != null && level.length() > 0) {
				level = new String(Base64Utils.decode(level), charsetName);
			}

			if (todayreadTime != null && todayreadTime.length() > 0) {
				todayreadTime = new String(Base64Utils.decode(todayreadTime), charsetName);
			}
			if (totaltime != null && totaltime.length() > 0) {
				totaltime = new String(Base64Utils.decode(totaltime), charsetName);
			}
			
			if (balance != null && balance.length() > 0) {
				balance = new String(Base64Utils.decode(balance), charsetName);
			}

			if (scrolls != null && scrolls.length() > 0) {
				scrolls = new String(Base64Utils.decode(scrolls), charsetName);
			}

			if (historynum != null && historynum.length() > 0) {
				historynum = new String(Base64Utils.decode(historynum), charsetName);
			}

			if (historyurl != null && historyurl.length() > 0) {
				historyurl = new String(Base64Utils.decode(historyurl), charsetName);
			}

			if (historyrecord != null && historyrecord.length() > 0) {
				historyrecord = new String(Base64Utils.decode(historyrecord), charsetName);
			}

			if (rechargeUrl != null && rechargeUrl.length() > 0) {
				rechargeUrl = new String(Base64Utils.decode(rechargeUrl), charsetName);
			}

			if (monthlyurl != null && monthlyurl.length() > 0) {
				monthlyurl = new String(Base64Utils.decode(monthlyurl), charsetName);
			}

			if (bookticketTips != null && bookticketTips.length() > 0) {
				bookticketTips = new String(Base64Utils.decode(bookticketTips), charsetName);
			}

			if (exchangeurl != null && exchangeurl.length() > 0) {
				exchangeurl = new String(Base64Utils.decode(exchangeurl), charsetName);
			}

			if (issignIn != null && issignIn.length() > 0) {
				issignIn = new String(Base64Utils.decode(issignIn), charsetName);
			}
		} catch (Exception e) {
			// Decoding errors are printed and swallowed, so a UserInfo is always returned.
			e.printStackTrace();
		}

		// Trimmed after decoding so surrounding whitespace in the stored name does not reach
		// callers.
		if (username != null && username.length() != 0) {
			username = username.trim();
		}

		userinfo.setUsername(username);
		userinfo.setPassword(password);
		userinfo.setNickname(nickname);
		userinfo.setAvatarUrl(avatar);
		userinfo.setLevel(level);
		userinfo.setBirthday(birthday);
		userinfo.setArea(area);
		userinfo.setMonthly(ismonthly);
		userinfo.setTodayReadTime(todayreadTime);
		userinfo.setReadTime(totaltime);
		userinfo.setBalance(balance);
		userinfo.setScrolls(scrolls);
		userinfo.setHistoryNum(historynum);
		userinfo.setHistoryUrl(historyurl);
		userinfo.setRecordUrl(historyrecord);
		userinfo.setRechargeUrl(rechargeUrl);
		userinfo.setMonthlyUrl(monthlyurl);
		userinfo.setSex(sex);
		userinfo.setPhoneNum(phonenum);
		userinfo.setBookTicketTips(bookticketTips);
		userinfo.setExprirationTime(exprirationTime);
		userinfo.setIsFirstRecharge(isfirstRecharge);
		userinfo.setExchangeUrl(exchangeurl);
		userinfo.setIsSignIn(issignIn);
		userinfo.setNickReviewStatus(nickReviewStatus);
		
		// 审核名称
		userinfo.setAuditName(readEncodedPref(settings, auditNameKey));
		// 剩余月票
		userinfo.setRemainMonthNum(readEncodedPref(settings, monthlyVoteNumKey));
		// 剩余推荐票
		userinfo.setRemainRecommendNum(readEncodedPref(settings, recommendVoteNumKey));

		// 积分
		userinfo.setSignInNum(readEncodedPref(settings, signInNumKey));
		// Empty fields come back as "", never null, for every string key read with a "" default.
		return userinfo;
	}

	/**
	 * 从register.base文件读取用户账号
	 */
	private UserInfo loadUserInfoFromXml() {
		try {
			// The file path is fixed under the storage root returned by CommonUtils; a missing or
			// unreadable file returns null before any parsing.
			String filename = CommonUtils.getStorageRootPath()
					+ "/ifeng/register.base";
			File file = new File(filename);
			if (!file.exists() || !file.canRead()) {
				return null;
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止DOCTYPE及外部实体
			try {
				// Parsers that do not know this feature throw ParserConfigurationException, which
				// is ignored so parsing can still go on.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);

			String username = "";
			String password = "";
			try {
				// 读取username
				NodeList nodeusername = doc.getElementsByTagName("username");
				// Takes the text of the first username element; when no such element exists,
				// item(0) is null and the catch keeps the username as "".
				Node node = nodeusername.item(0).getFirstChild();
				if (node != null) {
					username = node.getNodeValue();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// 读取password
				NodeList nodepass = doc.getElementsByTagName("password");
				// Only the first password element is used; when it is absent the password stays
				// "".
				Node parent = nodepass.item(0);
				if (parent == null) {
					password = "";
				} else {
					Node node = parent.getFirstChild();
					if (node != null) {
						password = node.getNodeValue();
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (username != null && username.length() > 0) {
				username = new String(Base64Utils.decode(username), charsetName);
			}

			if (password != null && password.length() > 0) {
				String temp = new String(Base64Utils.decode(password), charsetName);
				// Same rule as in loadUserInfoFromPrefs: a non-empty decoded value means the
				// stored string is handed to AesCrypto, and a throw there makes the whole method
				// return null.
				if(!temp.matches("")){
					password = AesCrypto.decrypt(password);
				}else{
					password = temp;
				}
			}

			// 获取到登录信息，trim一下
			if (username != null && username.length() != 0) {
				username = username.trim();
			}

			// 当读取到空时，返回空，不能把空数据写回userinfo
			if (NumberUtils.isBlank(username) || NumberUtils.isBlank(password)) {
				// Returns null rather than a half-filled UserInfo, so callers never receive an
				// account without both parts.
				return null;
			} else {
				return new UserInfo(username, password);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the cached profile, loading it from preferences on first use.
	 */
	public UserInfo getUserInfo() {
		try {
			if (cachedUserInfo != null) {
				// The condition reduces to "username is null or empty": the reload happens only
				// then, whatever the password holds.
				if ((cachedUserInfo.getUsername() == null
						|| "".equals(cachedUserInfo.getUsername()) 
						|| cachedUserInfo.getPassword() == null 
						|| "".equals(cachedUserInfo.getPassword())) 
						&& (cachedUserInfo.getUsername() == null 
						|| "".equals(cachedUserInfo.getUsername()))) {
					cachedUserInfo = loadUserInfoFromPrefs();
				}
			} else {
				cachedUserInfo = loadUserInfoFromPrefs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cachedUserInfo;
	}

	/**
	 * Reads a raw string from the same preferences file with no Base64 decoding, so keys written
	 * by saveUserInfo come back still encoded.
	 */
	public String getPrefString(String key){
		String value = "";
		SharedPreferences sharedPreferences = FrameworkApp.application
				.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		value = sharedPreferences.getString(key, "");
		return value;
	}

	/**
	 * Saves, clears the cache and reloads it, so the cache reflects the stored form, including the
	 * incremented level.
	 */
	public void setUserInfo(UserInfo userinfo) {
		try {
			this.saveUserInfo(userinfo);
			this.cachedUserInfo = null;
			getUserInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the value raw and commits at once; a value written under one of the Base64 keys above
	 * will be decoded as Base64 on the next load.
	 */
	public void putPrefString(String key, String value){
		Editor editor = FrameworkApp.application
				.getSharedPreferences(prefsName, Activity.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * True only when the stored monthly flag is exactly "1"; empty, other values or any exception
	 * give false.
	 */
	public boolean isMonthlyUser(){
		boolean ret = false;
		try{
			UserInfo user = getUserInfo();
			if(user != null){
				String ismonthly = user.isMonthly();
				if(!TextSpanUtils.isEmptyText(ismonthly)){
					if("1".equals(ismonthly)){
						ret = true;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uses the same reload rule as getUserInfo, then returns the cached username, or "" if loading
	 * throws.
	 */
	public String getUsername() {
		String usrname = "";
		try {
			if (cachedUserInfo != null) {
				if ((cachedUserInfo.getUsername() == null
						|| "".equals(cachedUserInfo.getUsername()) 
						|| cachedUserInfo.getPassword() == null 
						|| "".equals(cachedUserInfo.getPassword())) 
						&& (cachedUserInfo.getUsername() == null 
						|| "".equals(cachedUserInfo.getUsername()))) {
					cachedUserInfo = loadUserInfoFromPrefs();
				}
				usrname = cachedUserInfo.getUsername();
			} else {
				cachedUserInfo = loadUserInfoFromPrefs();
				usrname = cachedUserInfo.getUsername();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return usrname;
	}

	public String getCharsetName() {
		return charsetName;
	}

	/**
	 * Used as a recovery path: credentials come from PreferenceUtils, not from this class's
	 * preferences file, and the cache is neither read nor updated.
	 */
	public UserInfo loadUserInfoFromStorage() {
		String username = PreferenceUtils.getString3("username");
		String password = PreferenceUtils.getString3("password");
		try {
			if (username != null && username.length() > 0) {
				username = new String(Base64Utils.decode(username), "utf-8");
			}
			if (password != null && password.length() > 0) {
				// The stored string is decrypted directly, without the empty-after-decode check
				// used by the other loaders.
				password = AesCrypto.decrypt(password);
			}
			if (username != null && username.length() != 0) {
				username = username.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When either credential is blank after decoding, the result comes from the register.base
		// XML file, which may itself be null.
		if (NumberUtils.isBlank(username) || NumberUtils.isBlank(password)) {
			return loadUserInfoFromXml();
		} else {
			return new UserInfo(username, password);
		}
	}

}
