/*
 * Wraps android.util.Log with static methods for each level that log only when the develop-mode
 * flag is on, and mark each message with the calling file, line and method. Most overloads with no
 * argument or one argument go through printLog. printLog reads the caller's frame at a fixed stack
 * depth, builds a "[ (File:line)#Method ] " header and picks the Log call that matches the level.
 * Several tagged overloads call Log directly and add no header. The JSON level parses the text as
 * an object or array, pretty-prints it and frames it between two border lines.
 */
package com.tortemex.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logging utility class that is meant to be used over logcat for errors,
 * messages, and warnings. Provides caller file name, line number, and caller
 * function name for quick navigation, along with default labels when printing
 * null or empty.
 *
 */
@Instrumented
public class FyLogger {
	/**
	 * Level codes used only to choose a branch in printLog's switch; their values are not the
	 * android.util.Log priority constants.
	 */
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	private static final int ASSERT = 6;
	private static final int JSON = 7;
	/**
	 * Indent width passed to the JSON pretty-printers, so each nesting level is shifted four
	 * spaces.
	 */
	private static final int JSON_INDENT = 4;
	/**
	 * Text logged by the overloads that take no argument, so a bare call still shows that the
	 * caller's line ran.
	 */
	private static final String DEFAULT_MESSAGE = "execute";
	/**
	 * Read once when the class loads; when false, each int-returning logging method returns 0 and
	 * logs nothing.
	 */
	public static final boolean ENABLED = FyConstant.DEVELOP_MODE;
	/**
	 * Platform line separator, used both to join the JSON header to the body and to split the
	 * pretty-printed text back into lines.
	 */
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	public static int a() {
		return ENABLED ? printLog(ASSERT, null, DEFAULT_MESSAGE) : 0;
	}

	public static int a(String message) {
		return ENABLED ? printLog(ASSERT, null, message) : 0;
	}

	/**
	 * Unlike the tagged d, e and v overloads, this one still goes through printLog, so the given
	 * tag gets the Analytics--> prefix and the message gets the caller header.
	 */
	public static int a(String tag, String message) {
		return ENABLED ? printLog(ASSERT, tag, message) : 0;
	}

	public static int d() {
		return ENABLED ? printLog(DEBUG, null, DEFAULT_MESSAGE) : 0;

	}

	public static int d(String message) {
		return ENABLED ? printLog(DEBUG, null, message) : 0;
	}

	/**
	 * Calls Log.d directly: no caller header, no tag prefix, and the result is Log's own return
	 * value instead of printLog's 1.
	 */
	public static int d(String tag, String message) {
		return ENABLED ? Log.d(tag, message) : 0;

	}

	public static int e() {
		return ENABLED ? printLog(ERROR, null, DEFAULT_MESSAGE) : 0;
	}

	public static int e(String message) {
		return ENABLED ? printLog(ERROR, null, message) : 0;

	}

	public static int e(String tag, String message) {
		return ENABLED ? Log.e(tag, message) : 0;
	}

	/**
	 * Hands the throwable to Log.e, which appends its stack trace to the message.
	 */
	public static int e(String tag, String message, Throwable tr) {
		return ENABLED ? Log.e(tag, message, tr) : 0;
	}

	/**
	 * Logs the full stack trace at verbose level; going through v adds one wrapper layer, which
	 * shifts by one the frame that printLog's fixed depth picks.
	 */
	public static int exception(Exception exception) {
		return ENABLED ? v(getExceptionTrace(exception)) : 0;
	}

	/**
	 * Captures printStackTrace output, including any causes, into a String; returns null for a
	 * null argument and, unlike the logging methods, runs whether or not ENABLED is set.
	 */
	public static String getExceptionTrace(Throwable tr) {
		if (tr != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			return sw.toString();
		} else {
			return null;
		}
	}

	/**
	 * A new formatter on each call means no SimpleDateFormat instance is shared between threads;
	 * the pattern gives year-month-day, 24-hour time and milliseconds.
	 */
	private static String getFormatDateTime() {
		SimpleDateFormat formater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
		return formater.format(System.currentTimeMillis());
	}

	public static int i() {

		return ENABLED ? printLog(INFO, null, DEFAULT_MESSAGE) : 0;
	}

	public static int i(String message) {
		return ENABLED ? printLog(INFO, null, message) : 0;
	}

	public static int i(String tag, String message) {
		return ENABLED ? printLog(INFO, tag, message) : 0;
	}

	/**
	 * The object is serialized before the ENABLED check; complex map key serialization writes maps
	 * with non-string keys as arrays of key/value pairs instead of using each key's toString.
	 */
	public static int json(Object object) {
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();

		return ENABLED ? printLog(JSON, null, gson.toJson(object)) : 0;
	}

