/*
 * Fills one row per forecast day with the weekday, the date shortened to month/day, an icon picked
 * from the daytime image code, the daytime weather text, and a low-to-high temperature range. It
 * plugs into BaseAdapter by building a ViewHolder from the inflated row and reading the day from
 * items in fillItem.
 */
package com.quamedex.dofunweather.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.dofunweather.bean.WeatherBean;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.utils.ParseWeatherUtil;
import com.quamedex.dofunweather.utils.Tools;

import java.util.List;

/**
 *
 * 未来几天天气数据的adapter
 *
 */

public class FutureWeatherAdapter extends BaseAdapter<FutureWeatherAdapter.ViewHolder, WeatherBean.BodyBean.DailyBean>{


    public FutureWeatherAdapter(List<WeatherBean.BodyBean.DailyBean> items, int layoutId) {
        super(items, layoutId);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void fillItem(ViewHolder holder, int position) {
        WeatherBean.BodyBean.DailyBean df = items.get(position);
        holder.weekText.setText(df.getWeek());
        // A yyyy-MM-dd date becomes yyyy/MM/dd, and substring(5) drops the year and its slash,
        // leaving MM/dd.
        String adaptData = df.getDate().replace("-", "/");
        // A date of five characters or fewer leaves dateText as it was, so a recycled row keeps
        // its previous date text.
        if (adaptData.length() > 5) {
            holder.dateText.setText(adaptData.substring(5));
        }
        ParseWeatherUtil.setWeatherIcon(df.getDay().getImg(), holder.iconView);
        holder.infoText.setText(df.getDay().getWeather());
        // The low comes from the night forecast and the high from the day forecast: night 18 and
        // day 27 give "18-27" followed by the unit string.
        String temps = df.getNight().getTemplow() + "-" + df.getDay().getTemphigh() + Tools.getAppString(R.string.temperature_range);
        holder.tempText.setText(temps);
    }

    /**
     * Looks up each child view once per inflated row so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView weekText;
        public TextView dateText;
        public ImageView iconView;
        public TextView tempText;
        public TextView infoText;
        public View rootView;

        public ViewHolder(View view) {
            super(view);
            weekText = (TextView) view.findViewById(R.id.future_item_text_week);
            dateText = (TextView) view.findViewById(R.id.future_item_text_date);
            iconView = (ImageView) view.findViewById(R.id.future_item_image);
            tempText = (TextView) view.findViewById(R.id.future_item_text_temps);
            infoText = (TextView) view.findViewById(R.id.future_item_text_info);
            rootView = view.findViewById(R.id.future_item_view);
        }
    }
}
