/*
 * Checks the RequestDispatcher and HttpUtils request stacks against a local replacement server
 * whose handlers echo back what arrived. Each request is a POST with a JSON body and its own X-Own
 * header. Its callback completes a CompletableFuture with either the response body or the
 * exception, so one Object result covers both outcomes. The dispatcher delivers on the main
 * looper, so its result is awaited by idling that looper. HttpUtils is told to call back off the
 * main thread and is waited on directly. Each stack's manager is set with init before its first
 * request.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quamedex.bases.net.request.CommonRequestManager;
import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.net.request.JsonBody;
import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestOption;

import net.rentarex.NetworkRequestManager;
import net.rentarex.RequestCallback;
import net.rentarex.RequestDispatcher;
import net.rentarex.RequestOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

/** The two request stacks that the ads and upgrade requests run on: delivery of a 200 body and of a failure. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class RequestStacksTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        // Port 0 takes any free port, so tests build their URLs from server.base().
        server = ReplacementServer.start(0);
        // answers with the request's Charset and X-Own headers and its body; "/fail" answers 500
        server.handle("/echo", exchange -> ReplacementServer.send(exchange, 200, "text/plain; charset=utf-8",
                (exchange.getRequestHeaders().getFirst("Charset") + " " + exchange.getRequestHeaders().getFirst("X-Own") + " "
                        + new String(ReplacementServer.body(exchange), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
        server.handle("/fail", exchange -> ReplacementServer.send(exchange, 500, "text/plain", new byte[0]));
        // answers with the request's body read in the charset that its Content-Type names
        server.handle("/typed", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // 8 is the length of "charset=", so a Content-Type ending in "; charset=GBK" decodes
            // the body as GBK before it is sent back in UTF-8.
            ReplacementServer.send(exchange, 200, "text/plain; charset=utf-8", new String(ReplacementServer.body(exchange),
                    type.substring(type.indexOf("charset=") + 8)).getBytes(StandardCharsets.UTF_8));
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for the main thread's delivery. */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        // Idles the main looper every 10 ms for up to 10 s. get with a zero timeout then returns
        // the value, or throws TimeoutException if delivery never came.
        long end = System.currentTimeMillis() + 10000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get(0, TimeUnit.MILLISECONDS);
    }

    private static Object dispatch(String url) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        net.rentarex.Request.Builder builder = new net.rentarex.Request.Builder();
        builder.setUrl(url);
        // The target's fields are set directly on the builder before build().
        builder.target.method = "POST";
        builder.target.body = new net.rentarex.JsonBody(Collections.singletonMap("city", "Beijing"));
        builder.target.options = new RequestOptions().putHeader("X-Own", "own");
        builder.target.callback = new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                result.complete(response);
            }

            @Override
            public void onFailure(Exception error) {
                result.complete(error);
            }
        };
        // The shared dispatcher instance queues the request; the callback runs later on the main
        // thread, which await drives.
        RequestDispatcher.InstanceHolder.instance.enqueue(builder.build());
        return await(result);
    }

    @Test
    public void dispatcherMergesDefaultHeadersAndDeliversBodyOrFailure() throws Exception {
        RequestDispatcher.InstanceHolder.instance.init(new NetworkRequestManager());
        // The dispatcher adds a Charset header of UTF-8 next to the X-Own header, so the echo
        // reads "UTF-8 own" followed by the JSON body.
        assertEquals("UTF-8 own {\"city\":\"Beijing\"}", dispatch(server.base() + "/echo"));
        Object failure = dispatch(server.base() + "/fail");
        // A 500 comes back as an IOException whose message carries the status; the failure's text
        // serves as the assertion message.
        assertTrue(String.valueOf(failure), failure instanceof java.io.IOException && ((Exception) failure).getMessage().contains("500"));
    }

    private static Object execute(String url) throws Exception {
        return execute(url, new JsonBody(Collections.singletonMap("city", "Shanghai")));
    }

    private static Object execute(String url, JsonBody body) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // Callback on the main thread is switched off, so the result can be awaited with a plain
        // 10 s get without idling the looper.
        HttpUtils.getInstance().execute(new Request.Builder().setUrl(url).setMethod("POST")
                .setBodyProvider(body)
                .setOption(new RequestOption().withHeader("X-Own", "own"))
                .setCallbackOnMainThread(false)
                .setCallback(new com.quamedex.bases.net.request.RequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        result.complete(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        result.complete(e);
                    }
                }).build());
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void httpUtilsDeliversBodyOrFailure() throws Exception {
        HttpUtils.getInstance().init(new CommonRequestManager());
        // HttpUtils sends no Charset header, so getFirst returns null and string concatenation
        // starts the echo with the text "null".
        assertEquals("null own {\"city\":\"Shanghai\"}", execute(server.base() + "/echo"));
        Object failure = execute(server.base() + "/fail");
        assertTrue(String.valueOf(failure), failure instanceof java.io.IOException && ((Exception) failure).getMessage().contains("500"));
    }

    /** A body in another charset than UTF-8 names that charset, so the server reads it as sent. */
    @Test
    public void httpUtilsBodyInGbkReachesTheServerAsSent() throws Exception {
        HttpUtils.getInstance().init(new CommonRequestManager());
        // The server decodes the body with the charset named in Content-Type and re-encodes it as
        // UTF-8. The city comes back unchanged only if the body was both sent as GBK and labelled
        // GBK.
        assertEquals("{\"city\":\"北京\"}", execute(server.base() + "/typed", new JsonBody(Collections.singletonMap("city", "北京"), "GBK")));
    }
}
