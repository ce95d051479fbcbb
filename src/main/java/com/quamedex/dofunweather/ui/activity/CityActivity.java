/*
 * City selection screen: it shows history and popular cities and lets the user search for a city
 * by name. initView chooses the history list's layout and spacing from the exact screen size, then
 * wires the search box so that text changes, the Enter key and drawable taps all call the
 * presenter's searchCity with the popup ListView. The presenter answers through showSearchResult,
 * showHistoryCity and showPopularCity, which fill the adapters. Picking a city from any of the
 * three sources ends in onResult, which releases the shared PopupWindowView singleton, returns the
 * name and finishes.
 */
package com.quamedex.dofunweather.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quamedex.dofunweather.base.BaseActivity;
import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.bean.HistoryCityBean;
import com.quamedex.dofunweather.bean.SortModel;
import com.quamedex.dofunweather.contract.CityContract;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.CityModelImpl;
import com.quamedex.dofunweather.presenter.CityPresenterImpl;
import com.quamedex.dofunweather.ui.adapter.BaseAdapter;
import com.quamedex.dofunweather.ui.adapter.HistoryCityAdapter;
import com.quamedex.dofunweather.ui.adapter.PopularCityAdapter;
import com.quamedex.dofunweather.ui.adapter.SortAdapter;
import com.quamedex.dofunweather.ui.view.ClearEditText;
import com.quamedex.dofunweather.ui.view.PopupWindowView;
import com.quamedex.dofunweather.utils.DisplayUtil;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.Tools;
import com.quamedex.variety.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Des：城市搜索
 */
