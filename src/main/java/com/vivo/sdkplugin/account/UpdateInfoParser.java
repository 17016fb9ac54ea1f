/*
 * Maps an update response JSON object into a PaymentOptions result: "activate" sets showMenu and
 * defaults to true when the key is absent, while "forceUpdate" sets forceLogin and defaults to
 * false when absent.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.config.PaymentOptions;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class UpdateInfoParser extends ResponseParser {

  UpdateInfoParser(Context context) {
    super(context);
  }

  @Override
  protected final LoadResult parseEntity(JSONObject object) {

    PaymentOptions result = new PaymentOptions();

    /*
     * activate 字段，缺省为 true
     */
    Boolean showMenu = object.has("activate") ? JsonUtils.getBoolean(object, "activate") : true;

    /*
     * forceUpdate 字段，缺省为 false
     */
    Boolean forceLogin = object.has("forceUpdate") ? JsonUtils.getBoolean(object, "forceUpdate"): false;

    result.setShowMenu(showMenu);
    result.setForceLogin(forceLogin);
    return result;
  }
}
