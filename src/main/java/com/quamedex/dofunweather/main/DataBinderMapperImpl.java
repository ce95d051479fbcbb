package com.quamedex.dofunweather.main;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.DailyWeatherBinding;
import app.databinding.HourlyWeatherBinding;

/**
 * Maps this module's layouts to their generated binding classes; layouts it does not know are left
 * to the mappers from collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids must stay positive and distinct, because 0 is what the lookup returns for an unknown
   * layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSEARCH = 2;

  private static final int LAYOUT_ACTIVITYSETTING = 3;

  private static final int LAYOUT_FRAGMENTABOUT = 4;

  private static final int LAYOUT_FRAGMENTSETTING = 5;

  private static final int LAYOUT_ITEMDAYFORECAST = 6;

  private static final int LAYOUT_ITEMHOURFORECAST = 7;

  private static final int LAYOUT_ITEMSEARCHRESULT = 8;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_day_forecast, LAYOUT_ITEMDAYFORECAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hour_forecast, LAYOUT_ITEMHOURFORECAST);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a layout not registered above, which falls through to the
    // null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag names the resource variant the view was inflated from; an untagged view
      // cannot be matched and is rejected.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMDAYFORECAST: {
          if ("layout/item_day_forecast_0".equals(tag)) {
            return new DailyWeatherBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_day_forecast is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOURFORECAST: {
          if ("layout/item_hour_forecast_0".equals(tag)) {
            return new HourlyWeatherBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_hour_forecast is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Reverse of the tags tested in getDataBinder; both variants of a layout map to the same layout
   * id, giving 10 tags for 8 layouts.
   */
  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(10);

    static {
      tagToLayoutId.put("layout/item_day_forecast_0", R.layout.item_day_forecast);
      tagToLayoutId.put("layout/item_hour_forecast_0", R.layout.item_hour_forecast);
    }
  }
}
