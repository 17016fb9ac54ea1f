/*
 * Holds the app configuration in a lazily created singleton and keeps a copy in preferences under
 * key_app_config. requestConfig starts an AppConfigRequest; an object result is taken as the
 * server config, stored and persisted as JSON, while a string result falls back to reloading the
 * persisted copy. isHotfixEnabled reloads that copy on every call before reading the flag.
 */
package com.tortemex.fread.commonlib.external;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.model.AppConfigInfo;
import com.tortemex.fread.commonlib.request.interaction.AppConfigRequest;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 应用的一些配置
 */
@Instrumented
public class FYAppConfigManager {
    private static FYAppConfigManager instance;

    private AppConfigInfo appConfig;

    private FYAppConfigManager() {
    }

    public static FYAppConfigManager getInstance() {
        if (instance == null) {
            synchronized (FYAppConfigManager.class) {
                if (instance == null) {
                    instance = new FYAppConfigManager();
                }
            }
        }
        return instance;
    }

    private void applyServerConfig(AppConfigInfo config) {
        this.appConfig = config;
        // A null config, or one without a JSON object, replaces the held value but leaves the
        // persisted copy untouched, so the next loadLocalConfig can bring the old one back.
        if (appConfig != null && appConfig.getJsonObject() != null) {
            JSONObject jsonObject = appConfig.getJsonObject();
            String jsonString = jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
            Log.d("FYAppConfigManager", "initFromServer : " + jsonString);
            PreferenceUtils.putString("key_app_config", jsonString);
        }
    }

    private void loadLocalConfig() {
        String jsonString = PreferenceUtils.getString("key_app_config");
        Log.d("FYAppConfigManager", "initFromLocal : " + jsonString);
        // If nothing is stored, or the JSON fails to parse, appConfig is left as it was rather
        // than cleared.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.appConfig = new AppConfigInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 从服务器拉取应用的配置
     */
    public void requestConfig(AppCompatActivity activity) {
        new AppConfigRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                applyServerConfig((AppConfigInfo) result);
            }

            @Override
            public void onResult(String result) {
                loadLocalConfig();
            }
        });
    }

    /**
     *
     * 热修复开关
     */
    public boolean isHotfixEnabled() {
        loadLocalConfig();
        // With no config either in memory or in storage, hotfix counts as enabled.
        return appConfig == null || appConfig.isOpenHotfix();
    }
}
