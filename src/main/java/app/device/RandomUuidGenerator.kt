/*
 * Supplies a random UUID string as the persisted id; isValid accepts everything, so the first one
 * generated is stored.
 */
package app.device

import java.util.UUID

/**
 * 生成并持久化随机UUID
 *
 */
internal class RandomUuidGenerator : PersistentIdGenerator(KEY) {

    override fun generateId(): String {
        return UUID.randomUUID().toString()
    }

    override fun isValid(id: String): Boolean {
        return true
    }

    private companion object {
        const val KEY = "unique-uuid"
    }

}
