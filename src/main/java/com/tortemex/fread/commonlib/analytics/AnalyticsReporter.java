/*
 * Sends analytics events, exposures and activation records through the FyAnalyticsManager
 * singleton, attaching an identity and shared request parameters to each. Every report method
 * first refreshes the static userName cache through getUserName, which falls back from stored
 * preferences to a value read from a local XML file by readVisitorSign. It then reads the decoded
 * visitor sign from LocalUserStore and builds a fresh common-parameter map with HttpCommonParams.
 * The source passed on is the String itself, or else the object's class name. Only reportUrlEvent
 * catches failures; the other report methods let exceptions propagate.
 */
package com.tortemex.fread.commonlib.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.fread.commonlib.external.LocalUserStore;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.EncryptUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnalyticsReporter {

    /**
     * Cached identity shared by all report methods; being public and static, any code can
     * overwrite it, and getUserName reloads it only while it is null or empty.
     */
    public static String userName;


    /**
     * 读取用户登陆userName
     *
     * @return
     */
    private static String getUserName() {
        // Reloads only when the cache is empty and an app context exists: first the username
        // string from the USERINFO preferences, then, if that is empty, the visitor sign from
        // readVisitorSign passed through EncryptUtils.encrypt. A null or empty visitor sign leaves
        // userName empty. Any exception is swallowed, and whatever userName holds at that point is
        // returned.
        try {
            if (TextUtils.isEmpty(userName) && FrameworkApp.appContext != null) {
                userName = FrameworkApp.appContext.getSharedPreferences("USERINFO", 0).getString(
                        "username", "");
                if (TextUtils.isEmpty(userName)) {
                    String enValue = readVisitorSign();
                    if (!TextUtils.isEmpty(enValue)) {
                        userName = EncryptUtils.encrypt(enValue);
                    }
                }
            }
        } catch (Exception e) {
        }
        return userName;
    }


    /**
     * 使用统计
     *
     * @param obj
     * @param eventId
     * @param pvID
     */
    public static void reportUrlEvent(Object obj, String eventId, String pvID) {
        // A String obj is passed through as the source, anything else gives its class name; a null
        // obj fails on getClass, and here the catch below drops the event silently.
        userName = getUserName();
        try {
            Uri uri = Uri.parse(pvID);
            String id = uri.getQueryParameter("id");
            String type = uri.getQueryParameter("type");
            String chapter = uri.getQueryParameter("chapter");
            // Absent parameters come back null from getQueryParameter and become empty strings, so
            // the map holds no null values.
            id = TextUtils.isEmpty(id) ? "" : id;
            chapter = TextUtils.isEmpty(chapter) ? "" : chapter;
            type = TextUtils.isEmpty(type) ? "" : type;
            Map<String, Object> map = new HashMap<>();
            map.put("bookid", id);
            map.put("url", pvID);
            map.put("chapter", chapter);
            map.put("type", type);
            Map<String, Object> commonMap = HttpCommonParams.getCommonParams();
            String visitorSign = LocalUserStore.readDecodedVisitorSign();
            if (obj instanceof String) {
                FyAnalyticsManager.getInstance().event((String) obj, eventId, userName, visitorSign, map, commonMap);
            } else {
                FyAnalyticsManager.getInstance().event(obj.getClass().getName(), eventId, userName, visitorSign, map, commonMap);
            }
        } catch (Exception e1) {

        }
    }

    /**
     * 使用统计
     *
     * @param obj
     * @param eventId
     * @param map
     */
    public static void reportCommon(Object obj, String eventId, Map map) {
        // Goes to the manager's common call rather than event; the caller's map is forwarded
        // untouched, and obj must be non-null because nothing here catches the getClass failure.
        userName = getUserName();
        Map<String, Object> params = HttpCommonParams.getCommonParams();
        String visitorSign = LocalUserStore.readDecodedVisitorSign();
        if (obj instanceof String) {
            FyAnalyticsManager.getInstance().common((String) obj, eventId, userName,
                    visitorSign, map, params);
        } else {
            FyAnalyticsManager.getInstance().common(obj.getClass().getName(), eventId, userName,
                    visitorSign, map, params);
        }
    }



    /**
     * 使用统计
     *
     * @param obj
     * @param eventId
     * @param map
     */
    public static void reportEventWithMap(Object obj, String eventId, Map map) {
        // The map's string form goes to SystemLineUtils.compareValues under the tag "Fy" before
        // sending; the map itself is passed on unchanged.
        SystemLineUtils.compareValues("Fy", "event:" + map);
        userName = getUserName();
        String visitorSign = LocalUserStore.readDecodedVisitorSign();
        Map<String, Object> params = HttpCommonParams.getCommonParams();
        if (obj instanceof String) {
            FyAnalyticsManager.getInstance().event((String) obj, eventId, userName,
                    visitorSign, map, params);
        } else {
            FyAnalyticsManager.getInstance().event(obj.getClass().getName(), eventId, userName,
                    visitorSign, map, params);
        }
    }


    /**
     * 使用统计
     *
     * @param obj
     * @param eventId
     */
    public static void reportEvent(Object obj, String eventId) {
        // Same identity and common parameters as the other methods, but uses the event overload
        // that takes no extra map.
        userName = getUserName();
        Map<String, Object> params = HttpCommonParams.getCommonParams();
        String visitorSign = LocalUserStore.readDecodedVisitorSign();
        if (obj instanceof String) {
            FyAnalyticsManager.getInstance().event((String) obj, eventId, userName, visitorSign, params);
        } else {
            FyAnalyticsManager.getInstance().event(obj.getClass().getName(), eventId, userName, visitorSign, params);
        }
    }

    /**
     * 曝光统计
     *
     * @param obj
     * @param expID
     * @param obj_id
     */
    public static void reportExpose(Object obj, String expID, Map obj_id) {
        // expID and the caller's obj_id map are both forwarded unchanged to the expose call.
        userName = getUserName();
        Map<String, Object> params = HttpCommonParams.getCommonParams();
        String visitorSign = LocalUserStore.readDecodedVisitorSign();
        if (obj instanceof String) {
            FyAnalyticsManager.getInstance().expose((String) obj, expID, userName,
                    visitorSign, obj_id, params);
        } else {
            FyAnalyticsManager.getInstance().expose(obj.getClass().getName(), expID, userName,
                    visitorSign, obj_id, params);
        }
    }

    /**
     * 激活留存
     *
     * @param obj
     */
    public static void reportActive(Object obj) {
        // The event id is fixed to IF_APP_ACTIVE; the caller supplies only the source.
        userName = getUserName();
        Map<String, Object> params = HttpCommonParams.getCommonParams();
        String visitorSign = LocalUserStore.readDecodedVisitorSign();
        if (obj instanceof String) {
            FyAnalyticsManager.getInstance().active((String) obj,
                    "IF_APP_ACTIVE", userName, visitorSign, params);
        } else {
            FyAnalyticsManager.getInstance().active(obj.getClass().getName(),
                    "IF_APP_ACTIVE", userName, visitorSign, params);
        }
    }


    /**
     * @return value
     *         Read a value from default file
     */
    public static String readVisitorSign() {
        // Returns "" when the file is missing or unreadable or the element has no text, null when
        // parsing or decrypting throws, otherwise the trimmed text passed through
        // EncryptUtils.decrypt.
        String visitorSign = "";
        try {
            String rootPath = CommonUtils.getRootPath();
            StringBuilder versionFilePath = new StringBuilder(String.valueOf(rootPath));
            // String.valueOf turns a null root path into the text "null" rather than throwing.
            versionFilePath.append("/ifeng/").append("visitor.base");

            File visitorSignFile = new File(versionFilePath.toString());
            if (visitorSignFile.exists() && visitorSignFile.canRead()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder db = factory.newDocumentBuilder();

                Document dc = db.parse(visitorSignFile);

                try {
                    // get a string from the file
                    NodeList nl = dc.getElementsByTagName("visitorsign");
                    // Takes the text child of the first visitorsign element; with no such element
                    // item(0) is null, the dereference throws, and the inner catch leaves
                    // visitorSign as "".
                    Node node = nl.item(0).getFirstChild();
                    if (node != null) {
                        String value = node.getNodeValue();
                        visitorSign = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Trimming before the second emptiness check means whitespace-only text skips
                // decryption and yields "".
                if (!TextUtils.isEmpty(visitorSign)) {
                    visitorSign = visitorSign.trim();
                }
                if (!TextUtils.isEmpty(visitorSign)) {
                    visitorSign = EncryptUtils.decrypt(visitorSign);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return visitorSign;
    }


}
