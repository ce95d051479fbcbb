/*
 * Builds the messenger service directly and talks to it through a Messenger over the binder from
 * onBind, sending log-switch messages as JSON under the deliver key. After each send the main
 * looper is idled, so the service's handler has run before the asserts. A second test binds
 * through ServiceBinder to check that its unbind releases every connection, with the shadow
 * application answering implicit binds with the service's binder.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.robolectric.RuntimeEnvironment;

import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.messenger.MessageDeliver;
import com.quamedex.messenger.client.ServiceBinder;
import com.quamedex.messenger.server.MessengerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A 0700 message sent to the bound messenger service reaches AppConfig (joined by the application). */
@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    private static void send(Messenger messenger, int type, String json) throws Exception {
        // The type set here is what decides whether the message reaches AppConfig, as the type-1
        // case below shows.
        Message message = Message.obtain(null, type);
        message.getData().putString(MessageDeliver.KEY_DATA, json);
        messenger.send(message);
        // Messenger.send only queues the message on the handler's looper; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logSwitchMessageSwitchesLoggingAndStoresTheFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        // The binder is wrapped by hand rather than bound, so ServiceBinder's connection code is
        // not exercised here.
        Messenger messenger = new Messenger(service.onBind(new Intent(context, MessengerService.class)));

        // Type 9999 reaches the handler; status 1 switches logging on and also stores the flag in
        // preferences.
        send(messenger, 9999, "{\"msgId\":\"0700\",\"content\":{\"status\":1}}");
        assertTrue(LogUtils.logEnabled);
        assertTrue(PreferencesUtils.getBoolean(context, "LOG_ENABLE", false));

        // a type AppConfig does not register for does not reach it
        send(messenger, 1, "{\"msgId\":\"0700\",\"content\":{\"status\":0}}");
        // Still on, because the status 0 sent under type 1 was ignored.
        assertTrue(LogUtils.logEnabled);

        // Here content is a string holding JSON rather than an object; it is parsed too, and
        // status 0 turns logging off and stores false.
        send(messenger, 9999, "{\"msgId\":\"0700\",\"content\":\"{\\\"status\\\":0}\"}");
        assertFalse(LogUtils.logEnabled);
        assertFalse(PreferencesUtils.getBoolean(context, "LOG_ENABLE", true));
    }

    /** Binds made before the service has connected are all let go by the unbind. */
    @Test
    public void unbindLetsGoOfBindsMadeBeforeTheConnect() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(context, MessengerService.class);
        // The filter lets an implicit bind on that action resolve to the service, and the next
        // call makes such binds hand back its binder.
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.tw.core.model.MessageService"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(MessengerService.class).create().get().onBind(new Intent(context, MessengerService.class)));
        // One shared instance, so state from the first half carries into the second.
        ServiceBinder binder = ServiceBinder.getInstance();

        // two binds before the connect, the unbind after it
        assertTrue(binder.bind(context, null));
        assertTrue(binder.bind(context, null));
        // Idling delivers the connection; the unbind after it must then release both earlier
        // binds.
        shadowOf(Looper.getMainLooper()).idle();
        binder.unbind(context);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        // the screen closes before the connect arrives
        assertTrue(binder.bind(context, null));
        // Unbinding before the looper runs, while the connection is still pending, must leave no
        // bound connection either.
        binder.unbind(context);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
