/*
 * Contract for a log target, with one method per level in forms with and without a throwable, plus
 * a flush. DFLog forwards to it and calls appenderFlush before uploading files.
 */
package com.tencent.mars.xlog

/** A log target for [DFLog]; the xlog one is [MarDFLogImpl]. */
interface ILog {
    fun d(tag: String?, msg: String?, vararg obj: Any?)
    fun e(tag: String?, msg: String?, vararg obj: Any?)
    /**
     * Unlike the others, its format text must be non-null, and it has no throwable form.
     */
    fun f(tag: String?, format: String, vararg obj: Any?)
    fun i(tag: String?, msg: String?, vararg obj: Any?)
    fun v(tag: String?, msg: String?, vararg obj: Any?)
    fun w(tag: String?, msg: String?, vararg obj: Any?)
    fun d(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?)
    fun e(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?)
    fun i(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?)
    fun v(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?)
    fun w(tag: String?, e: Throwable?, msg: String?, vararg obj: Any?)
    fun appenderFlush()
}
