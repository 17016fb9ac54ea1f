/*
 * Turns the DNS and socket records kept in the inherited records list into NetResultBean objects
 * for upload. enqueueDnsEvent and enqueueSocketEvent post native events to a DataEventHandler on
 * the thread that start() creates, so start() must run first. collectResults works on the records
 * under recordLock. It drops the agent's own traffic, indexes DNS records by host, converts
 * finished transfers into enriched beans, and reports connection errors that no success to the
 * same address followed within one second. Start times are microseconds, so 1000000L is one
 * second.
 */
package com.welvilio.netevent;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.action.AgentManager;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.harvest.NetState;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.url.NetUrlCache;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.MetaDispatchThread;
import com.welvilio.agent.core.PrefsStore;
import com.welvilio.crash.UploadTask;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.transfer.TransferData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetResultManager extends NetEventProcessor {
	private static Logger logger = LogRegistry.getLogger();
	/**
	 * Lazily created by getInstance without synchronization and cleared by stop(); the next
	 * getInstance then builds a fresh manager with empty queues.
	 */
	private static NetResultManager instance = null;
	private HandlerThread handlerThread;
	private DataEventHandler eventHandler;
	/**
	 * Staging queues: each enqueue call adds its event and then drains the whole queue into
	 * handler messages.
	 */
	private ConcurrentLinkedQueue dnsQueue;
	private ConcurrentLinkedQueue socketQueue;
	private Comparator recordComparator = new RecordStartComparator(this);

	private NetResultManager() {
		NativeLicenseChecker.getAgentConfig();
		this.dnsQueue = new ConcurrentLinkedQueue();
		this.socketQueue = new ConcurrentLinkedQueue();
	}

	public static NetResultManager getInstance() {
		if (instance == null) {
			instance = new NetResultManager();
		}
		return instance;
	}

	/**
	 * Finds the DNS record a connection record depends on, among DNS records that started strictly
	 * earlier. A tagged record needs an entry whose key equals its tag. An untagged record needs
	 * an entry with the same order whose indexes contain its target IP, and the first earlier
	 * entry that lacks indexes or has another order ends the search with null. HashMap iteration
	 * order decides which entry is seen first.
	 */
	private static TransferData findMatchingRecord(Map recordMap,
			TransferData record) {
		if ((recordMap == null) || (record == null)
				|| (recordMap.isEmpty())) {
			return null;
		}

		int ti = (int) record.getNetBean().getTi();
		int entryOrder = 0;
		int[] indexes = null;

		String tag = record.getTag();
		String key = null;

		long startTime = record.getNetBean().getSt();

		int order = record.getOrder();

		Iterator iterator = recordMap.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();

			if (((TransferData) entry.getValue()).getNetBean()
					.getSt() < startTime) {
				key = (String) entry.getKey();
				entryOrder = ((TransferData) entry.getValue()).getOrder();

				if ((tag == null) || (tag.length() <= 0)) {

					indexes = ((TransferData) entry.getValue())
							.getIndexes();
					if ((indexes == null) || (indexes.length <= 0) || (entryOrder != order)) {
						break;
					}
					int k = 0;
					for (; k < indexes.length; k++) {
						if (indexes[k] == ti) {
							return (TransferData) entry.getValue();
						}
					}
				} else if ((key != null) && (key.equals(tag))) {
					return (TransferData) entry.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Copies dt, dsi and lc from the matching DNS record into every bean of one transfer, or 0, 0
	 * and an empty string when there is no match. It then completes relative URLs, flags absolute
	 * URLs not yet known, and derives the error id from the response status line.
	 */
	private void fillResults(ArrayList results, Map recordMap,
			TransferData record, ArrayList knownUrls,
			ArrayList newUrls) {
		TransferData matched = findMatchingRecord(recordMap,
				record);
		int dt = 0;
		long dsi = 0L;
		String host = null;
		String lc = "";
		String url;
		if (matched != null) {
			dt = matched.getNetBean().getDt();
			host = matched.getTag();
			dsi = matched.getNetBean().getDsi();
			lc = matched.getNetBean().getLc();
		}
		NetResultBean bean;
		Iterator iterator = results.iterator();
		while (iterator.hasNext()) {
			bean = (NetResultBean) iterator.next();
			bean.setDt(dt);
			bean.setLc(lc);
			bean.setDsi(dsi);
			url = bean.getRu().trim();
			if ((url == null) || (url.length() == 0)) {
				// With no URL, the address falls back to the DNS host or else the target IP, and
				// host keeps that value for the remaining beans of this call.
				if ((host == null) || (host.trim().length() == 0)) {
					host = toIpString((int) bean.getTi());
				}
				bean.setRu(host + ":" + bean.getTp());

				bean.setIw(false);
			} else {
				if ((!url.startsWith("http://"))
						&& (!url.startsWith("https://"))) {
					String urlHost = host;
					if ((urlHost == null) || (urlHost.trim().length() == 0)) {
						urlHost = toIpString(bean.getTi());
					}
					String scheme = "http://";
					if (bean.getTp() == 443) {
						scheme = "https://";
					}
					String prefix = scheme + urlHost + "/";
					if (url.startsWith("/")) {
						prefix = scheme + urlHost;
					}
					bean.setRu(prefix + url);
					bean.setIw(false);
				}
				// Tests the trimmed original value, so only URLs that already carried a scheme can
				// be flagged new and collected in newUrls.
				if (((url.startsWith("http://")) || (url.startsWith("https://")))
						&& (!knownUrls.contains(url))) {

					bean.setIw(true);
					newUrls.add(url);
				}
			}
			// A missing error id is derived from the status code in the rhe line: 'HTTP/1.1 404
			// Not Found' sets se to 404 and ei to mapResponseCode(404, 404).
			if (bean.getEi() == 0) {
				int k = parseStateCode(bean.getRhe());
				bean.setEi(UploadTask.mapResponseCode(k, k));
				bean.setSe(k);
			}
			if (bean.getEi() < 400) {
				bean.setRh("");
				bean.setRhe("");
			}
		}
	}

	// Marks later records to the same target that started within one second as handled.
	private static void markDuplicateRecords(List recordList,
			NetResultBean bean, int index, long now) {
		// Relies on recordList being in ascending start order, so it stops at the first later
		// record that starts more than a second after bean. Records less than one second old
		// relative to now are passed over, matching the caller, which defers them.
		for (int i = index + 1; i < recordList.size(); i++) {
			TransferData record = (TransferData) recordList.get(i);
			NetResultBean netResultBean = record.getNetBean();
			if ((netResultBean != null)
					&& (now - netResultBean.getSt() > 1000000L)) {
				long diff = netResultBean.getSt() - bean.getSt();
				if (diff >= 0L) {
					if (diff > 1000000L) {
						return;
					}
					if ((bean.getTi() == netResultBean.getTi())
							&& (bean.getTp() == netResultBean
									.getTp())) {
						record.enabled = true;
					}
				}
			}
		}
	}

	/**
	 * Tells whether a successful transfer to the same IP and port started within one second at or
	 * after bean. transferredRecords is in ascending start order, so earlier entries are passed
	 * over and the first entry more than a second later ends the search with false. For example,
	 * an error at 5000000 and a transfer at 5400000 to the same target match.
	 */
	private static boolean hasRecentMatch(NetResultBean bean,
			ArrayList transferredRecords) {
		if ((bean == null) || (transferredRecords == null)) {
			return false;
		}
		Iterator iterator = transferredRecords.iterator();
		while (iterator.hasNext()) {
			TransferData record = (TransferData) iterator
					.next();
			NetResultBean recordBean = record.getNetBean();
			long diff = recordBean.getSt()
					- bean.getSt();
			if (diff >= 0L) {
				if (diff <= 1000000L) {
					if ((recordBean.getTi() == bean
							.getTi())
							&& (recordBean.getTp() == bean
									.getTp())) {
						return true;
					}
					continue;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Reads the second space-separated token as the status code. 'HTTP/1.1 200 OK' gives 200,
	 * null, empty or single-token input gives 0, and a non-numeric token gives -1.
	 */
	private static int parseStateCode(String statusLine) {
		if ((statusLine == null) || (statusLine.length() <= 0)) {
			return 0;
		}
		String[] parts = statusLine.split(" ");
		if (parts.length <= 1) {
			return 0;
		}
		int i;
		try {
			i = Integer.valueOf(parts[1]).intValue();
			logger.info("getStateCode:" + i);
		} catch (NumberFormatException numberFormatException) {
			logger.error("===>getStateCode error!!!!!!!!!!!!!",
					numberFormatException);
			i = -1;
		}
		return i;
	}

	private static boolean isBackground()
  {
    try
    {
      boolean background = AgentManager.getInstance().isBackground();
      return background;
    }
    catch (Exception exception)
    {
      logger.error("BRSDK-DH", exception);
    }
    return true;
  }

	/**
	 * Placeholder result carrying only network state, mi and kv, used when there is nothing else
	 * to report.
	 */
	private static NetResultBean createDefaultResult() {
		NetResultBean bean = new NetResultBean();
		bean.setNsi(NetState.getInstance().getNetworkInfo());
		bean.setMi(HarvestManager.getInstance().getMi());
		bean.setKv(HarvestManager.getInstance().getKv());
		return bean;
	}

	/**
	 * Queues events only while force upload is on. The result is that of the last sendMessage in
	 * the drain loop, and one call may also post events queued by a concurrent caller. Any
	 * exception, including a missing handler before start(), gives false.
	 */
	public final boolean enqueueDnsEvent(DnsEventData dnsEvent) {
		try {
			boolean sent = false;
			if ((!AgentConfig.getInstance().isForceUpload())
					|| (dnsEvent == null)) {
				return sent;
			}
			dnsEvent.setBackground(isBackground());
			this.dnsQueue.offer(dnsEvent);
			DnsEventData queuedEvent;
			while (this.dnsQueue.size() > 0) {
				queuedEvent = (DnsEventData) this.dnsQueue.poll();
				sent = this.eventHandler.sendMessage(Message.obtain(this.eventHandler, 0, queuedEvent));
			}
			return sent;
		} catch (Exception exception) {
			logger.error("BRSDK-DH", exception);
		}
		return false;
	}

	public final boolean enqueueSocketEvent(SocketEventData socketEvent)
	  {
	    try
	    {
	      boolean sent = false;
	      if ((!AgentConfig.getInstance().isForceUpload()) || (socketEvent == null)) {
	        return sent;
	      }
	      socketEvent.setBackground(isBackground());

	      this.socketQueue.offer(socketEvent);

	      SocketEventData queuedEvent;
	      while (this.socketQueue.size() > 0) {
	        queuedEvent = (SocketEventData)this.socketQueue.poll();

	        sent = this.eventHandler.sendMessage(Message.obtain(this.eventHandler, 1, queuedEvent));
	      }
	      return sent;
	    } catch (Exception exception) {
	        logger.error("BRSDK-DH", exception);
	    }
	    return false;
	  }

	public final void start() {
		this.handlerThread = new HandlerThread("dataHandler");
		this.handlerThread.start();
		this.eventHandler = new DataEventHandler(this, this.handlerThread.getLooper());
	}

	/**
	 * Clearing the static instance makes the next getInstance build a new manager; this object's
	 * thread is quit, but its eventHandler field stays set.
	 */
	public final void stop() {
		if (this.eventHandler != null) {
			this.handlerThread.quit();
		}
		if (instance != null) {
			instance = null;
			logger.info("Null singleHandler ...");
		}
	}

	public final void cancelDnsMessages() {
		if (this.eventHandler != null){
			this.eventHandler.removeMessages(0);
		}
	}

	public final void cancelSocketMessages() {
		if (this.eventHandler != null) {
			this.eventHandler.removeMessages(1);
		}
	}

	/**
	 * Builds the upload list while holding recordLock; the finally block releases the lock on
	 * every path, including the early return. Records are sorted by start time so that DNS records
	 * enter recordMap before the later connections that look them up, and so that hasRecentMatch
	 * and markDuplicateRecords can stop early. The returned list is never empty, because a default
	 * bean stands in when nothing qualifies.
	 */
	public final ArrayList collectResults()
  {
    this.recordLock.lock();
    NetUrlCache.getInstance().evictExpired();
    long lastActiveUptime = AgentConfig.getInstance().getLastActiveUptime();
    // elapsed time in microseconds, comparable with the records' start times
    long now = 1000L * (SystemClock.uptimeMillis() - lastActiveUptime);
    ArrayList results = new ArrayList();
    ArrayList knownUrls = MetaDispatchThread.getInstance().getUrls();
    ArrayList newUrls = new ArrayList();
    try {
      if (records.size() <= 0) {
        logger.info("no net result, default data");
        results.add(createDefaultResult());
        return results;
      }

      Collections.sort(records, recordComparator);
      int skip = 0;
      ArrayList removedRecords = new ArrayList();
      new ArrayList();
      List tcpErrorRecords = new CopyOnWriteArrayList();
      ArrayList transferredRecords = new ArrayList();


      Map recordMap = new HashMap();
      List tcpingUrls = new ArrayList();
      String[] tcpingArray;
      if (Build.VERSION.SDK_INT >= 11) {
        tcpingArray = PrefsStore.loadStringSet("tcpingUrl");
      } else {
        tcpingArray = PrefsStore.loadDelimitedArray("tcpingUrl");
      }
      if ((tcpingArray != null) && (tcpingArray.length > 0)) {
        tcpingUrls.addAll(Arrays.asList(tcpingArray));
      }
      Iterator iterator = records.iterator();
      while(iterator.hasNext()) {
        TransferData record = (TransferData)iterator.next();
        if (record != null) {
          // Records already handled (enabled) or loopback are removed, as are those whose host is
          // one of the agent's own hosts or whose IP:port is a config, upload or tcping address.
          if ((!record.enabled) && (!record.isLoopback())) {
            NetResultBean netBean = record.getNetBean();
            String host = record.getTag();
            if ((host != null) && (host.length() > 0)
                && ((AgentConfig.getPrimaryHost().equals(host)) || (AgentConfig.getSecondaryHost().equals(host))
                || (AgentConfig.getConfigAddresses().contains(host)) || (AgentConfig.getUploadAddresses().contains(host))
                || (AgentConfig.getTcpingAddresses().contains(host)))) {
              logger.info("Remove record, hostname : " + host);
              skip = 1;
            }
            else {
              String target = toIpString((int)netBean.getTi()) + ":" + netBean.getTp();
              if ((AgentConfig.getConfigAddresses().contains(target)) || (AgentConfig.getUploadAddresses().contains(target))
                  || (AgentConfig.getTcpingAddresses().contains(target))) {
                logger.info("Remove record, targetIp and targetPort : " + target);
                skip = 1;
              }
              else {
                skip = 0;
              }
            }
          } else {
            skip = 1;
          }
        } else {
          skip = 0;
        }

        if (skip != 0) {
          removedRecords.add(record);
          continue;
        }
        NetResultBean bean = record.getNetBean();
        // Level -1 records carry DNS data. Failed ones become error beans at once, with the URL
        // cached for their host and time. Successful ones with a DNS time and resolved indexes go
        // into recordMap, where a later record with the same tag replaces an earlier one.
        if (record.getLevel() == -1) {
          if (bean.getEi() > 0) {
            NetResultBean errorBean;
            if ((record != null) && (record.getNetBean() != null) && (record.getTag() != null)) {
              errorBean = record.getNetBean();
              NetUrlCache urlCache = NetUrlCache.getInstance();
              String tag = record.getTag();
              long startTime = record.getNetBean().getSt();
              record.getNetBean().getEi();
              String url = urlCache.matchByUrl(tag, startTime);
              errorBean.setLc(record.getNetBean().getLc());
              errorBean.setRu(url);
              errorBean.setIw(false);
              record.enabled = true;
              if (AgentConfig.enabled) {
                logger.info("NetResult {dns error, netId='" + errorBean
                    .getSi() + "' activityName='" + errorBean.getSt()
                    + "' endTime='" + errorBean.getEt()
                    + "' dns='" + errorBean.getDt() + "' errId='" + errorBean.getEi()
                    + "' devState='" + "" + "' }");
              }
            } else {
              errorBean = null;
            }
            if (errorBean != null) {
              results.add(errorBean);
            }
          }
          else if ((bean.getDt() > 0)
              && (record.getTag() != null)
              && (record.getTag().trim().length() > 0)
              && (record.getIndexes() != null)
              && (record.getIndexes().length > 0))
          {
            recordMap.put(record.getTag(), record);
          }
        }
        else if (record.fromNetwork) {
          // For keep-errors records, a failed connection is deferred to the error pass. A
          // successful one is reported and marked enabled whether or not it produced beans; other
          // network records are reported without being marked.
          if (record.isKeepErrors()) {
            if (bean.getEi() > 0) {
              tcpErrorRecords.add(record);
            } else {
              ArrayList beans = record.collectResults();
              if ((beans != null) && (beans.size() > 0)) {
                record.markTransferred(true);

                fillResults(beans, recordMap, record, knownUrls, newUrls);
                results.addAll(beans);
                transferredRecords.add(record);
              }
              record.isTransferred();
              record.enabled = true;
            }
          }
          else
          {
            ArrayList beans = record.collectResults();
            if ((beans != null) && (beans.size() > 0)) {
              record.markTransferred(true);

              fillResults(beans, recordMap, record, knownUrls, newUrls);
              results.addAll(beans);
              transferredRecords.add(record);
            }

          }

        }

      }

      records.removeAll(removedRecords);

      for (int j = 0; j < tcpErrorRecords.size(); j++) {
        logger.info("tcpErrRecord : " + tcpErrorRecords.toString());

        TransferData record = (TransferData)tcpErrorRecords.get(j);
        NetResultBean bean = record.getNetBean();
        // Errors that started within the last second stay unmarked for a later pass, so a success
        // that follows shortly can still cancel them; records already marked enabled by
        // markDuplicateRecords are skipped.
        if ((bean == null) || (record.enabled) || (now - bean.getSt() <= 1000000L)) {
          continue;
        }
        // An error is reported only when no transfer to the same target followed within a second;
        // either way the record is marked enabled at the end of the iteration.
        if (!hasRecentMatch(bean, transferredRecords)) {
          NetResultBean errorBean;
          if (record == null) {
            errorBean = null;
          } else {
            TransferData matched = findMatchingRecord(recordMap, record);
            int dt;
            String host;
            String lc;
            if (matched != null) {
              dt = matched.getNetBean().getDt();
              host = matched.getTag();
              lc = matched.getNetBean().getLc();
            } else {
              lc = "";
              dt = 0;
              host = null;
            }
            errorBean = record.getNetBean();
            errorBean.setDt(dt);
            errorBean.setLc(lc);
            String ip = toIpString(errorBean.getTi());
            if ((host == null) || (host.trim().length() == 0)) {
              host = ip;
            }
            NetUrlCache urlCache = NetUrlCache.getInstance();
            int tp = errorBean.getTp();
            long startTime = errorBean.getSt();
            errorBean.getEi();
            // The cached URL for this host or IP, port and time wins. Otherwise the port is
            // appended unless the value already contains a colon, so host h and port 80 give h:80.
            String url = urlCache.matchByHost(host, ip, tp, startTime);
            if ((url != null) && (url.trim().length() != 0))
            {
              host = url;
            }
            else if (!host.contains(":")) {
              host = host + ":" + errorBean.getTp();
            }

            if (host != null) {
              errorBean.setRu(host);
            }
            errorBean.setIw(false);
          }
          if (!errorBean.getRu().contains("https://")) {
            errorBean.getRu().contains("http://");
          }
          // Later errors to the same IP and port within one second of this one are marked enabled,
          // so they are not reported again.
          markDuplicateRecords(tcpErrorRecords, bean, j, now);
          bean.getEi();
          results.add(errorBean);
        }
        record.enabled = true;
      }
      // Removes the URLs that fillResults flagged as new in this pass from the dispatch thread's
      // URL list.
      MetaDispatchThread.getInstance().removeUrls(newUrls);
    }
    finally
    {
      this.recordLock.unlock();
    }

    if (results.size() == 0) {
      results.add(createDefaultResult());
    }

    return results;
  }
}
