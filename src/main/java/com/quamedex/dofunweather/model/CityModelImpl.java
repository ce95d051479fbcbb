/*
 * Supplies the city lists for choosing and searching cities as RxJava observables. The full list
 * lives in a greenDAO table filled from the city.txt asset, with each entry stored as name-pinyin,
 * and is cached in the shared cityList field. loadStoredCities fills the cache from the table when
 * it is empty, importCities rebuilds both table and cache from the asset, and clearCityCache
 * empties the cache. searchCity tries the stored list first and imports only when that list is
 * empty. Popular cities come from a string array, and history comes from its own table with a
 * location entry in front.
 */
package com.quamedex.dofunweather.model;

import com.quamedex.dofunweather.app.BaseApplication;
import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.bean.HistoryCityBean;
import com.quamedex.dofunweather.bean.SortModel;
import com.quamedex.dofunweather.contract.CityContract;
import com.quamedex.dofunweather.dao.CityBeanDao;
import com.quamedex.dofunweather.dao.DatabaseHelp;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.utils.CharacterParser;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.dofunweather.utils.RxSchedulers;
import com.quamedex.dofunweather.utils.Tools;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 城市数据模型实现类
 */

public class CityModelImpl implements CityContract.CityModel {

    private static final String LOG_TAG = CityModelImpl.class.getSimpleName();

    /**
     * Shared across calls and reassigned by loadStoredCities to the DAO's result; loadStoredCities
     * and importCities emit copies, so subscribers never hold this list.
     */
    private List<CityBean> cityList = new ArrayList<>();

