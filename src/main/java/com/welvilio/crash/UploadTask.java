/*
 * Uploads crash records and holds static helpers for the agent's config handshake, preference
 * storage and gzip handling. An UploadTask keeps one crash record and a DataStore taken from
 * CrashReporter.harvestConfig. upload() first sends and clears any stored records. It then submits
 * this run's record in a one-element request, provided crash reporting and collection are on and a
 * harvester exists. Last, it resets the store's crash flag and saves the session's elapsed time
 * under "exitTime". The static helpers do the rest: they map transport result codes to status
 * codes, log and display a message per config response code, read and write SharedPreferences
 * values by file and key, gate config requests on a stored interval, and gzip or gunzip streams
 * and byte arrays.
 */
package com.welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.ConfigResponse;
import com.welvilio.agent.android.harvest.DataStore;
import com.welvilio.agent.android.obj.transfer.UploadDataBean;
import com.welvilio.agent.android.obj.transfer.UploadDataRequestBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.MessageUtil;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.PrefsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The static helpers read neither instance field, so they can be called without building a task;
 * only upload() uses the instance state set by the constructor.
 */
public class UploadTask {

    /**
     * Holds the DataStore that CrashReporter.harvestConfig returned at construction time. upload()
     * reads stored records from it, clears them, submits the new request and resets its crash
     * flag, all through this one reference.
     */
    private DataStore dataHarvester;
    /**
     * The crash record for this run. It may be null, in which case upload() handles only stored
     * records and the exit-time bookkeeping.
     */
    private UploadDataBean uploadData;

    /**
     * CrashReporter.harvestConfig must already be set when a task is built, because the store is
     * fetched from it here; if it is null, the dereference throws NullPointerException.
     */
    public UploadTask(UploadDataBean uploadData, AgentComponents components) {
        super();
        dataHarvester = CrashReporter.harvestConfig.getDataStore();
        this.uploadData = uploadData;
    }

