package app.network

import okhttp3.Response

/**
 * 异常处理
 *
 */
public class HttpException internal constructor(response: Response) :
    RuntimeException("HTTP ${response.code}: ${response.message}")
