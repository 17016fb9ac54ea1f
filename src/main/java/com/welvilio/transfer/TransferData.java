/*
 * Collects the request and response records of one connection and pairs them into results. Callers
 * fill the pending and received queues and may set start and end beans. collectResults then
 * matches received beans to pending ones in queue order, copies request fields onto each response,
 * and reports leftover pending beans by error code. buildResult forwards the current state, beans
 * and parsers to NetEventProcessor.handleData. Once addCopy has run, the added flag stops any
 * later pairing or copying in collectResults.
 */
package com.welvilio.transfer;

import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.http.HttpResponseParser;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.netevent.NetEventProcessor;
import com.welvilio.netevent.NetResultManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 数据转换，关联
 */
public class TransferData {
    /**
     * debug log
     */
    private static Logger log = LogRegistry.getLogger();

    /**
     * 数据对应的原始数据对象
     */
    private NetResultBean startBean;

    /**
     * 数据对应的原始数据对象
     */
    private NetResultBean endBean;

    /**
     * index 值
     */
    private int index;

    /**
     * 是否重新返回错误数据
     */
    private boolean keepErrors = false;

    /**
     * 是否被flag
     */
    private boolean flagged = false;
    /**
     * 时间
     */
    public long timestamp = 0;

    /**
     * 状态
     */
    private int state = -1;

    /**
     * Both parsers are used only by being passed to NetEventProcessor.handleData through
     * buildResult.
     */
    private HttpResponseParser inBuffer = new HttpResponseParser(0);

    private HttpResponseParser outBuffer = new HttpResponseParser(0);

    /**
     * Request-side beans, which collectResults consumes in insertion order; the received queue
     * holds the matching responses.
     */
    private ConcurrentLinkedQueue<NetResultBean> pendingQueue = new ConcurrentLinkedQueue<NetResultBean>();

    private ConcurrentLinkedQueue<NetResultBean> receivedQueue = new ConcurrentLinkedQueue<NetResultBean>();

    public boolean enabled = false;
    /**
     * 是否已经转换
     */
    private boolean transferred = false;

    public boolean locked = false;

    /**
     * 是否已经添加
     */
    private boolean added = false;

    public boolean fromNetwork = false;

    /**
     * 初始Bean
     */
    private NetResultBean netBean;

    /**
     * 级别
     */
    private int level;

    /**
     * 创建的顺序
     */
    private int order;

    /**
     * 传入数组的副本
     */
    private int[] indexes;

    /**
     * 标记
     */
    private String tag;

    static {
        TransferData.class.getName();
    }

    /**
     * level, fromNetwork and order are stored as given, and state stays -1, so isActive is false
     * and isStateSet is true until setState is called.
     */
    public TransferData(NetResultBean netBean, int level, boolean fromNetwork, int order) {
        this.netBean = netBean;
        this.level = level;
        this.fromNetwork = fromNetwork;
        this.order = order;
    }


    /**
     * Forces level -1 and fromNetwork true; indexes is copied so later changes to the caller's
     * array do not reach this object, and a null or empty array is stored as null.
     */
    public TransferData(NetResultBean netBean, int[] indexes, String tag, int order) {
        this(netBean, -1, true, order);
        if (indexes != null && indexes.length > 0) {
            int length = indexes.length;
            this.indexes = new int[length];
            for (int i = 0; i < length; i++) {
                this.indexes[i] = indexes[i];
            }
        } else {
            this.indexes = null;
        }
        this.tag = tag;
    }

    /**
     * Needs both netBean and endBean, or it adds nothing. The copy takes its start time from
     * endBean and every other field from netBean, and it sets added, which stops collectResults
     * from pairing afterwards.
     */
    private void addCopy(ArrayList<NetResultBean> beans) {
        if (netBean != null && endBean != null) {
            NetResultBean bean = new NetResultBean();
            bean.setSi(netBean.getSi());
            bean.setSt(endBean.getSt());
            bean.setEt(netBean.getEt());
            bean.setCt(netBean.getCt());
            bean.setSti(netBean.getSti());
            bean.setNsi(netBean.getNsi());
            bean.setTi(netBean.getTi());
            bean.setTp(netBean.getTp());
            bean.setLi(netBean.getLi());
            bean.setLp(netBean.getLp());
            bean.setMi(netBean.getMi());
            bean.setKv(netBean.getKv());
            beans.add(bean);
            added = true;
        }
    }

