/*
 * Sits in front of another RequestManager and prepares each request before passing it on. A
 * request without options receives the shared default options. A request with its own options
 * gains each default header it does not already set. The request is then pointed at the wrapped
 * manager, and when logging is enabled its method, URL, tag, headers and body are logged. cancel
 * is passed through unchanged, and InstanceHolder keeps a shared instance.
 */
package net.rentarex;

import app.util2.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges the default headers into each request and forwards it to the manager set by init.
 * Calling enqueue or cancel before init throws IllegalStateException.
 */
public class RequestDispatcher implements RequestManager {

    /**
     * Default options whose headers are merged into requests; init sets them to the Charset: UTF-8
     * default.
     */
    public RequestOptions options;
    public RequestManager manager;

    public RequestDispatcher(CancelAllFilter filter) {
    }

    /**
     * Each call replaces both the default options and the target manager.
     */
    public void init(RequestManager requestManager) {
        this.options = RequestOptions.createDefault();
        this.manager = requestManager;
    }

    @Override
    public void cancel(Request.RequestFilter filter) {
        RequestManager requestManager = this.manager;
        if (requestManager != null) {
            requestManager.cancel(filter);
            return;
        }
        throw new IllegalStateException("mIRequestManager must not be null! Call init()...");
    }

    @Override
    public void enqueue(Request request) {
        if (this.manager == null) {
            throw new IllegalStateException("mIRequestManager must not be null! Call init()...");
        }
        // The defaults are recreated if the public field was set to null after init.
        RequestOptions globalOption = this.options;
        if (globalOption == null) {
            globalOption = RequestOptions.createDefault();
            this.options = globalOption;
        }
        // A request without options shares the default options object itself, not a copy, so
        // putHeader on it would also change the defaults seen by later requests.
        if (request.options == null) {
            RequestOptions globalOption2 = this.options;
            if (globalOption2 == null) {
                globalOption2 = RequestOptions.createDefault();
                this.options = globalOption2;
            }
            request.options = globalOption2;
        } else {
            Map<String, String> mDefaultHeaders = globalOption.getHeaders();
            // Headers the request already sets take precedence: with defaults {Charset: UTF-8} and
            // request headers {Charset: GBK}, the request keeps GBK. A request with no header map
            // gets a fresh copy of the defaults.
            if (mDefaultHeaders.size() > 0) {
                RequestOptions requestOptions = request.options;
                Map<String, String> mPrivateHeaders = requestOptions.headers;
                if (mPrivateHeaders != null) {
                    for (Map.Entry<String, String> entry : mDefaultHeaders.entrySet()) {
                        if (!mPrivateHeaders.containsKey(entry.getKey())) {
                            mPrivateHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }
                } else {
                    requestOptions.headers = new HashMap<>(mDefaultHeaders);
                }
            }
        }
        request.manager = this.manager;
        // encodeBody is called here only for the log; NetworkRequestManager calls it again when it
        // sends the request.
        if (LogUtils.enabled) {
            StringBuilder logBuilder = new StringBuilder();
            String logJson = "";
            String paramsType = "";
            byte[] body = request.encodeBody();
            if (body == null) {
                logJson = "Empty/Null params";
            }
            try {
                if (body != null) {
                    // JSON bodies are decoded with their own charset and pretty-printed with an
                    // indent of 2, while other bodies are decoded as UTF-8. A decoding or JSON
                    // error is logged in place of the params and does not stop the request.
                    if (request.body instanceof JsonBody) {
                        paramsType = "json request";
                        logJson = new JSONObject(new String(body, request.body.charset)).toString(2);
                    } else {
                        logJson = new String(body, "UTF-8");
                    }
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
                logJson = "get params error:" + e.getMessage();
            }
            logBuilder.append("\n").append(paramsType).append(":\n");
            logBuilder.append("\t").append(request.method).append("\t").append("url:").append(request.url).append("\n");
            logBuilder.append("\t").append("tag:").append(request.tag).append("\n");
            logBuilder.append("\t").append("headers:").append("\n");
            for (Map.Entry<String, String> entry : request.options.getHeaders().entrySet()) {
                logBuilder.append("\t\t").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
            }
            logBuilder.append("\t").append("params:").append("\n").append(logJson);
            LogUtils.debug("HttpUtils", logBuilder.toString());
        }
        this.manager.enqueue(request);
    }

    /**
     * Created on first access to InstanceHolder. It still needs init before use.
     */
    public static class InstanceHolder {
        public static RequestDispatcher instance = new RequestDispatcher(null);
    }
}
