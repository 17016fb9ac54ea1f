/*
 * Reads and writes the locally stored user identity as small XML files under the "/ifeng"
 * directory of the shared storage path: visitor.base holds an encrypted visitor sign, and
 * register.base holds a Base64 username and password. Both readers parse with the same restricted
 * DOM factory and swallow errors, returning empty or null instead of throwing. getUsername prefers
 * the visitor sign over the registered username and caches the result in a static field, which
 * writeVisitorSign clears so the next lookup reads the files again.
 */
package com.tortemex.fread.commonlib.external;

import android.text.TextUtils;
import android.util.Xml;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.melrevia.common.util.Base64Utils;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.AesCrypto;
import com.tortemex.fread.framework.utils.EncryptUtils;
import com.tortemex.fread.framework.utils.NumberUtils;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class LocalUserStore {

	/**
	 * Empty means nothing is cached. It is only set by getUsername and only cleared by
	 * writeVisitorSign, so changes to register.base are not seen until a visitor sign is written.
	 */
	private static String cachedUsername = "";

	/**
	 * Turns off doctype declarations, external entities and external DTD loading. A parser that
	 * rejects a feature is skipped silently, so parsing still proceeds with whatever subset was
	 * accepted.
	 */
	private static DocumentBuilderFactory newRestrictedFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		String[][] features = {
				{"http://apache.org/xml/features/disallow-doctype-decl", "true"},
				{"http://xml.org/sax/features/external-general-entities", "false"},
				{"http://xml.org/sax/features/external-parameter-entities", "false"},
				{"http://apache.org/xml/features/nonvalidating/load-external-dtd", "false"}};
		for (String[] feature : features) {
			try {
				dbf.setFeature(feature[0], Boolean.parseBoolean(feature[1]));
			} catch (Exception ignored) {
				// feature not supported by this parser
			}
		}
		dbf.setExpandEntityReferences(false);
		return dbf;
	}

	/**
	 * Returns "" when the file is absent, unreadable or has no visitorsign text, and null when
	 * parsing or decryption throws. The element text is trimmed before it is passed to
	 * EncryptUtils.decrypt.
	 */
	public static String readVisitorSign() {
		try {
			String visitorSign = "";
			String filePath = CommonUtils.getStoragePath() + "/ifeng/visitor.base";
			File register = new File(filePath);
			if (register.exists() && register.canRead()) {
				DocumentBuilderFactory dbf = newRestrictedFactory();
				Document doc = dbf.newDocumentBuilder().parse(register);
				try {
					// A missing element makes item(0) null, and the resulting exception is caught
					// here, leaving the sign empty.
					Node visitiorsign = doc.getElementsByTagName("visitorsign").item(0).getFirstChild();
					if (visitiorsign != null) {
						visitorSign = visitiorsign.getNodeValue();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (!TextUtils.isEmpty(visitorSign)) {
					visitorSign = visitorSign.trim();
				}
				if (!TextUtils.isEmpty(visitorSign)) {
					visitorSign = EncryptUtils.decrypt(visitorSign);
				}
			}
			return visitorSign;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The sign is stored exactly as given. Because readVisitorSign decrypts what it reads, callers
	 * pass the encrypted form. The file is overwritten as a whole, while empty input only clears
	 * the cache and leaves the file untouched.
	 */
	public static void writeVisitorSign(String visitorSign) {
		cachedUsername = "";
		if (TextUtils.isEmpty(visitorSign)) {
			return;
		}
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "root");

			if (!TextUtils.isEmpty(visitorSign)) {
				xmlSerializer.startTag("", "visitorsign");
				xmlSerializer.text(visitorSign);
				xmlSerializer.endTag("", "visitorsign");
			}
			xmlSerializer.endTag(null, "root");
			xmlSerializer.endDocument();
			FileUtils.writeBytesToFile(writer.toString().getBytes(), "/ifeng/", "visitor.base", false, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a UserInfo only when both fields are non-blank after decoding; otherwise, including
	 * on any exception, it returns null.
	 */
	public static UserInfo readUserInfo() {
		try {
			String username = "";
			String password = "";
			String filePath = CommonUtils.getStoragePath() + "/ifeng/register.base";
			File register = new File(filePath);
			if (register.exists() && register.canRead()) {
				DocumentBuilderFactory dbf = newRestrictedFactory();
				Document doc = dbf.newDocumentBuilder().parse(register);

				// username
				try {
					Node textUserName = doc.getElementsByTagName("username").item(0).getFirstChild();
					if (textUserName != null) {
						username = textUserName.getNodeValue();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// password
				try {
					Node passwordNode = doc.getElementsByTagName("password").item(0);
					if (passwordNode == null) {
						password = "";
					} else {
						Node textPassword = passwordNode.getFirstChild();
						if (textPassword != null) {
							password = textPassword.getNodeValue();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (username != null && username.length() > 0) {
					username = new String(Base64Utils.decode(username), "utf-8");
				}
				// Passwords are stored either as plain Base64 or as AES text. If the Base64 decode
				// yields only letters, digits and underscores, it is taken as the password; for
				// example, "YWJj" decodes to "abc". Otherwise the original string goes to
				// AesCrypto.decrypt.
				if (password != null && password.length() > 0) {
					String tmpPassword = new String(Base64Utils.decode(password), "utf-8");
					if (!tmpPassword.matches("[0-9A-Za-z_]*")) {
						password = AesCrypto.decrypt(password);
					} else {
						password = tmpPassword;
					}
				}
				if (username != null && username.length() != 0) {
					username = username.trim();
				}
			}
			if (!NumberUtils.isBlank(username) && !NumberUtils.isBlank(password)) {
				return new UserInfo(username, password);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The visitor sign wins over the registered username, and it is returned re-encrypted. An
	 * empty result is never cached, so each later call retries the files.
	 */
	public static String getUsername() {
		if (!TextUtils.isEmpty(cachedUsername)) {
			return cachedUsername;
		}
		String visitorSign = readVisitorSign();
		if (!TextUtils.isEmpty(visitorSign)) {
			String visitorSignEncrypted = EncryptUtils.encrypt(visitorSign);
			cachedUsername = visitorSignEncrypted;
			return visitorSignEncrypted;
		} else {
			UserInfo userInfo = readUserInfo();
			if (userInfo != null) {
				if (!TextUtils.isEmpty(userInfo.getUsername())) {
					cachedUsername = userInfo.getUsername();
					return cachedUsername;
				} else {
					return "";
				}
			} else {
				return "";
			}
		}
	}

	/**
	 * Despite the name, this returns the visitor sign re-encrypted, the same value getUsername
	 * would take from it, or "" when there is none.
	 */
	public static String readDecodedVisitorSign() {
		String visitorSign = readVisitorSign();
		if (!TextUtils.isEmpty(visitorSign)) {
			visitorSign = EncryptUtils.encrypt(visitorSign);
			return visitorSign;
		}
		return "";
	}
}
