/*
 * Runnable that hands a parsed result to the request's callback on whichever thread runs it, which
 * is the main thread when NetworkRequestManager posts it; cancellation is rechecked at run time,
 * so a request canceled while the runnable waits gets only a debug log.
 */
package net.rentarex;

import app.util2.LogUtils;

public class SuccessDelivery implements Runnable {
    public final Request request;
    public final Object result;

    public SuccessDelivery(NetworkRequestManager nrm, Request request, Object result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        if (!request.isCanceled() && request.callback != null) {
            request.callback.onSuccess(result);
        } else {
            LogUtils.debugWithFileTag("ignore success request successCallback %s", request);
        }
    }
}
