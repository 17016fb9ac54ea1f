package com.welvilio.agent.android.harvest;

import java.util.ArrayList;

/**
 * The pages that page timing traces; null traces every page.
 */
public interface WhiteListProvider {
    ArrayList getWhiteList();
}
