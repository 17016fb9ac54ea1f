/*
 * Discards every message and accepts any level without checking; DelegatingLogger starts with one,
 * so logs sent before a real target is set are lost.
 */
package com.welvilio.agent.log;

public final class NoopLogger implements Logger {
    @Override
    public final void setLevel(int level) {
    }

    @Override
    public final void debug(String msg) {
    }

    @Override
    public final void error(String msg, Throwable throwable) {
    }

    @Override
    public final void info(String msg) {
    }

    @Override
    public final void notice(String msg) {
    }

    @Override
    public final void trace(String msg) {
    }

    @Override
    public final void warn(String msg) {
    }

    @Override
    public final void severe(String msg) {
    }
}
