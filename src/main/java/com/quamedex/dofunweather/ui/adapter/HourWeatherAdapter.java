/*
 * Fills one row per hourly forecast entry with a two-digit hour label, the temperature with its
 * unit, and a weather icon chosen from the entry's image code. It plugs into BaseAdapter through
 * createViewHolder and fillItem.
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
 * 24小时天气数据的adapter
 *
 */

public class HourWeatherAdapter extends BaseAdapter<HourWeatherAdapter.ViewHolder, WeatherBean.BodyBean.HourlyBean> {

    public HourWeatherAdapter(List<WeatherBean.BodyBean.HourlyBean> items, int layoutId) {
        super(items, layoutId);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void fillItem(ViewHolder holder, int position) {
        WeatherBean.BodyBean.HourlyBean fw = items.get(position);
        String aTimeStr = fw.getTime();
        // The text before the first colon is the hour; a time with no colon keeps the whole
        // string.
        String hour = aTimeStr.split(":")[0];
        // A one-digit hour is padded: "9:00" gives "09" plus the hour suffix, while "14:00" gives
        // "14".
        holder.timeText.setText((hour.length() == 1 ? "0" + hour : hour) + Tools.getAppString(R.string.hour));
        holder.tempText.setText(fw.getTemp() + Tools.getAppString(R.string.weather_temperature));
        // The icon is looked up from the image code by the shared weather helper, as in the daily
        // rows.
        ParseWeatherUtil.setWeatherIcon(fw.getImg(), holder.iconView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public ImageView iconView;
        public TextView tempText;

        public ViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.item_text_time);
            iconView = (ImageView) view.findViewById(R.id.item_image);
            tempText = (TextView) view.findViewById(R.id.item_text_temp);
        }
    }
}
