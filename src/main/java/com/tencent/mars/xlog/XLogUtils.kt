/*
 * Sets up logging at startup. init installs Xlog into Log and opens the file appender, which
 * writes to the app's internal "log" folder and the external-storage xlog path. It then routes
 * DFLog through MarDFLogImpl and LogUploadImpl.
 */
package com.tencent.mars.xlog

import android.content.Context
import android.os.Environment

import app.util.DebugConfig
import app.util.Notifier

import app.util2.LogUtils

class XLogUtils {
    companion object {
        val TAG = "XLogUtils"
        /**
         * This path is computed once, when XLogUtils is first initialized, so a later change in
         * storage state does not update it unless the path is reassigned.
         */
        var XLOG_EXTERNAL_STORAGE_PATH = "${getSdcardXLogPath()}/.weatherLog/xlog"

        private fun getSdcardXLogPath(): String {
            val storagePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                Environment.getExternalStorageDirectory().absolutePath
            } else {
                ""
            }
            return storagePath
        }

        fun init(context: Context) {
            Notifier.report("c++_shared")
            Notifier.report("marsxlog")
            val cacheDir = context.filesDir.absolutePath + "/log"
            Log.setLogImp(Xlog())
            Log.setConsoleLogOpen(DebugConfig.logEnabled)
            // Console output and LogUtils debugging both follow DebugConfig.logEnabled.
            LogUtils.disableDebug = !DebugConfig.logEnabled
            Log.appenderOpen(1, 0, cacheDir, XLOG_EXTERNAL_STORAGE_PATH, "weather-xlog", 0)
            DFLog.setLogImpl(MarDFLogImpl())
            DFLog.setLogUploadImpl(LogUploadImpl())
        }
    }
}