    /**
     * Translates a transport-level result code into the status code kept with a request, and
     * returns the second argument unchanged when the first matches no case. Examples: (102, 500)
     * gives 612, (113, 500) gives 617, (701, 500) gives 701, (0, 500) gives 0 and (404, 500) gives
     * 500. The parameter is reassigned as the working result, which has no effect on the caller's
     * own variable.
     */
    public static int mapResponseCode(int httpResponseCode, int httpStatusCode) {
        switch (httpResponseCode) {
            // Zero is forced to zero whatever fallback was passed, so a caller cannot keep its own
            // default for this input.
            case 0:
                httpStatusCode = 0;
                break;
            // The six inputs 102, 103, 104, 110, 111 and 113 map to 612 through 617 in that order.
            // The gaps between them, 105 to 109 and 112, have no case and fall to the default.
            case 102:
                httpStatusCode = 612;
                break;
            case 103:
                httpStatusCode = 613;
                break;
            case 104:
                httpStatusCode = 614;
                break;
            case 110:
                httpStatusCode = 615;
                break;
            case 111:
                httpStatusCode = 616;
                break;
            case 113:
                httpStatusCode = 617;
                break;
            // 以下状态码原样返回
            case 700:
            // Only the exact values listed, 700 to 704 and 751 to 765, are passed through as their
            // own status; 705 to 750 and anything above 765 fall to the default and return the
            // fallback.
            case 701:
            case 702:
            case 703:
            case 704:
            case 751:
            case 752:
            case 753:
            case 754:
            case 755:
            case 756:
            case 757:
            case 758:
            case 759:
            case 760:
            case 761:
            case 762:
            case 763:
            case 764:
            case 765:
                httpStatusCode = httpResponseCode;
                break;
            // Any unmatched code, negatives included, leaves httpStatusCode as the caller passed
            // it.
            default:
                break;
        }

        return httpStatusCode;
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
     * shouldRequestConfig relies on that -1 to mean that no interval is stored.
     */
    public static int readIntPref(Context context, String indicatorSP, String indicatorName) {
        // The file is opened in private mode by the name the caller gives. saveIntPref writes
        // through the same file and key names, so the two must agree for a value to round-trip.
        SharedPreferences preferences = context.getSharedPreferences(indicatorSP, Context.MODE_PRIVATE);
        return preferences.getInt(indicatorName, -1);
    }

    /**
     * Every code runs the same three steps. First an English line of the form "response
     * code==LABEL(code: reason)" is logged at info level. Then the local string is overwritten
     * with a Chinese prefix chosen by collection and init state. Finally that prefix is passed to
     * MessageUtil.show, followed by the app key from getUserId(), the config URL, the agent and
     * class-rewriter versions, and the code with its reason. The code itself chooses only the
     * reason text and the label.
     */
    public static void reportResponseCode(int responseCode) {

        // The empty start value is never shown, because every branch, default included, assigns
        // the string before it is used.
        String responseReportCode = "";
        switch (responseCode) {
            // Codes 0 to 14 each have their own reason text. All of them are labelled FALSE in the
            // log except 13, which is labelled TRUE/FALSE.
            case 0:
                responseReportCode = "response code==FALSE(" + responseCode + ": Not http request)";
                AgentConfig.defaultLogger.info(responseReportCode);
                // The prefix depends only on ConfigResponse.isCollectEnabled() and the AgentConfig
                // initialized flag, never on the code. With collection off it is the no-capture
                // text. With collection on and the config initialized, it is the
                // connection-success text plus a note about a crash in the previous run. Otherwise
                // it is the connection-success text alone. This block is repeated unchanged in
                // every case below.
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    // The initialized flag is read only once collection is known to be on, so with
                    // collection off it has no effect on the prefix.
                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                // The shown text repeats the reason after the code inside parentheses; case 13 is
                // the only one that leaves them out. The log line written above keeps the full
                // English form even when the shown prefix replaces it.
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:" + Agent.getAgentVersion() + "/" + Agent.getClassRewriterVersion() + "\n(config返回状态码为：" + responseCode + " Not http request" + ")");
                break;
            case 1:
                // A zero-length request body is reported with the same prefix logic as every other
                // code; nothing here retries or changes state.
                responseReportCode = "response code==FALSE(" + responseCode + ": The content length of Request is zero)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:" + Agent.getAgentVersion() + "/" + Agent.getClassRewriterVersion() + "\n(config返回状态码为：" + responseCode + " The content length of Request is zero" + ")");

                break;
            // Codes 2 to 6 describe failures in reading, transport, parsing, the server and
            // missing parameters. All of them are labelled FALSE and take the same path as the
            // other cases.
            case 2:
                responseReportCode = "response code==FALSE("+ responseCode + ": Read the content abnormal)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " Read the content abnormal" +")");
                break;

            // A blank line sits between the case label and the first statement, but the body has
            // the same three steps as its neighbours.
            case 3:

                responseReportCode = "response code==FALSE("+ responseCode + ": The channel reads data or the thread pool is experiencing an exception)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " The channel reads data or the thread pool is experiencing an exception" + ")");

