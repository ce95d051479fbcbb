/*
 * List adapter for the popular-city grid or list, showing each city's name in one text view. Rows
 * are reused through the convert view, whose tag carries a holder with the text view already
 * found.
 */
package com.quamedex.dofunweather.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedex.dofunweather.app.BaseApplication;
import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.main.R;

import java.util.List;

/**
 *
 * 热门城市数据的adapter
 *
 */

public class PopularCityAdapter extends android.widget.BaseAdapter {

    private List<CityBean> cities;
    /**
     * Holds only the holder of the row last passed through getView; each call reassigns it before
     * use.
     */
    private ViewHolder holder = null;

    public PopularCityAdapter(List<CityBean> cities) {
        this.cities = cities;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs a non-null list and a valid position.
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with no parent, so the row root's layout_ attributes are not applied by the
            // inflater.
            view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_popular_city, null);
            holder = new ViewHolder();
            holder.cityText = (TextView) view.findViewById(R.id.tvCity);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every call, for new and reused rows alike, so a reused row never shows a stale
        // name.
        holder.cityText.setText(cities.get(position).getCityName());
        return view;
    }

    class ViewHolder {
        private TextView cityText;
    }
}
