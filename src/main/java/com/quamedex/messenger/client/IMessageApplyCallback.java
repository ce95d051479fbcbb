/*
 * Callback that receives a service reply Message delivered by Connection.
 */
package com.quamedex.messenger.client;

import android.os.Message;

public interface IMessageApplyCallback {
    void onMessage(Message message);
}
