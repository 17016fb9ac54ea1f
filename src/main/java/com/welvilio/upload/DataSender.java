/*
 * Turns collected records into server requests and returns the parsed server reply, handling two
 * kinds of call. A config call wraps one JSON-encoded ConfigRequestBean with a header from the
 * FingerPrinter and posts it through a ConfigFetcher. An upload call runs under a class-wide lock.
 * It turns each JSON-encoded UploadDataRequestBean into an encoded, gzip-compressed body, places
 * it on an instance queue chosen by the upload URL's scheme, then drains that queue through
 * HttpUploader or HttpsUploader. A static running total in KB caps how much queued data is kept,
 * and the oldest entries are evicted when it is exceeded.
 */
package com.welvilio.upload;

import com.welvilio.agent.android.harvest.FingerPrinter;
import com.welvilio.agent.android.harvest.Harvester;
import com.welvilio.agent.android.obj.transfer.ConfigRequestBean;
import com.welvilio.agent.android.obj.transfer.SDKProtoHeaderBean;
import com.welvilio.agent.android.obj.transfer.SDKRequestBean;
import com.welvilio.agent.android.obj.transfer.SDKResponseBean;
import com.welvilio.agent.android.obj.transfer.UploadDataRequestBean;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.android.util.PayloadConverter;
import com.welvilio.agent.android.util.PayloadEncoder;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.crash.UploadTask;
import com.google.gson.Gson;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DataSender {
    private static Logger logger = LogRegistry.getLogger();
    /**
     * Static, so uploads from every DataSender instance run one at a time and share totalSize.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Running size in whole KB (bytes / 1024, truncated) of the compressed bodies built in the
     * current upload call; sendData resets it to 0 and adds each body before queueing it, and the
     * eviction loops subtract what they drop.
     */
    private static long totalSize = 0;
    private Harvester harvester;
    private Queue socketQueue = new LinkedList();
    /**
     * UploadItem entries for every other scheme; HttpsUploader.uploadQueue polls only items it
     * sent, so unsent items remain here for the next call on this instance.
     */
    private Queue httpsQueue = new LinkedList();
    private HttpsUploader httpsUploader;
    private HttpUploader socketSender;
    private AgentConfig config;
    /**
     * Replaced with a new ConfigFetcher on every config request.
     */
    private ConfigFetcher encryptor;

    public DataSender(Harvester harvester) {
        this.harvester = harvester;
        this.config = harvester.getConfig();
    }

    /**
     * Null data is logged and dropped. An item is added at once while the queue holds at most 10
     * items and totalSize is within the configured maximum; otherwise the oldest items are polled
     * until the total fits or the queue is empty, and the new item is added in any case. Example:
     * max 100 KB and totalSize 130 with oldest items of 20 and 15 KB polls both (130 → 110 → 95)
     * before adding.
     */
    private void addToList(String key, String brKey, byte[] data) {
        logger.info("************************* add data to List **************************");
        if (data == null) {
            logger.severe("The size of data is zero while adding to List!");
            return;
        }
        UploadItem uploadItem = new UploadItem(key, brKey, data);
        if (httpsQueue.size() <= 10 && totalSize <= AgentConfig.getInstance().getMaxPayloadSize()) {
            logger.info("Save it to List directly");
            httpsQueue.offer(uploadItem);
        } else {
            logger.info("remove old data and save it to List");
            byte[] tmpData;
            // With more than 10 items but totalSize within the limit, this loop polls nothing and
            // the item is simply appended.
            while (totalSize > AgentConfig.getInstance().getMaxPayloadSize() && httpsQueue.size() > 0) {
                tmpData = ((UploadItem) httpsQueue.poll()).getData();
                totalSize -= (tmpData.length / 1024);
            }
            httpsQueue.offer(uploadItem);
        }
    }

    /**
     * Builds a raw HTTP/1.1 POST head for a socket sender and queues it with the body as an
     * UploadPacket; a malformed scURL is logged and the data is dropped.
     */
    private void addToQueue(byte[] data, String scURL, String key, String brKey, long bufTime) {
        logger.info("************************* add data to queue **************************");
        if (data == null) {
            logger.severe("The size of data is zero while adding to queue!");
            return;
        }
        URL url = null;
        try {
            url = new URL(scURL);
            String host = url.getHost();
            int port = url.getPort();
            // URL.getPort returns -1 when the URL names no port, so the scheme default (80 for
            // http) goes into the Host header.
            if (port == -1) {
                // 若port无值则置为原来的默认端口
                port = url.getDefaultPort();
            }
            String path = url.getPath();
            if (!path.endsWith("/")) {
                path += "/";
            }
            if (AgentConfig.enabled) {
                logger.info("Upload Socket host: " + host + ", port: " + port);
            }
            // The buffer time suffix makes the brkey header specific to the batch, e.g. brKey B
            // with time 42 becomes B_42.
            brKey += ("_" + bufTime);
            int bufLen = data.length;

            if (AgentConfig.enabled) {
                logger.info("Post Full Url :" + url + "?key=" + key);
            }

            StringBuilder head = new StringBuilder();
            head.append("POST " + path + "?key=" + key + " HTTP/1.1\r\n");
            head.append("Content-Type: application/x-www-form-urlencoded;charset=UTF-8\r\n");
            head.append("brkey: " + brKey + "\r\n");
            // Content-Length is the byte count of the already compressed body held in the packet.
            head.append("Content-Length: " + String.valueOf(bufLen) + "\r\n");
            head.append("Host: " + host + ":" + port + "\r\n");
            head.append("Connection: Keep-Alive\r\n");
            head.append("Accept-Encoding: gzip\r\n");
            // The empty line ends the header block; the body in data follows it.
            head.append("\r\n");

            // getBytes() with no argument encodes with the platform default charset.
            byte[] headBuf = head.toString().getBytes();
            if (AgentConfig.enabled) {
                logger.info("Header:" + head.toString());
            }

            UploadPacket uploadPacket = new UploadPacket(scURL, key, brKey, bufLen, headBuf, data);
            // Direct enqueue happens when the socket queue holds at most 10 packets and either
            // totalSize is within the maximum or httpsQueue is empty; otherwise the oldest packets
            // are polled until the total fits.
            if (socketQueue.size() <= 10 && (totalSize <= AgentConfig.getInstance().getMaxPayloadSize() || httpsQueue.size() <= 0)) {
                logger.debug(("Save it to queue directly"));
                socketQueue.offer(uploadPacket);
            } else {
                logger.debug(("Poll old data and save it to queue"));
                byte[] tmpData;
                // totalSize already includes the new packet, because sendData adds it before
                // calling here.
                while (totalSize > AgentConfig.getInstance().getMaxPayloadSize() && socketQueue.size() > 0) {
                    tmpData = ((UploadPacket) socketQueue.poll()).getData();
                    totalSize -= (tmpData.length / 1024);
                }
                socketQueue.offer(uploadPacket);
            }
        } catch (MalformedURLException e) {
            logger.error("Exception", e);
        }
    }

    /**
     * 发送配置请求或上传数据，返回服务器的响应
     */
    public final SDKResponseBean sendData(ArrayList data, boolean isConfig, boolean isForward) throws InterruptedException {
        byte[] buf = null;
        byte[] resBuf;
        Gson gson;
        SDKResponseBean sdkResponse;
        SDKRequestBean sdkRequest;
        SDKProtoHeaderBean sdkProtoHeader;
        FingerPrinter fingerPrinter = harvester.getFingerPrinter();
        // key is userId_fingerprintId and is sent as the ?key= query value of every upload.
        String key = config.getUserId() + "_" + harvester.getFingerPrinter().getId();
        String brKey = fingerPrinter.getBrKey();
        UploadDataRequestBean udr;

        sdkRequest = new SDKRequestBean();
        // A null header stops the call on both paths: the harvester is flagged and nothing is
        // sent.
        sdkProtoHeader = harvester.getFingerPrinter().build(isForward);
        if (sdkProtoHeader == null) {
            harvester.setHeaderMissing(true);
            return null;
        }
        sdkRequest.setH(sdkProtoHeader);

        if (isConfig) {
            // 配置请求更新encryptor
            encryptor = new ConfigFetcher(config.getConfigUrl());
            logger.info("Config request ...");
            // data 里存着外部的ConfigRequest通过Gson进行toJson方法后得到的byte[]
            ConfigRequestBean configRequestBean = (ConfigRequestBean) JsonUtil.fromJsonBytes((byte[]) data.get(0), ConfigRequestBean.class);
            // Only data.get(0) is read for a config request; any further elements are ignored.
            sdkRequest.setCr(configRequestBean);

            gson = new Gson();
            String sdkRequestStr = gson.toJson(sdkRequest);
            // 将SDKRequest通过Gson转成byte[]
            buf = sdkRequestStr.getBytes();
            if (AgentConfig.strictMode) {
                logger.info("Config protobuf : \n" + com.welvilio.agent.android.util.JsonUtil.formatJson(sdkRequestStr.toString()));
            }

            // fetchConfig returns the raw reply bytes; null ends the call with null.
            resBuf = encryptor.fetchConfig(buf);
            if (resBuf == null) {
                return null;
            }
            // A reply that cannot be parsed is logged and yields null instead of an exception.
            try {
                // 将服务器返回的byte[]转成String再返回SDKResponse
                SDKResponseBean configResponse = (SDKResponseBean) com.welvilio.agent.android.util.JsonUtil.fromJson(new String(resBuf), SDKResponseBean.class);
                if (AgentConfig.strictMode) {
                    gson = new Gson();
                    String configResponseStr = gson.toJson(configResponse).toString();
                    logger.info("Response : \n" + JsonUtil.formatJson(configResponseStr));
                } else {
                    logger.info("Config response ok");
                }
                return configResponse;
            } catch (Exception e) {
                logger.info("Server's configResponse appears:" + e.toString());
                return null;
            }
        } else {
            // 数据上传
            lock.lock();
            // The lock is held across building, queueing and sending, and the finally block
            // releases it on every return path.
            try {
                String uploadUrl = fingerPrinter.getUploadUrl();
                // 判断上传地址是否为http
                boolean isSocketUpload = uploadUrl.startsWith("http://");
                // totalSize counts only the bodies built in this call; items still queued from
                // earlier calls are not counted again.
                totalSize = 0;
                // Check the url is or not legal
                URL url = null;
                try {
                    url = new URL(uploadUrl);
                } catch (MalformedURLException e) {
                    logger.error("Exception", e);
                    uploadUrl = AgentConfig.getDeviceModel();
                }
                for (byte[] bytes : (ArrayList<byte[]>) data) {
                    udr = (UploadDataRequestBean) JsonUtil.fromJsonBytes(bytes, UploadDataRequestBean.class);
                    // bufTime is the getMt value of the last element of the request's d array; an
                    // empty array throws, is caught below, and ends the call with null.
                    long bufTime = udr.getD()[udr.getD().length - 1].getMt();
                    logger.info("Data request ...");
                    // sdkRequest is reused, so each iteration overwrites the previous udr while
                    // the header set above goes with every body.
                    sdkRequest.setUdr(udr);
                    // tojson方法已经bufferdata序列化成json格式
                    gson = new Gson();
                    // The JSON is converted, encoded, then gzip-compressed; e.g. a 5,000-byte gzip
                    // result adds 4 to totalSize (5000 / 1024, truncated).
                    String encodedData = PayloadEncoder.encode(PayloadConverter.convert(gson.toJson(sdkRequest)));
                    byte[] gyBytes = UploadTask.gzipCompressBytes(encodedData.getBytes());
                    logger.info("After compress, size : " + gyBytes.length + "B(" + gyBytes.length / 1024 + "KB)");
                    // totalSize清零后数据被全部重新压缩置入队列
                    totalSize += (gyBytes.length / 1024);
                    if (AgentConfig.strictMode) {
                        logger.info("Data protobuf : \n" + JsonUtil.formatJson(encodedData.toString()));
                    }
                    // The socket path appends the time to brKey inside addToQueue; the HTTPS path
                    // appends it here.
                    if (isSocketUpload) {
                        addToQueue(gyBytes, uploadUrl, key, brKey, bufTime);
                    } else {
                        addToList(key, brKey + "_" + bufTime, gyBytes);
                    }
                }

                // 数据出队列发送发送
                if ((isSocketUpload && socketQueue.size() > 0) || (!isSocketUpload && httpsQueue.size() > 0)) {
                    // A new uploader is made per call, and only the queue matching the URL scheme
                    // is flushed; the other queue is left untouched.
                    if (isSocketUpload) {
                        socketSender = new HttpUploader();
                        resBuf = socketSender.sendQueue(socketQueue);
                    } else {
                        httpsUploader = new HttpsUploader(uploadUrl);
                        // uploadQueue returns the body of the last successful post, so the reply
                        // parsed below belongs to the last item sent.
                        resBuf = httpsUploader.uploadQueue(httpsQueue);
                    }
                    if (resBuf != null) {
                        try {
                            sdkResponse = (SDKResponseBean) JsonUtil.fromJson(new String(resBuf), SDKResponseBean.class);
                            if (AgentConfig.strictMode) {
                                gson = new Gson();
                                String sdkResponseStr = gson.toJson(sdkResponse).toString();
                                logger.info("Response : \n" + JsonUtil.formatJson(sdkResponseStr));
                            } else {
                                logger.info("Upload response ok");
                            }
                            return sdkResponse;
                        } catch (Exception e) {
                            logger.severe("Server's uploadResponse appears InvalidProtocolBufferException! :" + e.getMessage());
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    logger.severe("Error! No data can be sended! return null!");
                    return null;
                }
            } catch (Exception ex) {
                // Any other failure on the upload path, such as an unreadable record, is logged
                // and returns null.
                logger.error("BRSDK-Sender", ex);
                return null;
            } finally {
                lock.unlock();
            }
        }
    }
}
