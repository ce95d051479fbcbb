/*
 * Holds one process-wide download worker whose listener is attached once, when the class loads. A
 * finished download is installed right away. On success, an "action.dismiss.window" broadcast is
 * sent. If the install fails, the file is deleted so a later attempt downloads it again, and a
 * toast is shown. A download error only shows a toast, and progress, start and finish events are
 * ignored.
 */
package app.upgrade;

import android.content.Intent;

import com.quamedex.dofunweather.main.R;

import java.io.File;

import app.util2.ToastUtils;
import com.quamedex.bases.net.download.IDownloader;
import com.quamedex.bases.upgrade.CommonDownloadWorker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;

public class UpgradeInstaller {
    public static CommonDownloadWorker downloadConfig = new CommonDownloadWorker();

    static {
        downloadConfig.setListener(new IDownloader.Listener() {
            @Override
            public void onDownloaded(File file) {
                if (Utils.installApk(file)) {
                    Intent intent = new Intent("action.dismiss.window");
                    UpgradeManager.getInstance().getApplication().sendBroadcast(intent);
                } else {
                    file.delete();
                    ToastUtils.showToast(R.string.upgrade_install_update_package_fail);
                }
            }

            @Override
            public void onError(Throwable th) {
                ToastUtils.showToast(R.string.upgrade_download_failed);
            }
            @Override
            public void onProgress(long current, long total) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onFinish() {
            }
        });
    }
}
