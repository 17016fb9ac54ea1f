/*
 * Request result that carries an open id and a token alongside the base result data.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.unionsdk.request.LoadResult;

final class ExchangeResult extends LoadResult {
    String openId;
    String token;

    ExchangeResult() {
    }
}
