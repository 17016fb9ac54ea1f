/*
 * Base class giving each HTTP service subclass a protected HttpContext field.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.tortemex.http.HttpContext;

/**
 * Http请求基类
 *
 */
public class HttpServiceBase {
	protected HttpContext client; // 每个HttpService都可以使用的client

}