	public static int json(String jsonFormat) {
		return ENABLED ? printLog(JSON, null, jsonFormat) : 0;
	}

	public static int json(String tag, String jsonFormat) {
		return ENABLED ? printLog(JSON, tag, jsonFormat) : 0;
	}

	/**
	 * Uses the four-argument printLog, which logs message as its own line under the top border and
	 * adds no Analytics--> prefix to the tag.
	 */
	public static int json(String tag, String message, String jsonFormat) {
		return ENABLED ? printLog(JSON, tag, message, jsonFormat) : 0;
	}

	/**
	 * 错误日志
	 */
	public static void logError(String tag, String msg) {
		// Goes through e(String), one layer deeper than a direct e call, so printLog's fixed depth
		// lands one frame closer to this class; a null msg is logged as printLog's placeholder
		// text.
		if (!FyLogger.ENABLED) {
			return;
		}
		if (msg == null) {
			FyLogger.e(msg);
		} else {
			FyLogger.e(msg);
		}

	}

	/**
	 * 日志记录，供开发debug
	 */
	public static void logWrite(String tag, String msg) {
		// Same routing as logError but at verbose level through v(String), with the same one-frame
		// shift in the reported caller.
		if (!FyLogger.ENABLED) {
			return;
		}

		if (msg == null) {
			FyLogger.v(msg);
		} else {
			FyLogger.v(msg);
		}
	}

	/**
	 * Logs one border line at debug level, the top form before a JSON block and the bottom form
	 * after it, so the block stands out in logcat.
	 */
	private static void printLine(String tag, boolean isTop) {
		Log.d(tag,
				isTop ? "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
						: "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
	}

	/**
	 * The Log Builder
	 *
	 * @param type
	 *            The type
	 * @param tagStr
	 *            The filter
	 * @param object
	 *            The message you would like logged.
	 * @return always 1
	 */
	private static int printLog(int type, String tagStr, Object object) {

		// Fixed depth of the caller's frame: the array starts with the stack-walking frames, then
		// printLog, then the public wrapper such as d(String), then the code that called it.
		// Adding or removing a layer between callers and printLog changes which frame is reported.
		int index = 4;

		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();
		// getFileName gives the source file name, for example MainActivity.java, not the class
		// name, and can be null when no source information is kept.
		String className = stackTrace[index].getFileName();
		String methodName = stackTrace[index].getMethodName();
		int lineNumber = stackTrace[index].getLineNumber();

		// Upper-cases the first letter, so onCreate becomes OnCreate.
		String methodNameShort = methodName.substring(0, 1).toUpperCase()
				+ methodName.substring(1);

		String tagPrefix = "Analytics-->";
		// A null tag falls back to the file name, so a call from MainActivity.java is tagged
		// Analytics-->MainActivity.java.
		if (tagStr == null) {
			tagStr = className;
		}
		tagStr = tagPrefix + tagStr;

		StringBuilder sb = new StringBuilder();
		sb.append("[ (").append(className).append(":").append(lineNumber)
				.append(")#").append(methodNameShort).append(" ] ");

		// A null argument is replaced with placeholder text, so a null call still produces a line.
		String msg = (object == null) ? "Log with null Object" : object
				.toString();
		if (msg != null) {
			// JSON text stays out of the header because it is printed pretty-printed under the
			// header.
			if (type == JSON) {
			} else {
				sb.append(msg);
			}
		}
		// Keeps the raw text for JSON parsing before msg becomes the combined header-and-text line
		// that the other levels log.
		String content = msg;
		msg = sb.toString();

		switch (type) {
			case ASSERT:
				Log.wtf(tagStr, msg);
				break;
			case DEBUG:
				Log.d(tagStr, msg);
				break;
			case ERROR:
				Log.e(tagStr, msg);
				break;
			case INFO:
				Log.i(tagStr, msg);
				break;
			case VERBOSE:
				Log.v(tagStr, msg);
				break;
			case WARN:
				Log.w(tagStr, msg);
				break;
			case JSON:
				// Empty text gets a single notice and no framed output; the null placeholder is
				// not empty and goes on to parsing.
				if (TextUtils.isEmpty(content)) {
					Log.d(tagStr, "Empty or Null json content");
					return 1;
				}
				String message = null;
				try {
					// Only text starting with { or [ is parsed; any other text leaves message
					// null, so the word null is printed after the header.
					if (content.startsWith("{")) {
						JSONObject jsonObject = new JSONObject(content);
						message = jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject, JSON_INDENT)
								: jsonObject.toString(JSON_INDENT);
					} else if (content.startsWith("[")) {
						JSONArray jsonArray = new JSONArray(content);
						message = jsonArray instanceof JSONArray ? JSONArrayInstrumentation.toString(
										jsonArray, JSON_INDENT) : jsonArray
								.toString(JSON_INDENT);
					}
				} catch (JSONException e) {

					// Malformed JSON is logged at error level with the parser's message and the
					// raw text, and the framed output is skipped.
					FyLogger.e(tagStr,
							e.getMessage() + "\n" + content);

					return 1;
				}
				printLine(tagStr, true);
				// Header and body are joined, then split on the line separator and appended again
				// line by line, and the whole block is sent in a single Log.d call.
				String[] lines = (sb.toString() + LINE_SEPARATOR + message).split(LINE_SEPARATOR);

				StringBuilder jsonFormat = new StringBuilder();
				for (String value : lines) {
					jsonFormat.append("").append(value)
							.append(LINE_SEPARATOR);
				}
				Log.d(tagStr, jsonFormat.toString());
				printLine(tagStr, false);
				break;
		}
		// Returns 1 for every level, including when the JSON output was skipped.
		return 1;
	}

