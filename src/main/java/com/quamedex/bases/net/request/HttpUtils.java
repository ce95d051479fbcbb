/*
 * Process-wide entry point that forwards requests to an IRequestManager chosen at init time,
 * filling in a default RequestOption for requests that have none. init or initWithOptions must run
 * before execute or cancel; otherwise those calls throw IllegalStateException.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.DFLog;

/**
 * Http请求的代理类和门面类，通过代理请求。通过门面类隔离。
 *
 */
public class HttpUtils implements IRequestManager {

    /**
     * Holder class, so the instance is created on the first getInstance call, with class
     * initialization making that creation thread-safe.
     */
    private static class InstanceHolder {
        private static HttpUtils instance = new HttpUtils();
    }

    private RequestOption defaultOption;

    private IRequestManager requestManager;

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 请确保该方法在Application.onCreate()中调用
     *
     * @param requestManager 請求的代理
     */
    public void init(IRequestManager requestManager) {
        initWithOptions(RequestOption.createDefault(), requestManager, false);
    }

    /**
     * 请确保该方法在Application.onCreate()中调用
     *
     * @param requestManager 請求的代理
     */
    public void initWithOptions(RequestOption option, IRequestManager requestManager, boolean needCancelRequest) {

        if (requestManager == null) {
            throw new IllegalArgumentException("requestManager can not be null!");
        }
        // A null option falls back to the default. When needCancelRequest is set, every request on
        // the previous manager is canceled through a match-all filter before the new manager takes
        // over.
        defaultOption = option != null ? option : RequestOption.createDefault();
        // 将之前的请求全部取消
        if (needCancelRequest && this.requestManager != null) {
            this.requestManager.cancel(new Request.Filter() {

                @Override
                public boolean matches(Request request) {
                    return true;
                }
            });
        }
        this.requestManager = requestManager;
        this.requestManager.applyOption(defaultOption);
    }

    @Override
    public void applyOption(RequestOption option) {
        // 不作任何操作,该方法在Proxy中不使用。
        DFLog.w("Proxy is do nothing in here.");
    }

    @Override
    public void execute(Request request) {
        checkInitialized();
        // An option set on the request itself wins; otherwise the shared default object is
        // assigned, so all such requests share that one instance.
        if (request.option == null) {
            // 如果请求重新设置了requestOption则使用新设置的，否则使用全局的
            request.option = resolveOption();
        }
        request.setRequestManager(requestManager);
        requestManager.execute(request);
    }

    private RequestOption resolveOption() {
        if (defaultOption == null) {
            defaultOption = RequestOption.createDefault();
        }
        return defaultOption;
    }

    @Override
    public void cancel(Request.Filter filter) {
        checkInitialized();
        requestManager.cancel(filter);
    }

    private void checkInitialized() {
        if (requestManager == null) {
            throw new IllegalStateException("mIRequestManager must not be null! Call " +
                    "init()...");
        }
    }
}
