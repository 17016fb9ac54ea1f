/*
 * An immutable value holding a role's five text fields, with a round trip through JSON text:
 * toJson writes each field under its own key and fromJson reads them back.
 */
package com.vivo.unionsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game role that a client reports for its signed-in account: role id, level and name, and the
 * server area it plays in.
 */
public final class RoleInfo {
    private final String roleId;
    private final String level;
    private final String roleName;
    private final String serviceArea;
    private final String serviceAreaName;

    public RoleInfo(String roleId, String level, String roleName, String serviceArea, String serviceAreaName) {
        this.roleId = roleId;
        this.level = level;
        this.roleName = roleName;
        this.serviceArea = serviceArea;
        this.serviceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getLevel() {
        return level;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    /**
     * A null field is left out, because JSONObject.put with a null value removes the key; a
     * JSONException yields null instead of text.
     */
    public String toJson() {
        try {
            return new JSONObject().put("roleId", roleId).put("level", level).put("roleName", roleName)
                    .put("serviceArea", serviceArea).put("serviceAreaName", serviceAreaName).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null for text that is not a role.
     */
    public static RoleInfo fromJson(String text) {
        try {
            // Malformed text, or text that is not a JSON object, throws JSONException and yields
            // null rather than a partly filled role.
            JSONObject json = new JSONObject(text);
            // optString gives "" for a missing key, so a null field becomes an empty string after
            // a round trip, and a non-string value comes back as its text, such as 12 as "12".
            return new RoleInfo(json.optString("roleId"), json.optString("level"), json.optString("roleName"),
                    json.optString("serviceArea"), json.optString("serviceAreaName"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
