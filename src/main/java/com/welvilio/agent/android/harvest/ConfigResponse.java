package com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.obj.transfer.ConfigResponseBean;

/**
 * The last config response that the server gave. Collection is on when it answered rc 0 and its
 * collection switch (gia) is not "0".
 */
public final class ConfigResponse {
    private static volatile ConfigResponseBean current;

    public static ConfigResponseBean get() {
        return current;
    }

    static void set(ConfigResponseBean response) {
        current = response;
    }

    public static boolean isCollectEnabled() {
        // Read once into a local so all three checks see the same response even if set runs
        // meanwhile.
        ConfigResponseBean response = current;
        return response != null && response.getRc() == 0 && !"0".equals(response.getGia());
    }
}
