/*
 * Reads the first section of a text file on a worker thread and publishes it in the static
 * content, setting finished afterwards so a polling thread sees the text first.
 */
package com.welvilio.diagnostics;

import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class LogFileReader implements Runnable {
    private volatile String filePath;
    private static final Logger log = LogRegistry.getLogger();
    /**
     * Shared by all instances: each run overwrites it, and an IOException leaves the exception's
     * text here instead of file content.
     */
    public static volatile String content = "";
    public static volatile boolean finished = false;

    public LogFileReader(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        try {
            content = readLogFile();
            finished = true;
        } catch (Exception e) {
            finished = true;
        }
    }

    private String readLogFile() {
        try {
            File inputFile = new File(filePath);
            int count = 0;
            StringBuilder result = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(
                    inputFile));
            String line;
            // a "----- end N -----" line closes a section once content was read
            Pattern pattern = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
            // At end of file with text already read, the loop stops; with nothing read yet, it
            // keeps calling readLine until the line count reaches 3000.
            for (; ; ) {
                line = reader.readLine();
                if ((line == null) && (result.toString().length() != 0)) {
                    break;
                }
                count++;
                // The count is checked before appending, so at most 2999 lines are kept.
                if (count >= 3000) {
                    break;
                }

                // A marker line ends the section only after some text was collected; a marker on
                // the first line is kept as part of the text.
                if ((line != null) && (pattern != null)) {
                    if (pattern.matcher(line).matches())
                        if (result.toString().length() != 0) {
                            break;
                        }
                }
                if (line != null) {
                    result.append(line);
                    result.append('\n');
                }
            }
            reader.close();
            return result.toString();
        } catch (IOException e) {
            return e.toString();
        }
    }
}
