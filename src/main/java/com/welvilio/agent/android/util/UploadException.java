package com.welvilio.agent.android.util;

/**
 * An upload that failed other than by I/O; the uploaders try the next address.
 */
public final class UploadException extends RuntimeException {
}
