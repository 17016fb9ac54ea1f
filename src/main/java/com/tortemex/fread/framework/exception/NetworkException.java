/*
 * Adds nothing to CustomException; only its type sets these failures apart.
 */
package com.tortemex.fread.framework.exception;

/**
 * 网络相关异常
 */
public class NetworkException extends CustomException {
    private static final long serialVersionUID = 1L;
}
