/*
 * Looks up each required view of the city screen in the given source and casts it into the
 * matching field of the target activity. It also routes clicks on the back view to the activity's
 * onViewClicked handler. Unbind clears the same five fields, so the activity stops holding those
 * views, and bind must run before any of those fields are read.
 */
package com.quamedex.dofunweather.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quamedex.dofunweather.main.R;

public class CityActivity$$ViewBinder<T extends CityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a missing view surfaces here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener filters clicks that arrive in quick succession, so a double tap on
    // back reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search_et, "field 'mEtSearchCity'");
    target.mEtSearchCity = finder.castView(view, R.id.search_et, "field 'mEtSearchCity'");
    view = finder.findRequiredView(source, R.id.city_recycle, "field 'mHistoryCityRecycle'");
    target.mHistoryCityRecycle = finder.castView(view, R.id.city_recycle, "field 'mHistoryCityRecycle'");
    view = finder.findRequiredView(source, R.id.city_grid, "field 'mPopularCityGrid'");
    target.mPopularCityGrid = finder.castView(view, R.id.city_grid, "field 'mPopularCityGrid'");
    view = finder.findRequiredView(source, R.id.city_root_layout, "field 'cityRootLayout'");
    target.cityRootLayout = finder.castView(view, R.id.city_root_layout, "field 'cityRootLayout'");
  }

  /**
   * Only the bound fields are cleared; the click listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.mEtSearchCity = null;
    target.mHistoryCityRecycle = null;
    target.mPopularCityGrid = null;
    target.cityRootLayout = null;
  }
}
