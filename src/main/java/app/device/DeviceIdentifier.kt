/*
 * Produces a device id by handing getId and isValid to one of three IdSource strategies, chosen
 * once when a DeviceIdentifier is built. SysfsIdentifier picks a serial from mmcblk0 sysfs files.
 * BuildInfoIdentifier hashes build, memory, storage, display and sysfs values into a name-based
 * UUID, together with the persisted random UUID from RandomUuidGenerator. TelephonyIdentifier does
 * the same and adds the telephony device id. The persisted UUID is one of the hashed inputs, so
 * the result stays the same only while that UUID does.
 */
package app.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import app.util2.AndroidVersion
import app.util2.AppContextHolder
import app.util2.DeviceUtils
import app.util2.LogUtils
import com.quamedex.bases.system.SystemEnv
import java.io.IOException
import java.util.UUID

/**
 * 生成唯一设备码
 *
 */
internal class DeviceIdentifier : IdSource {

    /**
     * Evaluated once per instance, so later calls keep the strategy picked here. The
     * SystemEnv.isTopWaySystem() check comes before the SDK check, so that system uses
     * SysfsIdentifier on every API level.
     */
    internal val delegate: IdSource = when {
        SystemEnv.isTopWaySystem() -> SysfsIdentifier()
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> TelephonyIdentifier()
        else -> BuildInfoIdentifier()
    }

    @Throws(IOException::class)
    override fun getId(): String = delegate.getId()

    override fun isValid(id: String): Boolean = delegate.isValid(id)

    internal open class BuildInfoIdentifier : IdSource {

        @Throws(IOException::class)
        final override fun getId(): String {
            // Each value is wrapped in brackets and all are concatenated, e.g.
            // "[23][Pixel]...[4+128]...", then hashed. A change in any one value, including an
            // entry from extraIds, gives a different id.
            val changelessInfo = arrayOf(
                Build.VERSION.SDK_INT.toString(),
                Build.MODEL,
                Build.BOARD,
                Build.BRAND,
                Build.DEVICE,
                Build.MANUFACTURER,
                Build.PRODUCT,
                Build.HARDWARE,
                "${if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    Build.SUPPORTED_ABIS.joinToString(separator = "_")
                } else {
                    Build.CPU_ABI
                }}_${Runtime.getRuntime().availableProcessors()}",
                run {
                    // totalMem is rounded up to whole GiB. For 3.5 GiB the shift gives 3, and the
                    // nonzero low 30 bits add 1, so 4. Exactly 4 GiB stays 4.
                    val memoryInfo = ActivityManager.MemoryInfo().also {
                        val context = AppContextHolder.context
                        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
                    }
                    val statFs = StatFs(Environment.getDataDirectory().path)
                    // Both branches give the total bytes of the data partition. The older path
                    // multiplies in Long, so the product does not overflow Int.
                    val totalBytes = if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                        statFs.totalBytes
                    } else {
                        statFs.blockCount * statFs.blockSize.toLong()
                    }
                    // 存储容量向上取到2的幂(GB)
                    var storageSize = 1073741824L
                    // Doubles from 1 GiB until it reaches the total. For 100,000,000,000 bytes it
                    // passes 64 GiB and stops at 128 GiB, so with 4 GiB of memory this part reads
                    // "4+128".
                    while (totalBytes > storageSize) {
                        storageSize = storageSize shl 1
                    }
                    "${(memoryInfo.totalMem shr 30).toInt() + if ((memoryInfo.totalMem and 0x3fffffffL) == 0L) 0 else 1}+${(storageSize shr 30).toInt()}"
                },
                (AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager).let { windowManager ->
                    if (windowManager != null)
                        DisplayMetrics().also {
                            if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                                windowManager.defaultDisplay.getRealMetrics(it)
                            } else {
                                windowManager.defaultDisplay.getMetrics(it)
                            }
                        }
                    else
                        AppContextHolder.context.resources.displayMetrics
                }.run {
                    "${this.widthPixels}x${this.heightPixels}_${this.xdpi}x${this.ydpi}_${this.densityDpi}"
                },
                (DeviceUtils.readFirstLine("/sys/class/block/mmcblk0/device/0394").let {
                    // The 0394 value is kept only when it is non-empty, not "0" and does not start
                    // with 16 zeros. Otherwise the cid file is read, and an empty or "0" result
                    // becomes "0", so this slot is never empty.
                    if (it.isNullOrEmpty()) "0" else it
                }).let { if (it.isNullOrEmpty() || "0" == it || it.startsWith("0000000000000000")) { DeviceUtils.readFirstLine("/sys/block/mmcblk0/device/cid") } else { it } }.let {
                    if (it.isNullOrEmpty() || "0" == it) "0" else it
                },
                RandomUuidGenerator().loadOrCreateId()
            ).plus(extraIds() ?: emptyArray()).joinToString(separator = "", transform = { "[$it]" })
            // nameUUIDFromBytes gives an MD5-based version 3 UUID, so equal inputs give the same
            // id. Removing the dashes leaves 32 hex characters.
            return UUID.nameUUIDFromBytes(changelessInfo.toByteArray(Charsets.UTF_8))
                .toString().also {
                    LogUtils.debug(
                        CLASS_TAG, "changelessDeviceInfo=$changelessInfo".plus(
                            ", uuid=$it"
                        )
                    )
                }.replace("-", "")
        }

        override fun isValid(id: String): Boolean {
            return true
        }

        // Hook for subclasses to append values after the fixed list; null adds nothing.
        open fun extraIds(): Array<String>? {
            return null
        }

        private companion object {
            const val CLASS_TAG: String = "DeviceUniqueIdCreator"
        }
    }

    internal class TelephonyIdentifier : BuildInfoIdentifier() {

        /**
         * Appends the telephony device id, or "" when there is no TelephonyManager or no id, so
         * the list always gains one entry.
         */
        override fun extraIds(): Array<String> = arrayOf((AppContextHolder.context
            .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: "")

    }

    internal class SysfsIdentifier : IdSource {
        private val lazyId = lazy(SysfsIdLookup(this))

        override fun getId(): String {
            return lazyId.value
        }

        override fun isValid(id: String): Boolean {
            // Rejects the "0" placeholder used for empty reads, and values starting with 20 zeros.
            return id != "0" && !id.startsWith("00000000000000000000")
        }

        private class SysfsIdLookup(private val owner: SysfsIdentifier) : () -> String {

            override fun invoke(): String {
                val boardSerial = DeviceUtils.readFirstLine("/sys/class/block/mmcblk0/device/3305")
                    .let { if (it.isNullOrEmpty()) "0" else it }
                val security = DeviceUtils.readFirstLine("/sys/class/block/mmcblk0/device/1d35")
                    .let { if (it.isNullOrEmpty()) "0" else it }
                val cid = DeviceUtils.readFirstLine("/sys/block/mmcblk0/device/cid")
                    .let { if (it.isNullOrEmpty()) "0" else it }
                // A serial is taken only when it passes isValid and equals cid. Failing both, the
                // 0394 value is used if valid, else cid itself, which may be "0".
                return if (owner.isValid(boardSerial) && boardSerial == cid) {
                    boardSerial
                } else if (owner.isValid(security) && security == cid) {
                    security
                } else {
                    val baseSerial = DeviceUtils.readFirstLine("/sys/class/block/mmcblk0/device/0394")
                        .let { if (it.isNullOrEmpty()) "0" else it }
                    if (baseSerial.isNullOrEmpty() || !owner.isValid(baseSerial)) {
                        cid
                    } else {
                        baseSerial
                    }
                }
            }

        }
    }

}
