/*
 * Contract for device id strategies: produce an id and judge its validity.
 */
package app.device

import java.io.IOException

/**
 * 输入固定的数据标识设备
 *
 */
internal interface IdSource {
    @Throws(IOException::class)
    fun getId(): String

    fun isValid(id: String): Boolean
}
