/*
 * Groups the city screen's MVP roles on top of the base types. CityPresenter is bound to an
 * ICityView and a CityModel through BasePresenter.attach. Its abstract load, select and search
 * operations sit beside the model's Observable sources, and the view's show methods receive lists
 * that the annotations mark as non-null.
 */
package com.quamedex.dofunweather.contract;

import android.support.annotation.NonNull;
import android.view.View;

import com.quamedex.dofunweather.base.BaseModel;
import com.quamedex.dofunweather.base.BasePresenter;
import com.quamedex.dofunweather.base.BaseView;
import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.bean.HistoryCityBean;
import com.quamedex.dofunweather.bean.SortModel;

import io.reactivex.Observable;

import java.util.List;

public interface CityContract {
    abstract class CityPresenter extends BasePresenter<ICityView, CityModel> {

        public abstract void loadPopularCity();

        public abstract void selectCity(CityBean cityBean);

        public abstract void loadHistoryCity();

        /**
         * Besides the keyword, the implementation receives two View arguments; results reach the
         * view as SortModel items, the same type the model's searchCity emits.
         */
        public abstract void searchCity(View anchorView, View resultListView, String keyword);

    }

    public interface ICityView extends BaseView {
        void showPopularCity(@NonNull List<CityBean> cityList);

        void showHistoryCity(@NonNull List<HistoryCityBean> historyCityList);

        /**
         * Search results use SortModel, while popular and history lists use CityBean and
         * HistoryCityBean.
         */
        void showSearchResult(@NonNull List<SortModel> sortModelList);
    }

    public interface CityModel extends BaseModel {

        Observable<List<CityBean>> importCities();

        Observable<List<CityBean>> loadPopularCities();

        Observable<List<SortModel>> searchCity(String cityName);

        Observable<List<CityBean>> loadStoredCities();

        Observable<List<HistoryCityBean>> getHistoryCity();

        /**
         * The only model member that returns no Observable.
         */
        void clearCityCache();
    }
}
