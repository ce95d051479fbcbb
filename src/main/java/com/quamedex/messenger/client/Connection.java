/*
 * Wraps one bound service connection: it records itself in the ServiceBinder registry on connect,
 * sends Messages to the service through a Messenger built from the returned binder, and routes the
 * service's replies to the latest send's callback on the main thread. The remote Messenger is
 * non-null only between onServiceConnected and onServiceDisconnected.
 */
package com.quamedex.messenger.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class Connection implements ServiceConnection {

    private static final String TAG = "Connection";

    private String serviceName;

    /**
     * Overwritten by every send, so replies reach only the callback of the latest send, even
     * replies to earlier messages.
     */
    private IMessageApplyCallback messageCallback;
    private IServiceConnectCallback connectCallback;
    /**
     * remoteMessenger carries requests to the service; replyMessenger is set as replyTo on each
     * sent message so replies come back to ConnectionHandler.
     */
    private Messenger remoteMessenger, replyMessenger;
    private Context context;
    private ServiceBinder serviceBinder;

    public Connection(Context context, String serviceName, ServiceBinder binder, IServiceConnectCallback callback) {
        this.context = context;
        this.serviceName = serviceName;
        this.connectCallback = callback;
        this.serviceBinder = binder;
        replyMessenger = new Messenger(new ConnectionHandler());
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d(TAG, "onServiceConnected " + componentName.getClassName());
        // bindService has added the registry entry already, when the bind was accepted.
        serviceBinder.connections.put(serviceName, this);
        remoteMessenger = new Messenger(iBinder);
        if (connectCallback != null) {
            connectCallback.onConnected(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(TAG, "onServiceDisconnected " + componentName.getClassName());
        // The binding stays (the system connects again), so it stays in the registry for unbind.
        remoteMessenger = null;
        // Clearing it means a later reconnection by the system does not call onConnected again.
        connectCallback = null;
    }

    public boolean send(Message message, IMessageApplyCallback callback) {
        messageCallback = callback;
        // Before connecting or after a disconnect the message is dropped and false is returned.
        if (remoteMessenger != null) {
            try {
                message.replyTo = replyMessenger;
                remoteMessenger.send(message);
                Log.d(TAG, "data send " + message);
                return true;
            } catch (RemoteException re) {
                // A RemoteException is only logged; the method then returns false.
                re.printStackTrace();
            }
        }
        return false;
    }

    class ConnectionHandler extends Handler {
        /**
         * Replies from the service are handled on the main looper.
         */
        public ConnectionHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage " + msg);
            // Replies arriving before any send, or whose send passed a null callback, are logged
            // and dropped.
            if (messageCallback != null) {
                messageCallback.onMessage(msg);
            }
        }
    }
}