public class CityActivity extends BaseActivity<CityPresenterImpl, CityModelImpl> implements TextWatcher,
        CityContract.ICityView {

    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.search_et)
    ClearEditText mEtSearchCity;
    @Bind(R.id.city_recycle)
    RecyclerView mHistoryCityRecycle;
    @Bind(R.id.city_grid)
    GridView mPopularCityGrid;
    @Bind(R.id.city_root_layout)
    LinearLayout cityRootLayout;

    private static final String TAG=CityActivity.class.getSimpleName();
    private List<CityBean> cityLists;
    private HistoryCityAdapter mHistoryCityAdapter;
    private PopularCityAdapter mPopularCityAdapter;
    private SortAdapter mSearchCityAdapter;
    /**
     * The same list instance is handed to the search adapter and indexed by the search click
     * listener, so it is refilled in place rather than replaced.
     */
    private List<SortModel> searchList = new ArrayList<>();
    /**
     * Inflated once in initView and passed to the presenter on every search; showSearchResult
     * relies on it already existing.
     */
    private ListView mSearchCityListView;
    private List<HistoryCityBean> historyLists;

    // 实现了OnKeyListener监听器，判断是否为回车键
    View.OnKeyListener mSoftInputMethodListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter is consumed and triggers a search; returning false for other keys lets
            // the edit text handle normal typing.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Tools.hideKeyboard(CityActivity.this);
                mPresenter.searchCity(mEtSearchCity, mSearchCityListView, mEtSearchCity.getText().toString());
                return true;
            }
            return false;
        }
    };
    ClearEditText.DrawableClickListener mOnEditTextDrawableClickListener = new ClearEditText.DrawableClickListener() {
        @Override
        public void onDrawableClick(int which) {
            // Index 0 hides the keyboard and searches with the current text, index 2 only hides
            // the keyboard, and any other index is ignored.
            switch (which) {
                case 0:
                    // 开始搜索
                    Tools.hideKeyboard(CityActivity.this);
                    mPresenter.searchCity(mEtSearchCity, mSearchCityListView, mEtSearchCity.getText().toString());
                    break;
                case 2:
                    Tools.hideKeyboard(CityActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setStatusBarColor() {

    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        // An existing presenter is reused, but a fresh model and this view are attached on every
        // call.
        if (mPresenter == null) {
            mPresenter = new CityPresenterImpl();
        }
        mPresenter.attach(this, new CityModelImpl());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public void initView() {
        mHistoryCityRecycle.setHasFixedSize(true);
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        LogUtils.e(TAG,"screenWidth="+screenWidth+",screenHeight="+screenHeight);
        // 根据屏幕分辨率调整历史城市列表的布局
        int spanCount=1;
        // Exact size matches pick the history layout, and spanCount must equal the grid's column
        // count for the decoration. For example, 800x1280 gives 4 columns, and no spacing branch
        // below matches it, so the decoration becomes (4, 50, 30); sizes matching neither branch
        // get a horizontal single-row list with spanCount 1.
        if (screenWidth == 800 && screenHeight == 1280) {
            spanCount=4;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
            mHistoryCityRecycle.setLayoutManager(gridLayoutManager);

        } else if (screenHeight==360) {
            spanCount=7;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7, GridLayoutManager.VERTICAL, false);
            mHistoryCityRecycle.setLayoutManager(gridLayoutManager);
            // On 360-high screens the popup and search icons are shrunk as well. The icon needs
            // its bounds set before setCompoundDrawables, which draws with the bounds already on
            // the drawable.
            PopupWindowView.setPopupSize(93,180);
            Drawable drawable=getResources().getDrawable(R.mipmap.weather_search);
            drawable.setBounds(0,0,23,23);
            mEtSearchCity.setCompoundDrawables(drawable,null,null,null);
            mEtSearchCity.setClearDrawableBounds(23,23);
        }else {
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(CityActivity.this,LinearLayoutManager.HORIZONTAL,false);
            mHistoryCityRecycle.setLayoutManager(linearLayoutManager);
        }

        // 根据屏幕分辨率调整历史城市的间距
        int spaceWidth=50;
        int spaceHeight=30;
        if (screenWidth == 800 && screenHeight == 480) {
            spaceWidth=43;
        }else if (screenHeight==360) {
            spaceWidth=19;
            spaceHeight=24;
        }else if (screenWidth==768){
            spaceWidth=27;
        }else if (screenWidth==1280 && screenHeight==480 || screenWidth==1280 && screenHeight==480){
            spaceWidth=33;
        }else if (screenWidth==1024 && screenHeight==820 || screenWidth==1280 && screenHeight==720){
            spaceWidth=30;
        }

        mHistoryCityRecycle.addItemDecoration(new SpaceItemDecoration(spanCount,spaceWidth,spaceHeight));
        mEtSearchCity.addTextChangedListener(this);
        mEtSearchCity.setDrawableClickListener(mOnEditTextDrawableClickListener);
        mEtSearchCity.setOnKeyListener(mSoftInputMethodListener);
        // The null check keeps a single popup list, since the search adapter is attached to this
        // instance only once.
        if (mSearchCityListView == null) {
            mSearchCityListView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_item_layout, null, false);
        }
    }

    @Override
    public void showSearchResult(@NonNull List<SortModel> searchCityLists) {
        // The list is copied into searchList instead of being stored by reference, so the existing
        // adapter and the click listener see the new items; an empty result empties the popup
        // list.
        searchList.clear();
        searchList.addAll(searchCityLists);
        // The adapter and the item listener are created on the first result only; later results
        // just notify the change.
        if (mSearchCityAdapter == null) {
            mSearchCityAdapter = new SortAdapter(this, searchList);
            mSearchCityListView.setAdapter(mSearchCityAdapter);
            mSearchCityListView.setOnItemClickListener(mSearchCityClickListener);
        }
        mSearchCityAdapter.notifyDataSetChanged();

    }

    @Override
    public void showHistoryCity(List<HistoryCityBean> historyCityBeen) {
        // Each call builds a new adapter over the given list and keeps that list in historyLists.
        this.historyLists=historyCityBeen;
        mHistoryCityAdapter = new HistoryCityAdapter(historyLists, R.layout.item_history_city);
        mHistoryCityAdapter.setOnItemClickListener(mHistoryCityClickListener);
        mHistoryCityRecycle.setAdapter(mHistoryCityAdapter);
    }

    BaseAdapter.OnItemClickListener<HistoryCityBean> mHistoryCityClickListener = new BaseAdapter.OnItemClickListener<HistoryCityBean>() {

        @Override
        public void onItemLongClick(View convertView, int position, HistoryCityBean mData) {
            onHistoryCityLongClick(convertView, position, mData);
        }

        @Override
        public void onItemClick(View convertView, int position, HistoryCityBean mData) {
            onHistoryCitySelected(convertView, position, mData);
        }

        public void onHistoryCitySelected(View convertView, int position, HistoryCityBean mData) {
            // A history pick returns the name directly, without calling selectCity as the popular
            // and search picks do.
            onResult(mData.getHistoryCityName());
        }

        public void onHistoryCityLongClick(View convertView, int position, HistoryCityBean mData) {

        }
    };

    @Override
    public void showPopularCity(List<CityBean> popularCityList) {
        this.cityLists=popularCityList;
        mPopularCityAdapter = new PopularCityAdapter(cityLists);
        mPopularCityGrid.setAdapter(mPopularCityAdapter);
        mPopularCityGrid.setOnItemClickListener(mPopularCityClickListener);
    }

    AdapterView.OnItemClickListener mPopularCityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes cityLists, the same list the grid adapter was built from.
            CityBean cityBean = cityLists.get(position);
            mPresenter.selectCity(cityBean);
            onResult(cityBean.getCityName());
        }
    };

    AdapterView.OnItemClickListener mSearchCityClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Tools.hideKeyboard(CityActivity.this);
            SortModel sortModel = searchList.get(position);
            // A search result carries only a name, so the CityBean passed to selectCity is built
            // with just the city name set.
            CityBean cityBean = new CityBean();
            cityBean.setCityName(sortModel.getName());
            mPresenter.selectCity(cityBean);
            onResult(sortModel.getName());
        }
    };

    private void onResult(String result) {
        // Every exit path here releases the shared popup singleton before or as the activity
        // finishes.
        PopupWindowView.getInstance().release();
        Intent intent = new Intent();
        // The chosen name goes back to the caller under the extra key "result" with result code
        // 200.
        intent.putExtra("result", result);
        setResult(200, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change starts a search with the full current text, including an empty string
        // once the box is cleared.
        mPresenter.searchCity(mEtSearchCity, mSearchCityListView, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        int id = view.getId();
        // Back finishes without calling setResult, so the caller gets no city name.
        if (id == R.id.back) {
            PopupWindowView.getInstance().release();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first and the popup is released afterwards.
        super.onBackPressed();
        PopupWindowView.getInstance().release();
    }

    @Override
    public void showMessage(String message) {
        showShortToast(message);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showProgress(String message) {

    }

    @Override
    public void showProgress(String message, int totalSize) {

    }

    @Override
    public void showErrorMessage(String title, String message) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void close() {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is released again here, so release can run more than once for one activity,
        // because onResult, back and onBackPressed also call it.
        PopupWindowView.getInstance().release();
        cityLists=null;
        searchList=null;
        historyLists=null;
    }
}
