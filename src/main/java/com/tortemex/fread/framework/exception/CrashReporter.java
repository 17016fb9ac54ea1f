/*
 * Global crash handler that appends each uncaught stack trace to a log file under device storage
 * and then passes the crash on. The constructor saves the existing default handler and installs
 * itself in its place. uncaughtException writes the log and calls the saved handler. Logging and
 * forwarding happen only when an earlier handler was present.
 */
package com.tortemex.fread.framework.exception;

import com.tortemex.fread.framework.utils.DeviceInfo;
import com.tortemex.fread.framework.utils.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 100 * 1024 = 102400 bytes.
     */
    private final int maxLogSize = 100 * 1024;
    private final String logPath = "/colossuslog";

    public CrashReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void writeLog(String exception) {
        try {
            File file = new File(DeviceInfo.getStorageRoot() + logPath);
            if (file.exists()) {
                long fileSize = file.length();
                // When the file has reached 102400 bytes it is deleted before writing, so the log
                // starts over rather than growing without limit.
                if (fileSize >= maxLogSize) {
                    file.delete();
                }
            }
            // Each entry starts with one header line of time, device model and OS version joined
            // by "&", followed by the trace.
            exception = DeviceInfo.getCurrentTime() + "&" + DeviceInfo.getDeviceModel() + "&" + DeviceInfo.getOsVersion() + "\n" + exception;
            FileUtils.writeBytesToFile(exception.getBytes(), "", logPath, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            writeLog(writer.toString());
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
