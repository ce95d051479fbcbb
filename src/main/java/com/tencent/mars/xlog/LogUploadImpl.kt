/*
 * Packs a log file or directory into a log.zip beside it and posts that zip as a multipart form to
 * the upload endpoint, naming it from the current time and a device id. upload drives the flow. It
 * builds the name with uploadFileName and zips on the caller's thread. It then enqueues the
 * request, so the result arrives later in an OkHttp callback. Only a successful response cleans
 * up, by deleting the zip and emptying the logged directory. A failure leaves both on disk.
 */
package com.tencent.mars.xlog

import android.os.Build

import app.common.ZipUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.zip.ZipOutputStream

import app.util.DeviceIdHelper
import app.util.ServerOverride

import app.text.StringJoinUtil

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

import app.tools.ByteTransformer
import app.tools.DateFormatCache
import app.tools.FileHelper
import app.tools.StringEncoder

/**
 * @description 日志文件上传
 */
class LogUploadImpl : ILogUpload {
    companion object {
        const val TAG = "LogUploadImpl"
    }

    /**
     * Builds the formatted date, then a '-', then the id, then ".zip". The pattern puts spaces and
     * colons into the name.
     */
    private fun uploadFileName(): String {
        // 每个线程缓存一份日期格式
        val formats = DateFormatCache.formats.get()
        // SimpleDateFormat is not thread-safe, so one instance per thread is kept in the cached
        // map under the pattern key and created on first use.
        val format: DateFormat = formats["yyyy-MM-dd HH:mm:ss"]
            ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss").also { formats["yyyy-MM-dd HH:mm:ss"] = it }
        val currentDate = format.format(Date(System.currentTimeMillis()))
        // 客户渠道为 ZHKLD 时按序列号生成 ID
        val uniqueId = if ("TW" == "ZHKLD") {
            val deviceId = Build.SERIAL
            if (deviceId == null) {
                StringEncoder.encode(ByteTransformer.transform("TW".toByteArray()))
            } else {
                StringEncoder.encode(ByteTransformer.transform((deviceId + "TW").toByteArray()))
            }
        } else DeviceIdHelper.deviceId

        return StringJoinUtil.join(StringBuilder().append(currentDate).append('-'), uniqueId, ".zip")
    }

    override fun upload(filePath: String) {
        val fileName = uploadFileName()
        // A new client is created on every upload call.
        OkHttpClient().apply {
            // The zip is always named log.zip in the parent folder of the absolute log path, so
            // each call overwrites the previous zip.
            val targetZipPath = File(File(filePath).absoluteFile.parentFile, "log.zip").path
            try {
                val targetZipPathFile = FileHelper.fileOf(targetZipPath)
                FileHelper.fileOf(filePath)?.apply {
                    var zipFiles: ZipOutputStream? = null
                    // Zipping runs only when both File lookups are non-null. The finally block
                    // closes the stream even if zipFile throws.
                    targetZipPathFile?.let {
                        try {
                            zipFiles = ZipOutputStream(FileOutputStream(targetZipPathFile))
                            ZipUtils.zipFile(this, "", zipFiles!!, null)
                        } finally {
                            zipFiles?.close()
                        }
                    }
                }
                // Each request carries a fresh random UUID in the Authorization header and the
                // form key "weather-log/<name>". It sends whatever file is at targetZipPath, and
                // enqueue returns at once without waiting.
                newCall(
                    Request.Builder().addHeader(
                        "Authorization",
                        "Client-ID " + UUID.randomUUID()
                    ).url(ServerOverride.apply("https://logs.upload.example/"))
                        .post(
                            MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
                                "key",
                                "weather-log/$fileName"
                            ).addFormDataPart(
                                "file",
                                fileName,
                                File(targetZipPath).asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            )
                                .build()
                        ).build()
                )
                    .enqueue(object : Callback {
                        // A failure is only printed, so the zip and the logs stay on disk.
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // string() reads the response body once, so any later read of it would
                            // be empty or fail.
                            DFLog.d(TAG, "upload log result ${response.body?.string()}")
                            if (response.isSuccessful) {
                                // The zip path is removed whether it turned out to be a directory
                                // or a plain file.
                                FileHelper.fileOf(targetZipPath)?.apply {
                                    if (isDirectory) {
                                        FileHelper.deleteDir(this)
                                    } else if (exists() && isFile) {
                                        delete()
                                    }
                                }
                                // Only the entries inside a directory are deleted, and the
                                // directory itself is kept. If filePath is a plain file, it is
                                // left untouched.
                                FileHelper.fileOf(filePath)?.apply {
                                    if (!exists()) {
                                        return@apply
                                    }
                                    if (isDirectory) {
                                        val files = listFiles()
                                        if (files.isNullOrEmpty()) return@apply
                                        files.forEach {
                                            if (it.isFile) {
                                                if (!it.delete()) {
                                                    // Because forEach and apply are inline, this return
                                                    // leaves onResponse completely, so the first failed
                                                    // delete stops cleanup of the remaining entries.
                                                    return
                                                }
                                            } else if (it.isDirectory) {
                                                if (!FileHelper.deleteDir(it)) {
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            } catch (e: Exception) {
                // This catches exceptions from zipping and from building the request. Errors
                // during sending go to onFailure instead.
                e.printStackTrace()
            }
        }
    }
}
