/*
 * Drives the city picker activity under Robolectric: starting it imports the city list into the
 * database, then the code types into the search field, clicks a result and reopens the screen to
 * find the pick in the history list. setUp swaps the Rx schedulers for trampolines so that
 * importing and filtering finish inside each call. It also clears the database helper's static
 * instance, so every test opens a fresh database. A second test calls the presenter directly on a
 * prefilled history table to check duplicate handling and trimming.
 */
package city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.quamedex.dofunweather.app.BaseApplication;
import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.bean.HistoryCityBean;
import com.quamedex.dofunweather.bean.SortModel;
import com.quamedex.dofunweather.dao.DatabaseHelp;
import com.quamedex.dofunweather.dao.HistoryCityBeanDao;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.presenter.CityPresenterImpl;
import com.quamedex.dofunweather.ui.activity.CityActivity;
import com.quamedex.dofunweather.ui.adapter.HistoryCityAdapter;
import com.quamedex.dofunweather.utils.PreferencesUtils;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The older city picker (issue 13): import, search, pick, history. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Before
    public void setUp() {
        // background and main-thread work run in place, so each step has finished when it returns
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // the database helper is process-wide; each test has its own application and database
        ReflectionHelpers.setStaticField(DatabaseHelp.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Resetting both plugin hooks puts the real schedulers back, so the trampoline swap
        // doesn't leak into other test classes run in the same process.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private CityActivity start() {
        // setup() runs create through resume, so with the trampoline schedulers the screen's
        // startup work has finished when this returns.
        return Robolectric.buildActivity(CityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityActivity.class)).setup().get();
    }

    /**
     * Setting the text fires the search field's watcher; with trampoline schedulers the filter has
     * already run when setText returns, so the activity's searchList field holds the hits at once.
     */
    private static List<SortModel> search(CityActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(text);
        return ReflectionHelpers.getField(activity, "searchList");
    }

    private static List<HistoryCityBean> historyRows(CityActivity activity) {
        RecyclerView history = activity.findViewById(R.id.city_recycle);
        // Reads the adapter's items field rather than the views, so rows count even if the
        // recycler hasn't laid them out.
        return ((HistoryCityAdapter) history.getAdapter()).items;
    }

    @Test
    public void importSearchPickAndHistory() {
        CityActivity activity = start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        List<CityBean> imported = DatabaseHelp.getInstance(app).getCityBeanDao().loadAll();
        // The first start fills the city table, with 20 rows here, and records the success flag in
        // preferences.
        assertEquals(20, imported.size());
        assertTrue(PreferencesUtils.getBoolean(app, "CityDownloadSuccess", false));
        assertEquals(app.getString(R.string.location), historyRows(activity).get(0).getHistoryCityName());

        assertEquals("北京", search(activity, "北京").get(0).getName());
        // A pinyin fragment matches too: "hang" finds exactly one city.
        List<SortModel> hits = search(activity, "hang");
        assertEquals(1, hits.size());
        assertEquals("杭州", hits.get(0).getName());

        ListView popup = ReflectionHelpers.getField(activity, "mSearchCityListView");
        // Clicking row 0 of the search popup picks the only hit, which hands the city back as the
        // activity result and finishes the screen.
        popup.performItemClick(null, 0, 0);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("杭州", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());

        // A second activity in the same application reuses the database and the preference flag
        // written above.
        CityActivity next = start();
        // imported once: the second start leaves the rows as they were
        assertEquals(imported.get(0).getId(), DatabaseHelp.getInstance(app).getCityBeanDao().loadAll().get(0).getId());
        List<HistoryCityBean> rows = historyRows(next);
        assertEquals(app.getString(R.string.location), rows.get(0).getHistoryCityName());
        // The history keeps the location entry first, and the city just picked follows it.
        assertEquals("杭州", rows.get(1).getHistoryCityName());

        search(next, "xyz");
        // A query with no hits shows a toast instead of filling the list.
        assertEquals(app.getString(R.string.noCity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsItsLimitAndNoDuplicates() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        HistoryCityBeanDao dao = DatabaseHelp.getInstance(app).getHistoryCityBeanDao();
        for (String name : new String[]{"A", "B", "C", "D", "E"}) {
            dao.insert(new HistoryCityBean(null, name));
        }
        // The presenter is built without an activity, so its context is set by hand before
        // selectCity reaches the database.
        CityPresenterImpl presenter = new CityPresenterImpl();
        presenter.context = app;
        // a name already there changes nothing
        presenter.selectCity(new CityBean(null, "E"));
        assertEquals(5, dao.loadAll().size());
        // a new name trims the oldest rows: this screen (neither 1280x480/720 nor 800x1280) keeps 2
        presenter.selectCity(new CityBean(null, "F"));
        // loadAll returns the rows in stored order, so after trimming the survivors are the newest
        // two.
        List<String> names = new ArrayList<>();
        for (HistoryCityBean row : dao.loadAll()) names.add(row.getHistoryCityName());
        assertEquals(java.util.Arrays.asList("E", "F"), names);
    }
}
