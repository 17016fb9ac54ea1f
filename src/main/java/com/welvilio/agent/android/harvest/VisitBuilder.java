package com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.agent.android.obj.data.WebviewResultBean;
import com.welvilio.agent.android.obj.transfer.UploadDataBean;
import com.welvilio.agent.android.util.AgentGlobals;
import com.welvilio.agent.android.webview.WebviewResultCollector;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.netevent.NetResultManager;

import java.util.ArrayList;

/**
 * Builds one upload record: session id and monitor time; with withPage, the current page as the
 * tracker has it; with collect, the network results and the WebView pages and JavaScript error
 * gathered since the last record.
 */
public final class VisitBuilder {
    public UploadDataBean build(boolean collect, boolean withPage) {
        UploadDataBean record = new UploadDataBean();
        Harvester harvester = AgentConfig.getHarvester();
        // Before any harvester exists, the session id is empty.
        record.setSi(harvester == null ? "" : harvester.getSi());
        // Monitor time is the time since the last activation. For example, now 50000 and last
        // active 42000 give 8000 ms.
        record.setMt(SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime());
        HarvestConfig page = withPage ? Agent.getImpl().getHarvestConfig() : null;
        if (page != null) {
            // False keeps the current page open; its end time is not stamped.
            record.setAr(page.buildRecord(false));
        }
        if (collect) {
            ArrayList<NetResultBean> results = NetResultManager.getInstance().collectResults();
            record.setNr(results.toArray(new NetResultBean[results.size()]));
            // Copied before removing, so that results added meanwhile that are not in the copy
            // stay for the next record.
            ArrayList<WebviewResultBean> pages = new ArrayList<WebviewResultBean>(WebviewResultCollector.getResults());
            WebviewResultCollector.getResults().removeAll(pages);
            record.setWr(pages.toArray(new WebviewResultBean[pages.size()]));
            // Handed over and then cleared, so a WebView crash goes into one record only.
            record.setWc(AgentGlobals.webviewCrashBean);
            AgentGlobals.webviewCrashBean = null;
        }
        return record;
    }
}
