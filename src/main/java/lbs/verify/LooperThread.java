/*
 * Runs a named background thread with its own message loop: run() prepares the Looper, creates
 * handler bound to it, then sets ready and wakes waiters on lock before looping, so a thread that
 * waits on lock until ready sees handler already assigned.
 */
package lbs.verify;

import android.os.Handler;
import android.os.Looper;

/**
 * 带消息循环的后台线程
 */
public class LooperThread extends Thread {
    public Handler handler = null;
    public Object lock = new Object();
    public boolean ready = false;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
        Looper.loop();
    }
}
