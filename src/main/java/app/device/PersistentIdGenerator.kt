/*
 * Keeps an id stable across runs by storing it in the "base_sp" preferences and, with storage
 * permission, in a file on external storage. loadOrCreateId reads preferences first, then the
 * file. It calls the subclass's generateId only when both give nothing. A generated id is
 * persisted only when the subclass's isValid accepts it.
 */
package app.device

import android.content.Context
import android.os.Build
import android.os.Environment
import app.core.PermissionUtils
import app.util2.AppContextHolder
import app.util2.putSpString
import com.quamedex.bases.system.SystemEnv
import java.io.File
import java.io.IOException

/**
 * 生成持久化的ID
 *
 */
internal abstract class PersistentIdGenerator {

    /** The preferences key: KEY_PREFIX followed by the name. */
    private var store: String
    private var name: String

    @Throws(IOException::class)
    protected abstract fun generateId(): String
    protected abstract fun isValid(id: String): Boolean

    protected constructor(name: String) {
        this@PersistentIdGenerator.name = name
        // The key is KEY_PREFIX followed directly by the name, e.g. "variety-forever-dataunique-id".
        store = KEY_PREFIX.plus(name)
    }

    fun getStorageFile(): File? {
        // Without storage permission there is no file, and the id lives only in preferences. The
        // file name is the bare name, without KEY_PREFIX.
        val file = if (PermissionUtils.hasStoragePermission(AppContextHolder.context)) {
            File(
                "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}.stealth${File.separator}variety${File.separator}",
                name
            )
        } else {
            null
        }
        return file
    }

    fun loadOrCreateId(): String {
        // On the system SystemEnv.isTopWaySystem() reports, the id comes straight from
        // SysfsIdentifier's getId, and nothing is read or stored.
        if (SystemEnv.isTopWaySystem()) {
            return when {
                SystemEnv.isTopWaySystem() -> DeviceIdentifier.SysfsIdentifier()
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> DeviceIdentifier.TelephonyIdentifier()
                else -> DeviceIdentifier.BuildInfoIdentifier()
            }.getId()
        }
        val key = store
        var persistentId = AppContextHolder.context.getSharedPreferences("base_sp", Context.MODE_PRIVATE)
            .getString(key, "") ?: ""
        var needWriteSp: Boolean
        var needWriteFile: Boolean
        // With empty preferences, a readable file supplies the id and is left as is, while
        // preferences get a copy. With no file, the id must be written to both.
        if (persistentId.isEmpty()) {
            val file = getStorageFile()
            // sp中没有时需要回写sp
            needWriteSp = true
            if (file != null && file.exists()) {
                persistentId = file.inputStream().reader(Charsets.UTF_8).use {
                    it.readText()
                }
                needWriteFile = false
            } else {
                needWriteFile = true
            }
        } else {
            // A preferences hit always rewrites the file, which restores it if it was deleted.
            val file = getStorageFile()
            file?.exists()
            needWriteFile = true
            needWriteSp = false
        }
        val isNewCode = persistentId.isEmpty()
        // Also reached when the file existed but was empty. An id that fails isValid is returned
        // but stored nowhere, so the next call generates again.
        if (isNewCode) {
            persistentId = generateId()
            needWriteFile = isValid(persistentId)
            needWriteSp = needWriteFile
        }
        if (needWriteSp) {
            AppContextHolder.context.putSpString(key, persistentId)
        }
        if (needWriteFile) {
            // Looked up again here, so without storage permission nothing goes to disk; an
            // existing file is overwritten.
            getStorageFile()?.run {
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                if (!exists()) {
                    createNewFile()
                }
                outputStream().use { it.write(persistentId.toByteArray(Charsets.UTF_8)) }
            }
        }
        return persistentId
    }

    private companion object {
        const val KEY_PREFIX = "variety-forever-data"
    }

}
