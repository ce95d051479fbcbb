/*
 * Supplies a device identifier from a single getter. The getter first reads DeviceIdCache, and
 * only when that holds null does it ask UniqueIdGenerator to load or create an id. The new id is
 * logged and written back to the cache, so later reads return the same value without generating it
 * again.
 */
package app.util

import android.os.Build
import app.device.UniqueIdGenerator
import app.util2.LogUtils
import cache.DeviceIdCache
import common.Digest
import common.HexEncoder

object DeviceIdHelper {
    @JvmStatic
    val deviceId: String
        get() {
            if ("TW" == "ZHKLD") {
                val serialNumber = Build.SERIAL
                return if (serialNumber == null) {
                    HexEncoder.encode(Digest.digest("TW".toByteArray()))
                } else {
                    HexEncoder.encode(Digest.digest((serialNumber + "TW").toByteArray()))
                }
            }
            var uniqueId = DeviceIdCache.uniqueId
            if (uniqueId == null) {
                uniqueId = UniqueIdGenerator().loadOrCreateId()
                LogUtils.debug("Device", "uniqueId=$uniqueId")
                DeviceIdCache.uniqueId = uniqueId
            }
            return uniqueId
        }
}
