/*
 * Receives a session's events and presents them to the user: the check result, download progress,
 * errors, and the update dialog it builds. It listens on that dialog itself, and when the dialog
 * closes it ends the session. After a downloaded APK is reported, it posts the app id, cid and
 * strategy id as JSON to the config's result URL, sends the origin flag as a header, and only logs
 * the outcome. Subclasses supply the dialog, the result handling and the app id; the other hooks
 * do nothing by default.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.net.request.JsonBody;
import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestCallback;
import com.quamedex.bases.net.request.RequestOption;
import com.quamedex.bases.utils.DFLog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public abstract class UpgradeCheckNotifier implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    protected UpgradeSession session;
    private ResultListener resultListener;

    void setSession(UpgradeSession session) {
        this.session = session;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The subclass hook runs before the optional external listener, so the listener sees the
     * result only after onUpgradeResult has handled it.
     */
    void notifyResult(BaseBean baseBean) {
        onUpgradeResult(baseBean);
        if (resultListener != null) {
            resultListener.onResult(baseBean);
        }
    }

    public void onStart() {
    }

    public void onProgress(long progress, long total) {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The cast assumes the listener was attached to a Dialog, as UpgradeChecker does.
        onDialogDismissed((Dialog) dialog);

        // Closing a shown dialog is what ends its session; session is already null if the session
        // finished earlier.
        if (session != null) {
            session.onSessionFinish();
        }
    }

    public void onDialogDismissed(Dialog dialog) {
    }

    public void onError(Throwable ex) {
    }

    public void onFinish() {
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        onDialogShown((Dialog) dialog);
    }

    public void onDialogShown(Dialog dialog) {
    }

    public abstract void onUpgradeResult(BaseBean baseBean);

    public void onDownloaded(File apkFile) {
    }

    public final void reportSuccess(File apkFile) {
        onDownloaded(apkFile);

        String appId = getAppId();
        // When the app id is null or empty, no report is sent and only the onDownloaded hook runs.
        if (!TextUtils.isEmpty(appId)) {
            RequestOption options = new RequestOption();
            // session is read without a null check, so this needs an attached session;
            // DownloadWorker.notifySuccess calls it only while one is attached.
            RequestConfig config = session.getRequestConfig();
            // TreeMap orders the keys alphabetically: appId, cid, strategyId.
            Map<String, Object> params = new TreeMap<>();
            params.put("appId", appId);
            params.put("cid", config.getCid());
            params.put("strategyId", config.getStrategyId());
            options.putHeader("Origin-Flag", config.getOriginFlag());
            // The callback is not moved to the main thread, because it only logs.
            HttpUtils.getInstance().execute(new Request.Builder()
                    .setUrl(config.getResultUrl())
                    .setMethod("POST")
                    .setBodyProvider(new JsonBody(params))
                    .setOption(options)
                    .setCallbackOnMainThread(false)
                    .setCallback(new ReportCallBack()).build());
        }
    }

    /*上报的APPKEY*/
    protected abstract String getAppId();

    public abstract Dialog createDialog(Activity activity);

    private static class ReportCallBack implements RequestCallback<String> {

        @Override
        public void onSuccess(String result) {
            DFLog.log("自升级成功上报结果", result);
        }

        @Override
        public void onFailure(Exception e) {
            DFLog.log("自升级成功上报错误：" + e.getMessage());
        }
    }
}
