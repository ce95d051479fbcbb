/*
 * Shows saved city names, styling the first row as the location entry with its icon, a blue
 * background and a highlight text color, and every other row with the row's own look. The holder
 * records that look when the row is first inflated.
 */
package com.quamedex.dofunweather.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.dofunweather.app.BaseApplication;
import com.quamedex.dofunweather.bean.HistoryCityBean;
import com.quamedex.dofunweather.main.R;

import java.util.List;

/**
 *
 *  历史城市数据的adapter
 *
 */


public class HistoryCityAdapter extends BaseAdapter<HistoryCityAdapter.ViewHolder, HistoryCityBean> {

    public HistoryCityAdapter(List<HistoryCityBean> items, int layoutId) {
        super(items, layoutId);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void fillItem(ViewHolder holder, int position) {
        String cityName = items.get(position).getHistoryCityName();
        holder.cityText.setText(cityName);
        // Both branches set the icon, background and text color, so a recycled holder never keeps
        // the other kind of row's style.
        if (position == 0) {
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.cityText.setBackgroundResource(R.drawable.blue_button_bg);
            // The highlight color comes from the application's resources rather than the row's
            // context.
            holder.cityText.setTextColor(BaseApplication.getAppResources().getColor(R.color.city_clickColor));
        }else {
            holder.locationIcon.setVisibility(View.GONE);
            holder.cityText.setBackground(holder.normalBackground);
            holder.cityText.setTextColor(holder.normalColors);
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView cityText;
        private ImageView locationIcon;
        // The row's own look, given back when a recycled location row shows another city.
        private Drawable normalBackground;
        private ColorStateList normalColors;
        public ViewHolder(View view) {
            super(view);
            cityText = (TextView) view.findViewById(R.id.tvCity);
            locationIcon = (ImageView) view.findViewById(R.id.ivLocation);
            // Read right after lookup, before fillItem changes anything, so these are the layout's
            // own background and colors.
            normalBackground = cityText.getBackground();
            normalColors = cityText.getTextColors();
        }
    }
}
