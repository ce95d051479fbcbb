/*
 * Wraps a TwUtil object built by reflection from the platform class android.tw.john.TWUtil, and
 * falls back to a TwUtilForNothing object when that class cannot be loaded or constructed. open
 * stores its result code in mOpenResult and starts the object only when that code equals
 * OPEN_SUCCESS. Start, the handler calls, write, sendHandler and pollEventFromNative all check
 * valid() first; when it fails they do nothing, return null or return ILLEGAL. stop and close are
 * forwarded without that check. mOpenResult starts at 0, the same value as OPEN_SUCCESS, so
 * valid() holds until an open returns a different code.
 */
package com.quamedex.bases.system.tw;

import android.os.Handler;

import h8.ReflectException;
import h8.ReflectHelper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.LogUtils;

public class TWUtilWrapper {
    public static final int OPEN_SUCCESS = 0;
    /**
     * Integer.MIN_VALUE (-2147483648), returned by every write overload when valid() is false.
     */
    public static final int ILLEGAL = 0x80000000;
    /**
     * Command id sent by requestService, with the flag as its single data value.
     */
    public static final int REQUEST_SERVICE = 0x09E00;
    /**
     * Command id sent by requestSource.
     */
    public static final int REQUEST_SOURCE = 0x09E11;
    private final TwUtil mTWUtil;
    private final AtomicInteger mOpenResult = new AtomicInteger();
    private int mService = 0;

    /**
     * Any failure, including the ReflectException thrown when the class is missing, lands in the
     * outer catch, so mTWUtil is never null once construction ends.
     */
    public TWUtilWrapper() {
        TwUtil util;
        try {
            // reading the static field makes sure ReflectHelper is initialised first
            Constructor<MethodHandles.Lookup> lookupConstructor = ReflectHelper.lookupConstructor;
            Class<?> twUtilClass;
            try {
                twUtilClass = Class.forName("android.tw.john.TWUtil");
            } catch (Exception e) {
                throw new ReflectException(e);
            }
            util = new ReflectHelper(twUtilClass).create().as(TwUtil.class);
        } catch (Exception e) {
            util = new TwUtilForNothing();
        }
        mTWUtil = util;
    }

    /**
     * Same as the no-argument constructor, except that the service value is passed to create.
     */
    public TWUtilWrapper(int service) {
        TwUtil util;
        try {
            // reading the static field makes sure ReflectHelper is initialised first
            Constructor<MethodHandles.Lookup> lookupConstructor = ReflectHelper.lookupConstructor;
            Class<?> twUtilClass;
            try {
                twUtilClass = Class.forName("android.tw.john.TWUtil");
            } catch (Exception e) {
                throw new ReflectException(e);
            }
            util = new ReflectHelper(twUtilClass).create(service).as(TwUtil.class);
        } catch (Exception e) {
            util = new TwUtilForNothing();
        }
        mTWUtil = util;
    }

    public int open(short... openId) {
        return openAndStart(openId);
    }

    /**
     * The code is stored before valid() is checked, so every later gated call sees this result; on
     * failure the code is logged, start is skipped and the code is returned unchanged.
     */
    private int openAndStart(short[] openId) {
        mOpenResult.set(mTWUtil.open(openId));
        if (valid()) {
            mTWUtil.start();
        } else {
            LogUtils.error("TWUtilWrapper", "open TwUtil fail...");
        }
        return mOpenResult.get();
    }

    public boolean valid() {
        return mOpenResult.get() == OPEN_SUCCESS && mTWUtil != null;
    }

    public void start() {
        if (valid()) {
            mTWUtil.start();
        }
    }

    /**
     * Not gated on valid(), so it reaches the wrapped object even after a failed open.
     */
    public void stop() {
        mTWUtil.stop();
    }

    public void close() {
        mTWUtil.close();
    }

    public void addHandler(String name, Handler handler) {
        if (valid()) {
            mTWUtil.addHandler(name, handler);
        }
    }

    public void removeHandler(String name) {
        if (valid()) {
            mTWUtil.removeHandler(name);
        }
    }

    public Handler getHandler(String name) {
        if (valid()) {
            return mTWUtil.getHandler(name);
        }
        return null;
    }

    public int write(int cmd) {
        return valid() ? mTWUtil.write(cmd) : ILLEGAL;
    }

    public int write(int cmd, int data1) {
        return valid() ? mTWUtil.write(cmd, data1) : ILLEGAL;
    }

    public int write(int cmd, int data1, int data2) {
        return valid() ? mTWUtil.write(cmd, data1, data2) : ILLEGAL;
    }

    public int write(int cmd, int data1, int data2, Object obj) {
        return valid() ? mTWUtil.write(cmd, data1, data2, obj) : ILLEGAL;
    }

    public int write(int cmd, int data1, int data2, Object obj1, Object obj2) {
        return valid() ? mTWUtil.write(cmd, data1, data2, obj1, obj2) : ILLEGAL;
    }

    /**
     * mService keeps the flag; the write result is discarded, so a call made while valid() is
     * false is silently dropped.
     */
    public void requestService(int flag) {
        mService = flag;
        write(REQUEST_SERVICE, flag);
    }

    public void requestSource(int source) {
        // Sends REQUEST_SOURCE with the fixed first data value 0xC0 and the source as the second.
        write(REQUEST_SOURCE, 0xC0, source);
    }

    public void sendHandler(String name, int cmd) {
        if (valid()) {
            mTWUtil.sendHandler(name, cmd);
        }
    }

    public void sendHandler(String name, int what, int arg1) {
        if (valid()) {
            mTWUtil.sendHandler(name, what, arg1);
        }
    }

    public void sendHandler(String name, int what, int arg1, int arg2) {
        if (valid()) {
            mTWUtil.sendHandler(name, what, arg1, arg2);
        }
    }

    public void sendHandler(String flag, int what, int arg1, int arg2, Object obj) {
        if (valid()) {
            mTWUtil.sendHandler(flag, what, arg1, arg2, obj);
        }
    }

    public void pollEventFromNative(int what, int arg1, int arg2, Object object, Object object2) {
        if (valid()) {
            mTWUtil.pollEventFromNative(what, arg1, arg2, object, object2);
        }
    }

}