    /**
     * 获取创建的顺序
     */
    public final int getOrder() {
        return order;
    }

    /**
     * 处理数据，返回传入的bean
     */
    public final NetResultBean buildResult(int currentTime, NetResultBean active, byte[] url) {
        // Hands the current state, beans, tag and both parsers to the processor, and returns the
        // same active object it was given.
        NetEventProcessor.handleData(this, currentTime, active,
                netBean, state, startBean, endBean, inBuffer,
                outBuffer, tag, url);
        return active;
    }

    /**
     * 设置index 值
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * 添加到等待的队列
     */
    public final void addPending(NetResultBean bean) {
        pendingQueue.add(bean);
    }

    /**
     * 设置开始和结束Bean
     */
    public final void setBeans(NetResultBean start, NetResultBean end) {
        startBean = start;
        endBean = end;
    }

    /**
     * 设置tag
     */
    public final void setTag(String tag) {
        // new String(tag) throws on null, so the tag must not be null here, unlike the
        // constructors, which store any value.
        this.tag = new String(tag);
    }

    /**
     * 标记为已转换，参数不起作用
     */
    public final void markTransferred(boolean t) {
        transferred = true;
    }

    /**
     * 设置状态
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * 添加到接收的队列
     */
    public final void addReceived(NetResultBean bean) {
        receivedQueue.add(bean);
    }

    /**
     * 标记transferData，参数不起作用
     */
    public final void markFlagged(boolean t) {
        flagged = true;
    }

    /**
     * 是否被转换
     */
    public final boolean isTransferred() {
        return transferred;
    }

    /**
     * 将错误的数据也返回回去，参数不起作用
     */
    public final void setKeepErrors(boolean keep) {
        keepErrors = true;
    }

    /**
     * 获取数组
     */
    public final int[] getIndexes() {
        return indexes;
    }

    public final ArrayList<NetResultBean> collectResults() {
        ArrayList<NetResultBean> results = new ArrayList<NetResultBean>();
        // netBean must be non-null here, or building the log text fails.
        if (pendingQueue.size() <= 0) {
            log.debug(netBean.getSi() + ", no transferData");
        }
        int receivedSize = receivedQueue.size();
        int pendingSize = pendingQueue.size();
        // With nothing pending, only a copy can be returned, and only when endBean is set,
        // startBean is not, and no copy was made yet.
        if (pendingSize == 0) {
            if (endBean != null && startBean == null && !added) {
                addCopy(results);
            }
            return results;
        }
        // Pairing runs only when there are at least as many pending beans as received ones and no
        // copy was made; otherwise a non-empty pending queue yields an empty list.
        if (pendingSize >= receivedSize && !added) {
            int index = 1;
            NetResultBean resultBean = receivedQueue.poll();
            // Takes at most receivedSize beans: with 3 pending and 2 received, pending 1 pairs
            // with received 1 and pending 2 with received 2, and one pending bean is left over.
            while (resultBean != null && receivedSize >= index) {
                NetResultBean postBean = pendingQueue.poll();
                resultBean.setSi(netBean.getSi());
                // A response that starts after its request keeps its own duration as download time
                // and takes the request's start and request fields; otherwise a copy of the base
                // bean is added instead.
                if (postBean.getSt() < resultBean.getSt()) {
                    int downloadTime = (int) (resultBean.getEt() - resultBean.getSt());
                    // For example, st = et = 5000 with rds 200 gives 999, while with rds 0 the
                    // download time stays 0.
                    if (resultBean.getRds() != 0 && downloadTime == 0) {
                        downloadTime = 999;
                    }
                    resultBean.setDti(downloadTime);
                    long start = postBean.getSt();
                    resultBean.setSt(start);
                    resultBean.setSti(postBean.getSti());
                    resultBean.setRd(postBean.getRd());
                    resultBean.setRh(postBean.getRh());
                    resultBean.setRu(postBean.getRu());
                    // Request time is the request bean's end minus its start, for example 5000 -
                    // 4200 = 800.
                    resultBean.setRt((int) (postBean.getEt() - start));
                    resultBean.setRg(postBean.getRg());
                    resultBean.setNsi(postBean.getNsi());
                    resultBean.setMi(HarvestManager.getInstance().getMi());
                    resultBean.setKv(HarvestManager.getInstance().getKv());
                    results.add(resultBean);
                } else {
                    log.info("过滤元素接收时间小于元素请求时间的数据....");
                    addCopy(results);
                }
                index++;
                if (receivedSize >= index) {
                    resultBean = receivedQueue.poll();
                } else {
                    resultBean = null;
                }
            }

            // Pending beans left after pairing are reported by error code: codes other than 0 and
            // 642 are added, while 0 and 642 are added only when keepErrors is set.
            if (pendingQueue.size() > 0) {
                NetResultBean[] beans = new NetResultBean[pendingQueue.size()];
                beans = pendingQueue.toArray(beans);
                for (NetResultBean bean : beans) {
                    int code = bean.getEi();
                    if (code != 0 && code != 642) {
                        // Removes the array element being looked at, even when earlier ones were
                        // skipped.
                        pendingQueue.remove(bean);
                    } else {
                        if (!keepErrors) {
                            continue;
                        }
                        // Takes the queue head here, and a zero code on it becomes 641 before it
                        // is logged and added.
                        bean = pendingQueue.poll();
                        if (bean.getEi() == 0) {
                            bean.setEi(641);
                        }
                    }
                    log.info("TransferData { " + "netId='" + bean.getSi() +
                            "' start='" + bean.getSt() +
                            "' end='" + bean.getEt() +
                            "' reqTime='" + bean.getRt() +
                            "' reqURL='" + bean.getRu() +
                            "' reqHeader='" + bean.getRh() +
                            "' reqSize='" + bean.getRd() +
                            "' respTime='" + bean.getRti() +
                            "' respHeader='" + bean.getRhe() +
                            "' respSize='" + bean.getRds() +
                            "' downloadTime='" + bean.getDti() +
                            "' errCode='" + bean.getEi() + "' }");

                    results.add(bean);
                }
            }
        }
        return results;
    }

