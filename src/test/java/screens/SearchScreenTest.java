/*
 * Drives the city search screen: typing queries against the replacement server, picking a result
 * or the locate-me row, working offline, refusing an empty search, and keeping and wiping the
 * history. A pick is seen through the local GET_WEATHER broadcast, which a receiver registered in
 * setUp collects in requests. When search was opened from home, the pick also shows in the home
 * screen's city text. Row 0 is the locate-me row until results arrive, and history entries follow
 * it, so history positions start at 1.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.SearchByCityResultBean;
import com.quamedex.dofunweather.ui.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import search.SearchAdapter;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * Local broadcast action through which a pick asks for weather; each request is recorded with
     * its extras.
     */
    private static final String GET_WEATHER = "com.quamedex.weather.intent.action.local.GET_WEATHER";
    private ReplacementServer server;
    private final List<Intent> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        // Registered before any screen opens, so no request is missed; requests is a new list for
        // every test instance.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requests.add(intent);
            }
        }, new IntentFilter(GET_WEATHER));
    }

    @After
    public void tearDown() {
        ScreensTestSupport.stopServer(server);
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Sets the text, lets the debounce pass, then waits until the first row has the expected key,
     * so rows left from a previous query are not taken. Returns the adapter's own list, which
     * callers read before the next search changes it.
     */
    private static List<SearchByCityResultBean> typeAndWait(SearchActivity activity, String text, String key) throws Exception {
        activity.getBinding().searchInput.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the input's debounce
        SearchAdapter adapter = activity.adapter;
        ScreensTestSupport.waitFor(text, () -> !adapter.data.isEmpty() && adapter.data.get(0).getKey().equals(key));
        return adapter.data;
    }

    private static void clickRow(SearchActivity activity, int position) throws Exception {
        RecyclerView list = activity.getBinding().resultList;
        // Rows exist only once the list has laid them out, so the test waits for the holder before
        // clicking its path text.
        ScreensTestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        ((SearchAdapter.Holder) list.findViewHolderForAdapterPosition(position)).getBinding().pathText.performClick();
    }

    /** The search screen as the home screen's search button opens it. */
    private static SearchActivity openFrom(MainActivity home) {
        ScreensTestSupport.home(home).searchButton.performClick();
        // The click only records the started intent; the test builds the search screen from that
        // intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchesTwoCitiesPicksOneForTheHomeScreenAndKeepsItInTheHistory() throws Exception {
        MainActivity home = ScreensTestSupport.openHome();
        SearchActivity activity = openFrom(home);
        assertEquals(1, activity.adapter.data.size()); // only the "locate me" row
        List<SearchByCityResultBean> first = typeAndWait(activity, "Beijing", "101010100");
        assertEquals("CN", first.get(0).getCountry());
        assertEquals("China, Beijing, Beijing", first.get(0).getPath()); // the English search's language
        List<SearchByCityResultBean> second = typeAndWait(activity, "London", "2643743");
        assertEquals("GB", second.get(0).getCountry());

        // Row 0 now holds London, the last query's first result.
        clickRow(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request is expected, carrying London's key and country, after which the
        // screen finishes.
        assertEquals(1, requests.size());
        assertEquals("2643743", requests.get(0).getStringExtra("key"));
        assertEquals("GB", requests.get(0).getStringExtra("country"));
        assertTrue(activity.isFinishing());
        ScreensTestSupport.waitFor("home shows London", () -> "London".contentEquals(ScreensTestSupport.home(home).cityText.getText()));

        SearchActivity again = open();
        List<SearchByCityResultBean> history = again.adapter.data;
        // The new screen lists the locate-me row and then London, the picked city, at position 1.
        assertEquals(2, history.size());
        assertEquals("2643743", history.get(1).getKey());
    }

    @Test
    public void locateMeMakesTheHomeScreenLocate() throws Exception {
        MainActivity home = ScreensTestSupport.openHome();
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        // A last known GPS fix is set before search opens, so locating resolves to Beijing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
        SearchActivity activity = openFrom(home);
        // Before any typing, row 0 is the locate-me row.
        clickRow(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests.size());
        // A locate request carries no city key.
        assertNull(requests.get(0).getStringExtra("key"));
        assertTrue(activity.isFinishing());
        ScreensTestSupport.waitFor("home shows Beijing", () -> "Beijing".contentEquals(ScreensTestSupport.home(home).cityText.getText()));
    }

    @Test
    public void offlineAPickIsKeptButNotSent() throws Exception {
        SearchActivity activity = open();
        typeAndWait(activity, "Beijing", "101010100");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickRow(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests.isEmpty());
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The pick was still stored: a new screen shows it at position 1, after the locate-me row.
        assertEquals("101010100", open().adapter.data.get(1).getKey());
    }

    @Test
    public void anEmptySearchIsRefused() {
        SearchActivity activity = open();
        // Sends the search action with the input left empty.
        activity.getBinding().searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.city_can_not_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsOneEntryPerCityAndTheDeleteButtonWipesIt() throws Exception {
        SearchActivity activity = open();
        // The first and third entries are equal by key and country but have different paths.
        activity.viewModel.addHistory(new SearchByCityResultBean("a, Beijing", "CN", "Beijing", "101010100"));
        activity.viewModel.addHistory(new SearchByCityResultBean("London", "GB", "London", "2643743"));
        activity.viewModel.addHistory(new SearchByCityResultBean("b, Beijing", "CN", "Beijing", "101010100"));
        List<SearchByCityResultBean> history = new ArrayList<>(activity.viewModel.loadHistory().getValue().getData());
        // Three rows: the locate-me row, then the second Beijing entry, which replaced the first
        // and sits above London as the newest, then London.
        assertEquals(3, history.size());
        assertEquals("b, Beijing", history.get(1).getPath());
        assertEquals("London", history.get(2).getPath());

        activity.getBinding().submitButton.performClick(); // the delete button
        // The wipe finishes asynchronously, so the test waits until only the locate-me row
        // remains; opening a new screen confirms the wipe was stored.
        ScreensTestSupport.waitFor("history wiped", () -> activity.adapter.data.size() == 1);
        assertEquals(1, open().adapter.data.size());
    }

    @Test
    public void aCityEqualsOnlyTheSameKeyAndCountry() {
        SearchByCityResultBean beijing = new SearchByCityResultBean("a", "CN", "Beijing", "101010100");
        SearchByCityResultBean samePlace = new SearchByCityResultBean("b", "CN", "北京", "101010100");
        // Equality uses key and country only, so a different path and third argument still compare
        // equal; the one-element set shows the hash codes agree too.
        assertEquals(beijing, samePlace);
        assertEquals(1, new HashSet<>(List.of(beijing, samePlace)).size());
        // Same key but another country: not equal.
        assertNotEquals(beijing, new SearchByCityResultBean("a", "US", "Beijing", "101010100"));
        assertFalse(beijing.equals("101010100"));
    }
}
