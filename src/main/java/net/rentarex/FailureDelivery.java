/*
 * Runnable that reports a failed request when run, which NetworkRequestManager does on the main
 * thread; it rechecks cancellation at run time, so a request canceled after posting gets only a
 * log line instead of onFailure.
 */
package net.rentarex;

import app.util2.LogUtils;

public class FailureDelivery implements Runnable {
    public final Request request;
    public final Exception error;

    public FailureDelivery(NetworkRequestManager nrm, Request request, Exception error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        if (!request.isCanceled() && request.callback != null) {
            request.callback.onFailure(error);
        } else {
            LogUtils.errorWithFileTag("ignore failed request failCallback %s, Exception msg = %s", request, error.getMessage());
        }
    }
}