    /**
     * 获取index 值
     */
    public final int getIndex() {
        return index;
    }

    /**
     * 是否被flag标记
     */
    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * 是否保留错误的数据
     */
    public final boolean isKeepErrors() {
        return keepErrors;
    }

    /**
     * 判断目标地址是否为空或回路
     */
    public final boolean isLoopback() {
        if (netBean == null) {
            return false;
        }
        // The target address comes from getTi narrowed to int and formatted by NetResultManager; a
        // blank result or a "127." prefix counts as loopback, and a missing netBean does not.
        int netAddress = (int) netBean.getTi();
        String ipString = NetResultManager.toIpString(netAddress);
        return ipString.trim().length() == 0 || ipString.startsWith("127.");
    }

    /**
     * 是否为活跃
     */
    public final boolean isActive() {
        return state == 1;
    }

    /**
     * 返回网络数据对应的Bean
     */
    public final NetResultBean getNetBean() {
        return netBean;
    }

    /**
     * 获取标记
     */
    public final String getTag() {
        return tag;
    }

    /**
     * 获取等待的队列
     */
    public final ConcurrentLinkedQueue<NetResultBean> getPendingQueue() {
        return pendingQueue;
    }

    /**
     * 获取接收的队列
     */
    public final ConcurrentLinkedQueue<NetResultBean> getReceivedQueue() {
        return receivedQueue;
    }

    /**
     * 状态是否不为0
     */
    public final boolean isStateSet() {
        // Also true for the initial -1, so only an explicit setState(0) makes it false.
        return state != 0;
    }

    /**
     * 级别
     */
    public final int getLevel() {
        return level;
    }

    /**
     * 获取本地Port
     */
    public final int getLocalPort() {
        // Returns 0 when there is no netBean.
        int localPort = 0;
        if (netBean != null) {
            localPort = netBean.getLp();
        }
        return localPort;
    }

    @Override
    public final String toString() {
        // Gives the level and the local port, for example "-1:0" for an object from the index
        // constructor with no netBean.
        return "" + level + ":" + getLocalPort();
    }
}
