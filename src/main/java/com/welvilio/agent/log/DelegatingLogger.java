/*
 * Forwards each logging call to a replaceable target, starting with a no-op one, and locks on
 * itself for every call, so a swap by setDelegate never interleaves with a call in progress.
 * notice and trace are passed on as info, so they follow the target's info rule.
 */
package com.welvilio.agent.log;

public final class DelegatingLogger implements Logger {
    private Logger delegate = new NoopLogger();

    @Override
    public final void setLevel(int level) {
        synchronized (this) {
            this.delegate.setLevel(level);
        }
    }

    /**
     * Must be non-null; a null delegate makes every later call throw NullPointerException.
     */
    public final void setDelegate(Logger delegate) {
        synchronized (this) {
            this.delegate = delegate;
        }
    }

    @Override
    public final void debug(String msg) {
        synchronized (this) {
            this.delegate.debug(msg);
        }
    }

    @Override
    public final void error(String msg, Throwable throwable) {
        synchronized (this) {
            this.delegate.error(msg, throwable);
        }
    }

    @Override
    public final void info(String msg) {
        synchronized (this) {
            this.delegate.info(msg);
        }
    }

    @Override
    public final void notice(String msg) {
        synchronized (this) {
            this.delegate.info(msg);
        }
    }

    @Override
    public final void trace(String msg) {
        synchronized (this) {
            this.delegate.info(msg);
        }
    }

    @Override
    public final void warn(String msg) {
        synchronized (this) {
            this.delegate.warn(msg);
        }
    }

    @Override
    public final void severe(String msg) {
        synchronized (this) {
            this.delegate.severe(msg);
        }
    }
}
