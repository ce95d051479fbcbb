/*
 * Provides one shared CommonDownloadWorker for every upgrade session that UpgradeCheckHelper
 * creates. Its listener is installed once in the static block and acts only on the end result. On
 * success it installs the finished APK and broadcasts action.dismiss.window. If installing or
 * downloading fails, it shows a toast, and a file that failed to install is deleted.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.dofunweather.main.R;
import android.content.Intent;

import com.quamedex.bases.net.download.IDownloader;
import com.quamedex.bases.upgrade.CommonDownloadWorker;
import com.quamedex.bases.upgrade.DownloadWorker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.ToastUtil;

import java.io.File;

public class DefaultDownloadWorkerGetter {

    /**
     * Static, so the listener is set once when the class loads and every caller gets this same
     * instance.
     */
    private static CommonDownloadWorker downloadWorker = new CommonDownloadWorker();

    static {
        downloadWorker.setListener(new IDownloader.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDownloaded(File apkFile) {
                if (Utils.installApk(apkFile)) {
                    Intent sendIntent = new Intent("action.dismiss.window");
                    UpgradeManager.getInstance().getApplication().sendBroadcast(sendIntent);
                } else {
                    // A file that failed to install is removed from the cache before the toast.
                    apkFile.delete();

                    ToastUtil.showToast(R.string.upgrade_install_update_package_fail);
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.showToast(R.string.upgrade_download_failed);
            }
        });
    }

    private DefaultDownloadWorkerGetter() {}

    public static DownloadWorker getDownloadWorker() {
        return downloadWorker;
    }
}
