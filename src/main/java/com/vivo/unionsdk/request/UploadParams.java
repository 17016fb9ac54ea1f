package com.vivo.unionsdk.request;

/**
 * How files go into an upload: the form field they are sent under, and the size above which an
 * image is recompressed (0: never).
 */
public final class UploadParams {
    /**
     * Fixed at construction; only maxSize may change afterwards.
     */
    final String fileParamName;
    long maxSize;

    public UploadParams(String fileParamName) {
        this.fileParamName = fileParamName;
    }
}
