/*
 * Posts a request body to a configuration URL and returns the raw response bytes, retrying on
 * failure. fetchConfig drives the retries: every attempt but the last posts to the current
 * configUrl, and the last attempt walks the stored fallback hosts, overwriting configUrl for each,
 * and that value persists for later calls. postData opens an HTTP or HTTPS connection depending on
 * the URL prefix, sends the bytes, and reads the whole reply through readStream. HTTPS connections
 * share one PeerHostVerifier.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 配置更新工具类
 */
public final class ConfigFetcher
{

	/**
	 * 配置信息更新地址
	 */
	private String configUrl;

	/**
	 * 配置信息更新失败重试次数
	 */
	private int retryCount = 3;

	/**
	 * 配置信息更新失败重试时间间隔
	 */
	private long retryDelay = 10 * 1000;

	/**
	 * Timeouts are in milliseconds: 10 s to connect and 30 s to read.
	 */
	private int connectTimeout = 10 * 1000;

	private int readTimeout = 30 * 1000;

	/**
	 * Shared by every instance and set on each HTTPS connection that postData opens.
	 */
	private static HostnameVerifier hostnameVerifier = new PeerHostVerifier();

	Logger logger = LogRegistry.getLogger();

	public ConfigFetcher(String configUrl)
	{
		this.configUrl = configUrl;
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 * @throws IOException
	 */
	private byte[] postData(byte[] data, boolean checkPeerHost) throws IOException
	{
		SSLContext sslContext;
		try
		{
			// Installs a TLS socket factory with the platform default trust managers as the
			// process-wide HTTPS default; if this throws, the previous default stays in place.
			sslContext = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sslContext.init(null, null, new SecureRandom());
			// 从上述SSLContext对象中得到SSLSocketFactory对象
			SSLSocketFactory ssf = sslContext.getSocketFactory();
			HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
		}
		catch (Exception e)
		{
		}

		URL requestURL = new URL(this.configUrl);

		logger.info("Config URL : " + this.configUrl);
		// Host header value: the URL's own host on the normal attempts, or the configured primary
		// host when posting to a stored fallback URL.
		String hostName;
		if(checkPeerHost){
			hostName = requestURL.getHost();
		}else {
			hostName = AgentConfig.getPrimaryHost();
		}
		logger.info("Host : " + hostName);
		boolean httpConfigUsed = requestURL.toString().startsWith("http://");
		URLConnection conn;
		if(httpConfigUsed){
			conn = (HttpURLConnection) requestURL.openConnection();
		}else{
			conn = (HttpsURLConnection) requestURL.openConnection();
	    	((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
		}
   

		conn.setDoInput(true);
		conn.setDoOutput(true);
		if(httpConfigUsed){
			((HttpURLConnection) conn).setRequestMethod("POST");
		}else{
			((HttpsURLConnection) conn).setRequestMethod("POST");
		}
		conn.setRequestProperty("ProtoType", "json");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		conn.setRequestProperty("Host", hostName);

		//read-write timeout
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		if (AgentConfig.strictMode)
			logger.info("Config connect to server : " + requestURL.getHost());
		conn.connect();

		OutputStream os = conn.getOutputStream();

		os.write(data);
		os.flush();

		// The start time is taken after getInputStream has already waited for the response, so the
		// logged duration covers only reading the body.
		InputStream is = conn.getInputStream();

		long begin = System.currentTimeMillis();
		logger.debug("sendBeginTime" + begin);

		data = readStream(is);

		long end = System.currentTimeMillis();
		logger.info(String.format("Https client process data complete, time: %d", (end - begin)));

		if (os != null)
			os.close();
		if (is != null)
			is.close();
		if (conn != null)
			if(httpConfigUsed){
				((HttpURLConnection) conn).disconnect();
			}else{
				((HttpsURLConnection) conn).disconnect();
			}

		return data;
	}

	/**
	 * Copies the stream one byte at a time until end of stream, then closes both streams; an empty
	 * body yields a zero-length array.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		int ch;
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
	 * 发送一个更新配置请求
	 * 
	 * @param data
	 */
	public final byte[] fetchConfig(byte[] data) throws InterruptedException
	{
		byte[] result = null;

		// With retryCount 3, attempts 0 and 1 post to configUrl and sleep 10 s after each failure;
		// attempt 2 tries the stored hosts in order and returns null at once if none are stored.
		for (int i = 0; i < retryCount; i++)
		{
			if(i==retryCount-1){
		 		String[] urls = null;
		 		// API level 11 and above reads the hosts as a stored string set; older versions
		 		// read them from a delimited string.
		 		if(Build.VERSION.SDK_INT >= 11){
		 			 urls = PrefsStore.loadStringSet("configUrl");
		 		}else{
		 			urls = PrefsStore.loadDelimitedArray("configUrl");
		 		}
		 		
				if(null==urls || urls.length<=0){
					return result;
				}
				for (int j = 0; j < urls.length; j++)
				{
					// Stored hosts carry no scheme; https is prefixed unless the HTTP config flag
					// is set.
					configUrl = "https://"+urls[j];
					if(AgentConfig.httpConfigUsed){
						configUrl = "http://"+urls[j];
					}
					
					try
					{
						result = postData(data, false);
						// Exits only the inner host loop; the outer loop then ends because this is
						// its last pass.
						break;
					}
					catch (IOException e)
					{
						logger.error("BRSDK-HTTPS", e);
						logger.info("Socket error retry ... " + i+"-"+j);
					}
					catch (Exception e)
					{
						logger.error("BRSDK-HTTPS", e);
						logger.info("Socket error retry ... " + i+"-"+j);
					}
					// Also sleeps after the last failed host, so a full failure costs one
					// retryDelay per attempt and per host.
					Thread.sleep(retryDelay);
				}
			}else{
				try
				{
					result = postData(data, true);
					break;
				}
				catch (IOException e)
				{
					logger.error("BRSDK-HTTPS", e);
					logger.info("Socket error retry ... " + i);
				}
				catch (Exception e)
				{
					logger.error("BRSDK-HTTPS", e);
					logger.info("Socket error retry ... " + i);
				}
				Thread.sleep(retryDelay);
			}
			
		}

		// Null when every attempt has failed.
		return result;
	}
}
