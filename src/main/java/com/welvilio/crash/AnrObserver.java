/*
 * Watches the /data/anr directory and turns a newly written trace file into an ANR report for
 * CrashHandler.handleAnr. When a file whose path contains "trace" is closed after writing, the
 * observer stops itself. It then runs a LogFileReader and an AnrInfoCollector on CrashReporter's
 * executor and captures the main-thread stack on its own thread. Once all three have set their
 * static finished flags, the results go into an ANRLogBean. The bean is reported only if the
 * package line, the long message, the trace text and the stack are all non-empty.
 */
package com.welvilio.crash;

import android.os.FileObserver;

import com.welvilio.agent.android.obj.data.ANRLogBean;
import com.welvilio.diagnostics.AnrInfoCollector;
import com.welvilio.diagnostics.LogFileReader;
import com.welvilio.diagnostics.MainStackCapture;

final class AnrObserver extends FileObserver {

    private CrashReporter crashReporter;

    /**
     * The watched event is fixed to CLOSE_WRITE, so onEvent fires only when a file in the
     * directory is closed after writing; the mask argument does not change that.
     */
    AnrObserver(CrashReporter reporter, String path, int mask) {
        super(path, FileObserver.CLOSE_WRITE);
        crashReporter = reporter;
    }

    @Override
    public final void onEvent(int event, String path) {
        if (path == null) {
            return;
        }
        // path is relative to the watched directory; the absolute path is stored on the shared
        // CrashReporter before the filter, because the LogFileReader started below reads that
        // file.
        crashReporter.anrPath = "/data/anr/" + path;
        if (!crashReporter.anrPath.contains("trace")) {
            return;
        }
        CrashReporter.logger.info("A ANR has been detected");
        // Stopping the shared observer keeps later writes in the directory from starting a second
        // collection while this one is still running.
        CrashReporter.anrObserver.stopWatching();
        try {
            CrashReporter.executor.execute(new LogFileReader(crashReporter.anrPath));
            CrashReporter.executor.execute(new AnrInfoCollector());
            MainStackCapture.capture();

            // busy-wait until the trace file, ANR info and main stack are all collected
            while (true) {
                // The loop only exits once all three static flags read true, and it has no timeout
                // or sleep.
                if (LogFileReader.finished && AnrInfoCollector.finished
                        && MainStackCapture.captured) {
                    break;
                }
            }

            // The package line is looked up in the captured main stack first, because the ANR
            // cause is derived from it.
            AnrInfoCollector.findPackageLine(MainStackCapture.mainStack);
            AnrInfoCollector.setAnrCause(AnrInfoCollector.getPackageLine());

            ANRLogBean anrLogBean = new ANRLogBean();
            anrLogBean.setAm(AnrInfoCollector.getLongMessage());
            anrLogBean.setAt(MainStackCapture.mainStack);
            anrLogBean.setAty(AnrInfoCollector.getShortMessage());
            anrLogBean.setCb(AnrInfoCollector.getPackageLine());
            anrLogBean.setAp(AnrInfoCollector.getAnrCause());
            anrLogBean.setAtr(LogFileReader.content);
            if ("".equals(anrLogBean.getCb())) {
                return;
            }
            if ("".equals(anrLogBean.getAm())) {
                return;
            }
            if ("".equals(anrLogBean.getAtr()) || anrLogBean.getAt() == null || anrLogBean.getAt().length() == 0) {
                return;
            }
            CrashHandler.getInstance().handleAnr(anrLogBean);

        } catch (Throwable t) {
            // Any throwable from collection or reporting is swallowed, so the observer thread
            // never fails on a bad trace.
            ;
        }
    }

}
