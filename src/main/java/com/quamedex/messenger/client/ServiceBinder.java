/*
 * Process-wide registry of service bindings keyed by service name, which is also the Intent action
 * used to bind. bindService adds a Connection when the bind request is accepted, the Connection
 * adds itself again on connect, and the unbind methods unbind through that same Connection and
 * drop it from the map. The no-argument forms use one fixed default name.
 */
package com.quamedex.messenger.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quamedex.messenger.AppUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceBinder {

    private static final String TAG = "ServiceBinder";

    private static final String DEFAULT_SERVICE = "com.tw.core.model.MessageService";

    /**
     * Public and concurrent because Connection writes to it from its connect callback; an entry
     * exists from an accepted bind until unbind, whether or not it is connected.
     */
    public ConcurrentHashMap<String, Connection> connections = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    private static class InstanceHolder {
        static ServiceBinder INSTANCE = new ServiceBinder();
    }

    public static ServiceBinder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean bind(Context context, IServiceConnectCallback callback) {
        return bindService(context, DEFAULT_SERVICE, callback);
    }

    public boolean bindService(Context context, String serviceName, IServiceConnectCallback callback) {
        // Already bound (connected or still connecting): the callback runs at once on the caller's
        // thread instead of after an asynchronous connect.
        if (connections.containsKey(serviceName)) {
            Log.d(TAG, serviceName + " is bind");
            if (callback != null) {
                // The Connection handed over may still be waiting to connect, in which case its
                // send returns false.
                callback.onConnected(connections.get(serviceName));
            }
            return true;
        }
        Intent intent = new Intent(serviceName);
        // A null result from the resolver counts as a failed bind.
        intent = AppUtils.resolveServiceIntent(context, intent);
        Connection connection = new Connection(context, serviceName, this, callback);
        // true only means the request was accepted; onConnected arrives later through the
        // Connection. The binding is kept from here, so a bind or unbind before that finds it.
        if (intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connections.put(serviceName, connection);
            Log.d(TAG, serviceName + " bind success");
            return true;
        } else {
            Log.e(TAG, serviceName + " bind error");
        }
        return false;
    }

    public void unbind(Context context) {
        unbindService(context, DEFAULT_SERVICE);
    }

    public void unbindService(Context context, String serviceName) {
        Connection connection = connections.get(serviceName);
        if (connection != null) {
            context.unbindService(connection);
            // Unbinding a name that is not in the map does nothing.
            connections.remove(serviceName);
            Log.d(TAG, serviceName + " unbind success");
        }
    }

    public void unbindAll(Context context) {
        Iterator<Map.Entry<String, Connection>> it = connections.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, Connection> item = it.next();
            context.unbindService(item.getValue());
            it.remove();
        }
    }
}
