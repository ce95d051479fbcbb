/*
 * Persists the DeviceIdentifier id under "unique-id", storing it only when storage permission is
 * held and the chosen source accepts it.
 */
package app.device

import app.core.PermissionUtils
import app.util2.AppContextHolder
import java.io.IOException

/**
 * 生成唯一设备码
 *
 */
internal class UniqueIdGenerator : PersistentIdGenerator(KEY) {

    private val idSource = DeviceIdentifier()

    /**
     * When permission is held and no UUID file exists yet, loading the random UUID writes that
     * file before any device id is built.
     */
    init {
        val uuidGenerator = RandomUuidGenerator()
        val file = uuidGenerator.getStorageFile()
        if (file != null && !file.exists()) {
            uuidGenerator.loadOrCreateId()
        }
    }

    @Throws(IOException::class)
    override fun generateId(): String {
        return idSource.getId()
    }

    override fun isValid(id: String): Boolean {
        if (!PermissionUtils.hasStoragePermission(AppContextHolder.context)) {
            return false
        }
        return idSource.isValid(id)
    }

    private companion object {
        const val KEY = "unique-id"
    }

}
