/*
 * Routes each incoming platform Message to the registered IAppMessage targets through one shared
 * singleton. The Bundle text is read and parsed once per message before the loop. Each matching
 * target then gets up to three calls in a fixed order.
 */
package com.quamedex.messenger;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.quamedex.messenger.server.IAppMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message that reaches MessengerService to every registered IAppMessage whose
 * supported types hold the message's what. A message may carry its JSON text under the data
 * key of its Bundle; that text also goes to deliverText and, read as an EmqMessage, to deliver.
 */
public class MessageDeliver {
    private static final String TAG = "MessageDeliver";
    public static final String KEY_DATA = "data";

    private static final MessageDeliver INSTANCE = new MessageDeliver();

    /**
     * Copy-on-write, so a target may register or unregister from inside a callback while the
     * running loop keeps iterating its snapshot.
     */
    private final List<IAppMessage> messages = new CopyOnWriteArrayList<>();

    public static MessageDeliver getInstance() {
        return INSTANCE;
    }

    public void register(IAppMessage message) {
        // Compared by equals, so registering the same target again leaves one entry, and that
        // target is still called once per message.
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    public void unregister(IAppMessage message) {
        messages.remove(message);
    }

    public void dispatch(Context context, Message msg) {
        // peekData gives null when the message has no Bundle, where getData would create an empty
        // one.
        Bundle data = msg.peekData();
        String text = data == null ? null : data.getString(KEY_DATA);
        // Also null when the text isn't valid JSON; deliver is then skipped, but deliverText still
        // runs.
        EmqMessage emqMessage = text == null ? null : EmqMessage.fromJson(text);
        for (IAppMessage target : messages) {
            // Only targets whose getSupportedTypes holds msg.what see the message; a null array
            // matches nothing.
            if (!supports(target, msg.what)) {
                continue;
            }
            // dispatch always runs first, then the raw text, then the parsed message; replyTo is
            // null when the sender set none.
            target.dispatch(msg);
            if (text != null) {
                target.deliverText(msg.replyTo, text);
            }
            if (emqMessage != null) {
                target.deliver(msg.replyTo, emqMessage);
            }
        }
        Log.d(TAG, "dispatch " + msg.what + " " + text);
    }

    private static boolean supports(IAppMessage target, int type) {
        int[] types = target.getSupportedTypes();
        if (types == null) {
            return false;
        }
        // Linear scan: types {1, 3} with what 3 gives true, and with what 2 gives false.
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
