package com.vivo.sdkplugin.account;

import java.util.ArrayList;

public interface ResultCallback {
  void onSuccess(AccountInfo2 info, ArrayList<String> errors);

  void onError(String errorMsg, AccountInfo2 info);
}
