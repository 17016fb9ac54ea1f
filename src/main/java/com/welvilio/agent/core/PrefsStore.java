/*
 * Wraps one SharedPreferences file, taken from the harvester when the class loads, with typed save
 * and load helpers; each save commits synchronously through one shared editor. Lists of strings
 * are kept either as a native string set or as a single #-joined string.
 */
package com.welvilio.agent.core;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class PrefsStore {
	/**
	 * prefs.edit() runs in the class initializer, so Harvester.getPreferences must return a
	 * non-null object before PrefsStore is first used.
	 */
	private static final SharedPreferences prefs = com.welvilio.agent.android.harvest.Harvester
			.getPreferences();
	private static final SharedPreferences.Editor editor = prefs.edit();

	public static void saveLong(String type, long value) {
		editor.putLong(type, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0 here, and as an empty string in loadString.
	 */
	public static long loadLong(String type) {
		return prefs.getLong(type, 0L);
	}

	public static void saveString(String type, String value) {
		editor.putString(type, value);
		editor.commit();
	}

	public static String loadString(String type) {
		return prefs.getString(type, "");
	}

	public static void saveStringSet(String type, String[] data) {
		saveStringSetMerged(type, data, false);
	}

	/**
	 * With append and an existing set, it stores the union of old and new values. When nothing is
	 * stored yet, or append is false, the new values replace whatever was there.
	 */
	public static void saveStringSetMerged(String type, String[] data,
			boolean append) {
		Set urls;
		Set tmp;
		if (append) {
			String[] set = loadStringSet(type);
			if (set != null) {
				tmp = new HashSet();
				for (String s : set) {
					tmp.add(s);
				}
				String[] appended = data;
				int i = appended.length;
				for (int j = 0; j < i; j++) {
					String url = appended[j];
					tmp.add(url);
				}
				editor.putStringSet(type, tmp);
				editor.commit();
				return;
			}
		}
		urls = new HashSet();
		String[] values = data;
		int k = values.length;
		for (int r = 0; r < k; r++) {
			String u = values[r];
			urls.add(u);
		}
		editor.putStringSet(type, urls);
		editor.commit();
	}

	/**
	 * Returns null when the key is absent, else the stored strings in the set's iteration order.
	 */
	public static String[] loadStringSet(String type) {
		Set saved = prefs.getStringSet(type, null);
		if (saved == null) {
			return null;
		}
		String[] urls = new String[saved.size()];
		Iterator iterator = saved.iterator();
		for (int i = 0; i < saved.size(); i++) {
			String url = (String) iterator.next();
			if (url != null) {
				urls[i] = url;
			}
		}
		return urls;
	}

	/**
	 * Splits on #: a stored a#b gives [a, b], a value without # gives a one-element array, and a
	 * missing key gives one empty string.
	 */
	public static String[] loadDelimitedArray(String type) {
		String urls = loadString(type);
		if (urls.contains("#")) {
			return urls.split("#");
		}
		return new String[] { urls };
	}

	public static void saveDelimitedArray(String type, String[] urls) {
		appendDelimitedArray(type, urls, false);
	}

	/**
	 * With append the urls are joined onto the stored value, else they replace it. An empty result
	 * leaves the stored value unchanged.
	 */
	public static void appendDelimitedArray(String type, String[] urls,
			boolean append) {
		loadDelimitedArray(type);
		String merged = append ? loadString(type) : "";
		// With a stored a, append and urls [b, c], the result is a#b#c; without append, [x, y]
		// gives x#y. Unlike the set form, duplicates are kept.
		for (String url : urls) {
			if (append) {
				if (!merged.equals(""))
					merged = merged + "#" + url;
				else
					merged = url;
			} else if (!merged.equals(""))
				merged = merged + "#" + url;
			else
				merged = url;
		}
		if (!merged.equals("")) {
			editor.putString(type, merged);
			editor.commit();
		}
	}

	public static void remove(String type) {
		editor.remove(type);
		editor.commit();
	}
}
