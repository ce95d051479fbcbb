package app.upgrade;

import android.content.Intent;

import com.quamedex.dofunweather.main.R;

import java.io.File;

import app.util2.ToastUtils;
import core.ApkInstaller;
import core.DefaultDownloadHandler;
import core.UpgradeContext;
import core.UpgradeUtils;
import download.Downloader;

public class UpgradeInstaller {
    public static DefaultDownloadHandler downloadConfig = new DefaultDownloadHandler();

    static {
        downloadConfig.listener = new Downloader.Listener() {
            @Override
            public void onComplete(File file) {
                ApkInstaller patch = UpgradeInstaller.downloadConfig.config.installer;
                if (patch != null ? patch.install(file) : UpgradeUtils.installApk(file)) {
                    Intent intent = new Intent("action.dismiss.window");
                    UpgradeContext.get().application.sendBroadcast(intent);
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
            public void onProgress(long j, long j2) {
            }
            @Override
            public void onStart() {
            }
        };
    }
}
