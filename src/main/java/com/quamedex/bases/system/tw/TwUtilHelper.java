/*
 * Process-wide, reference-counted front end over a TWUtilWrapper that routes incoming commands to
 * registered TwCmdHandler callbacks on the main thread. open() lazily creates the single instance,
 * preferring one made by the registered TwUtilHelperFactory. The first open opens the wrapper with
 * the ids from doOpen and registers mTwCmdHandler under the name "TwUtilHelper". Each open needs a
 * matching close; the close that brings the count back to 0 stops and closes the wrapper. Messages
 * reaching mTwCmdHandler are dispatched by message.what to the handler lists that
 * registerCmdHandler fills. Subclasses can change the opened ids through openIds and extraOpenIds.
 */
package com.quamedex.bases.system.tw;

import sdk.SdkRegistry;
import sdk.TwUtilHelperFactory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quamedex.bases.system.tw.cmd.Command;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.LogUtils;

public class TwUtilHelper {

    /**
     * volatile so that the double-checked locking in open() hands other threads a fully built
     * instance.
     */
    private static volatile TwUtilHelper mHelper;
    /**
     * Count of open() calls not yet matched by close(); the wrapper is opened on the step from 0
     * to 1 and closed on the step from 1 to 0.
     */
    private final AtomicInteger mCounter = new AtomicInteger();
    public final TWUtilWrapper mTwUtil = new TWUtilWrapper();
    private final Handler mTwCmdHandler;
    /**
     * Keyed by receive id; the values are CopyOnWriteArrayList, so dispatch and unregister can
     * iterate a list while it is being changed.
     */
    private final ConcurrentHashMap<Integer, List<TwCmdHandler>> mTwCmdHandlers = new ConcurrentHashMap<>();

