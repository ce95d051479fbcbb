/*
 * Drives the upgrade dialog and its download progress. onUpgradeResult must run before
 * createDialog, because it stores the result, the package Bean and hasUpgrade that the dialog
 * reads while building its views. onDialogShown sizes the window, marks the dialog ready and shows
 * check-failure tips. The update button then either reuses a cached APK or starts a download
 * through the session's worker. The download callbacks swap the button for a progress bar and back
 * again. All view fields belong to the most recent dialog made by createDialog.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.dofunweather.main.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradeCheckNotifier;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.CoverterUtil;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.ToastUtil;
import com.quamedex.bases.utils.ViewUtil;

import java.io.File;
import java.util.Locale;

public class CommonCheckNotifier extends UpgradeCheckNotifier {

    /**
     * Comes from the resources application and is used for inflating and strings. Version and
     * package lookups use UpgradeManager's application instead.
     */
    private Context context;
    private boolean hasUpgrade;

    private UpgradeBean upgradeBean;
    private Bean bean;

    private ImageView iconView, closeView;
    private Button updateButton;
    private TextView titleView;
    private TextView versionView;
    private TextView contentView;

    private TextView downloadingView, downloadedView, percentView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private TextView tipView;
    private TextView hintView;
    /**
     * True once the progress views have been swapped in. resetViews clears it so the next download
     * shows them again.
     */
    private boolean progressShown = false;

    /**
     * Set only in onDialogShown. showProgress does nothing before then, so progress callbacks that
     * arrive before the dialog is shown leave the views alone.
     */
    private boolean dialogReady = false;

    public CommonCheckNotifier() {
        context = UpgradeManager.getInstance().getResourcesApplication();
    }

    @Override
    public Dialog createDialog(final Activity activity) {
        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_app_layout, null, false);
        iconView = view.findViewById(R.id.imageView_update_icon);
        closeView = view.findViewById(R.id.imageView_close);
        updateButton = view.findViewById(R.id.button_update);
        titleView = view.findViewById(R.id.textView_title);
        versionView = view.findViewById(R.id.textView_version);
        contentView = view.findViewById(R.id.textView_content);
        downloadingView = view.findViewById(R.id.tv_downloading);
        downloadedView = view.findViewById(R.id.tv_downloaded);
        percentView = view.findViewById(R.id.tv_download_percent);
        progressTextView = view.findViewById(R.id.tv_download_progress);
        progressBar = view.findViewById(R.id.progress);
        hintView = view.findViewById(R.id.textView_update_hint);
        // Start state: the update button shows only when there is an upgrade, and all progress
        // views are hidden.
        resetViews();

        final Dialog dialog = new Dialog(activity, R.style.UpgradeDialogStyle);
        dialog.setContentView(view);

        // A forced upgrade cannot be dismissed by back or an outside touch, and its close icon is
        // hidden. hasUpgrade is true only when the reply had a data object, so bean is set here.
        if (hasUpgrade && bean.isForce()) {
            dialog.setCancelable(false);
            closeView.setVisibility(View.INVISIBLE);
        }

        bindListeners(dialog);
        bindInfo();

        return dialog;
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        dialogReady = true;

        Resources resources = context.getResources();
        // Adding 0.5 before the int cast rounds the pixel size to the nearest whole number, e.g.
        // 369.6 becomes 370.
        int width = (int) (resources.getDimension(R.dimen.u_w_622) + 0.5f);
        int height = (int) (resources.getDimension(R.dimen.u_h_370) + 0.5f);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The dialog also appears for a failed check. It shows a failure text and a toast that
        // tells a missing network apart from a failed request.
        if (!upgradeBean.isSuccess()) {
            DFLog.d(String.valueOf(upgradeBean.getError()));

            contentView.setText(R.string.upgrade_check_fail_tips);
            if (!NetworkUtil.isNetworkAvailable(UpgradeManager.getInstance().getApplication())) {
                ToastUtil.showToast(context, R.string.upgrade_network_error_check);
            } else {
                ToastUtil.showToast(context, R.string.upgrade_net_work_request_fail);
            }
        }
    }

    private void resetViews() {
        progressShown = false;
        if (hasUpgrade) {
            ViewUtil.show(updateButton);
        } else {
            ViewUtil.hide(updateButton);
        }
        ViewUtil.hide(downloadingView, progressTextView, progressBar, downloadedView, percentView);
    }

    /**
     * Example: package x.y and version 2.1 give x.y_2.1.apk in the application's external cache
     * directory, so each version has its own cached file.
     */
    private File getApkFile(String versionFlag) {
        String fileName = AppUtils.getPackageName(UpgradeManager.getInstance().getApplication()) + "_" + versionFlag + ".apk";
        return new File(UpgradeManager.getInstance().getApplication().getExternalCacheDir(), fileName);
    }

    private void bindListeners(final Dialog dialog) {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DFLog.i("点击更新");
                if (bean != null) {
                    if (TextUtils.isEmpty(bean.getPath())) {
                        ToastUtil.showToast(R.string.upgrade_address_error);
                    } else {
                        // The file name uses the version name, while the check below compares
                        // against the numeric flag.
                        File apkFile = getApkFile(bean.getVersion());
                        if (apkFile.exists()) {
                            DFLog.d("更新包已存在");
                            // A cached file is installed only if its version is at least flag. A
                            // successful install ends the click here.
                            if (Utils.isApkVersionAtLeast(UpgradeManager.getInstance().getApplication(), apkFile.getAbsolutePath(), CoverterUtil.toInt(bean.getFlag()))) {
                                DFLog.d("通过更新包检查");
                                if (Utils.installApk(apkFile)) {
                                    DFLog.d("打开更新包成功");
                                    return;
                                } else {
                                    DFLog.d("打开更新包失败");
                                }
                            } else {
                                DFLog.d("更新包检查不通过");
                            }
                        } else {
                            DFLog.d("更新包不存在");
                        }
                        // In every other case (missing, too old, or failing to install), the
                        // cached file is dropped and downloaded again to the same path.
                        apkFile.delete();
                        session.getDownloadWorker().download(bean.getPath(), getApkFile(bean.getVersion()));
                    }
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is captured when the listeners are bound, so this closes the dialog these
                // views were built for.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
    }

    private void bindInfo() {
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.getInstance().getApplication());
        // The installed version name is shown whatever the result.
        versionView.setText(String.format(Locale.ENGLISH, context.getString(R.string.upgrade_current_version), AppUtils.getVersionName(UpgradeManager.getInstance().getApplication())));
        if (hasUpgrade && bean != null) {
            contentView.setText(bean.getDescribe());
        } else {
            // Without an upgrade the hint is hidden but keeps its space. The content keeps the
            // layout's text, or the failure tip that onDialogShown sets.
            hintView.setVisibility(View.INVISIBLE);
        }
        titleView.setText(appInfo.getAppName());
        iconView.setImageDrawable(appInfo.getIcon());
    }

    @Override
    public void onUpgradeResult(BaseBean resultBean) {
        DFLog.d("onReceiveResult = %s", resultBean);
        upgradeBean = (UpgradeBean) resultBean;

        // bean stays null when the reply failed or had no data object; the click handler and
        // bindInfo both check for this.
        bean = upgradeBean.getResponse() != null ? upgradeBean.getResponse().getBean() : null;
        hasUpgrade = upgradeBean.hasUpgrade();
    }

    @Override
    public String getAppId() {
        // Returns null while no result or no package details are held.
        if (upgradeBean != null && upgradeBean.getResponse() != null) {
            Bean bean = upgradeBean.getResponse().getBean();

            if (bean != null) {
                return bean.getAppId();
            }
        }

        return null;
    }

    private void showProgress() {
        // Runs once per download, and only after onDialogShown.
        if (progressShown || !dialogReady) {
            return;
        }

        ViewUtil.hide(updateButton);
        ViewUtil.show(progressTextView, progressBar, downloadingView, downloadedView, percentView);
        DFLog.i("进度显示 show");
        // progressShown turns true only when the bar exists.
        if (progressBar != null) {
            progressShown = true;
        }
    }

    @Override
    public void onStart() {
        if (progressShown) {
            return;
        }
        showProgress();
    }

    @Override
    public void onProgress(long current, long total) {
        if (!progressShown) {
            showProgress();
        }

        int progress = 0;
        // Equal values give 100 directly, which also covers current and total both being zero
        // without a division. Otherwise, e.g., 512 of 2048 gives 25, truncated toward zero.
        if (current == total) {
            progress = 100;
        } else {
            progress = (int) (current * 100f / total);
        }

        if (progressBar != null) {
            // Max is set on every call so the bar always works in percent.
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }

        if (progressTextView != null) {
            progressTextView.setText(String.valueOf(progress));
        }

        DFLog.d("下载更新包进度 current = %s, total = %s, progress = %s", current, total, progress);
    }

    @Override
    public void onFinish() {
        // 暂停
        DFLog.d("下载更新包暂停");
        // Pause, completion and error all restore the start state, bringing back the update button
        // when an upgrade exists.
        resetViews();
    }

    @Override
    public void onDownloaded(File file) {
        DFLog.d("下载更新包成功 %s", file);
        // 下载完成
        resetViews();
    }

    @Override
    public void onError(Throwable throwable) {
        DFLog.d("下载更新包失败 %s", throwable);
        resetViews();
    }

}
