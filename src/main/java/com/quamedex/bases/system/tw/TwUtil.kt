/*
 * Defines the command and handler channel with a default body for every member, so an
 * implementation overrides only what it supports and the rest do nothing.
 */
package com.quamedex.bases.system.tw

import android.os.Handler

interface TwUtil {
    fun close() {}
    fun start() {}
    fun stop() {}
    /**
     * Any write or open that is not overridden returns Integer.MIN_VALUE instead of a real result.
     */
    fun write(cmd: Int): Int {
        return Integer.MIN_VALUE
    }

    fun write(cmd: Int, arg1: Int): Int {
        return Integer.MIN_VALUE

    }

    fun write(cmd: Int, arg1: Int, arg2: Int): Int {
        return Integer.MIN_VALUE

    }

    fun write(cmd: Int, arg1: Int, arg2: Int, obj: Any?): Int {
        return Integer.MIN_VALUE

    }

    fun write(cmd: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?): Int {
        return Integer.MIN_VALUE

    }

    fun open(ss: ShortArray?): Int {
        return Integer.MIN_VALUE

    }

    fun open(ss: ShortArray?, flags: Int): Int {
        return Integer.MIN_VALUE
    }

    fun pollEventFromNative(arg1: Int, arg2: Int, arg3: Int, obj1: Any?, obj2: Any?) {

    }

    fun sendHandler(tag: String?, what: Int) {

    }

    fun sendHandler(tag: String?, what: Int, arg1: Int) {

    }

    fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int) {

    }

    fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int, obj: Any?) {

    }

    /**
     * Without an override, no tag has a handler, and addHandler and removeHandler store nothing.
     */
    fun getHandler(tag: String?): Handler? {
        return null

    }

    fun addHandler(tag: String, handler: Handler) {

    }

    fun removeHandler(tag: String) {

    }
}
