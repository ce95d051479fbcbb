/*
 * Caches whether a system class is present, checked by reflection on first use.
 */
package com.quamedex.bases.system

/**
 * Whether the app runs on a TopWay head unit, told by its system class android.tw.john.TWUtil (the
 * same check as the upgrade request's and TWUtilWrapper's). Looked up once.
 */
object SystemEnv {
    /**
     * Kotlin's lazy is synchronized by default, so the lookup runs only once, even with several
     * threads.
     */
    private val topWay: Boolean by lazy {
        try {
            Class.forName("android.tw.john.TWUtil")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isTopWaySystem(): Boolean = topWay
}
