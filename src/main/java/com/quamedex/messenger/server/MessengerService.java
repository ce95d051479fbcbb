/*
 * Bound service that exposes one Messenger to every client and hands each incoming Message, with
 * the service as context, to the shared MessageDeliver instance for dispatch.
 */
package com.quamedex.messenger.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quamedex.messenger.MessageDeliver;

public class MessengerService extends Service {

    private static final String TAG = "MessengerService";

    /**
     * Created in onCreate, which runs before onBind.
     */
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built with no Looper binds to the thread running onCreate, which for a service
        // is the main thread, so dispatch runs there one message at a time.
        messenger = new Messenger(new MessageHandler(this, MessageDeliver.getInstance()));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    static class MessageHandler extends Handler {

        private MessageDeliver deliverer;
        private Context context;

        public MessageHandler(Context context, MessageDeliver deliverer) {
            this.deliverer = deliverer;
            this.context = context;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            Log.i(TAG, "handleMessage " + message);
            deliverer.dispatch(context, message);
        }
    }
}
