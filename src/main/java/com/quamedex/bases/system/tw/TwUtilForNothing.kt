/*
 * Implements TwUtil by overriding every member only to call the interface default. Its behavior
 * therefore equals an empty TwUtil: each write and open returns Integer.MIN_VALUE, getHandler
 * returns null, and the rest do nothing.
 */
package com.quamedex.bases.system.tw

import android.os.Handler

class TwUtilForNothing : TwUtil {
    /**
     * Nothing is sent, and the result is Integer.MIN_VALUE whatever the arguments are.
     */
    override fun write(cmd: Int): Int {
        return super.write(cmd)
    }

    override fun write(cmd: Int, arg1: Int): Int {
        return super.write(cmd, arg1)
    }

    override fun write(cmd: Int, arg1: Int, arg2: Int): Int {
        return super.write(cmd, arg1, arg2)
    }

    override fun write(cmd: Int, arg1: Int, arg2: Int, obj: Any?): Int {
        return super.write(cmd, arg1, arg2, obj)
    }

    override fun write(cmd: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?): Int {
        return super.write(cmd, arg1, arg2, obj1, obj2)
    }

    /**
     * The short array and flags are ignored, and Integer.MIN_VALUE is returned.
     */
    override fun open(ss: ShortArray?): Int {
        return super.open(ss)
    }

    override fun open(ss: ShortArray?, flags: Int): Int {
        return super.open(ss, flags)
    }

    /**
     * Native events passed in are dropped.
     */
    override fun pollEventFromNative(arg1: Int, arg2: Int, arg3: Int, obj1: Any?, obj2: Any?) {
        super.pollEventFromNative(arg1, arg2, arg3, obj1, obj2)
    }

    /**
     * No handler is looked up or messaged, so the tag, null or not, has no effect.
     */
    override fun sendHandler(tag: String?, what: Int) {
        super.sendHandler(tag, what)
    }

    override fun sendHandler(tag: String?, what: Int, arg1: Int) {
        super.sendHandler(tag, what, arg1)
    }

    override fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int) {
        super.sendHandler(tag, what, arg1, arg2)
    }

    override fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int, obj: Any?) {
        super.sendHandler(tag, what, arg1, arg2, obj)
    }

    /**
     * Returns null for every tag, including one passed earlier to addHandler, since addHandler
     * keeps nothing.
     */
    override fun getHandler(tag: String?): Handler? {
        return super.getHandler(tag)
    }

    override fun addHandler(tag: String, handler: Handler) {
        super.addHandler(tag, handler)
    }

    override fun removeHandler(tag: String) {
        super.removeHandler(tag)
    }

    /**
     * close, start and stop have no effect and may be called in any order.
     */
    override fun close() {
        super.close()
    }

    override fun start() {
        super.start()
    }
    override fun stop() {
        super.stop()
    }
}
