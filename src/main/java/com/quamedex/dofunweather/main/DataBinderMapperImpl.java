/*
 * Maps an inflated layout's resource id and view tag to the ViewDataBinding class for that layout.
 * INTERNAL_LAYOUT_ID_LOOKUP first turns the resource id into a small local case number. The view's
 * tag string then picks the binding class, so activity_main and activity_setting resolve to
 * different bindings for their default and layout-port files. LayoutIdLookup does the reverse for
 * getLayoutId, turning a tag back into its resource id. Each tag in tagToLayoutId is matched in
 * getDataBinder's switch, so any resource id getLayoutId returns can be bound with that same tag.
 */
package com.quamedex.dofunweather.main;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.AboutActivityBinding;
import app.databinding.DailyWeatherBinding;
import app.databinding.HomeBindingImpl;
import app.databinding.HomeWeatherBinding;
import app.databinding.HourlyWeatherBinding;
import app.databinding.SearchBindingImpl;
import app.databinding.SearchResultBinding;
import app.databinding.SettingBindingPortImpl;
import app.databinding.SettingBinding;
import app.databinding.SettingBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for an unknown key, and
   * getDataBinder treats 0 as a layout it does not handle.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSEARCH = 2;

  private static final int LAYOUT_ACTIVITYSETTING = 3;

  private static final int LAYOUT_FRAGMENTABOUT = 4;

  private static final int LAYOUT_FRAGMENTSETTING = 5;

  private static final int LAYOUT_ITEMDAYFORECAST = 6;

  private static final int LAYOUT_ITEMHOURFORECAST = 7;

  private static final int LAYOUT_ITEMSEARCHRESULT = 8;

  /**
   * Resource id to local case number. It is filled once in the static block below with eight
   * entries, matching its initial capacity.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_day_forecast, LAYOUT_ITEMDAYFORECAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hour_forecast, LAYOUT_ITEMHOURFORECAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_result, LAYOUT_ITEMSEARCHRESULT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base-adapter mapper is returned as a dependency, so the data binding runtime
    // consults it as well as this mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layout id gives 0, skips the switch and ends in return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tag is required because it is the only way to tell a layout's default file from its
      // layout-port file.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // One resource id can come from either file. The tag "layout/activity_main_0" yields
          // HomeBindingImpl, "layout-port/activity_main_0" yields HomeWeatherBinding, and any
          // other tag throws.
          if ("layout/activity_main_0".equals(tag)) {
            return new HomeBindingImpl(bindingComponent, view);
          }
          if ("layout-port/activity_main_0".equals(tag)) {
            return new HomeWeatherBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new SearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new SettingBindingImpl(bindingComponent, view);
          }
          // As with activity_main, the layout-port tag selects a separate binding class, here
          // SettingBindingPortImpl.
          if ("layout-port/activity_setting_0".equals(tag)) {
            return new SettingBindingPortImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new AboutActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new SettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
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
        case  LAYOUT_ITEMSEARCHRESULT: {
          if ("layout/item_search_result_0".equals(tag)) {
            return new SearchResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_search_result is invalid. Received: " + tag);
        }
      }
    }
    // Null means the layout id is not one this mapper knows.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Overload for layouts with several root views. It returns null in every case, except that a
    // known layout id whose first view has no tag throws.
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

  /**
   * The runtime's abstract BR id lookup (the stand-in runtime lacks it, hence no @Override). The
   * bindings declare no variables, so only the runtime's own id 0, "_all", is known.
   */
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, which Android never uses as a resource id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class LayoutIdLookup {
    /**
     * Tag to resource id, with ten entries. activity_main and activity_setting each have two tags,
     * one for their layout-port file.
     */
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(10);

    static {
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout-port/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/activity_search_0", R.layout.activity_search);
      tagToLayoutId.put("layout/activity_setting_0", R.layout.activity_setting);
      tagToLayoutId.put("layout-port/activity_setting_0", R.layout.activity_setting);
      tagToLayoutId.put("layout/fragment_about_0", R.layout.fragment_about);
      tagToLayoutId.put("layout/fragment_setting_0", R.layout.fragment_setting);
      tagToLayoutId.put("layout/item_day_forecast_0", R.layout.item_day_forecast);
      tagToLayoutId.put("layout/item_hour_forecast_0", R.layout.item_hour_forecast);
      tagToLayoutId.put("layout/item_search_result_0", R.layout.item_search_result);
    }
  }
}
