/*
 * Callback reporting an account result: success with the info and collected error strings, or an
 * error message.
 */
package com.vivo.sdkplugin.account;

import java.util.ArrayList;

public interface ResultCallback {
  void onSuccess(AccountInfo info, ArrayList<String> errors);

  void onError(String errorMsg, AccountInfo info);
}
