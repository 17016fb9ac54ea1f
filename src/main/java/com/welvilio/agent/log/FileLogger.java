/*
 * Appends timestamped lines to a file with the same 1 to 5 level rules as the Android logger,
 * flushing after each line so entries reach the file at once; notice and trace are written with
 * the info label.
 */
package com.welvilio.agent.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger implements Logger {
    private final PrintWriter writer;
    private int level = 3;

    /**
     * FileOutputStream replaces any existing content; an unopenable path surfaces as a
     * RuntimeException from the constructor.
     */
    public FileLogger(String file) {
        try {
            this.writer = new PrintWriter(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void write(String level, String msg) {
        // A new SimpleDateFormat per line, since that class is not thread-safe; lines read
        // "yyyy-MM-dd HH:mm:ss [warn] msg".
        this.writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level + "] " + msg + "\n");
        this.writer.flush();
    }

    @Override
    public final void setLevel(int level) {
        if (level > 5 || level <= 0) {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
        this.level = level;
    }

    @Override
    public final void debug(String msg) {
        if (this.level == 5) {
            write("debug", msg);
        }
    }

    @Override
    public final void error(String msg, Throwable throwable) {
        if (this.level > 0) {
            // Only the message is written; the throwable is not printed.
            write("error", msg);
            this.writer.flush();
        }
    }

    @Override
    public final void info(String msg) {
        if (this.level >= 3) {
            write("info", msg);
        }
    }

    @Override
    public final void notice(String msg) {
        if (this.level >= 3) {
            write("info", msg);
        }
    }

    @Override
    public final void trace(String msg) {
        if (this.level >= 3) {
            write("info", msg);
        }
    }

    @Override
    public final void warn(String msg) {
        if (this.level >= 2) {
            write("warn", msg);
        }
    }

    @Override
    public final void severe(String msg) {
        if (this.level > 0) {
            write("error", msg);
        }
    }
}