    @Override
    public Observable<List<CityBean>> loadPopularCities() {
        return Observable.create(new ObservableOnSubscribe<List<CityBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CityBean>> e) throws Exception {
                String[] cities = BaseApplication.getAppContext().getResources().getStringArray(R.array.citys);

                List<CityBean> result = new ArrayList<>();

                for (int i = 0; i < cities.length; i++) {
                    String cityName = cities[i];
                    CityBean cityBean = new CityBean();
                    cityBean.setCityName(cityName);
                    result.add(cityBean);
                }

                if(!e.isDisposed()) {
                    e.onNext(result);
                    e.onComplete();
                }
            }
        }).compose(RxSchedulers.<List<CityBean>>applyObservableSchedulers());
    }

    @Override
    public Observable<List<HistoryCityBean>> getHistoryCity() {
        return Observable.create(new ObservableOnSubscribe<List<HistoryCityBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryCityBean>> e) throws Exception {
                DatabaseHelp databaseHelp = DatabaseHelp.getInstance(BaseApplication.getAppContext());
                // a copy: greenDAO answers an empty table with an immutable list
                List<HistoryCityBean> result = new ArrayList<>(databaseHelp.getHistoryCityBeanDao().queryBuilder().build().list());

                // An entry with id 0, named by the location string, goes in at index 0, so the
                // list always starts with the current-location choice, even when the history table
                // is empty.
                result.add(0, new HistoryCityBean(Long.valueOf(0), Tools.getAppString(R.string.location)));

                if(!e.isDisposed()) {
                    e.onNext(result);
                    e.onComplete();
                }
            }
        }).compose(RxSchedulers.<List<HistoryCityBean>>applyObservableSchedulers());
    }

    @Override
    public Observable<List<SortModel>> searchCity(final String city) {
        // concat subscribes to importCities only if loadStoredCities emits an empty list: the
        // filter drops empty lists and firstElement stops at the first non-empty one. If both are
        // empty, switchIfEmpty turns the empty Maybe into a NoSuchElementException error.
        return Observable.concat(
                loadStoredCities(),
                importCities())
                .filter(new Predicate<List<CityBean>>() {
            @Override
            public boolean test(List<CityBean> cityBeans) throws Exception {
                return cityBeans != null && cityBeans.size() > 0;
            }
        })
                .firstElement()
                .switchIfEmpty(new Maybe<List<CityBean>>() {
                    @Override
                    protected void subscribeActual(MaybeObserver<? super List<CityBean>> observer) {
                        observer.onError(new NoSuchElementException());
                    }
                })
                .map(new Function<List<CityBean>, List<SortModel>>() {
                    @Override
                    public List<SortModel> apply(List<CityBean> cities) throws Exception {
                        List<SortModel> cityData = new ArrayList<>();

                        if(cities != null && cities.size() > 0) {
                            for (int i = 0; i < cities.size(); i++) {
                                CityBean cityBean = cities.get(i);
                                String nameAndSort = cityBean.getCityName();
                                // Entries without a dash are skipped. For a stored entry X-abc,
                                // the query ab matches by the pinyin prefix, while any substring
                                // of X matches by name.
                                String[] split = nameAndSort.split("-");
                                if (split.length > 1) {
                                    String name = split[0];
                                    String sort = split[1];

                                    if (name.indexOf(city) != -1 || sort.startsWith(city) || name.startsWith(city)) {

                                        SortModel sortModel = new SortModel();
                                        sortModel.setName(name);
                                        sortModel.setSortLetters(sort);
                                        // contains relies on SortModel's equals, so what counts as
                                        // a duplicate follows that method; duplicates are logged
                                        // instead of added.
                                        if (!cityData.contains(sortModel))
                                            cityData.add(sortModel);
                                        else
                                            LogUtils.e(LOG_TAG, "重复的:" + sortModel.toString());
                                    }
                                }
                            }
                        }
                        return cityData;
                    }
                })
                .toFlowable()
                .toObservable()
                .compose(RxSchedulers.<List<SortModel>>applyObservableSchedulers());
    }

    @Override
    public Observable<List<CityBean>> importCities() {

        return Observable.create(new ObservableOnSubscribe<List<CityBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CityBean>> e) throws Exception {
                // The whole asset is joined without line breaks and then split on dashes, so text
                // at the end of one line is glued to the start of the next.
                InputStream open = BaseApplication.getAppContext().getAssets().open("city.txt");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                } finally {
                    bufferedReader.close();
                }
                String[] split = stringBuffer.toString().split("-");

                if(cityList == null) cityList = new ArrayList<>();
                else cityList.clear();

                DatabaseHelp databaseHelp = DatabaseHelp.getInstance(BaseApplication.getAppContext());
                CityBeanDao dao = databaseHelp.getCityBeanDao();

                // The table is emptied before inserting, so repeated imports don't pile up rows;
                // the cache was cleared just above for the same reason.
                dao.deleteAll();
                for (int i = 0; i < split.length; i++) {
                    String city = split[i];
                    String pinyin = CharacterParser.getInstance().toPinyin(city);
                    LogUtils.e(LOG_TAG, "城市名：" + city + "--拼音：" + pinyin);
                    CityBean cityBean = new CityBean();
                    // Stored as name-pinyin, the shape that searchCity splits on the dash.
                    cityBean.setCityName(city + "-" + pinyin);

                    dao.insert(cityBean);
                    cityList.add(cityBean);
                }

                // 标识是否已经下载过城市
                PreferencesUtils.putBoolean(BaseApplication.getAppContext(), "CityDownloadSuccess", true);

                if(!e.isDisposed()) {
                    e.onNext(new ArrayList<>(cityList));
                    e.onComplete();
                }
            }
        });
    }

    @Override
    public Observable<List<CityBean>> loadStoredCities() {
        return Observable.create(new ObservableOnSubscribe<List<CityBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CityBean>> e) throws Exception {
                // 判断 内存中有 缓存 的城市列表
                if(cityList == null || cityList.size() == 0) {
                    DatabaseHelp databaseHelp = DatabaseHelp.getInstance(BaseApplication.getAppContext());
                    CityBeanDao dao = databaseHelp.getCityBeanDao();
                    cityList = dao.queryBuilder().build().list();
                    LogUtils.e(LOG_TAG, "从数据库中获取："+cityList.toString());
                }

                LogUtils.e(LOG_TAG, "城市数量："+cityList.size());

                if(!e.isDisposed()) {
                    e.onNext(new ArrayList<>(cityList));
                    e.onComplete();
                }
            }
        });
    }

    @Override
    public void clearCityCache() {
        // Forces the next loadStoredCities to reread the table.
        cityList.clear();
    }
}
