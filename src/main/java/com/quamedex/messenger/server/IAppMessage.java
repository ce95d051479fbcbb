/*
 * Handler contract: supported message types, dispatching a Message, delivering an EmqMessage or
 * text to a Messenger.
 */
package com.quamedex.messenger.server;

import android.os.Message;
import android.os.Messenger;

import com.quamedex.messenger.EmqMessage;

public interface IAppMessage {

    int[] getSupportedTypes();

    void dispatch(Message message);

    void deliver(Messenger messenger, EmqMessage message);

    void deliverText(Messenger messenger, String message);
}
