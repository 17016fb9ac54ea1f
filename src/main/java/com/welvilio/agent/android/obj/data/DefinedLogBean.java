package com.welvilio.agent.android.obj.data;

/**
 * A log line that the app defines for the upload (DefinedLogStore). Nothing in the program writes
 * one, so it carries no fields of its own.
 */
public final class DefinedLogBean {
}
