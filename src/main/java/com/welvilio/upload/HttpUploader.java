/*
 * Sends queued upload packets by HTTP POST, one at a time from the head of the queue. sendQueue
 * looks at each packet, copies its server URL into the serverUrl field, and then calls sendPacket,
 * which reads that field. A failed send is retried, and the last try falls back to hosts saved
 * under "uploadUrl". A packet is removed only once it is sent, and the first packet that fails
 * every try ends the call. serverUrl and reparseCountdown keep their values across sendQueue
 * calls.
 */
package com.welvilio.upload;

import android.os.Build;

import com.welvilio.agent.android.util.UploadException;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.PrefsStore;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;

/**
 * HTTP上传工具类
 */
public final class HttpUploader
{

	/**
	 * 服务器地址
	 */
	private String serverUrl;

	/**
	 * 上传失败重试次数
	 */
	private int retryCount = 3;

	/**
	 * Counts successful sends. At zero it is reset to 60 and the current serverUrl is passed to
	 * AgentConfig.applyUrl.
	 */
	private int reparseCountdown = 60;

	private int connectTimeout = 10 * 1000;

	private int readTimeout = 30 * 1000;

	private static Logger log = LogRegistry.getLogger();

	/**
	 * 发送数据
	 * 
	 * @param packet
	 * @throws IOException
	 */
	private byte[] sendPacket(UploadPacket packet) throws IOException
	{
		log.info("send msg use URLConnection");
		// Built from the serverUrl field, so it must be set before the call; the packet key
		// becomes the only query parameter.
		String url = this.serverUrl + "?key=" + packet.getKey();
		URL requestURL = new URL(url);
		log.info("Upload URL : " + url);
		String host = requestURL.getHost();
		log.info("Host : " + host);
		HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
	
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("ProtoType", "json");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		conn.setRequestProperty("Host", host);
		conn.setRequestProperty("brkey", packet.getAppKey());
		
		//read-write timeout
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		
		if (AgentConfig.strictMode)
			log.info("Upload connect to server : " + requestURL.getHost());
		conn.connect();

		OutputStream os = conn.getOutputStream();
		os.write(packet.getData());
		os.flush();

		// HttpURLConnection throws IOException here for error status responses, which sendQueue
		// counts as a failed try.
		InputStream is = conn.getInputStream();

		// Timing starts after the response stream is open, so it measures only reading the body.
		long begin = System.currentTimeMillis();
		log.debug("sendBeginTime" + begin);

		byte[] data = readStream(is);

		long end = System.currentTimeMillis();
		log.info(String.format("Https client process data complete, time: %d", (end - begin)));

		if (os != null)
			os.close();
		if (is != null)
			is.close();
		if (conn != null)
			conn.disconnect();

		return data;
	}

	private static byte[] readStream(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		int ch;
		// Reads one byte per call until end of stream, keeping the whole response in memory.
		while ((ch = inputStream.read()) != -1)
		{
			outputStream.write(ch);
		}

		byte[] data = outputStream.toByteArray();

		outputStream.close();

		if (inputStream != null)
		{
			inputStream.close();
		}

		return data;
	}

	/**
	 * 发送一个UploadPacket队列里的所有数据
	 * 
	 * @param queue
	 */
	public final byte[] sendQueue(Queue queue)
	{
		byte[] result = null;

		// Stops at the first packet that fails every try and leaves it at the head, so a later
		// call tries it again first.
		while (queue.size() > 0)
		{
			try
			{
				UploadPacket packet = (UploadPacket) queue.peek();// 读取像对排头但不移除
				serverUrl = packet.getServerUrl();
				log.info("Get server from stream : " + serverUrl);

				boolean fialedCurr = false;
				// With retryCount 3, tries 0 and 1 use the packet's own URL, and try 2 goes
				// through the saved fallback hosts.
				for (int i = 0; i < retryCount; i++)
				{
					if(i==retryCount-1){
				 		String[] urls = null;
				 		// From API level 11 the hosts are read as a string set, and on older
				 		// versions as a delimited array.
				 		if(Build.VERSION.SDK_INT >= 11){
				 			 urls = PrefsStore.loadStringSet("uploadUrl");
				 		}else{
				 			urls = PrefsStore.loadDelimitedArray("uploadUrl");
				 		}
						if(null==urls || urls.length<=0){
							fialedCurr = true;
							break;
						}
						for (int j = 0; j < urls.length; j++)
						{
							serverUrl = "http://"+urls[j];
							try
							{
								result = sendPacket(packet);
								// Clears the failure flag set by earlier hosts that failed.
								fialedCurr = false;
								break;
							}
							catch (IOException e)
							{
								log.error("BRSDK-HTTP", e);
								log.severe("Socket error retry ... " + i+"-"+j);
								fialedCurr = true;
							}
							catch (UploadException e1) {
								log.error("BRSDK-HTTP", e1);
								log.severe("Socket error retry ... " + i+"-"+j);
								fialedCurr = true;
							}
						}
					}else{
						try
						{
							result = sendPacket(packet);
							fialedCurr = false;
							break;
						}
						catch (IOException e)
						{
							log.error("BRSDK-HTTP", e);
							log.severe("Socket error retry ... " + i);
							fialedCurr = true;
						} catch (UploadException e) {
							log.error("BRSDK-HTTP", e);
							log.severe("Socket error retry ... " + i);
							fialedCurr = true;
						}
						// Reached only after a failure, because success breaks out first; it waits
						// 10 seconds before the next try.
						Thread.sleep(10 * 1000);
					}
					
				}

				if (fialedCurr)
				{
					log.info("Send failed, break!");
					break;
				} else
				{
					log.info("Send success, remove the head of this queue");
					queue.poll(); //移除成功发送的数据
					reparseCountdown -= 1;
					if (reparseCountdown == 0)
					{
						reparseCountdown = 60;
						
						log.info("Reparse config url after 60 times ...");
						// serverUrl may be a fallback host here, not the packet's own URL.
						AgentConfig.applyUrl(serverUrl, 0, true);
					}
				}
				
			}
			catch (Exception e)
			{
				log.error("Exception", e);
				// Sets the interrupt flag again so the caller can see it. Any exception ends the
				// loop with the current packet still queued.
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
				break;
			}
		} // end while

		// The response from the last packet sent successfully, or null if none was sent.
		return result;
	}

}
