/*
 * Logging contract with a level setter and seven message methods; implementations decide level
 * range and filtering.
 */
package com.welvilio.agent.log;

public interface Logger {
    void setLevel(int i);

    void debug(String str);

    void error(String str, Throwable th);

    void info(String str);

    void notice(String str);

    void trace(String str);

    void warn(String str);

    void severe(String str);
}