                break;
            case 4:
                responseReportCode = "response code==FALSE("+ responseCode + ": Protocol resolution exception)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " Protocol resolution exception" + ")");
                break;
            case 5:
                responseReportCode = "response code==FALSE("+ responseCode + ": Server internal exception)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " Server internal exception" + ")");
                break;
            // Code 6 names configRequest in its reason; the text is fixed, and no request object
            // is inspected here.
            case 6:
                responseReportCode = "response code==FALSE("+ responseCode + ": Protocol configRequest is missing required parameters)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " Protocol configRequest is missing required parameters" + ")");
                break;
            // Codes 7 to 12 report missing app, user or status records; each is labelled FALSE and
            // only the reason text differs.
            case 7:
                responseReportCode = "response code==FALSE("+ responseCode + ": App does not exist)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App does not exist"+ ")");
                break;
            case 8:
                responseReportCode = "response code==FALSE("+ responseCode + ": App user does not exist)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App user does not exist" + ")");
                break;
            case 9:
                responseReportCode = "response code==FALSE("+ responseCode + ": App belongs to the user level does not exist)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App belongs to the user level does not exist" + ")");
                break;
            case 10:
                responseReportCode = "response code==FALSE("+ responseCode + ": App belongs to monthly control user does not exist)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App belongs to monthly control user does not exist" + ")");
                break;
            case 11:
                responseReportCode = "response code==FALSE("+ responseCode + ": App Monthly control User status does not exist)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App Monthly control User status does not exist"+ ")");
                break;
            case 12:
                responseReportCode = "response code==FALSE("+ responseCode + ": App user status does not exist)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App user status does not exist" + ")");
                break;
            case 13:
                // Code 13 is the only code below 40 whose log label is TRUE/FALSE rather than
                // FALSE.
                responseReportCode = "response code==TRUE/FALSE("+ responseCode + ": Return the response to redis cache)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                // 此状态码的提示不带括号
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\nconfig返回状态码为：" + responseCode + " Return the response to redis cache");
                // Returning here ends the method exactly as break would, since no statement
                // follows the switch.
                return;
            case 14:
                responseReportCode = "response code==FALSE("+ responseCode + ": Need to call the interface (config server return) to obtain a real ip address)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " Need to call the interface (config server return) to obtain a real ip address" + ")");
                break;
            // Codes 15 to 19 have no case and go to the default branch. Codes 20 to 25 report
            // account states (not enabled, expired, frozen) for the two kinds of user.
            case 20:
                responseReportCode = "response code==FALSE(" + responseCode + ": App Monthly control user is not enabled)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:" + Agent.getAgentVersion() + "/" + Agent.getClassRewriterVersion() + "\n(config返回状态码为：" + responseCode + " App Monthly control user is not enabled" + ")");
                break;
            case 21:
                responseReportCode = "response code==FALSE("+ responseCode + ": App Monthly control user has expired)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App Monthly control user has expired" + ")");
                break;
            case 22:
                responseReportCode = "response code==FALSE("+ responseCode + ": App Monthly control user has frozen)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App Monthly control user has frozen" + ")");
                break;
            case 23:
                responseReportCode = "response code==FALSE("+ responseCode + ": App user is not enabled)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App user is not enabled" + ")");
                break;
            case 24:
                responseReportCode = "response code==FALSE("+ responseCode + ": App user has expired)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App user has expired"+ ")");

                break;
            case 25:
                responseReportCode = "response code==FALSE("+ responseCode + ": App user has been frozen)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " App user has been frozen" + ")");
                break;

            // Codes 26 and 27 report that the client was filtered out, and both are labelled
            // FALSE. Codes 28 and 29 have no case and reach the default.
            case 26:
                responseReportCode = "response code==FALSE("+ responseCode + ": The client in the app client blacklist is filtered)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " The client in the app client blacklist is filtered" + ")");
                break;
            case 27:
                responseReportCode = "response code==FALSE("+ responseCode + ": The sdk version is less than or equal to the configuration sdk version is filtered)";

                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " The sdk version is less than or equal to the configuration sdk version is filtered" + ")");
                break;
            // Codes 30 to 35 are the filter results labelled FALSE, but their cases are not
            // written in numeric order; order does not matter in a switch because each case ends
            // in break.
            case 30:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> Does not meet the filter conditions directly return)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Does not meet the filter conditions directly return" + ")");
                break;
            // Codes 31 and 50 share one message; the shown text still prints whichever of the two
            // arrived, since responseCode is concatenated in.
            case 31:
            case 50:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live" + ")");
                break;
            // Codes 32 and 51 share one reason text, in the same way as 31 and 50.
            case 32:
            case 51:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living" + ")");
                break;
            // Codes 33 and 52 share one reason text as well; 54 and 55 below are the last such
            // pair.
            case 33:
            case 52:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live" + ")");
                break;

            // Codes 40 to 42 are labelled TRUE, and they appear before 34, 35 and 53 in the
            // source. Changing the case order would not change the result, because no case falls
            // through.
            case 40:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> The day has been sampled and allowed to repeat sampling)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> The day has been sampled and allowed to repeat sampling" + ")");
                break;

            case 41:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> The day has been sampled and does not allow repeated sampling and is retry)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> The day has been sampled and does not allow repeated sampling and is retry" + ")");
                break;
            case 42:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> The day is not involved in sampling and the number of samples is all)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> The day is not involved in sampling and the number of samples is all" + ")");
                break;
            // Code 34 is handled after the TRUE group even though it is numerically lower; it is
            // labelled FALSE.
            case 34:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> The day has been sampled and does not allow repeated sampling and is not retry)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> The day has been sampled and does not allow repeated sampling and is not retry" + ")");
                break;
            case 35:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day" + ")");
                break;
            // Code 53 is labelled FALSE, while 50 to 52 share text with 31 to 33 and 54 and 55
            // share one text below.
            case 53:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry" + ")");
                break;
            // Codes 54 and 55 fall through to one body and report the same reason, labelled FALSE.
            case 54:
            case 55:
                responseReportCode = "response code==FALSE("+ responseCode + ": redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured" + ")");
                break;
            // Codes 60 to 64 are the last explicit cases and are all labelled TRUE.
            case 60:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> Has been involved in sampling and allowed to repeat sampling)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> Has been involved in sampling and allowed to repeat sampling" + ")");
                break;
            case 61:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry" + ")");
                break;
            case 62:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured" + ")");
                break;
            case 63:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured" + ")");
                break;
            case 64:
                responseReportCode = "response code==TRUE("+ responseCode + ": redis filter——> No sample is sampled and the number of samples is all)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " redis filter——> No sample is sampled and the number of samples is all" + ")");
                break;
            // The default catches every code without a case: 15 to 19, 28, 29, 36 to 39, 43 to 49,
            // 56 to 59, anything above 64 and any negative value. It is labelled TRUE/FALSE with
            // the "no such resposeCode" reason.
            default:
                responseReportCode = "response code==TRUE/FALSE("+ responseCode + ": no such resposeCode)";
                AgentConfig.defaultLogger.info(responseReportCode);
                if (!ConfigResponse.isCollectEnabled()) {
                    responseReportCode = "服务器返回不抓数据\n";
                } else {

                    if (AgentConfig.getInstance().isInitialized()) {
                        responseReportCode = "Config连接成功\n" + "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能";
                    } else {
                        responseReportCode = "Config连接成功\n";
                    }
                }
                // Even an unknown code produces the full shown message, so an unexpected server
                // code is still visible with the app key, the config URL and the versions.
                MessageUtil.show(ContextHolder.getContext(), responseReportCode + "appkey为:" + AgentConfig.getInstance().getUserId() + "\nconfig地址为:" + AgentConfig.getInstance().getConfigUrl() + "\nsdk版本号为:"+ Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+ "\n(config返回状态码为：" + responseCode + " no such resposeCode" + ")");

                break;
        }

    }

    /**
     * Writes with commit(), which stores the value synchronously and returns a success flag that
     * is ignored here; if the write fails, the old value stays. For example, saveIntPref(ctx,
     * "ConIntervalSP", "nextConInterval", 5) makes shouldRequestConfig read 5.
     */
    public static void saveIntPref(Context context, String indicatorSP, String indicatorName, int indicatorContent) {
        SharedPreferences localSharedPreferences = context.getSharedPreferences(indicatorSP, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putInt(indicatorName, indicatorContent);
        // commit() blocks the calling thread until the write finishes, so a value saved here can
        // be read back at once by readIntPref.
        localEditor.commit();
    }

    /**
     * String counterpart of saveIntPref. readStringPref returns the text "null" for a missing key,
     * so storing the string "null" cannot be told apart from storing nothing.
     */
    public static void saveStringPref(Context context, String indicatorSP, String indicatorName, String indicatorContent) {
        SharedPreferences localSharedPreferences = context.getSharedPreferences(indicatorSP, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putString(indicatorName, indicatorContent);
        localEditor.commit();
    }

    /**
     * Boolean counterpart with the same synchronous commit. No reader for booleans is defined
     * alongside it.
     */
    public static void saveBooleanPref(Context context, String indicatorSP, String indicatorName, boolean indicatorContent) {
        SharedPreferences localSharedPreferences = context.getSharedPreferences(indicatorSP, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean(indicatorName, indicatorContent);
        localEditor.commit();
    }

    /**
     * Copies the input through a gzip stream in 1024-byte chunks until read returns -1. Closing
     * the gzip stream finishes compression, writes the trailer and also closes outStream, so
     * nothing more can be written to it afterwards. The input stream is left open for the caller.
     * An empty input still yields a valid gzip header and trailer.
     */
    public static void gzipCompressStream(InputStream stream, OutputStream outStream) throws IOException {
        GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(outStream);
        byte[] arrayOfByte = new byte[1024];
        for (; ; ) {
            // read may return fewer than 1024 bytes; only the i bytes actually read are written,
            // so a short last chunk is not padded.
            int i = stream.read(arrayOfByte, 0, 1024);
            if (i == -1) {
                break;
            }
            localGZIPOutputStream.write(arrayOfByte, 0, i);
        }
        localGZIPOutputStream.flush();
        // close is what finishes the deflate data and writes the gzip trailer; the flush before it
        // does not. Leaving out close would produce a truncated archive.
        localGZIPOutputStream.close();
    }

    /**
     * Returns false only when an interval is stored and less than that interval has passed since
     * the stored config response time. The stored value is multiplied by 60,000: a stored 5
     * becomes 300,000 ms, so a response 100,000 ms ago gives false and one 400,000 ms ago gives
     * true. With no interval stored it returns true at once.
     */
    public static boolean shouldRequestConfig(Context context) {
        long lastConfigResponseTime = -1;
        int conIntervalInSeconds = -1;
        conIntervalInSeconds = readIntPref(context, "ConIntervalSP", "nextConInterval");
        // -1 is the readIntPref default for a missing key, so this test skips the time check
        // whenever no interval has ever been saved.
        if (conIntervalInSeconds != -1) {
            final SharedPreferences mgr = context.getSharedPreferences("configResponseTimeSP", Context.MODE_PRIVATE);
            // A missing response time reads as -1, which makes the elapsed value about the whole
            // epoch-millisecond time; the check below then passes and the method returns true. The
            // value is compared with System.currentTimeMillis(), so it has to be stored as
            // wall-clock milliseconds.
            lastConfigResponseTime = mgr.getLong("configResponseTime", -1);

            long currentTime = System.currentTimeMillis();
            // Example: a stored 2 gives 2 * 1000 * 60 = 120,000 ms, and a stored 0 gives 0 ms,
            // which makes the method return true unless the clock has moved back.
            long conIntervalInMillis = conIntervalInSeconds * 1000 * 60;
            // If the wall clock was set back before the stored time, the difference is negative
            // and the method returns false until the clock passes the stored time plus the
            // interval.
            if (currentTime - lastConfigResponseTime < conIntervalInMillis) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs gzipCompressStream over in-memory streams and returns the compressed bytes. toByteArray
     * still works after the helper closed the output stream, because closing a
     * ByteArrayOutputStream has no effect; the later flush and close calls are no-ops for the same
     * reason. An empty input returns a short array holding only the gzip header and trailer.
     */
    public static byte[] gzipCompressBytes(byte[] input) throws IOException {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(input);
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        gzipCompressStream(localByteArrayInputStream, localByteArrayOutputStream);
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.flush();
        localByteArrayOutputStream.close();
        localByteArrayInputStream.close();
        return arrayOfByte;
    }

    /**
     * A missing key returns the four-letter text "null", not a Java null, so callers must compare
     * against that text rather than test for null.
     */
    public static String readStringPref(Context context, String indicatorSP, String indicatorName) {
        SharedPreferences localSharedPreferences = context.getSharedPreferences(indicatorSP, Context.MODE_PRIVATE);
        return localSharedPreferences.getString(indicatorName, "null");
    }

    /**
     * The GZIPInputStream constructor reads and checks the gzip header, so non-gzip input fails
     * with an IOException before anything is written to buffer. Data cut off partway fails inside
     * the loop, after earlier chunks have already gone into buffer. Closing the gzip stream also
     * closes compressedStream, while buffer stays open for the caller.
     */
    public static void gzipDecompressStream(InputStream compressedStream, OutputStream buffer) throws IOException {
        GZIPInputStream localGZIPInputStream = new GZIPInputStream(compressedStream);
        byte[] arrayOfByte = new byte[1024];
        for (; ; ) {
            // Reads decompressed bytes in chunks of up to 1024 until -1 marks the end of the gzip
            // data; each chunk is written using its actual length i.
            int i = localGZIPInputStream.read(arrayOfByte, 0, 1024);
            if (i == -1) {
                break;
            }
            buffer.write(arrayOfByte, 0, i);
        }
        localGZIPInputStream.close();
    }

    /**
     * Reverses gzipCompressBytes, so gzipDecompressBytes(gzipCompressBytes(x)) returns bytes equal
     * to x. Corrupt or empty input raises the IOException from gzipDecompressStream, and no
     * partial array is returned.
     */
    public static byte[] gzipDecompressBytes(byte[] compressedInput) throws IOException {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(compressedInput);
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        gzipDecompressStream(localByteArrayInputStream, localByteArrayOutputStream);
        // The output array is taken before the flush and close calls, which are no-ops on a
        // ByteArrayOutputStream and so do not affect the returned bytes.
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.flush();
        localByteArrayOutputStream.close();
        localByteArrayInputStream.close();
        return arrayOfByte;
    }

    /**
     * Sends stored records first, then this run's record, then records exit bookkeeping. The final
     * three statements run on every call, whether or not anything was uploaded.
     */
    public final void upload() {
        // 暂存的数据
        ArrayList<UploadDataBean> savedData = dataHarvester.getSavedData();

        // 存在暂存数据
        if (savedData.size() > 0) {
            // This log line appears only when the store held at least one record; an empty list
            // skips both the upload and the clear.
            CrashReporter.logger.info("****************************uploading saved data****************************");

            // Stored records go out before this run's record. The clear comes after the upload
            // call, so the store is emptied only once uploadSavedData returns; if that call
            // throws, clearSavedData is skipped and the records stay stored.
            dataHarvester.uploadSavedData(savedData, true);
            dataHarvester.clearSavedData();
        }

        // 本次上报的单独的崩溃数据
        UploadDataBean singleData = uploadData;
        // Both conditions must hold: the crash-report switch in AgentConfig must be on and a
        // record must have been given to the constructor. If either fails, only the bookkeeping at
        // the end runs.
        if (AgentConfig.getInstance().isCrashReportEnabled() && singleData != null) {

            // 重新包装为可上传的实体类
            UploadDataRequestBean request = new UploadDataRequestBean();
            // The request object is built before the harvester and collection checks, so it is
            // created even on the paths that end up submitting nothing.
            CrashReporter.logger.info("*****************************************uploading single crash data*****************************************");

            // A null harvester is logged as severe, and this run's record is not submitted by this
            // call.
            if (CrashReporter.harvester == null) {
                CrashReporter.logger.severe("**********configResponse null!!!!!!!!!!************");

            } else {
                // A config response that turned collection off is logged as severe, and the record
                // is skipped as well. The same ConfigResponse flag also drives the prefixes shown
                // by reportResponseCode.
                if (!ConfigResponse.isCollectEnabled()) {
                    CrashReporter.logger.severe("**********No need report from configResponse!************");
                } else {
                    // The harvester's si value is copied onto the record before submission, so it
                    // reflects the harvester at upload time rather than when the crash was
                    // captured.
                    singleData.setSi(CrashReporter.harvester.getSi());
                    long diff = CrashReporter.harvester.getHarvestData().getElapsedTime();
                    // mt is shifted by the harvest elapsed time only when the two numbers have a
                    // different count of decimal digits. Example: mt 1500 (4 digits) and diff
                    // 123456 (6 digits) give mt 124956. mt 200000 and diff 123456 (both 6 digits)
                    // leave mt unchanged.
                    if (String.valueOf(singleData.getMt()).length() != String.valueOf(diff).length()) {
                        singleData.setMt(singleData.getMt() + diff);
                    }

                    // The single record is wrapped in a one-element array because the request
                    // carries its records as an array.
                    request.setD(new UploadDataBean[]{singleData});
                    // Submission goes through the same DataStore that supplied and cleared the
                    // stored records above.
                    dataHarvester.submit(request);
                }
            }
        }

        // The crash flag is reset on every call, including when nothing was submitted because the
        // harvester was null or collection was off.
        dataHarvester.setCrashFlag(false);
        // Measures the milliseconds since the last active uptime using SystemClock.uptimeMillis, a
        // clock that stops during deep sleep, then adds the elapsed time from
        // CrashReporter.harvestConfig. Example: uptime 50,000, last active 20,000 and elapsed
        // 10,000 give 40,000. That elapsed time comes from harvestConfig, not from the harvester
        // used for the mt shift above.
        long currentSpend = SystemClock.uptimeMillis() - CrashReporter.config.getLastActiveUptime();
        currentSpend += CrashReporter.harvestConfig.getHarvestData().getElapsedTime();
        // The total is stored under the key "exitTime" through PrefsStore, not through the
        // SharedPreferences helpers in this class.
        PrefsStore.saveLong("exitTime", currentSpend);
    }
}
