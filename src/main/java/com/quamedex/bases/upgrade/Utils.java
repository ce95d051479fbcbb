/*
 * Helpers for showing the update dialog and installing the downloaded APK. A dialog is shown or
 * dismissed only when the Activity found by unwrapping its context is not finishing, and
 * showDialog reports whether it actually showed the dialog. installApk opens the system installer
 * for a file, using a FileProvider URI on API 24 and above and a file URI below that, and returns
 * false if anything throws. isApkVersionAtLeast reads an archive's version code and compares it
 * with a target.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.quamedex.bases.android.FileProvider;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DFLog;

import java.io.File;

public class Utils {
    /**
     * 判断Activity是否可用
     */
    public static boolean isActivityValid(Activity activity) {
        // Only a null activity and a finishing activity are rejected.
        return activity != null && !activity.isFinishing();
    }

    public static boolean showDialog(Dialog dialog) {
        // A dialog that is already showing returns false, so UpgradeChecker treats it as not
        // shown.
        if (dialog != null && !dialog.isShowing()) {
            if (isActivityValid(getActivity(dialog))) {
                dialog.show();
                return true;
            } else {
                DFLog.log("Dialog shown failed:%s", "The Dialog bind's Activity was recycled or finished!");
            }
        } else {
            DFLog.log("Dialog shown failed:%s", "The Dialog is not valid!");
        }
        return false;
    }

    private static Activity getActivity(Dialog dialog) {
        Context context = dialog.getContext();

        // Unwraps ContextThemeWrapper layers until an Activity appears; any other context type,
        // such as an Application, gives null.
        while (!(context instanceof Activity)) {
            if (context instanceof ContextThemeWrapper) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }

        return (Activity) context;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Activity activity = getActivity(dialog);
            if (activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 安装APK
     *
     * @param apkFile APK文件
     */
    public static boolean installApk(File apkFile) {
        boolean flag = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the installer is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri = null;
            // From API 24 a file URI cannot be handed to another app, so a content URI is used
            // instead; for package p, the authority is p.FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0之上需要FileProvider操作
                fileUri = FileProvider
                        .getUriForFile(UpgradeManager.getInstance().getApplication(), String.format("%s.FileProvider", AppUtils.getPackageName(UpgradeManager.getInstance().getApplication())), apkFile);
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            UpgradeManager.getInstance().getApplication().startActivity(intent);
            // True means only that the installer was launched, not that the install succeeded.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * The comparison is inclusive: with target 10, archive versions 12 and 10 give true and 9
     * gives false. The result is also false when the archive cannot be parsed or any step throws.
     */
    public static boolean isApkVersionAtLeast(Context context, String apkFile, int targetVerCode) {
        boolean flag = false;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkFile,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                int upgradePkgVerCode = info.versionCode;
                flag = upgradePkgVerCode >= targetVerCode;
                DFLog.logInfo(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s", upgradePkgVerCode, targetVerCode, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