    public TwUtilHelper() {
        // Read once at construction; a missing SystemEventOpt means received commands are not
        // logged.
        SystemEventOpt opt = (SystemEventOpt) SdkRegistry.Holder.INSTANCE.options.systemEventOpt;
        boolean logReceiveCmd = opt != null && opt.logReceiveCmd;
        // Bound to the main looper, so every command callback and every posted runnable runs on
        // the main thread.
        mTwCmdHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                List<TwCmdHandler> handlers = mTwCmdHandlers.get(message.what);
                if (logReceiveCmd) {
                    LogUtils.debug("TwUtilHelper", "tw cmd Handler receive:0x" + Integer.toHexString(message.what));
                }
                // A command with no registered handlers is only logged, and only when logging is
                // enabled.
                if (handlers != null && handlers.size() > 0) {
                    for (TwCmdHandler handler : handlers) {
                        handler.onCommandReceive(message);
                    }
                }
            }
        };

    }

    /**
     * 打开TwUtil
     *
     * @return 本对象
     */
    public static TwUtilHelper open() {
        if (mHelper == null) {
            synchronized (TwUtilHelper.class) {
                if (mHelper == null) {
                    TwUtilHelperFactory factory = (TwUtilHelperFactory) SdkRegistry.Holder.INSTANCE.options.twUtilHelperFactory;
                    // A factory that is absent or returns null leads to the default instance.
                    TwUtilHelper helper = factory == null ? null : factory.create();
                    LogUtils.debug("TwUtilHelper", "outer create TwUtilHelper:" + helper);
                    mHelper = helper == null ? new TwUtilHelper() : helper;
                }
            }
        }
        // getAndIncrement returns the old value, so only the caller that sees 0 opens the wrapper;
        // for example, the first caller gets 0 and opens, while a second caller gets 1 and just
        // shares the instance.
        int count = mHelper.mCounter.getAndIncrement();
        if (count == 0) {
            mHelper.openInternal();
        }
        return mHelper;
    }

    /**
     * On failure the count is decremented back, so the next open() tries again; on success any
     * earlier handler under the same name is removed before the new one is added.
     */
    private void openInternal() {
        int result = doOpen();
        if (result == TWUtilWrapper.OPEN_SUCCESS) {
            synchronized (TwUtilHelper.class) {
                mTwUtil.removeHandler("TwUtilHelper");
                mTwUtil.addHandler("TwUtilHelper", mTwCmdHandler);
            }
        } else {
            mCounter.decrementAndGet();
        }
    }


    public void close() {
        // This check keeps an extra close() from pushing the count below 0.
        if (mCounter.get() > 0) {
            int count = mCounter.decrementAndGet();
            if (count == 0) {
                mTwUtil.stop();
                mTwUtil.close();
            }
        }
    }

    /**
     * Uses the ids from openIds() when a subclass returns non-null, otherwise one id per TwCmd
     * constant, then appends extraOpenIds(). For example, 2 base ids and 1 extra id give an array
     * of length 3, where index 2 takes extra[0].
     */
    public int doOpen() {
        short[] openIds = openIds();
        if (openIds == null) {
            openIds = innerOpenIds();
        }
        short[] extraOpenIds = extraOpenIds();
        if (extraOpenIds != null) {
            int oldLen = openIds.length;
            short[] newIds = new short[oldLen + extraOpenIds.length];
            for (int i = 0; i < newIds.length; i++) {
                if (i < oldLen) {
                    newIds[i] = openIds[i];
                } else {
                    newIds[i] = extraOpenIds[i - oldLen];
                }
            }
            openIds = newIds;
        }
        LogUtils.error("TwUtilHelper", "open ids:" + Arrays.toString(openIds));
        return mTwUtil.open(openIds);
    }

    /**
     * One openId per TwCmd constant, in declaration order.
     */
    private short[] innerOpenIds() {
        TwCmd[] temp = TwCmd.values();
        short[] results = new short[temp.length];
        for (int i = 0, len = temp.length; i < len; i++) {
            results[i] = temp[i].openId;
        }
        return results;
    }


    //To Overwrite.
    public short[] openIds() {
        // null makes doOpen fall back to innerOpenIds.
        return null;
    }

    /**
     * null means nothing is appended to the base ids.
     */
    public short[] extraOpenIds() {
        return null;
    }

    public SystemEventOpt getSystemEventOpt() {
        return null;
    }

    /**
     * 写入数据
     * <p>
     * TWUtil的Write方法可以带0至5个参数。
     *
     * @param what write cmd
     * @return 返回值为-2147483648,则出错。
     */
    public int write(int what) {
        return mTwUtil.write(what);
    }

    /**
     * 写入数据
     * <p>
     * TWUtil的Write方法可以带0至5个参数。
     *
     * @param what  write cmd
     * @param data1 传递的第1个参数
     * @return 返回值为-2147483648,则出错。
     */
    public int write(int what, int data1) {
        return mTwUtil.write(what, data1);
    }

    /**
     * 写入数据
     * <p>
     * TWUtil的Write方法可以带0至5个参数。
     *
     * @param cmd   write cmd
     * @param data1 the first param
     * @param data2 传递的第2个参数
     * @return 返回值为-2147483648,则出错。
     */

    public int write(int cmd, int data1, int data2) {
        return mTwUtil.write(cmd, data1, data2);
    }

    /**
     * 写入数据
     * <p>
     * TWUtil的Write方法可以带0至5个参数。
     *
     * @param cmd   write cmd
     * @param data1 the first param
     * @param data2 传递的第2个参数<p>
     * @param obj   传递的第3个参数
     * @return 返回值为-2147483648,则出错。
     */
    public int write(int cmd, int data1, int data2, Object obj) {
        return mTwUtil.write(cmd, data1, data2, obj);
    }


    /**
     * 写入数据
     * <p>
     * TWUtil的Write方法可以带0至5个参数。
     *
     * @param cmd   write cmd
     * @param data1 the first param
     * @param data2 传递的第2个参数
     * @param obj1  传递的第3个参数
     * @param obj2  传递的第4个参数
     * @return 返回值为-2147483648,则出错。
     */
    public int write(int cmd, int data1, int data2, Object obj1, Object obj2) {
        return mTwUtil.write(cmd, data1, data2, obj1, obj2);
    }

    /**
     * 请求切换源
     *
     * @param source source value
     */
    public void requestSource(int source) {
        mTwUtil.requestSource(source);
    }

    /**
     * Sends the value held by the Source.
     */
    public void requestSource(Source source) {
        mTwUtil.requestSource(source.value);
    }

    /**
     * Runs the runnable on the main thread through the command handler's queue.
     */
    public void post(Runnable runnable) {
        mTwCmdHandler.post(runnable);
    }

    public void postDelayed(long time, Runnable runnable) {
        // The delay comes first here; the two arguments are swapped for Handler.postDelayed.
        mTwCmdHandler.postDelayed(runnable, time);
    }

    /**
     * Maps each Command to its receiveId, then registers under those ids.
     */
    public void registerCmdHandler(TwCmdHandler handler, Command... commands) {
        int[] ids = new int[commands.length];
        for (int i = 0; i < commands.length; i++) {
            ids[i] = commands[i].receiveId();
        }
        registerCmdHandler(handler, ids);
    }

    /**
     * The lock on the map makes the lookup-create-put sequence atomic, so two registrations for a
     * new id cannot each create a list and overwrite each other. A handler already in a list is
     * not added again, and repeated ids in cmds are harmless.
     */
    public void registerCmdHandler(TwCmdHandler handler, int... cmds) {
        if (handler == null) {
            throw new IllegalArgumentException("cmd handler can not be null.");
        }
        //Add into mTwCmdHandlers
        synchronized (mTwCmdHandlers) {
            for (int cmd : cmds) {
                List<TwCmdHandler> handlers = mTwCmdHandlers.get(cmd);
                if (handlers == null) {
                    handlers = new CopyOnWriteArrayList<>();
                    handlers.add(handler);
                    mTwCmdHandlers.put(cmd, handlers);
                } else if (!handlers.contains(handler)) {//不存在
                    handlers.add(handler);
                }
            }

        }
    }

    /**
     * Removes the handler from the list of every id. Removing inside the for-each is allowed
     * because these iterators work on a snapshot; lists left empty stay in the map.
     */
    public void unregisterCmdHandler(TwCmdHandler handler) {
        Collection<List<TwCmdHandler>> temp = mTwCmdHandlers.values();
        for (List<TwCmdHandler> handlers : temp) {
            for (TwCmdHandler h : handlers) {
                if (h == handler) {
                    handlers.remove(h);
                }
            }
        }
    }


    /**
     * Affects only the list for this one id.
     */
    public void unregisterCmdHandler(int cmd, TwCmdHandler handler) {
        List<TwCmdHandler> handlers = mTwCmdHandlers.get(cmd);
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    /**
     * Receives the raw Message on the main thread; message.what is the receive id the handler was
     * registered under.
     */
    public interface TwCmdHandler {
        void onCommandReceive(Message message);
    }
}
