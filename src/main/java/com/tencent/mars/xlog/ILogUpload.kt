/*
 * Single hook that DFLog.upload calls after flushing, with the path of the files to send.
 */
package com.tencent.mars.xlog

/** Uploads the log files under a path; the app's one is [LogUploadImpl]. */
interface ILogUpload {
    fun upload(filePath: String)
}
