/*
 * Runs WeatherRequestMgr's suspending weather and city-search requests from Java against the
 * replacement server and checks what reaches their callbacks. Each request runs to completion
 * inside runBlocking, and its callback results are collected in call order. A weather query
 * reports a loading result first and its outcome last. The manager is a shared instance, so
 * weather fetched in one call is still there for the next, which the error test relies on. After
 * each test the server is stopped and both dofun.server properties are cleared.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamedex.dofunweather.model.Result;
import com.quamedex.dofunweather.model.SearchByCityResultBean;
import com.quamedex.dofunweather.model.WeatherDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import server.ReplacementServer;
import weather.repo.WeatherRequestMgr;

/** The weather query through WeatherRequestMgr's own request code (cipher included) from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherQueryTest {
    private ReplacementServer server;
    /**
     * Shared instance from the companion, so every test in the class uses the same manager.
     */
    private final WeatherRequestMgr mgr = WeatherRequestMgr.Companion.getInstance();

    @Before
    public void start() throws Exception {
        server = ReplacementServer.startAll(0).pointApp();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("dofun.server");
        System.clearProperty("dofun.server.key");
    }

    /** Runs a suspending request to its end; returns what reached the callback, in order. */
    private static <T> List<Result<T>> run(BiFunction<Function1<Result<T>, Unit>, Continuation<? super Unit>, Object> request) throws Exception {
        List<Result<T>> results = new ArrayList<>();
        // The lambda passes the request a callback that appends each result, together with the
        // coroutine's continuation, so the suspending call runs on runBlocking's thread until it
        // ends.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> request.apply(result -> {
            results.add(result);
            return Unit.INSTANCE;
        }, continuation));
        return results;
    }

    private WeatherDataBean city(String keyword) throws Exception {
        // Raw Function1 cast, because the Java callback's generic type does not match the Kotlin
        // parameter's.
        List<Result<WeatherDataBean>> results = run((callback, c) -> mgr.requestWeatherByCity(keyword, "CN", (Function1) callback, c));
        // The first callback must be the loading state; the data is taken from the last one.
        assertTrue(results.get(0).isLoading());
        return results.get(results.size() - 1).getData();
    }

    @Test
    public void weatherForTwoCitiesAndAPosition() throws Exception {
        WeatherDataBean beijing = city("Beijing");
        // A city key works in place of a name; this key is expected to give Shanghai.
        WeatherDataBean shanghai = city("101020100");
        List<Result<WeatherDataBean>> gps = run((callback, c) -> mgr.requestWeatherByGps(30.27, 120.16, (Function1) callback, c));
        WeatherDataBean hangzhou = gps.get(gps.size() - 1).getData();
        assertEquals(Arrays.asList("Beijing", "Shanghai", "Hangzhou"), Arrays.asList(beijing.getCity(), shanghai.getCity(), hangzhou.getCity()));
        assertEquals(Arrays.asList(false, true), Arrays.asList(shanghai.isLocationCity(), hangzhou.isLocationCity()));
        assertEquals(24, shanghai.getHourly().size());
        // Seven daily entries one day apart: from entry 0 to entry 6 is 6 × 86,400,000 ms.
        assertEquals(6 * 86400000L, shanghai.getDaily().get(6).getTimestamp() - shanghai.getDaily().get(0).getTimestamp());
        ShadowContextWrapper app = Shadow.extract(RuntimeEnvironment.getApplication());
        // The last recorded broadcast must be the weather announcement.
        assertEquals("quamedex.intent.receive.weather", app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1).getAction());
        // the request reached the server encrypted
        assertTrue(new String(server.received.get("/weather/api/weather/info/query").get(0)).startsWith("{\"data\":"));
    }

    @Test
    public void serverErrorGivesErrorWithCachedWeather() throws Exception {
        // Fetches a city first, so the failing query has cached weather to return.
        city("Guangzhou");
        List<Result<WeatherDataBean>> results = run((callback, c) -> mgr.requestWeatherByCity("Atlantis", "XX", (Function1) callback, c));
        Result<WeatherDataBean> result = results.get(results.size() - 1);
        assertTrue(result.isError());
        // The server's error text is passed through in the message, and the data is the previous
        // city's weather.
        assertTrue(result.getMessage(), result.getMessage().contains("city not found"));
        assertEquals("Guangzhou", result.getData().getCity());
    }

    @Test
    public void citySearchListsMatchingCities() throws Exception {
        List<Result<List<SearchByCityResultBean>>> found = run((callback, c) -> mgr.searchCity("shang", (Function1) callback, c));
        // A search gives a single callback, with no loading state before it.
        assertEquals(1, found.size());
        assertEquals("101020100", found.get(0).getData().get(0).getKey());
        assertEquals(1, found.get(0).getData().size());
    }
}