	/**
	 * Follows the same steps as the three-argument printLog, except that the tag gets no
	 * Analytics--> prefix and the extra prefix text is logged as its own debug line. Its only
	 * caller is json(tag, message, jsonFormat), which keeps the fixed depth of 4 correct.
	 */
	private static int printLog(int type, String tagStr, String prefix,
			Object object) {

		int index = 4;

		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();
		String className = stackTrace[index].getFileName();
		String methodName = stackTrace[index].getMethodName();
		int lineNumber = stackTrace[index].getLineNumber();

		String methodNameShort = methodName.substring(0, 1).toUpperCase()
				+ methodName.substring(1);

		if (tagStr == null) {
			tagStr = className;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("[ (").append(className).append(":").append(lineNumber)
				.append(")#").append(methodNameShort).append(" ] ");

		String msg = (object == null) ? "Log with null Object" : object
				.toString();
		if (msg != null) {
			if (type == JSON) {
			} else {
				sb.append(msg);
			}
		}
		String content = msg;
		msg = sb.toString();

		switch (type) {
			case ASSERT:
				Log.wtf(tagStr, msg);
				break;
			case DEBUG:
				Log.d(tagStr, msg);
				break;
			case ERROR:
				Log.e(tagStr, msg);
				break;
			case INFO:
				Log.i(tagStr, msg);
				break;
			case VERBOSE:
				Log.v(tagStr, msg);
				break;
			case WARN:
				Log.w(tagStr, msg);
				break;
			case JSON:
				if (TextUtils.isEmpty(content)) {
					Log.d(tagStr, "Empty or Null json content");
					return 1;
				}
				String message = null;
				try {
					if (content.startsWith("{")) {
						JSONObject jsonObject = new JSONObject(content);
						message = jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject, JSON_INDENT)
								: jsonObject.toString(JSON_INDENT);
					} else if (content.startsWith("[")) {
						JSONArray jsonArray = new JSONArray(content);
						message = jsonArray instanceof JSONArray ? JSONArrayInstrumentation.toString(
										jsonArray, JSON_INDENT) : jsonArray
								.toString(JSON_INDENT);
					}
				} catch (JSONException e) {

					FyLogger.e(tagStr,
							e.getMessage() + "\n" + content);

					return 1;
				}
				printLine(tagStr, true);
				String[] lines = (sb.toString() + LINE_SEPARATOR + message).split(LINE_SEPARATOR);

				StringBuilder jsonFormat = new StringBuilder();
				for (String value : lines) {
					jsonFormat.append("").append(value)
							.append(LINE_SEPARATOR);
				}
				// Logged after the top border and before the JSON block, so the caller's message
				// sits between the border and the header line.
				Log.d(tagStr, prefix);

				Log.d(tagStr, jsonFormat.toString());
				printLine(tagStr, false);
				break;
		}
		return 1;
	}

	public static int v() {
		return ENABLED ? printLog(VERBOSE, null, DEFAULT_MESSAGE) : 0;
	}

	public static int v(String message) {
		return ENABLED ? printLog(VERBOSE, null, message) : 0;
	}

	/**
	 * A direct Log.v call, so like the tagged d and e overloads it adds no header and no prefix.
	 */
	public static int v(String tag, String message) {

		return ENABLED ? Log.v(tag, message) : 0;

	}

	public static int w() {
		return ENABLED ? printLog(WARN, null, DEFAULT_MESSAGE) : 0;
	}

	public static int w(String message) {
		return ENABLED ? printLog(WARN, null, message) : 0;
	}

	public static int w(String tag, String message) {

		// Goes through printLog, so the tag gets the Analytics--> prefix and the message gets the
		// caller header.
		return ENABLED ? printLog(WARN, tag, message) : 0;
	}

	private static class MyUncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		private Context mContext;

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {

		}
	}

}
