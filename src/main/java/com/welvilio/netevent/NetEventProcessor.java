/*
 * Turns captured DNS and socket events into per-connection network result records, and assembles
 * HTTP request and response beans from the captured traffic. onDnsEvent and onSocketEvent convert
 * event times with computeTimestamp. DNS lookups and connect events append a new TransferData to
 * the shared records list; the other socket events search that list from newest to oldest and
 * update the matching record's NetResultBean. Send and receive payloads go through buildNetResult
 * to the record's buildResult. The static handleData feeds payloads through request and response
 * parsers and moves finished beans into each record's pending and received queues. recordLock is
 * held only while a record is added and during socket-error handling; the other lookups read the
 * synchronized list without it.
 */
package com.welvilio.netevent;

import android.os.SystemClock;

import com.welvilio.agent.action.AgentManager;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.harvest.NetState;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.crash.UploadTask;
import com.welvilio.http.HttpResponseParser;
import com.welvilio.http.ParseState;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.transfer.TransferData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NetEventProcessor {
    private static Logger logger = LogRegistry.getLogger();
    private static final String tag = NetEventProcessor.class.getName();

    /**
     * Uptime in microseconds, written by refreshTimeBase.
     */
    private long baseTimeMicros = 0;
    /**
     * TransferData records shared by all event handlers. DNS and connect events append to it, and
     * later events look records up in it. Every finder except findActiveRecord scans from the end,
     * so the newest match wins.
     */
    public List records = Collections.synchronizedList(new ArrayList());
    /**
     * Held around each records.add, so the background check and the insert happen as one step;
     * also held for the whole socket-error branch.
     */
    public Lock recordLock = new ReentrantLock();

    /**
     * The comparator is built only for its side effects on this processor; its result is not kept
     * here. (RecordTimeComparator and NetResultTimeComparator, copies of RecordStartComparator and
     * NetResultStartComparator, stay out of the build.)
     */
    public NetEventProcessor() {
        new NetResultStartComparator(this);
    }

    /**
     * Fills a response bean from the parsed header bytes and returns the HTTP status code. It
     * returns 0 when "TTP/1.1 " is missing or sits at index 0. A status of 100 returns at once,
     * before ei or rhe are set. With checkLength set, a declared content-length larger than the
     * received body sets ei to 643, but only when a source bean was given. Any Throwable past this
     * point is swallowed, and the status read so far is returned.
     */
    private static int parseHttpResponse(TransferData record, NetResultBean response, HttpResponseParser parser, NetResultBean source, boolean checkLength) {
        // The source event supplies the response end time, and its ei is copied into se.
        if (source != null) {
            response.setEt(source.getEt());
            response.setSe(source.getEi());
        }
        // rds starts as the parser's whole buffered byte count; the length check below subtracts
        // the header bytes from it.
        response.setRds(parser.bufferedSize());
        int statusCode = 0;
        try {
            String header;
            // At most the first 8192 header bytes are decoded, as UTF-8.
            if (parser.body.data.length >= 8192) {
                header = new String(copyHeaderBytes(parser.body.data, 0, 8192), "utf-8");
            } else {
                header = new String(parser.body.data, "utf-8");
            }
            try {
                String respKey = HttpParser.getHeaderValue("br-resp-key", header);
                if (record != null) {
                    response.setRgu(respKey);
                }
                // indexOf 1 means the text already starts at the H of "HTTP/1.1".
                int indexOf = header.indexOf("TTP/1.1 ");
                if (indexOf <= 0) {
                    return 0;
                }
                // Drops bytes before the status line, for example indexOf 5 keeps the text from
                // index 4 on.
                if (indexOf > 1) {
                    header = header.substring(indexOf - 1);
                }
                statusCode = HttpParser.parseStatusCode(header);
                // A 100 Continue interim status leaves ei and rhe untouched; handleData checks for
                // this value.
                if (statusCode == 100) {
                    return statusCode;
                }
                response.setEi(statusCode);
                if (header.length() > 8192) {
                    response.setRhe(header.substring(0, 8192));
                } else {
                    response.setRhe(header);
                }
            } catch (NumberFormatException e) {
                // If parseStatusCode throws, statusCode stays 0, but the method still goes on to
                // the length check.
                logger.severe("exception occured while parsing stateCode, header : " + header);
            }
            // Callers that pass false stop here with the status code; only the close flush in
            // handleData asks for the length check.
            if (!checkLength) {
                return statusCode;
            }
            // The header is lower-cased for this lookup; a missing or empty content-length counts
            // as 0.
            String contentLength = HttpParser.getHeaderValue("content-length", header.toLowerCase());
            if (contentLength == null || contentLength.equals("")) {
                contentLength = "0";
            }
            try {
                int declaredLength = Integer.parseInt(contentLength);
                // Example: rds 1500 and 300 header bytes give bodyLength 1200, and a
                // content-length of 2000 then sets ei to 643. A bodyLength of zero or less leaves
                // ei unchanged.
                int bodyLength = response.getRds() - parser.body.data.length;
                if (declaredLength > bodyLength && bodyLength > 0 && source != null) {
                    response.setEi(643);
                }
            } catch (NumberFormatException e2) {
            }
        } catch (Throwable th) {
        }
        return statusCode;
    }

    // Event time in microseconds, relative to the agent's time base.
    private static long computeTimestamp(long seconds, long micros) {
        // Example: 5 seconds and 250 micros, with a last active uptime of 2000, give 5,000,000 +
        // 250 - 2,000,000 = 3,000,250. The uptime is scaled by 1000 before it is subtracted.
        return (seconds * 1000000) + micros - (AgentConfig.getInstance().getLastActiveUptime() * 1000);
    }

    /**
     * Builds a result bean for one event and returns whatever record.buildResult returns. By its
     * callers in this class, dataType 0 is a send, 1 a receive, 2 a client close, 3 a server close
     * and 4 a socket error. For types 2 to 4 only the error, background flag and network info are
     * set.
     */
    private static NetResultBean buildNetResult(TransferData record, int dataType, int errorCode, byte[] content, int length, long start, long end, boolean background) {
        // Setting this first means later close and connect-end events no longer overwrite the
        // record's connect time.
        record.fromNetwork = true;
        NetResultBean netResultBean = new NetResultBean();
        switch (dataType) {
            case 0:
                netResultBean.setRd(length);
                netResultBean.setSt(start);
                netResultBean.setEt(end);
                // Only sends carry over the SSL time already stored on the connection bean.
                netResultBean.setSti(record.getNetBean().getSti());
                break;
            case 1:
                netResultBean.setRds(length);
                netResultBean.setSt(start);
                netResultBean.setEt(end);
                break;
        }
        // Only send and receive data take over the connection's addresses.
        if (dataType == 0 || dataType == 1) {
            netResultBean.setLi(record.getNetBean().getLi());
            netResultBean.setLp(record.getNetBean().getLp());
            netResultBean.setTi(record.getNetBean().getTi());
            netResultBean.setTp(record.getNetBean().getTp());
            netResultBean.setCt(record.getNetBean().getCt());
        }
        // ei is the mapped code with 600 as the mapping's second argument; se keeps the raw code.
        netResultBean.setEi(UploadTask.mapResponseCode(errorCode, 600));
        netResultBean.setSe(errorCode);
        netResultBean.setIb(background);
        netResultBean.setMi(HarvestManager.getInstance().getMi());
        netResultBean.setKv(HarvestManager.getInstance().getKv());
        netResultBean.setNsi(record.getNetBean().getNsi());
        // Falls back to the current network state when the connection bean has no network info.
        if (record.getNetBean().getNsi() == null) {
            netResultBean.setNsi(NetState.getInstance().getNetworkInfo());
        }
        // Payload bytes reach buildResult only once the record's state is set; otherwise null is
        // passed.
        if (content != null && record.isStateSet()) {
            return record.buildResult(dataType, netResultBean, content);
        }
        return record.buildResult(dataType, netResultBean, null);
    }

    /**
     * Scans from the front for a record whose index equals socketId and that is not keeping
     * errors. The port test passes if localPort is positive or remotePort is not; otherwise
     * remotePort must equal the record's level. Example: localPort 0 and remotePort 443 match only
     * a record with level 443. The index is set by the type 25 and 26 flagging events.
     */
    private static TransferData findActiveRecord(int socketId, int localPort, int remotePort, List list) {
        for (Object item : list) {
            TransferData transferData = (TransferData) item;
            if (socketId == transferData.getIndex() && !transferData.isKeepErrors()
                    && (localPort > 0 || remotePort <= 0 || remotePort == transferData.getLevel())) {
                return transferData;
            }
        }
        return null;
    }

    /**
     * Returns the newest record not keeping errors that matches either by local port, when
     * localPort is positive, or by level equal to socketId. A null list, or both values zero or
     * less, yields null.
     */
    private static TransferData findRecordBySocket(int localPort, int socketId, List list) {
        if (list == null) {
            return null;
        }
        for (int index = list.size() - 1; index >= 0; index--) {
            TransferData transferData = (TransferData) list.get(index);
            if (!transferData.isKeepErrors()) {
                if (localPort > 0) {
                    if (localPort == transferData.getLocalPort()) {
                        return transferData;
                    }
                } else if (socketId > 0 && socketId == transferData.getLevel()) {
                    return transferData;
                }
            }
        }
        return null;
    }

    /**
     * Newest record on this local port that still has a bean, is not keeping errors and is not yet
     * flagged; type 25 events flag the record it returns.
     */
    private static TransferData findOpenRecord(int localPort, List list) {
        for (int index = list.size() - 1; index >= 0; index--) {
            TransferData transferData = (TransferData) list.get(index);
            if (localPort == transferData.getLocalPort() && !transferData.isKeepErrors() && transferData.getNetBean() != null && !transferData.isFlagged()) {
                return transferData;
            }
        }
        return null;
    }

    /**
     * Finalises the newest record matching the port or socket when a connection closes. A close
     * with error code 0 sets keepErrors. Every finder in this class skips such records, so later
     * events for that socket no longer reach it. A close with a nonzero error leaves the record
     * findable.
     */
    private void handleConnectionClose(int localPort, int socketId, long time, int errorCode, List list, int type, boolean background) {
        if ((list == null || list.size() == 0)) {
            logger.debug(socketId + "socketId,connection-close data, can not find result record..localPort:" + localPort);
            return;
        }
        TransferData record = findRecordBySocket(localPort, socketId, list);
        if (record != null) {
            NetResultBean netBean = record.getNetBean();
            // Close time is measured from the connection's start time, in the same microsecond
            // base as the events.
            int elapsed = (int) (time - netBean.getSt());
            // A record with no traffic seen and no error yet gets the close time as its connect
            // time and ei 652.
            if (!record.fromNetwork && netBean.getEi() == 0) {
                netBean.setCt(elapsed);
                netBean.setEi(652);
            }
            // Only types 9 and 23 produce a result; any other type is just logged.
            if (type == 9) {
                buildNetResult(record, 2, errorCode, null, 0, elapsed, elapsed, background);
                logger.debug("client close.....socketId：" + socketId + ",close time:" + elapsed);
            } else if (type == 23) {
                buildNetResult(record, 3, errorCode, null, 0, elapsed, elapsed, background);
                logger.debug("server close.....socketId：" + socketId + ",close time:" + elapsed);
            } else {
                logger.debug("close connection.....socketId：" + socketId + "," + elapsed);
            }
            if (errorCode == 0) {
                record.setKeepErrors(true);
                return;
            }
            return;
        }
        logger.debug("can not find close-operation from result record.....socketId：" + socketId);
    }

    /**
     * Updates the newest matching record when a connect ends. Both types refresh the connect time
     * while no traffic has been seen. Only type 4 touches the error fields and fromNetwork; type
     * 32 just logs and refreshes the time.
     */
    private void handleTcpConnectEnd(long remoteIp, int localPort, int socketId, int errorCode, long end, List list, int type) {
        if ((list == null || list.size() == 0)) {
            logger.debug(socketId + "socketId,tcp-connect-end data, can not find result record. localport:" + localPort);
            return;
        }
        TransferData record = findRecordBySocket(localPort, socketId, list);
        if (record != null) {
            NetResultBean netBean = record.getNetBean();
            logger.debug("handleTcpConnectEnd ip : " + toIpString(netBean.getTi()) + " port : " + netBean.getTp() + " type : " + type);
            long elapsed = end - netBean.getSt();
            if (!record.fromNetwork) {
                netBean.setCt((int) elapsed);
            }
            if (type == 4) {
                // A successful connect with no remote address and no traffic yet is marked 652.
                if (remoteIp == 0 && errorCode == 0 && !record.fromNetwork) {
                    netBean.setEi(652);
                }
                // The remote address is filled in only if the record does not have one yet.
                if (netBean.getTi() == 0 && remoteIp != 0) {
                    netBean.setTi(remoteIp);
                }
                // Error 110 leaves fromNetwork false, so later connect-end and close events still
                // update the connect time; any other code stops that.
                if (errorCode != 110) {
                    record.fromNetwork = true;
                }
                int ei = netBean.getEi();
                // ei is replaced only while it is 0, 110 or 615, so any other earlier error stays.
                // Example: ei 0 and errorCode 111 give ei = mapResponseCode(111, 652) and se 111.
                if ((ei == 0) || ei == 110 || ei == 615) {
                    netBean.setEi(UploadTask.mapResponseCode(errorCode, 652));
                    netBean.setSe(errorCode);
                }
            }
        }
    }

    /**
     * Advances HTTP assembly for one result bean on a record. pendingRequest and pendingResponse
     * are the beans still being built; whatever request and response hold at the end is stored
     * back through setBeans, with null meaning none. Finished requests go to the pending queue and
     * finished responses to the received queue. Types 0 and 1 need a nonzero rd or rds; type 2
     * flushes both beans; types 3 and 4 change nothing. Early returns skip setBeans, so the
     * pending pair is kept.
     */
    public static void handleData(TransferData record, int dataType, NetResultBean data, NetResultBean connection, int httpState, NetResultBean pendingRequest, NetResultBean pendingResponse, HttpResponseParser requestParser, HttpResponseParser responseParser, String host, byte[] content) {
        NetResultBean request = pendingRequest;
        NetResultBean response = pendingResponse;
        if (record == null) {
            logger.severe(connection.getSi() + "connect, result record null, discard!");
            return;
        }
        // Sub-error 11 is dropped before any bean is touched.
        int se = data.getSe();
        if (se == 11) {
            logger.debug("Hook try again data..");
            return;
        }
        int size;
        switch (dataType) {
            case 0:
                size = data.getRd();
                break;
            case 1:
                size = data.getRds();
                break;
            default:
                size = 0;
                break;
        }
        // A send or receive with no bytes returns without changing the pending pair.
        if (size == 0 && dataType != 2 && dataType != 3 && dataType != 4) {
            return;
        }
        long st = data.getSt();
        long et = data.getEt();
        int sti = data.getSti();
        switch (dataType) {
            case 0:
                // A send with a nonzero sub-error is ignored.
                if (se != 0) {
                    return;
                }
                // A new request starts at this send's times, with rt as its duration; for example
                // st 1000 and et 1600 give rt 600.
                if (pendingRequest == null) {
                    request = new NetResultBean();
                    request.setSt(st);
                    request.setEt(et);
                    request.setSti(sti);
                    request.setRt((int) (et - st));
                }
                request.setLi(data.getLi());
                request.setLp(data.getLp());
                request.setTi(data.getTi());
                request.setTp(data.getTp());
                request.setCt(data.getCt());
                request.setNsi(data.getNsi());
                request.setMi(data.getMi());
                request.setKv(data.getKv());
                // With httpState nonzero the payload goes through the request parser in a loop
                // until feed returns -1. An offset below size after a complete request means more
                // bytes follow, so one send can carry several requests.
                if (httpState != 0) {
                    int offset = 0;
                    do {
                        // Raw content is used when present; otherwise the stored header text is
                        // re-encoded with the platform's default charset.
                        offset = content != null ? requestParser.feed(content, offset, true) : requestParser.feed(data.getRh().getBytes(), offset, true);
                        if (requestParser.state == ParseState.COMPLETE) {
                            // A complete request is filled from its header and queued as pending.
                            // A fresh bean then takes the leftover byte count; for example size
                            // 900 and offset 600 leave rd 300.
                            fillRequest(record, request, host, connection, requestParser, data);
                            record.setState(1);
                            record.addPending(request);
                            if (offset < size && offset != -1) {
                                request = new NetResultBean();
                                request.setSt(et);
                                request.setEt(et);
                                request.setSti(sti);
                                request.setRd(size - offset);
                                request.setIb(data.isIb());
                            } else {
                                request = null;
                            }
                            // The reset lets the leftover bytes start a new parse on the next
                            // pass.
                            requestParser.reset();
                        } else if (requestParser.state == ParseState.NOT_HTTP) {
                            record.setState(0);
                        } else if (requestParser.state == ParseState.HEADER_INCOMPLETE_WAITH || requestParser.state.ordinal() >= ParseState.HEADER_INCOMPLETE_0.ordinal()) {
                            record.setState(1);
                        }
                    } while (offset != -1);
                    break;
                }
                // Without HTTP parsing, each send only adds to the request's byte count, end time
                // and duration.
                request.setRd(request.getRd() + size);
                request.setEt(et);
                request.setRt((int) (et - request.getSt()));
                // The send's ei is mapped with 600; the raw value is kept in se.
                request.setEi(UploadTask.mapResponseCode(data.getEi(), 600));
                request.setSe(data.getEi());
                // Sending while a response is still open closes that response and attaches it,
                // clearing the pending one.
                if (pendingResponse != null) {
                    attachResponse(record, pendingResponse);
                    response = null;
                }
                break;
            case 1:
                // httpState -1 marks the record as non-HTTP even if the sub-error check below then
                // drops the event.
                if (httpState == -1) {
                    record.setState(0);
                }
                if (se != 0) {
                    return;
                }
                // A request still pending is queued before the new response when HTTP parsing is
                // off.
                if (pendingResponse == null) {
                    if (pendingRequest != null && httpState != 1) {
                        record.addPending(pendingRequest);
                        request = null;
                    }
                    response = new NetResultBean();
                    response.setSt(et);
                    // rti is the gap between the end of the first unanswered request and this
                    // response's start.
                    updateRetransmitDelay(record, response);
                    response.setIb(data.isIb());
                }
                response.setLi(data.getLi());
                response.setLp(data.getLp());
                response.setTi(data.getTi());
                response.setTp(data.getTp());
                response.setCt(data.getCt());
                response.setNsi(data.getNsi());
                response.setEi(UploadTask.mapResponseCode(data.getEi(), 600));
                response.setSe(data.getEi());
                response.setEt(et);
                // ib can only go from true to false here, so a single foreground receive marks the
                // whole response as foreground.
                if (!data.isIb()) {
                    response.setIb(data.isIb());
                }
                // Responses are parsed only when httpState is 1, with the same -1-terminated feed
                // loop used for requests.
                if (httpState == 1) {
                    int offset = 0;
                    do {
                        if (content != null) {
                            offset = responseParser.feed(content, offset, false);
                        } else {
                            offset = responseParser.feed(data.getRhe().getBytes(), offset, false);
                        }
                        // On -1 the whole event size counts toward the response; otherwise only
                        // the bytes up to the offset do.
                        if (offset == -1) {
                            response.setRds(response.getRds() + size);
                        } else {
                            response.setRds(response.getRds() + offset);
                        }
                        if (responseParser.state == ParseState.COMPLETE) {
                            // A 100 Continue does not close the exchange: the loop exits and the
                            // response is cleared. If the pending request the scan ends on asks
                            // for 100-continue, the record is locked and that request becomes the
                            // current one again.
                            if (parseHttpResponse(record, response, responseParser, data, false) == 100) {
                                int receivedCount = record.getReceivedQueue().size();
                                Iterator it = record.getPendingQueue().iterator();
                                NetResultBean continueRequest = null;
                                int index = 0;
                                while (it.hasNext()) {
                                    if (index >= receivedCount) {
                                        continueRequest = (NetResultBean) it.next();
                                    }
                                    index++;
                                }
                                if (continueRequest != null && continueRequest.getRh().contains("100-continue")) {
                                    record.locked = true;
                                    request = continueRequest;
                                }
                                response = null;
                                break;
                            }
                            // The first final response after a 100 Continue clears the lock and
                            // drops the request held for it.
                            if (record.locked) {
                                record.locked = false;
                                request = null;
                            }
                            attachResponse(record, response);
                            // Bytes after a complete response start the next response, for example
                            // size 1000 and offset 700 give rds 300.
                            if (offset < size && offset != -1) {
                                response = new NetResultBean();
                                response.setSt(et);
                                response.setRds(size - offset);
                                updateRetransmitDelay(record, response);
                            } else {
                                response = null;
                            }
                            responseParser.reset();
                        }
                    } while (offset != -1);
                    break;
                }
                // Without parsing, the bytes add to the response, and any current request is
                // queued as pending.
                response.setRds(response.getRds() + size);
                if (request != null) {
                    record.addPending(request);
                    request = null;
                }
                break;
            // Flushes both beans. With HTTP parsing, the request is filled without a source bean.
            // The response is length-checked and queued only if updateRetransmitDelay returns
            // true. Both parsers are reset.
            case 2:
                if (httpState == 1) {
                    if (pendingRequest != null) {
                        fillRequest(record, pendingRequest, host, connection, requestParser, null);
                        record.addPending(pendingRequest);
                        requestParser.reset();
                    }
                    if (pendingResponse != null) {
                        if (updateRetransmitDelay(record, pendingResponse)) {
                            parseHttpResponse(record, pendingResponse, responseParser, null, true);
                            record.addReceived(pendingResponse);
                        }
                        responseParser.reset();
                    }
                } else {
                    if (pendingRequest != null) {
                        record.addPending(pendingRequest);
                    }
                    if (pendingResponse != null) {
                        record.addReceived(pendingResponse);
                    }
                }
                request = null;
                response = null;
                break;
            // Types 3 and 4 leave the beans as they are and still reach setBeans.
            case 3:
            case 4:
                break;
            default:
                logger.warn("unknown data type transfering...");
                break;
        }
        // Stores the remaining beans as the record's in-progress pair.
        record.setBeans(request, response);
    }

    /**
     * The scan ends on the last element of the pending queue whenever that queue is non-empty,
     * because the iterator only advances once i reaches the received count; with an empty queue
     * request stays null.
     */
    private static void attachResponse(TransferData record, NetResultBean response) {
        NetResultBean request = null;
        int size = record.getReceivedQueue().size();
        Iterator it = record.getPendingQueue().iterator();
        int i = 0;
        while (it.hasNext()) {
            if (i >= size) {
                request = (NetResultBean) it.next();
            }
            i++;
        }
        // If that request is background, it is removed from the pending queue and the response is
        // discarded. Otherwise, or if there is no request, the response is queued as received.
        if (request != null) {
            if (!request.isIb()) {
                record.addReceived(response);
                return;
            }
            record.getPendingQueue().remove(request);
            logger.info(request.getRu() + ",this element's request is background data,remove request data from list,and give up response data");
            return;
        }
        logger.info("this error data ? this response data has no requestdata.");
        record.addReceived(response);
    }

    /**
     * Fills a completed request from the parsed header: the host tag, rg key, URL and header text,
     * then rd and any source-event fields. With a null record the method returns after the key
     * lookup, before rd is set. A Throwable while reading the header is swallowed, and rd and the
     * source fields are still applied.
     */
    private static void fillRequest(TransferData record, NetResultBean request, String host, NetResultBean connection, HttpResponseParser parser, NetResultBean source) {
        try {
            String header;
            if (parser.body.data.length >= 8192) {
                header = new String(copyHeaderBytes(parser.body.data, 0, 8192), "utf-8");
            } else {
                header = new String(parser.body.data, "utf-8");
            }
            // The header is read from at most the first 8192 bytes, as UTF-8, the same way
            // parseHttpResponse reads it.
            String hostHeader = HttpParser.getHeaderValue("Host", header);
            if (hostHeader != null && !hostHeader.equals("")) {
                String hostName;
                // "example.com:8080" gives "example.com"; a Host value without a colon is used
                // whole. The tag is set only when no host argument was given.
                if (hostHeader.contains(":")) {
                    hostName = hostHeader.split(":")[0];
                } else {
                    hostName = null;
                }
                if (hostName == null) {
                    hostName = hostHeader;
                }
                if (host == null && record != null) {
                    record.setTag(hostName);
                }
            }
            String reqKey = HttpParser.getHeaderValue("br-req-key", header);
            if (record != null) {
                request.setRg(reqKey);
            }
            if (record == null) {
                return;
            }
            // Flagged records get an https scheme for relative targets; a null Host header leaves
            // the target as it is.
            String url = buildRequestUrl(header, hostHeader, record.isFlagged());
            if (url != null) {
                request.setRu(url);
            }
            if (header.length() > 8192) {
                request.setRh(header.substring(0, 8192));
            } else {
                request.setRh(header);
            }
        } catch (Throwable th) {
        }
        // rd is the parser's buffered byte count.
        request.setRd(parser.bufferedSize());
        if (source != null) {
            request.setEt(source.getEt());
            int ei = source.getEi();
            // A positive source error is mapped with 653 and kept in se. Otherwise ei becomes 642,
            // which updateRetransmitDelay resets to 0 when a response starts for this request.
            if (ei > 0) {
                request.setEi(UploadTask.mapResponseCode(ei, 653));
                request.setSe(ei);
                return;
            }
            request.setEi(642);
        }
    }

    /**
     * Fills a fresh result bean for a DNS lookup (kind 2) or a connect event, and returns the flag
     * that the caller passes into the TransferData constructor.
     */
    private static boolean fillNetResult(int kind, int socketId, long start, long end, long duration, int localIp, int localPort, int remoteIp, int remotePort, int errorCode, NetResultBean netResultBean, int eventType) {
        long dnsServerIp = 0;
        int connectTime;
        boolean result;
        // DNS: the lookup duration becomes both dt and ct, and an error is mapped with 659; the
        // result is true.
        if (kind == 2) {
            connectTime = (int) duration;
            netResultBean.setDt(connectTime);
            if (errorCode > 0) {
                netResultBean.setEi(UploadTask.mapResponseCode(errorCode, 659));
            }
            netResultBean.setCt(connectTime);
            result = true;
        } else if (eventType == 3) {
            if (errorCode > 0) {
                netResultBean.setCt((int) (netResultBean.getSt() != 0 ? end - netResultBean.getSt() : duration));
                if (errorCode != 110) {
                    netResultBean.setEi(UploadTask.mapResponseCode(errorCode, 652));
                    result = true;
                } else {
                    netResultBean.setEi(UploadTask.mapResponseCode(errorCode, 652));
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            // Type 24 sets ct to a fixed 1000, type 2 sets it to the event duration, and other
            // types leave it unset; all return true.
            if (eventType == 24) {
                connectTime = 1000;
                netResultBean.setCt(connectTime);
            } else if (eventType == 2) {
                connectTime = (int) duration;
                netResultBean.setCt(connectTime);
            }
            result = true;
        }
        netResultBean.setNsi(NetState.getInstance().getNetworkInfo());
        netResultBean.setSi(socketId);
        // The start time is kept if already set; the end time and address fields are always
        // replaced.
        if (netResultBean.getSt() == 0) {
            netResultBean.setSt(start);
        }
        netResultBean.setEt(end);
        netResultBean.setLi(localIp);
        netResultBean.setLp(localPort);
        netResultBean.setTi(remoteIp);
        netResultBean.setTp(remotePort);
        netResultBean.setSe(errorCode);
        String resolvedIp = AgentConfig.getResolvedIp();
        if (resolvedIp != null) {
            String[] split = resolvedIp.split("\\.");
            int first = Integer.parseInt(split[0]);
            int second = Integer.parseInt(split[1]) << 8;
            int third = Integer.parseInt(split[2]) << 16;
            dnsServerIp = Integer.parseInt(split[3]) << 24 | (first | second | third);
        }
        netResultBean.setDsi(dnsServerIp);
        netResultBean.setMi(HarvestManager.getInstance().getMi());
        netResultBean.setKv(HarvestManager.getInstance().getKv());
        // The full bean is logged only when AgentConfig.enabled is set.
        if (AgentConfig.enabled) {
            logger.severe("New netResult -- NetResult { netId='" + netResultBean.getSi() + "' start=" + netResultBean.getSt() + "' endTime='" + netResultBean.getEt() + "' dns='" + netResultBean.getDt() + "' srcIp='" + netResultBean.getLi() + "' srcPort='" + netResultBean.getLp() + "' tgtIp='" + netResultBean.getTi() + "' tgtPort='" + netResultBean.getTp() + "' errId='" + netResultBean.getEi() + "' subErr='" + netResultBean.getSe() + "' sslTime='" + netResultBean.getSti() + "' }");
        }
        return result;
    }

    /**
     * Returns the first 8192 bytes of source in a new array. Callers use it only when source holds
     * at least that many bytes, since a shorter array makes arraycopy throw.
     */
    private static byte[] copyHeaderBytes(byte[] source, int offset, int length) {
        byte[] copy = new byte[8192];
        System.arraycopy(source, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Newest record whose level equals the given value that is neither flagged nor keeping errors;
     * type 26 events pass their local port and flag the match.
     */
    private static TransferData findPendingRecord(int localPort, List list) {
        for (int size = list.size() - 1; size >= 0; size--) {
            TransferData transferData = (TransferData) list.get(size);
            if (!transferData.isKeepErrors() && !transferData.isFlagged() && localPort == transferData.getLevel()) {
                return transferData;
            }
        }
        return null;
    }

    /**
     * Finds the first request without a response, at the index equal to the received count. It
     * clears that request's ei if it is 642, and sets rti to the positive gap from the request's
     * end to the response's start. Example: request et 5000 and response st 5800 give rti 800; a
     * gap of zero or less leaves rti unchanged. With no unanswered request, rti is 0 and the
     * method returns false if the record is active; every other path returns true.
     */
    private static boolean updateRetransmitDelay(TransferData record, NetResultBean response) {
        int size = record.getReceivedQueue().size();
        ConcurrentLinkedQueue pendingQueue = record.getPendingQueue();
        if (pendingQueue.size() > size) {
            NetResultBean request = ((NetResultBean[]) pendingQueue.toArray(new NetResultBean[pendingQueue.size()]))[size];
            if (request.getEi() == 642) {
                request.setEi(0);
            }
            long delay = response.getSt() - request.getEt();
            if (delay > 0) {
                response.setRti((int) delay);
            }
        } else {
            response.setRti(0);
            if (record.isActive()) {
                return false;
            }
        }
        return true;
    }

    public final void onDnsEvent(DnsEventData dns) {
        try {
            String hostname = dns.getHostname();
            int tid = dns.getTid();
            String cname;
            // "a.com(CNAME:b.com)" gives hostname "a.com" and cname "b.com": everything after the
            // first colon except the last character. Without a CNAME marker the hostname doubles
            // as the cname.
            if (hostname.contains("CNAME:")) {
                cname = hostname.substring(hostname.indexOf(":") + 1, hostname.length() - 1);
                hostname = hostname.substring(0, hostname.indexOf("("));
            } else {
                cname = hostname;
            }
            // Empty hostnames and hosts that HttpParser.isIgnoredHost matches are not recorded.
            if ((hostname == null || hostname.length() <= 0) || HttpParser.isIgnoredHost(hostname)) {
                return;
            }
            if (hostname != null && hostname.length() > 0) {
                long startTime = computeTimestamp(dns.getStart_sec(), dns.getStart_usec());
                long endTime = computeTimestamp(dns.getEnd_sec(), dns.getEnd_usec());
                long duration = endTime - startTime;
                boolean isBackground = dns.isBackground();
                int errCode = dns.getErrCode();
                NetResultBean netResultBean = new NetResultBean();
                if (errCode > 0) {
                    logger.debug("error dns record, errorId : " + dns.getErrCode() + ", hostName:" + dns.getHostname());
                }
                // Kind 2 takes the DNS branch of fillNetResult, so the zero addresses and
                // eventType 1 only fill the common fields.
                fillNetResult(2, 0, startTime, endTime, duration, 0, 0, 0, 0, errCode, netResultBean, 1);
                netResultBean.setLc(cname);
                netResultBean.setIb(dns.isBackground());
                this.recordLock.lock();
                try {
                    // Background lookups are dropped once the background time exceeds 1800000000;
                    // the lock makes the check and the add one step.
                    if (isBackground && AgentManager.getInstance().getBackgroundTime() > 1800000000L) {
                        logger.info(dns.getHostname() + ",DnsData is  background data, give up..");
                    } else {
                        this.records.add(new TransferData(netResultBean, dns.getIp(), hostname, tid));
                    }
                } finally {
                    this.recordLock.unlock();
                }
            }
        } catch (Exception e) {
            logger.error(tag, e);
        }
    }

    /**
     * Dispatches one socket event on its type. Every branch returns, and any exception is logged
     * with the class tag. Connect types create records; the later types update the newest matching
     * one.
     */
    public final void onSocketEvent(SocketEventData socketEventData) {
        try {
            long startTime = computeTimestamp(socketEventData.getStart_sec(), socketEventData.getStart_usec());
            long endTime = computeTimestamp(socketEventData.getEnd_sec(), socketEventData.getEnd_usec());
            int tid = socketEventData.getTid();
            int socketId = socketEventData.getS();
            int pid = socketEventData.getPid();
            int type = socketEventData.getType();
            int localIP = socketEventData.getLocalIP();
            int localPort = socketEventData.getLocalPort();
            int remoteIP = socketEventData.getRemoteIP();
            int remotePort = socketEventData.getRemotePort();
            int errCode = socketEventData.getErrCode();
            byte[] content = socketEventData.getContent();
            boolean isBackground = socketEventData.isBackground();
            int length = content != null ? content.length : 0;
            // Error code 101 drops the event whatever its type.
            if (errCode > 0 && errCode == 101) {
                return;
            }
            switch (type) {
                case 0:
                case 1:
                    return;
                case 2:
                case 3:
                case 24: {
                    // A failed type 3 connect first looks for a record with the same socket id,
                    // and the same local port unless that port is 0. If found, it stamps the error
                    // on it while no traffic has been seen and creates nothing. A successful type
                    // 3 with local port 0 is ignored.
                    if (type == 3) {
                        if (errCode > 0) {
                            TransferData failedRecord = null;
                            List list = this.records;
                            for (int index = list.size() - 1; index >= 0; index--) {
                                TransferData transferData = (TransferData) list.get(index);
                                NetResultBean netBean = transferData.getNetBean();
                                if (netBean.getSi() == socketId && (localPort == 0 || netBean.getLp() == localPort) && !transferData.isKeepErrors()) {
                                    failedRecord = transferData;
                                    break;
                                }
                            }
                            if (failedRecord != null) {
                                if (!failedRecord.fromNetwork) {
                                    failedRecord.getNetBean().setEi(UploadTask.mapResponseCode(errCode, 652));
                                    failedRecord.getNetBean().setSe(errCode);
                                    return;
                                }
                                return;
                            }
                        } else if (localPort == 0) {
                            return;
                        }
                    }
                    // A record is created only when the remote IP is known.
                    if (remoteIP != 0) {
                        NetResultBean netResultBean = new NetResultBean();
                        boolean fillResult = fillNetResult(0, socketEventData.getS(), startTime, endTime, endTime - startTime, localIP, localPort, remoteIP, remotePort, errCode, netResultBean, type);
                        netResultBean.setIb(isBackground);
                        this.recordLock.lock();
                        try {
                            // The return inside try still releases the lock through finally.
                            if (isBackground && AgentManager.getInstance().getBackgroundTime() > 1800000000L) {
                                logger.info(socketId + "socketId, SocketData is  background data, give up..localProt:" + localPort);
                                return;
                            }
                            this.records.add(new TransferData(netResultBean, socketId, fillResult, tid));
                            return;
                        } finally {
                            this.recordLock.unlock();
                        }
                    }
                    return;
                }
                case 4:
                case 32:
                    // Types 4 and 32 pass their own type, so only type 4 updates the error fields.
                    handleTcpConnectEnd(remoteIP, localPort, socketId, errCode, endTime, this.records, type);
                    return;
                case 5:
                case 6:
                case 12:
                case 14:
                case 18:
                case 20: {
                    // The first send on a record with no traffic sets ct from the connect start to
                    // this send; for example st 2000 and a send start of 2500 give ct 500. Sends
                    // with no content or no matching record are dropped.
                    List list = this.records;
                    if (list != null && list.size() != 0) {
                        if (length != 0) {
                            TransferData sendRecord = findRecordBySocket(localPort, socketId, list);
                            if (sendRecord != null) {
                                if (!sendRecord.fromNetwork) {
                                    sendRecord.fromNetwork = true;
                                    sendRecord.getNetBean().setCt((int) (startTime - sendRecord.getNetBean().getSt()));
                                }
                                // Flagged records get no send result here; types 30 and 31 build
                                // their results through findActiveRecord.
                                if (!sendRecord.isFlagged()) {
                                    buildNetResult(sendRecord, 0, errCode, content, length, startTime, endTime, isBackground);
                                }
                                return;
                            }
                        }
                        return;
                    }
                    logger.debug(socketId + "socketId,tcp-send data, can not find result record..localPort:" + localPort);
                    return;
                }
                case 7:
                case 8:
                case 13:
                case 15:
                case 19:
                case 21: {
                    // Error 111 on a receive is also handled as a type 4 connect end before the
                    // receive data.
                    if (errCode == 111) {
                        handleTcpConnectEnd(remoteIP, localPort, socketId, errCode, endTime, this.records, 4);
                    }
                    List list = this.records;
                    if (list != null && list.size() != 0) {
                        if (length != 0) {
                            // The receive path mirrors the send path, with dataType 1.
                            TransferData receiveRecord = findRecordBySocket(localPort, socketId, list);
                            if (receiveRecord != null) {
                                if (!receiveRecord.fromNetwork) {
                                    receiveRecord.fromNetwork = true;
                                    receiveRecord.getNetBean().setCt((int) (startTime - receiveRecord.getNetBean().getSt()));
                                }
                                if (!receiveRecord.isFlagged()) {
                                    buildNetResult(receiveRecord, 1, errCode, content, length, startTime, endTime, isBackground);
                                }
                                return;
                            }
                        }
                        return;
                    }
                    logger.debug(socketId + "socketId,receive data, can not find result record..localPort:" + localPort);
                    return;
                }
                case 9:
                    handleConnectionClose(localPort, socketId, endTime, errCode, this.records, 9, isBackground);
                    return;
                // Under the lock: a record with no connect time yet only gets ct and se; one with
                // a connect time gets an error result of dataType 4.
                case 22: {
                    socketEventData.getContent();
                    this.recordLock.lock();
                    try {
                        if (this.records != null && this.records.size() != 0) {
                            TransferData errorRecord = findRecordBySocket(localPort, socketId, this.records);
                            if (errorRecord != null) {
                                NetResultBean netBean = errorRecord.getNetBean();
                                long elapsed = endTime - netBean.getSt();
                                if (netBean.getCt() == 0) {
                                    netBean.setCt((int) elapsed);
                                    netBean.setSe(errCode);
                                    return;
                                }
                                buildNetResult(errorRecord, 4, errCode, null, 0, elapsed, elapsed, isBackground);
                                return;
                            }
                            return;
                        }
                        logger.debug(socketId + "socketid,socket-error data, can not find result record. localport:" + localPort);
                        return;
                    } finally {
                        this.recordLock.unlock();
                    }
                }
                case 23:
                    handleConnectionClose(localPort, socketId, endTime, errCode, this.records, 23, isBackground);
                    return;
                case 25:
                // Type 25 flags the newest open record on this local port, and type 26 the newest
                // unflagged one whose level equals the local port. The flagged record's index
                // becomes the socket id, which findActiveRecord matches for the SSL types.
                case 26: {
                    List list = this.records;
                    TransferData flagRecord = type == 25 ? findOpenRecord(localPort, list) : type == 26 ? findPendingRecord(localPort, list) : null;
                    if (flagRecord != null) {
                        flagRecord.markFlagged(true);
                        flagRecord.setIndex(socketId);
                        return;
                    }
                    logger.info(socketId + "-" + pid + "找不到相应的TCP连接记录..");
                    return;
                }
                case 27:
                case 28:
                case 29: {
                    // SSL handshake timing: type 27 sets sti to the event's duration. Type 28
                    // stores the first start time seen. Type 29 measures sti from that start, or
                    // from its own start if none was stored. Example: type 28 starting at 1000 and
                    // type 29 ending at 4000 give sti 3000. Any error code sets ei 653 and se.
                    TransferData sslRecord = findActiveRecord(socketId, localPort, remotePort, this.records);
                    if (sslRecord != null) {
                        NetResultBean netBean = sslRecord.getNetBean();
                        if (type == 27) {
                            netBean.setSti((int) (endTime - startTime));
                        } else if (type == 28) {
                            if (sslRecord.timestamp == 0) {
                                sslRecord.timestamp = startTime;
                            }
                        } else if (type == 29) {
                            if (sslRecord.timestamp == 0) {
                                sslRecord.timestamp = startTime;
                            }
                            netBean.setSti((int) (endTime - sslRecord.timestamp));
                        } else {
                            logger.severe("handlerHandlerShark err");
                        }
                        if (errCode > 0) {
                            netBean.setEi(653);
                            netBean.setSe(errCode);
                            return;
                        }
                    }
                    return;
                }
                // SSL sends build a send result on the record found by socket id without requiring
                // it to be flagged.
                case 30: {
                    List list = this.records;
                    if (list != null && list.size() != 0) {
                        if (length != 0) {
                            TransferData sslRecord = findActiveRecord(socketId, localPort, remotePort, list);
                            if (sslRecord != null) {
                                buildNetResult(sslRecord, 0, errCode, content, length, startTime, endTime, isBackground);
                                return;
                            }
                        }
                        return;
                    }
                    logger.info(socketId + "sslsocket 发送的数据,找不到相应的ResultRecord..");
                    return;
                }
                case 31: {
                    List list = this.records;
                    if (list != null && list.size() != 0) {
                        if (length != 0) {
                            TransferData sslRecord = findActiveRecord(socketId, localPort, remotePort, list);
                            // SSL receives build a result only for flagged records.
                            if (sslRecord != null && sslRecord.isFlagged()) {
                                buildNetResult(sslRecord, 1, errCode, content, length, startTime, endTime, isBackground);
                                return;
                            }
                        }
                        return;
                    }
                    logger.info(socketId + " sslsocket 接收到的数据,找不到相应的ResultRecord..");
                    return;
                }
                default:
                    logger.warn("unknown type data :  socketId:" + socketId + ",localPort:" + localPort + "--type:" + type);
                    return;
            }
        } catch (Exception e) {
            logger.error(tag, e);
        }
    }

    public static String toIpString(long ip) {
        long first = ip & 0xffL;
        long second = 0xff00L & ip;
        long third = 0xff0000L & ip;
        long fourth = (ip & ~0xffffffL) >> 24 & 0xffL;
        // The byte-reversed value appears only in the debug log.
        long swapped = first << 24 | second << 8 | third >> 8 | fourth;
        String ipStr = first + "." + (second >> 8) + "." + (third >> 16) + "." + fourth;
        if (AgentConfig.enabled) {
            logger.debug("ipHex : " + Long.toHexString(swapped) + " -- ipStr : " + ipStr);
        }
        return ipStr;
    }

    private static String buildRequestUrl(String header, String host, boolean secure) {
        try {
            // A header without CRLF, or a first line without a space, throws here or at split[1],
            // and the catch returns null.
            String requestLine = header.substring(0, header.indexOf("\r\n"));
            String[] split = requestLine != null ? requestLine.split(" ") : null;
            if (split == null) {
                return null;
            }
            String target = split[1];
            if (split[0].toLowerCase().equals("connect")) {
                return "";
            }
            if (!target.startsWith("http://") && !target.startsWith("https://") && host != null && host.trim().length() > 0) {
                String prefix = secure ? "https://" : "http://";
                return target.startsWith("/") ? prefix + host + target : prefix + host + "/" + target;
            }
            return target;
        } catch (Exception e) {
            logger.severe("exception occured while parsing request address, header : " + header);
            return null;
        }
    }

    /**
     * Uses the same host filter that onDnsEvent applies before recording a lookup.
     */
    public static boolean isFilteredHost(String host) {
        return HttpParser.isIgnoredHost(host);
    }

    /**
     * Stores the current uptime in microseconds; for example 12,345 ms of uptime gives 12,345,000.
     */
    public final void refreshTimeBase() {
        long uptimeMicros = SystemClock.uptimeMillis() * 1000;
        this.baseTimeMicros = uptimeMicros;
        if (this.baseTimeMicros == 0 || uptimeMicros < this.baseTimeMicros) {
            this.baseTimeMicros = uptimeMicros;
        }
    }
}
