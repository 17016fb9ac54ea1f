/*
 * Builds a URL-encoded signature from the values of a parameter map. The values are URL-decoded,
 * sorted, joined with a ':' before each one, stripped of four-byte UTF-8 sequences, passed to
 * Wave.waveStringNet and prefixed with "2|". Map keys never enter the input. A null context, an
 * empty map or any exception yields an empty string.
 */
package com.vivo.wavesign;

import android.content.Context;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.Wave;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CookieSigner {
	public static String getSign(final Context context,
			final HashMap param) {
		// For example, values "b" and "a%20c" decode to "b" and "a c", sort to "a c" then "b", and
		// are joined as ":a c:b".
		final ArrayList params = decodeValues(param);
		String resvalue = "";
		if (params.size() > 0) {
			Collections.sort(params);
			final String temp[] = new String[params.size()];
			for (int i = 0; i < params.size(); i++) {
				temp[i] = (String) params.get(i);
			}
			resvalue = getSign(context, (Object[]) temp);
		}

		return resvalue;
	}

	private static String getSign(final Context context,
			final Object... params) {
		String sign = "";
		try {
			if (context == null) {
				Logger.error("WaveForCookies", "getSign  params contains null!");
				return sign;
			}
			final StringBuffer buff = new StringBuffer();
			for (Object item : params) {
				if (item == null) {
					item = "";
				}
				buff.append(":").append(item.toString());
			}
			sign = "2|" + Wave.waveStringNet(filterfour(buff.toString()));
			sign = URLEncoder.encode(sign, "utf-8");
		} catch (final Exception e) {
			e.printStackTrace();
			sign = "";
		}

		return sign;
	}

	/*
	 * 去掉字符串中的四字节 UTF-8 字符
	 */
	private static String filterfour(final String data) {
		try {
			final ArrayList<Byte> datalist = new ArrayList<Byte>();
			final byte[] bytes = data.getBytes("utf-8");
			final int length = bytes.length;
			for (int i = 0; i < length; i++) {
				final byte b = bytes[i];
				// A lead byte of the form 11110xxx with at least four bytes left starts a
				// four-byte sequence, so the lead is dropped and the next three bytes are skipped.
				// A shorter tail is copied byte for byte.
				if ((b & 0xF8) == 0xF0 && (length - i) >= 4) {
					// 当前字符是四个字节UTF8字符 consume 掉三个字节
					i += 3;
				} else {
					datalist.add(b);
				}
			}
			final byte[] datajj = new byte[datalist.size()];

			for (int i1 = 0; i1 < datajj.length; i1++) {
				datajj[i1] = datalist.get(i1);
			}
			return new String(datajj, "utf-8");
		} catch (final Exception e) {
			Logger.error("WaveForCookies", e.getMessage(), new Throwable());
			return "";
		}
	}

	private static ArrayList decodeValues(final HashMap param) {
		final ArrayList values = new ArrayList();
		if ((param == null) || (param.isEmpty())) {
			return values;
		}
		final Iterator i = param.entrySet().iterator();
		while (i.hasNext()) {
			final Map.Entry me = (Map.Entry) i.next();

			String value = (String) me.getValue();
			if (value == null) {
				value = "";
			}
			try {
				// A malformed escape or unsupported charset is only logged, and the undecoded
				// value is still added.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			values.add(value);
		}
		return values;
	}

}
