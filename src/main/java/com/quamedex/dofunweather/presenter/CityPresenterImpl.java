/*
 * Drives the city screen. On attach it asks the model for history and popular cities for the view,
 * and starts a background import of the city list. Selecting a city records it in a history table
 * on an io thread, capped by a size chosen from the screen resolution. A keyword search shows
 * results in a shared popup, or a no-city message when nothing matches. The static downloading
 * flag blocks a new import while one runs until the CityDownloadSuccess preference reads true, and
 * searching drops keywords while a search is pending.
 */
package com.quamedex.dofunweather.presenter;

import android.text.TextUtils;
import android.view.View;

import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.bean.HistoryCityBean;
import com.quamedex.dofunweather.bean.SortModel;
import com.quamedex.dofunweather.contract.CityContract;
import com.quamedex.dofunweather.dao.DatabaseHelp;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.ui.view.PopupWindowView;
import com.quamedex.dofunweather.utils.DisplayUtil;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.dofunweather.utils.Tools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CityPresenterImpl extends CityContract.CityPresenter {

    private static final String TAG = "CityPresenterImpl";
    /**
     * Busy flag for searchCity: it is set before the model call and reset in both callbacks, and
     * while it is true new non-empty keywords are ignored.
     */
    private boolean searching;
    /** Set while the city list import runs. */
    private static boolean downloading;

    /**
     * History and popular lists are requested before the import; each goes to the view on success
     * and is only printed on failure.
     */
    @Override
    public void onAttached() {
        loadHistoryCity();
        loadPopularCity();
        downloadCityData();
    }

    private void downloadCityData() {
        // The download runs only while the "CityDownloadSuccess" flag is unset.
        // downloading is the busy flag: it is set before the request and cleared in both
        // callbacks, so a second attach does not start another download.
        boolean downloadSuccess = PreferencesUtils.getBoolean(context, "CityDownloadSuccess", false);
        if (!downloadSuccess && !downloading) {
            downloading = true;
            // The import runs on an io thread; its list is not passed to the view, and success is
            // only logged.
            model.importCities()
                    .subscribeOn(Schedulers.io()).subscribe(new Consumer<List<CityBean>>() {
                @Override
                public void accept(List<CityBean> allCities) throws Exception {
                    LogUtils.e(TAG, "下载完成");
                    downloading = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    downloading = false;
                    throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    public void loadHistoryCity() {
        model.getHistoryCity().subscribe(new Consumer<List<HistoryCityBean>>() {
            @Override
            public void accept(List<HistoryCityBean> historyCityBeans) throws Exception {
                view.showHistoryCity(historyCityBeans);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void loadPopularCity() {
        model.loadPopularCities().subscribe(new Consumer<List<CityBean>>() {
            @Override
            public void accept(List<CityBean> cities) throws Exception {
                view.showPopularCity(cities);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void selectCity(final CityBean cityBean) {
        // Database work is wrapped in Observable.create and subscribed on an io thread with no
        // callbacks, so nothing is reported back to the view.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> em) throws Exception {
                int screenWidth = DisplayUtil.getScreenWidth();
                int screenHeight = DisplayUtil.getScreenHeight();
                LogUtils.e(TAG, "screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
                // cityNum is the history size for the exact screen resolution: 1280x480 and
                // 1280x720 keep 4, 800x1280 keeps 5 and any other size keeps 2, so the starting 4
                // is always replaced.
                int cityNum = 4;
                if (screenWidth == 1280 && screenHeight == 480) {
                    cityNum = 4;
                } else if (screenWidth == 800 && screenHeight == 1280) {
                    cityNum = 5;
                } else if (screenWidth == 1280 && screenHeight == 720) {
                    cityNum = 4;
                } else {
                    cityNum = 2;
                }
                LogUtils.e(TAG, "cityNum=" + cityNum);
                // cityName must not be null, as equals is called on it in the duplicate check.
                String cityName = cityBean.getCityName();
                List<HistoryCityBean> historyCityBeans = DatabaseHelp.getInstance(context).getHistoryCityBeanDao().queryBuilder().build().list();
                // A null or empty table skips the duplicate check and the trim, so the first
                // selection is inserted directly.
                if (historyCityBeans != null && historyCityBeans.size() > 0) {
                    for (int index = 0; index < historyCityBeans.size(); index++) {
                        HistoryCityBean historyCityBean = historyCityBeans.get(index);
                        String hcName = historyCityBean.getHistoryCityName();
                        // A name already in history ends the work before anything is deleted or
                        // inserted, so the list never holds duplicates.
                        if (cityName.equals(hcName)) {
                            return;
                        }
                    }
                    // Trims the oldest entries so that the insert below leaves cityNum. With
                    // cityNum 4 and 7 stored names, entries 0 to 3 go.
                    for (int index = 0; index <= historyCityBeans.size() - cityNum; index++) {
                        // With cityNum 2 and 2 stored names the bound is 0, so only entry 0 goes
                        // and the insert brings the count back to 2; with fewer stored names than
                        // cityNum the bound is negative and nothing is deleted.
                        HistoryCityBean needDelete = historyCityBeans.get(index);
                        DatabaseHelp.getInstance(context).getHistoryCityBeanDao().delete(needDelete);
                    }
                }
                HistoryCityBean historyCityBean = new HistoryCityBean();
                historyCityBean.setHistoryCityName(cityName);
                DatabaseHelp.getInstance(context).getHistoryCityBeanDao().insert(historyCityBean);

                // A duplicate name returns before this point, so that path ends without
                // onComplete; neither case is observed, because subscribe() has no callbacks.
                if (!em.isDisposed()) {
                    em.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void searchCity(final View anchorView, final View resultListView, String keyword) {
        // An empty or null keyword only closes the popup and leaves searching as it is.
        if (TextUtils.isEmpty(keyword)) {
            PopupWindowView.getInstance().dismiss();
        } else {
            // Keywords arriving while a search is pending are dropped, not queued, so the results
            // shown can belong to an earlier keyword.
            if (searching) return;
            searching = true;
            // The keyword is lowercased with the default locale before the model search; no
            // scheduler is set here.
            model.searchCity(keyword.toLowerCase())
                    .subscribe(new Consumer<List<SortModel>>() {
                        @Override
                        public void accept(List<SortModel> sortModels) throws Exception {
                            LogUtils.e(TAG, "收索城市-" + sortModels.toString());
                            // An empty result closes the popup and shows noCity; otherwise the
                            // popup opens at anchorView with resultListView before the list goes
                            // to the view.
                            if (sortModels == null || sortModels.size() == 0) {
                                PopupWindowView.getInstance().dismiss();
                                view.showMessage(Tools.getAppString(R.string.noCity));
                            } else {
                                PopupWindowView.getInstance().show(anchorView, resultListView);
                                view.showSearchResult(sortModels);
                            }
                            searching = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failure is shown to the user exactly like an empty result.
                            throwable.printStackTrace();
                            PopupWindowView.getInstance().dismiss();
                            view.showMessage(Tools.getAppString(R.string.noCity));
                            searching = false;
                        }
                    });
        }
    }

    @Override
    public void onDetached() {
        PopupWindowView.getInstance()
                .dismiss();
        // Leaving the screen closes the shared popup and has the model clear its city cache.
        model.clearCityCache();
    }

}
