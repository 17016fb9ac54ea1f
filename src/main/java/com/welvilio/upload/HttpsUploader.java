/*
 * Posts queued UploadItem bodies over HTTPS one at a time and returns the server's reply.
 * uploadQueue drives the retries: two attempts against the current url with a 10-second pause
 * after each failure, then one pass over stored fallback hosts. postData performs a single POST
 * with a fresh TLS setup, the item's key in the query and its brkey as a header. The last fallback
 * host tried replaces url for this instance's later uploads, and every 60 successes url is handed
 * to AgentConfig.applyUrl.
 */
package com.welvilio.upload;

import android.os.Build;

import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.PrefsStore;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Queue;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpsUploader {
    private static HostnameVerifier hostnameVerifier = new com.welvilio.upload.StrictPeerHostVerifier();
    private String url = null;
    /**
     * Timeouts in milliseconds: 10 s to connect and 30 s to read.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 30 * 1000;
    private int retryCount = 3;
    Logger logger = LogRegistry.getLogger();
    /**
     * Counts down by one per successful post; at zero it is reset to 60 and the current url is
     * passed to AgentConfig.applyUrl.
     */
    private int reparseCounter = 60;

    public HttpsUploader(String url) {
        this.url = url;
    }

    private byte[] postData(UploadItem uploadItem) throws IOException {
        // The TLS context is rebuilt for every post and installed as the process-wide default
        // socket factory for HttpsURLConnection; if building it fails, the default set before is
        // kept.
        com.welvilio.upload.LoggingTrustManager trustManager = new com.welvilio.upload.LoggingTrustManager(this);
        TrustManager[] trustManagers = new TrustManager[] { trustManager };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // 初始化失败时沿用原有的SSL配置
        }

        URL connectUrl = null;
        String url_cmd = url + "?key=" + uploadItem.getKey();
        connectUrl = new URL(url_cmd);
        logger.info("Upload URL : " + url_cmd);
        String host = connectUrl.getHost();
        logger.info("Host : " + host);
        HttpsURLConnection httpUrlConnection = (HttpsURLConnection) connectUrl.openConnection();
        httpUrlConnection.setHostnameVerifier(hostnameVerifier);
        httpUrlConnection.setDoInput(true);
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setRequestMethod("POST");
        httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        httpUrlConnection.setRequestProperty("Host", host);
        httpUrlConnection.setRequestProperty("brkey", uploadItem.getBrKey());
        httpUrlConnection.setRequestProperty("ProtoType", "json");
        httpUrlConnection.setConnectTimeout(this.connectTimeout);
        httpUrlConnection.setReadTimeout(this.readTimeout);

        if (AgentConfig.strictMode) {
            logger.info("Upload connect to server : " + connectUrl.getHost());
        }
        httpUrlConnection.connect();

        OutputStream upStream = httpUrlConnection.getOutputStream();
        byte[] sendData = uploadItem.getData();
        upStream.write(sendData);
        upStream.flush();

        // getInputStream waits for the response status, so an HTTP error status or a timeout
        // surfaces as an IOException and the item counts as failed.
        InputStream inputStream = httpUrlConnection.getInputStream();
        // The timer starts once the response has begun, so the logged time covers reading the body
        // only.
        long sendBeginTime = System.currentTimeMillis();
        logger.debug("sendBeginTime" + sendBeginTime);
        // 流存在这里说明是连接上了
        byte[] receiveBuf = readStream(inputStream);
        long sendEndTime = System.currentTimeMillis();
        logger.info(String.format("Https client process data complete, time: %d", sendEndTime - sendBeginTime));
        if (upStream != null) {
            upStream.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        if (httpUrlConnection != null) {
            httpUrlConnection.disconnect();
        }
        return receiveBuf;
    }

    /**
     * Reads one byte at a time until end of stream and returns all bytes read, or an empty array
     * for an empty body.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        int byteRead;
        while ((byteRead = inputStream.read()) != -1) {
            outSteam.write(byteRead);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        return data;
    }

    /**
     * Items are peeked and polled only after a success, so a failed item stays at the head for the
     * next call. The loop stops at the first item that fails every attempt. Returns the body of
     * the last successful post, or null if none succeeded. A non-IO exception is logged and stops
     * the loop, leaving the item at the head.
     */
    public final byte[] uploadQueue(Queue uploadQueue) {
        // Only the reply of the most recent success is kept; earlier replies are overwritten.
        byte[] receiveBuf = null;
        while (uploadQueue.size() > 0) {
            try {
                UploadItem uploadItem = (UploadItem) uploadQueue.peek();
                // 记录当前重试过程中是否上传成功过
                boolean flag = false;
                // Attempts 0 and 1 post to the current url; attempt 2 (retryCount - 1) switches to
                // the stored fallback host list.
                for (int i = 0; i < retryCount; i++) {
                    // 最后一次重试时改用备用地址
                    if (i == (retryCount - 1)) {
                        // 取备用的CDN，失败则放弃
                        String[] cdnArray;
                        if (Build.VERSION.SDK_INT >= 11) {
                            cdnArray = PrefsStore.loadStringSet("uploadUrl");
                        } else {
                            cdnArray = PrefsStore.loadDelimitedArray("uploadUrl");
                        }
                        if (cdnArray != null && cdnArray.length > 0) {
                            for (int u = 0; u < cdnArray.length; u++) {
                                this.url = "https://" + cdnArray[u];
                                try {
                                    // 成功的话跳出循环
                                    receiveBuf = postData(uploadItem);
                                    flag = true;
                                    // This break leaves only the host loop; the outer loop ends
                                    // anyway because this is the last attempt.
                                    break;
                                } catch (IOException httpE) {
                                    logger.error("BRSDK-HTTPS", httpE);
                                    logger.severe("urlConnection error retry ... " + i + "-" + u);
                                } catch (com.welvilio.agent.android.util.UploadException httpE) {
                                    logger.error("BRSDK-HTTPS", httpE);
                                    logger.severe("urlConnection error retry ... " + i + "-" + u);
                                }
                            }
                        } else {
                            // With no stored hosts the final attempt is skipped, flag stays false,
                            // and the queue loop stops.
                            break;
                        }
                    } else {
                        try {
                            // 成功的话跳出循环
                            receiveBuf = postData(uploadItem);
                            flag = true;
                            break;
                        } catch (IOException httpE) {
                            logger.error("BRSDK-HTTPS", httpE);
                            logger.severe("urlConnection error retry ... " + i);
                        } catch (com.welvilio.agent.android.util.UploadException httpE) {
                            logger.error("BRSDK-HTTPS", httpE);
                            logger.severe("urlConnection error retry ... " + i);
                        }
                        // Each of the first two failures waits 10 s, so a failing item costs at
                        // least 20 s before the fallback hosts are tried.
                        Thread.sleep(10 * 1000);
                    }
                }
                if (flag) {
                    logger.info("Send success, remove the last of this list");
                    // The item leaves the queue only here, after its post succeeded.
                    uploadQueue.poll();
                    reparseCounter--;
                    if (reparseCounter == 0) {
                        reparseCounter = 60;
                        logger.info("Reparse config url after 60 times ...");
                        // DataSender creates a new HttpsUploader per upload call, so this count
                        // starts again at 60 on each call.
                        AgentConfig.applyUrl(this.url, 0, true);
                    }
                } else {
                    logger.info("Send failed, break!");
                    break;
                }
            } catch (Exception e) {
                logger.error("Exception", e);
                // An InterruptedException from Thread.sleep lands here; the interrupt flag is
                // restored before the loop stops.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                break;
            }
        }
        return receiveBuf;
    }
}
